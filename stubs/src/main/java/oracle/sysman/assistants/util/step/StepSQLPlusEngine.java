/* Replacement for Oracle's oracle.sysman.assistants.util.step.StepSQLPlusEngine (not available): the SQL*Plus
   session on an instance stand-in. The one place that opens the stand-ins' H2 databases and applies their rules. */
package oracle.sysman.assistants.util.step;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;

/**
 * A SQL*Plus session on the instance stand-in of a SID: the H2 database
 * {@code <oracle.standin.dir>/<SID>/<SID>.mv.db} (Oracle mode, dictionary in schema SYS).
 * <ul>
 * <li>Connecting checks the user and password against SYS.STANDIN$USERS (none or "/": OS
 * authentication); a SID without a database is an idle instance that accepts the connection.</li>
 * <li>v$instance.status is the instance state; STARTUP and SHUTDOWN set it (and
 * v$database.open_mode); while it is SHUTDOWN, or the SID has no database, statements fail
 * with ORA-01034.</li>
 * <li>Statements that only an Oracle server or SQL*Plus runs (see {@link Kind}) are appended to
 * the alert log {@code alert_<SID>.log} and succeed; in a PDB container (ALTER SESSION SET
 * CONTAINER) STARTUP and SHUTDOWN are such statements too. CREATE/DROP PLUGGABLE DATABASE and
 * RESTORE POINT also keep v$pdbs and v$restore_point. All else runs on H2.</li>
 * <li>Errors are "ORA-xxxxx: text". Those of {@link #executeSql(String)} and
 * {@link #executeScript(String)} go to the error handler when one is set; all others are
 * thrown as {@link SQLFatalErrorException}s.</li>
 * </ul>
 */
public class StepSQLPlusEngine implements StepSQLInterface
{
  private static final Logger logger = Logger.getLogger(StepSQLPlusEngine.class.getName());

  /** The kinds of statements, see {@link #kindOf(String)}. */
  private enum Kind
  {
    /** SQL*Plus commands: succeed even on an idle instance */
    CLIENT,
    /** what only an Oracle server runs */
    SERVER,
    STARTUP,
    SHUTDOWN,
    /** runs on H2 */
    SQL
  }

  private static final Pattern SELECT_UNIQUE = Pattern.compile("(?i)(select\\s+)unique\\b");
  private static final Pattern CREATE_PARAMETER_FILE =
    Pattern.compile("(?i)CREATE\\s+S?PFILE\\s*=\\s*'([^']+)'\\s+FROM\\s+S?PFILE\\s*=\\s*'([^']+)'");
  private static final Pattern CREATE_DROP_PDB = Pattern.compile("(CREATE|DROP) PLUGGABLE DATABASE \"?([A-Z0-9_$#]+)");
  private static final Pattern CREATE_DROP_RESTORE_POINT =
    Pattern.compile("(CREATE|DROP) RESTORE POINT \"?([A-Z0-9_$#]+)\"?( GUARANTEE FLASHBACK DATABASE)?");
  private static final Pattern CLIENT_COMMAND = Pattern.compile(
    "(SET|SPOOL|PROMPT|DEFINE|UNDEFINE|COLUMN|COL|WHENEVER|CONNECT|CONN|SHOW|HOST|VARIABLE|VAR|PRINT|TIMING|BREAK|" +
    "TTITLE|BTITLE|CLEAR|PAUSE|ACCEPT|EXIT|QUIT|CREATE SPFILE|CREATE PFILE)\\b"); // spfile/pfile: idle instance too
  private static final Pattern SERVER_STATEMENT = Pattern.compile(
    "(ALTER (SYSTEM|DATABASE|SESSION|PLUGGABLE DATABASE|TABLESPACE|USER|PROFILE)|" +
    "(CREATE|DROP) (PLUGGABLE DATABASE|RESTORE POINT|PFILE|SPFILE|TABLESPACE|DIRECTORY|USER|ROLE|PROFILE|DATABASE LINK)|" +
    "GRANT|REVOKE|EXEC|EXECUTE|ADMINISTER|RECOVER|FLASHBACK|PURGE|AUDIT|NOAUDIT)\\b");
  /** PL/SQL: ended by a "/" line, not by ";" */
  private static final Pattern PLSQL_BLOCK = Pattern.compile(
    "(BEGIN|DECLARE|CREATE (OR REPLACE )?((NON)?EDITIONABLE )?(PROCEDURE|FUNCTION|PACKAGE|TRIGGER|TYPE))\\b");
  private static final Pattern SET_CONTAINER = Pattern.compile("ALTER SESSION SET CONTAINER ?= ?\"?([^\\s\";]+)");
  private static final Pattern PFILE_OPTION = Pattern.compile("PFILE ?= ?(\"[^\"]*\"|'[^']*'|\\S+)");
  private static final Pattern SCRIPT_ARGUMENT = Pattern.compile("&&?(\\d+)\\.?");

