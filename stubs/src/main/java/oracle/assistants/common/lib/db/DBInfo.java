/* Replacement for Oracle's oracle.assistants.common.lib.db.DBInfo (not available): a database instance,
   queried through the SQL engine of the oracle.sysman.assistants replacement (StepSQLPlusEngine). */
package oracle.assistants.common.lib.db;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.enums.TDEWalletLoginType;
import oracle.assistants.common.util.OracleHomeUtil;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepSQLInterface;
import oracle.sysman.assistants.util.step.StepSQLPlusEngine;

/**
 * A database instance (SID) of an Oracle home. Every statement runs through one
 * SQL engine session, connected as SYSDBA with the given credentials (none:
 * OS authentication) on first use. Query results are one String per row
 * (first column, NULL as ""); failures are {@link AssistantException}s.
 * Instances come from {@link DBInfoFactory}.
 */
public class DBInfo
{
  private static final Logger logger = Logger.getLogger(DBInfo.class.getName());

  /** v$instance.status values of a started instance that is not in upgrade (restricted) mode */
  private static final List<String> RUNNING_STATUSES = Arrays.asList("OPEN", "MOUNTED", "STARTED");

  final String oracleHome;
  final String sid;
  final String userName;
  final String password;
  private StepSQLPlusEngine engine;
  private boolean connected;

  /** One call on the connected engine. */
  interface EngineCall<R>
  {
    R apply(StepSQLPlusEngine engine) throws SQLFatalErrorException, InterruptedException;
  }

  DBInfo(String oracleHome, String sid, String userName, String password)
  {
    this.oracleHome = oracleHome;
    this.sid = sid;
    this.userName = userName;
    this.password = password;
  }

  /**
   * Called once the session is connected (a PDB switches its container here).
   */
  void connected(StepSQLPlusEngine engine) throws SQLFatalErrorException, InterruptedException
  {
  }

  private StepSQLPlusEngine connectedEngine() throws SQLFatalErrorException, InterruptedException
  {
    if (engine == null)
      engine = new StepSQLPlusEngine(oracleHome, sid);
    if (!connected)
    {
      engine.connect(userName, password, "SYSDBA");
      connected = true;
      connected(engine);
    }
    return engine;
  }

  /**
   * Runs a call on the connected session, turning engine errors into AssistantExceptions.
   */
  <R> R run(EngineCall<R> call) throws AssistantException
  {
    try
    {
      return call.apply(connectedEngine());
    }
    catch (SQLFatalErrorException e)
    {
      throw new AssistantException(e.getMessage(), e);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      throw new AssistantException(e.getMessage(), e);
    }
  }

  /** Closes the session. */
  void dispose()
  {
    if (engine != null)
      engine.done();
    engine = null;
    connected = false;
  }

  /** @return the value as a SQL string literal */
  static String literal(String value)
  {
    return "'" + String.valueOf(value).replace("'", "''") + "'";
  }

  /**
   * Runs a query and returns its rows; statements that return no rows
   * (SQL*Plus commands such as SHUTDOWN, DDL, ALTER ...) are run as SQL and
   * return no rows.
   */
  public String[] executeQuery(String sql) throws AssistantException
  {
    String head = sql.trim().toLowerCase();
    if (head.startsWith("select") || head.startsWith("with") || head.startsWith("("))
      return run(e -> e.executeQuery(sql));
    executeSql(sql);
    return new String[0];
  }

  /** Runs a statement or a SQL*Plus script. */
  public void executeSql(String script) throws AssistantException
  {
    run(e -> {
        e.executeSql(script);
        return null;
      });
  }

  /** @return the first row of a query, null when it returns none */
  String queryValue(String sql) throws AssistantException
  {
    String[] rows = executeQuery(sql);
    return rows != null && rows.length > 0 ? rows[0] : null;
  }

  private String instanceStatus() throws AssistantException
  {
    return queryValue("select status from v$instance");
  }

  /** @return true when the instance is started (and not in upgrade mode) */
  public boolean isDBRunning()
  {
    try
    {
      String status = instanceStatus();
      return status != null && RUNNING_STATUSES.contains(status.toUpperCase());
    }
    catch (AssistantException e)
    {
      logger.log(Level.INFO, "Database " + sid + " is not running: " + e.getMessage());
      return false;
    }
  }

  /** @return true when the database is open (v$instance.status OPEN) */
  public boolean isDatabaseOpen() throws AssistantException
  {
    return "OPEN".equalsIgnoreCase(instanceStatus());
  }

