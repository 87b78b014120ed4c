/* Replacement for Oracle's oracle.sysman.assistants.util.sqlEngine.SQLInterface (not available):
   a SQL session on a database instance. */
package oracle.sysman.assistants.util.sqlEngine;

/**
 * A SQL session on a database instance. Errors come back as
 * {@link SQLFatalErrorException}s whose message is the "ORA-xxxxx: text" of the error.
 */
public interface SQLInterface
{
  /**
   * Connects (again) to the instance; a null or empty user, or "/", is OS authentication.
   *
   * @param role e.g. "SYSDBA"
   */
  void connect(String user, String password, String role) throws SQLFatalErrorException, InterruptedException;

  /** Runs one statement or a SQL*Plus script (several lines, "/" after PL/SQL blocks). */
  void executeSql(String sql) throws SQLFatalErrorException, InterruptedException;

  /**
   * Runs a statement or a script like {@link #executeSql(String)}.
   *
   * @return the rows that its queries return, one String per row (first column, NULL as "")
   */
  String[] executeQuery(String sql) throws SQLFatalErrorException, InterruptedException;

  /**
   * Runs a SQL*Plus script file.
   *
   * @param scriptAndArgs the script's path, then its arguments (&amp;1, &amp;2, ...), separated by blanks
   */
  void executeScript(String scriptAndArgs) throws SQLFatalErrorException, InterruptedException;

  /** Closes the session (a later statement connects again with the last credentials). */
  void done();
}
