/* Replacement for Oracle's oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException (not available):
   the checked error of the SQL and Perl engines. */
package oracle.sysman.assistants.util.sqlEngine;

/**
 * A statement, script or program that failed in a way the caller must handle
 * (e.g. "ORA-01034: ORACLE not available").
 */
public class SQLFatalErrorException extends Exception
{
  public SQLFatalErrorException(String message)
  {
    super(message);
  }
}