  private final String m_oracleHome;
  private final String m_sid;
  private final File m_dir;
  private Connection m_connection;
  private String m_user;
  private String m_password;
  /** the PDB the session is switched to, null in the root */
  private String m_container;
  private PrintWriter m_spool;
  private String m_spoolFile;
  private boolean m_echo;
  private StepErrorHandler m_errorHandler;
  private String m_stepLog;
  private boolean m_reportErrorsWithLogName;

  /**
   * @param oracleHome the home whose tools the session stands for ("?" in script paths)
   */
  public StepSQLPlusEngine(String oracleHome, String sid)
  {
    m_oracleHome = oracleHome;
    m_sid = sid;
    m_dir = sid == null ? null : new File(System.getProperty("oracle.standin.dir"), sid);
  }

  /** Lets the error handler judge the errors of {@link #executeSql(String)} and {@link #executeScript(String)}. */
  public void setSQLErrorHandler(StepErrorHandler errorHandler)
  {
    m_errorHandler = errorHandler;
  }

  /** Adds the step log's name ({@link #setSqlStepLogging(String)}, else the spool file) to reported errors. */
  public void setReportErrorsWithLogName(boolean report)
  {
    m_reportErrorsWithLogName = report;
  }

  public void setSqlStepLogging(String logFileName)
  {
    m_stepLog = logFileName;
  }

  public void setEchoOn()
  {
    m_echo = true;
  }

  public void setSpool(String fileName)
  {
    setSpool(fileName, false);
  }

  public void setSpool(String fileName, boolean append)
  {
    spoolOff();
    try
    {
      File file = new File(fileName);
      if (file.getParentFile() != null)
        file.getParentFile().mkdirs();
      if (!append)
        new FileWriter(file).close();
      // always appending, so that programs writing into the same file (PerlEngine) are not overwritten
      m_spool = new PrintWriter(new FileWriter(file, true), true);
      m_spoolFile = fileName;
    }
    catch (IOException e)
    {
      logger.log(Level.WARNING, "Cannot spool into " + fileName, e);
    }
  }

  public void spoolOff()
  {
    if (m_spool != null)
      m_spool.close();
    m_spool = null;
    m_spoolFile = null;
  }

  public String getSpoolFileName()
  {
    return m_spoolFile;
  }

  public void connect(String user, String password, String role) throws SQLFatalErrorException, InterruptedException
  {
    disconnect();
    m_user = user;
    m_password = password;
    m_container = null;
    if (m_echo)
      spool("SQL> CONNECT " + (isOSAuthentication(user) ? "/" : user) + (role == null ? "" : " AS " + role));
    connection();
    spool("Connected.");
  }

  public void executeSql(String sql) throws SQLFatalErrorException, InterruptedException
  {
    run(sql, null, null, new ArrayList<String>(), false);
  }

  public String[] executeQuery(String sql) throws SQLFatalErrorException, InterruptedException
  {
    List<String> rows = new ArrayList<String>();
    run(sql, null, null, rows, true);
    return rows.toArray(new String[rows.size()]);
  }