  /** @return true when the database is open read only */
  public boolean isDatabaseReadOnly() throws AssistantException
  {
    return "READ ONLY".equalsIgnoreCase(queryValue("select open_mode from v$database"));
  }

  /** Starts the instance with the given STARTUP options (e.g. "OPEN READ ONLY"). */
  public void startDatabase(String mode) throws AssistantException
  {
    run(e -> {
        e.startup(mode);
        return null;
      });
  }

  /** @return true when the database is a container database */
  public boolean isCDB()
  {
    return "YES".equalsIgnoreCase(valueOrNull("select cdb from v$database"));
  }

  /** @return true when the database is a cluster (RAC) database */
  public boolean isRACDB()
  {
    return "TRUE".equalsIgnoreCase(valueOrNull("select value from v$parameter where name='cluster_database'"));
  }

  private String valueOrNull(String sql)
  {
    try
    {
      return queryValue(sql);
    }
    catch (AssistantException e)
    {
      logger.log(Level.WARNING, "Query on " + sid + " failed: " + e.getMessage());
      return null;
    }
  }

  /** @return the instance name (v$instance), null when the instance cannot be queried */
  public String getSID()
  {
    return valueOrNull("select instance_name from v$instance");
  }

  /** @return true when Oracle managed files are used (db_create_file_dest set) */
  public boolean isUseOMF() throws AssistantException
  {
    InitParamDetails dest = getInitParam("db_create_file_dest");
    return dest != null && !dest.getValue().isEmpty();
  }

  /** @return the value of an initialization parameter, null when the instance has no such parameter */
  public InitParamDetails getInitParam(String name) throws AssistantException
  {
    String[] rows = executeQuery("select value from v$parameter where name=" + literal(name.toLowerCase()));
    return rows.length == 0 ? null : new InitParamDetails(name, rows[0]);
  }

  /** @return the names of all pluggable databases (PDB$SEED included) */
  public List<String> getExistingPDBs() throws AssistantException
  {
    return getExistingPDBs(false);
  }

  /**
   * @param excludeSeed leave PDB$SEED out
   * @return the names of the pluggable databases, in container order
   */
  public List<String> getExistingPDBs(boolean excludeSeed) throws AssistantException
  {
    List<String> names = new ArrayList<String>(Arrays.asList(executeQuery("select name from v$pdbs order by con_id")));
    if (excludeSeed)
      names.remove("PDB$SEED");
    return names;
  }

  /** @return how the encryption wallet is opened, null when the database reports none */
  public TDEWalletLoginType getEncryptionWalletLoginType() throws AssistantException
  {
    String type = queryValue("select wallet_type from v$encryption_wallet");
    return type == null || type.isEmpty() ? null : TDEWalletLoginType.valueOf(type.toUpperCase());
  }

  /** Spools the session's output into the file. */
  public void setSpoolLog(File spoolFile) throws AssistantException
  {
    run(e -> {
        e.setSpool(spoolFile.getPath());
        return null;
      });
  }

  /** @return the SQL engine of this database's session (connected when the database can be reached) */
  public StepSQLInterface getSQLStepInterface()
  {
    try
    {
      return connectedEngine();
    }
    catch (SQLFatalErrorException | InterruptedException e)
    {
      logger.log(Level.WARNING, "Cannot connect to " + sid + ": " + e.getMessage());
      return engine;
    }
  }

  /**
   * @return true when a new session with these credentials (and role, e.g.
   *         SYSDBA; null for none) can connect
   */
  public boolean checkConnection(String user, String pwd, String role)
  {
    return canConnect(oracleHome, sid, user, pwd, role);
  }

  private static boolean canConnect(String oracleHome, String sid, String user, String pwd, String role)
  {
    StepSQLPlusEngine probe = new StepSQLPlusEngine(oracleHome, sid);
    try
    {
      probe.connect(user, pwd, role);
      return true;
    }
    catch (SQLFatalErrorException | InterruptedException e)
    {
      logger.log(Level.INFO, "Connection to " + sid + " as " + user + " failed: " + e.getMessage());
      return false;
    }
    finally
    {
      probe.done();
    }
  }

  /**
   * @return true when the home allows OS authentication and the instance
   *         accepts a connection "/ as sysdba"
   */
  public static boolean isOSAuthenticationEnabled(String sid, String oracleHome)
  {
    return OracleHomeUtil.isOSAuthenticationEnabled(oracleHome) && canConnect(oracleHome, sid, null, null, "SYSDBA");
  }
}
