/* Replacement for Oracle's oracle.sysman.assistants.util.OsUtilsWindows (not available): the Windows-only
   OS utilities. This machine is not Windows, so OsUtilsBase never returns one and no implementation exists here. */
package oracle.sysman.assistants.util;

/**
 * The Windows-only OS utilities (Oracle home registry keys).
 */
public abstract class OsUtilsWindows extends OsUtils
{
  /** The registry key of the Oracle home. */
  public abstract String getOracleHomeKey(String oracleHome);
}