  public void executeScript(String scriptAndArgs) throws SQLFatalErrorException, InterruptedException
  {
    if (m_echo)
      spool("SQL> @" + scriptAndArgs.trim());
    runScriptFile(scriptAndArgs, null, new ArrayList<String>(), false);
  }

  public void startup() throws SQLFatalErrorException, InterruptedException
  {
    startup("");
  }

  public void startup(String options) throws SQLFatalErrorException, InterruptedException
  {
    statement("STARTUP " + options.trim(), new ArrayList<String>(), true);
  }

  public void shutdown(int mode) throws SQLFatalErrorException, InterruptedException
  {
    statement("SHUTDOWN " + (mode == SHUTDOWN_ABORT ? "ABORT" : "IMMEDIATE"), new ArrayList<String>(), true);
  }

  public void done()
  {
    disconnect();
    spoolOff();
  }

  private void disconnect()
  {
    try
    {
      if (m_connection != null)
        m_connection.close();
    }
    catch (SQLException e)
    {
      logger.log(Level.FINE, "Closing the session of " + m_sid, e);
    }
    m_connection = null;
  }

  private static boolean isOSAuthentication(String user)
  {
    return user == null || user.trim().isEmpty() || user.trim().equals("/");
  }

  /** @return true when the SID has a database (an instance that exists) */
  private boolean exists()
  {
    return new File(m_dir, m_sid + ".mv.db").isFile();
  }

  /**
   * @return the session's connection, opened with the last credentials when needed; null for an idle
   *         instance (no database)
   */
  private Connection connection() throws SQLFatalErrorException
  {
    if (m_connection != null || !exists())
      return m_connection;
    String url = "jdbc:h2:file:" + new File(m_dir, m_sid).getAbsolutePath() + ";MODE=Oracle;AUTO_SERVER=TRUE;IFEXISTS=TRUE;SCHEMA=SYS;NON_KEYWORDS=VALUE";
    try
    {
      Connection connection = DriverManager.getConnection(url, "SA", "");
      if (!isOSAuthentication(m_user))
      {
        try (PreparedStatement check = connection.prepareStatement(
          "select count(*) from STANDIN$USERS where upper(USERNAME)=upper(?) and PASSWORD=?"))
        {
          check.setString(1, m_user.trim());
          check.setString(2, m_password);
          try (ResultSet rs = check.executeQuery())
          {
            if (!rs.next() || rs.getInt(1) == 0)
            {
              connection.close();
              fail("ORA-01017: invalid username/password; logon denied", true);
            }
          }
        }
      }
      m_connection = connection;
      return connection;
    }
    catch (SQLException e)
    {
      fail(oraMessage(e), true);
      return null;
    }
  }

  /** @return the instance's v$instance.status, null when the SID has no database */
  private String status() throws SQLFatalErrorException
  {
    Connection connection = connection();
    if (connection == null)
      return null;
    try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery("select status from v$instance"))
    {
      return rs.next() ? rs.getString(1) : null;
    }
    catch (SQLException e)
    {
      fail(oraMessage(e), true);
      return null;
    }
  }

  private boolean isUp() throws SQLFatalErrorException
  {
    String status = status();
    return status != null && !status.equalsIgnoreCase("SHUTDOWN");
  }

  /**
   * Runs a script file, whose path may start with "?" (the Oracle home) and lacks ".sql" at
   * will, with its arguments.
   *
   * @param dir the folder of the calling script for "@@", null otherwise
   */
  private void runScriptFile(String scriptAndArgs, File dir, List<String> rows, boolean strict)
    throws SQLFatalErrorException, InterruptedException
  {
    String[] words = scriptAndArgs.trim().split("\\s+");
    String path = words[0].startsWith("?") ? m_oracleHome + words[0].substring(1) : words[0];
    File script = dir == null ? new File(path) : new File(dir, path);
    if (!script.getName().contains("."))
      script = new File(script.getPath() + ".sql");
    String text;
    try
    {
      text = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
    }
    catch (IOException e)
    {
      fail("SP2-0310: unable to open file \"" + script + "\"", strict);
      return;
    }
    run(text, Arrays.copyOfRange(words, 1, words.length), script.getAbsoluteFile().getParentFile(), rows, strict);
  }

  /**
   * Runs a SQL*Plus script: SQL*Plus commands take one line, PL/SQL ends with a "/" line, other
   * statements with ";" (or "/", or the end of the script); "@", "@@" and START run script files.
   *
   * @param args the script's arguments for &amp;1, &amp;2, ...; null: no substitution
   * @param rows receives the rows of the queries
   * @param strict throw every error, even with an error handler set
   */
  private void run(String script, String[] args, File dir, List<String> rows, boolean strict)
    throws SQLFatalErrorException, InterruptedException
  {
    StringBuilder buffer = new StringBuilder();
    boolean plsql = false;
    for (String line : script.split("\r?\n"))
    {
      if (args != null)
        line = substitute(line, args);
      String trimmed = line.trim();
      String head = trimmed.toUpperCase();
      if (buffer.length() == 0)
      {
        if (trimmed.isEmpty() || trimmed.startsWith("--") || head.matches("REM(ARK)?\\b.*"))
          continue;
        if (trimmed.startsWith("@") || head.matches("START\\b.*"))
        {
          if (m_echo)
            spool("SQL> " + trimmed);
          String target = trimmed.startsWith("@@") ? trimmed.substring(2) : trimmed.substring(trimmed.startsWith("@") ? 1 : 5);
          runScriptFile(target, trimmed.startsWith("@@") ? dir : null, rows, strict);
          continue;
        }
        if (head.matches("(EXIT|QUIT)\\b.*"))
          return;
        Kind kind = kindOf(trimmed);
        if (kind == Kind.CLIENT || kind == Kind.STARTUP || kind == Kind.SHUTDOWN || head.matches("EXEC(UTE)?\\b.*"))
        {
          statement(trimmed, rows, strict);
          continue;
        }
        plsql = PLSQL_BLOCK.matcher(normalize(trimmed)).lookingAt();
      }
      if (trimmed.equals("/") || (plsql && trimmed.equals(".")))
      {
        if (trimmed.equals("/") && buffer.length() > 0)
          statement(buffer.toString(), rows, strict);
        buffer.setLength(0);
        plsql = false;
        continue;
      }
      buffer.append(line).append('\n');
      if (!plsql && trimmed.endsWith(";"))
      {
        statement(buffer.toString(), rows, strict);
        buffer.setLength(0);
      }
    }
    if (buffer.length() > 0)
      statement(buffer.toString(), rows, strict);
  }

  private static String substitute(String line, String[] args)
  {
    Matcher m = SCRIPT_ARGUMENT.matcher(line);
    StringBuffer result = new StringBuffer();
    while (m.find())
    {
      int n = Integer.parseInt(m.group(1));
      m.appendReplacement(result, Matcher.quoteReplacement(n >= 1 && n <= args.length ? args[n - 1] : m.group()));
    }
    return m.appendTail(result).toString();
  }

  /** @return the statement in upper case, blanks collapsed */
  private static String normalize(String statement)
  {
    return statement.trim().toUpperCase().replaceAll("\\s+", " ");
  }

  /** The one classification of statements. */
  private Kind kindOf(String statement)
  {
    String s = normalize(statement);
    if (s.matches("(STARTUP|SHUTDOWN)\\b.*"))
      return m_container != null ? Kind.SERVER : s.startsWith("STARTUP") ? Kind.STARTUP : Kind.SHUTDOWN;
    if (CLIENT_COMMAND.matcher(s).lookingAt())
      return Kind.CLIENT;
    if (SERVER_STATEMENT.matcher(s).lookingAt() || PLSQL_BLOCK.matcher(s).lookingAt())
      return Kind.SERVER;
    return Kind.SQL;
  }

  /** Runs one statement or SQL*Plus command. */
  private void statement(String text, List<String> rows, boolean strict) throws SQLFatalErrorException, InterruptedException
  {
    if (Thread.interrupted())
      throw new InterruptedException("SQL session of " + m_sid + " interrupted");
    String stmt = text.trim();
    if (m_echo)
      spool("SQL> " + stmt);
    logger.fine(m_sid + ": " + stmt);
    Kind kind = kindOf(stmt);
    switch (kind)
    {
      case STARTUP:
        startupInstance(stmt, strict);
        return;
      case SHUTDOWN:
        shutdownInstance(stmt, strict);
        return;
      case CLIENT:
        createParameterFile(stmt, strict);
        alert(stmt);
        return;
      default:
        if (!isUp())
        {
          fail("ORA-01034: ORACLE not available", strict);
          return;
        }
        if (kind == Kind.SERVER)
          serverStatement(stmt, strict);
        else
          runOnH2(stmt.endsWith(";") ? stmt.substring(0, stmt.length() - 1) : stmt, rows, strict);
    }
  }

  /** CREATE SPFILE='x' FROM PFILE='y' (or the other way): the stand-in's spfiles are text, a copy */
  private void createParameterFile(String stmt, boolean strict) throws SQLFatalErrorException
  {
    Matcher files = CREATE_PARAMETER_FILE.matcher(stmt);
    if (files.lookingAt())
      try
      {
        Files.copy(Paths.get(files.group(2)), Paths.get(files.group(1)), StandardCopyOption.REPLACE_EXISTING);
      }
      catch (IOException e)
      {
        fail("ORA-01078: failure in processing system parameters: " + e, strict);
      }
  }

  private void serverStatement(String stmt, boolean strict) throws SQLFatalErrorException
  {
    Matcher container = SET_CONTAINER.matcher(normalize(stmt));
    if (container.lookingAt())
      m_container = container.group(1).equals("CDB$ROOT") ? null : container.group(1);
    // a PDB created or dropped is (no longer) in v$pdbs, mounted
    Matcher pdb = CREATE_DROP_PDB.matcher(normalize(stmt));
    if (pdb.lookingAt())
      runOnH2(pdb.group(1).equals("CREATE")
              ? "insert into v$pdbs (con_id, name, open_mode, restricted) select max(con_id) + 1, '" + pdb.group(2)
                + "', 'MOUNTED', 'NO' from v$pdbs"
              : "delete from v$pdbs where name = '" + pdb.group(2) + "'", new ArrayList<String>(), strict);
    // so is a restore point in v$restore_point
    Matcher restorePoint = CREATE_DROP_RESTORE_POINT.matcher(normalize(stmt));
    if (restorePoint.lookingAt())
      runOnH2(restorePoint.group(1).equals("CREATE")
              ? "insert into v$restore_point (scn, guarantee_flashback_database, storage_size, time, name, con_id) "
                + "values (0, '" + (restorePoint.group(3) != null ? "YES" : "NO") + "', 0, systimestamp, '"
                + restorePoint.group(2) + "', 0)"
              : "delete from v$restore_point where name = '" + restorePoint.group(2) + "'", new ArrayList<String>(), strict);
    alert(stmt);
  }

  private void runOnH2(String sql, List<String> rows, boolean strict) throws SQLFatalErrorException
  {
    try (Statement st = connection().createStatement())
    {
      // Oracle's SELECT UNIQUE is DISTINCT, which is all H2 knows
      if (st.execute(SELECT_UNIQUE.matcher(sql).replaceAll("$1distinct")))
        try (ResultSet rs = st.getResultSet())
        {
          while (rs.next())
          {
            String value = rs.getString(1);
            rows.add(value == null ? "" : value);
            spool(value == null ? "" : value);
          }
        }
    }
    catch (SQLException e)
    {
      logger.info(m_sid + ": " + e.getMessage());
      fail(oraMessage(e), strict);
    }
  }

  /** STARTUP [FORCE] [NOMOUNT|MOUNT|UPGRADE|MIGRATE|OPEN [READ ONLY]] [PFILE=...] */
  private void startupInstance(String stmt, boolean strict) throws SQLFatalErrorException
  {
    if (!exists())
    {
      fail("ORA-01078: failure in processing system parameters", strict);
      return;
    }
    List<String> options = Arrays.asList(PFILE_OPTION.matcher(normalize(stmt)).replaceAll("").split(" "));
    if (isUp() && !options.contains("FORCE"))
    {
      fail("ORA-01081: cannot start already-running ORACLE - shut it down first", strict);
      return;
    }
    String status = options.contains("NOMOUNT") ? "STARTED" : options.contains("MOUNT") ? "MOUNTED" :
      options.contains("UPGRADE") || options.contains("MIGRATE") ? "OPEN MIGRATE" : "OPEN";
    setInstanceStatus(status, status.startsWith("OPEN") ? (options.contains("ONLY") ? "READ ONLY" : "READ WRITE") : "MOUNTED", stmt);
    spool("ORACLE instance started.");
  }

  /** SHUTDOWN [NORMAL|IMMEDIATE|TRANSACTIONAL|ABORT]: ABORT also succeeds on an idle instance. */
  private void shutdownInstance(String stmt, boolean strict) throws SQLFatalErrorException
  {
    if (isUp())
      setInstanceStatus("SHUTDOWN", null, stmt);
    else if (!normalize(stmt).endsWith("ABORT"))
    {
      fail("ORA-01034: ORACLE not available", strict);
      return;
    }
    spool("ORACLE instance shut down.");
  }

  /** Sets v$instance.status and, if given and present, v$database.open_mode. */
  private void setInstanceStatus(String status, String openMode, String stmt) throws SQLFatalErrorException
  {
    try (PreparedStatement instance = connection().prepareStatement("update v$instance set status=?"))
    {
      instance.setString(1, status);
      instance.executeUpdate();
      if (openMode != null)
        try (PreparedStatement database = connection().prepareStatement("update v$database set open_mode=?"))
        {
          database.setString(1, openMode);
          database.executeUpdate();
        }
        catch (SQLException e)
        {
          logger.fine(m_sid + " has no v$database: " + e.getMessage());
        }
    }
    catch (SQLException e)
    {
      fail(oraMessage(e), true);
    }
    alert(stmt);
  }

  /** Appends the statement, with a timestamp, to the alert log of an instance that exists. */
  private void alert(String stmt)
  {
    if (!exists())
      return;
    try (PrintWriter log = new PrintWriter(new FileWriter(new File(m_dir, "alert_" + m_sid + ".log"), true)))
    {
      log.println(OffsetDateTime.now());
      log.println(stmt);
    }
    catch (IOException e)
    {
      logger.log(Level.WARNING, "Cannot write the alert log of " + m_sid, e);
    }
  }

  private void spool(String line)
  {
    if (m_spool != null)
      m_spool.println(line);
  }

  /**
   * Reports an error: spooled, then thrown, or (not strict, with an error handler) handed to the
   * error handler, which throws the fatal ones.
   */
  private void fail(String error, boolean strict) throws SQLFatalErrorException
  {
    String log = m_stepLog != null ? m_stepLog : m_spoolFile;
    String message = m_reportErrorsWithLogName && log != null ? error + " (see " + log + ")" : error;
    spool(message);
    if (strict || m_errorHandler == null)
      throw new SQLFatalErrorException(message);
    m_errorHandler.handleError(message);
  }

  /** @return the Oracle error that corresponds to an H2 error */
  private static String oraMessage(SQLException e)
  {
    switch (e.getErrorCode())
    {
      case 42102: case 42103: case 42104: case 90079:
        return "ORA-00942: table or view does not exist";
      case 42122: case 90022:
        return "ORA-00904: invalid identifier";
      case 42101:
        return "ORA-00955: name is already used by an existing object";
      case 23505:
        return "ORA-00001: unique constraint violated";
      case 42000: case 42001:
        return "ORA-00900: invalid SQL statement";
      default:
        return "ORA-00600: internal error code, arguments: [" + e.getMessage().split("\n")[0] + "]";
    }
  }
}
