package oracle.assistants.dbua.backend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.bean.enums.TDEWalletLoginType;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.install.commons.util.StringUtils;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.sqlEngine.PerlEngine;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.Step;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * Helpers shared by the backend steps: the ORA errors they ignore or treat as fatal,
 * the SQL session of a step, opening PDBs and the TDE wallet, and the catctl.pl run
 * of catupgrd.sql.
 */
public final class BackendUtils
{
  /**
   * Messages go only to this logger, never to the step log; the spooled step log is the file set
   * in connectStep or runCatupgrd.
   */
  private static final Logger logger = Logger.getLogger(BackendUtils.class.getName());

  /** Errors of objects that already exist or are already gone, or of containers already in the asked state. */
  private static final List<String> IGNORABLE_ORA_ERRORS = Arrays.asList(
    "ORA-00942", "ORA-00955", "ORA-01418", "ORA-01430", "ORA-01432", "ORA-01434", "ORA-01918", "ORA-01919",
    "ORA-01921", "ORA-01927", "ORA-01952", "ORA-02289", "ORA-02443", "ORA-04043", "ORA-04080", "ORA-24344",
    "ORA-28354", "ORA-65019", "ORA-65020");

  /** Errors after which the instance cannot go on: it is gone, or out of memory or space. */
  private static final List<String> FATAL_ORA_ERRORS = Arrays.asList(
    "ORA-00257", "ORA-00603", "ORA-01012", "ORA-01034", "ORA-01092", "ORA-01562", "ORA-01653", "ORA-01654",
    "ORA-01688", "ORA-01691", "ORA-03113", "ORA-03114", "ORA-04031", "ORA-19809", "ORA-27101", "ORA-30036");

  private static final String PDB_SEED = "PDB$SEED";
  private static final String PDB_OPEN_MODES = "select name || ' ' || open_mode from v$pdbs";

  private static final String MINIMUM_CAPTURE_AND_REPLAY_VERSION = "21.0";

  private BackendUtils()
  {
  }

  /**
   * Every call returns the same list. connectStep copies it into a Vector for the error handler.
   */
  public static List<String> getIgnorableOraErrors()
  {
    return IGNORABLE_ORA_ERRORS;
  }

  public static List<String> getFatalOraErrors()
  {
    return FATAL_ORA_ERRORS;
  }

  /**
   * @return the names separated by blanks, as catctl.pl and catcon.pl take their containers
   */
  public static String getSpaceDelimitedPDBNames(List<String> pdbs)
  {
    // For example, ["PDB1", "PDB2"] gives "PDB1 PDB2". An empty list gives "".
    return String.join(" ", pdbs);
  }

  /**
   * @return the PDB of that name in the list, null if it has none
   */
  public static PDBSettings fetchPDB(String pdbName, List<PDBSettings> pdbs)
  {
    for (PDBSettings pdb : pdbs)
    {
      // Names compare case-insensitively, so "pdb1" finds PDB1. The first match wins.
      if (pdb.getPdbName().equalsIgnoreCase(pdbName))
      {
        return pdb;
      }
    }
    return null;
  }

  /**
   * @return true if the instance of the session is open (normally or for upgrade)
   */
  public static boolean isDatabaseAvailable(StepSQLInterface sqlEngine) throws InterruptedException
  {
    // Both "OPEN" and "OPEN MIGRATE" count as available. A down instance gives "", and a mounted
    // one gives "MOUNTED", so both give false.
    return getInstanceStatus(sqlEngine).startsWith("OPEN");
  }

  /**
   * @return the status of the instance of the session (v$instance), "" if it is down
   */
  static String getInstanceStatus(StepSQLInterface sqlEngine) throws InterruptedException
  {
    try
    {
      String[] status = sqlEngine.executeQuery("select status from v$instance");
      // Only the first row is read. It is trimmed and upper-cased so that callers can compare it
      // to "OPEN MIGRATE" as it stands.
      return status.length > 0 ? status[0].trim().toUpperCase() : "";
    }
    catch (SQLFatalErrorException e)
    {
      // A fatal SQL error here means the instance is down, so it is not rethrown.
      // InterruptedException still passes through.
      logger.warning("The database is not available: " + e.getMessage());
      return "";
    }
  }

  /**
   * Opens the PDBs (all but the seed when null), in upgrade mode if asked, on all the
   * instances of a cluster database.
   */
  public static void openPDBs(StepSQLInterface sqlEngine, boolean upgradeMode, List<String> pdbs, boolean isRAC)
    throws SQLFatalErrorException, InterruptedException
  {
    // The open modes are read through the same session before any PDB is closed.
    openPDBs(sqlEngine, upgradeMode, pdbs, isRAC ? " INSTANCES=ALL" : "", sqlEngine.executeQuery(PDB_OPEN_MODES));
  }

  /**
   * Opens the PDBs as {@link #openPDBs(StepSQLInterface, boolean, List, boolean)} does,
   * their open modes read from the root of the CDB.
   */
  public static void openPDBs(StepSQLInterface sqlEngine, boolean upgradeMode, List<String> pdbs, boolean isRAC, DBInfo cdb)
    throws AssistantException, SQLFatalErrorException, InterruptedException
  {
    openPDBs(sqlEngine, upgradeMode, pdbs, isRAC ? " INSTANCES=ALL" : "", cdb.executeQuery(PDB_OPEN_MODES));
  }

  /**
   * Opens the PDBs of a single instance database.
   */
  public static void openPDBs(StepSQLInterface sqlEngine, boolean upgradeMode, List<String> pdbs)
    throws SQLFatalErrorException, InterruptedException
  {
    openPDBs(sqlEngine, upgradeMode, pdbs, false);
  }

  /**
   * Opens all the PDBs but the seed.
   */
  public static void openAllPDBs(StepSQLInterface sqlEngine, boolean upgradeMode)
    throws SQLFatalErrorException, InterruptedException
  {
    openPDBs(sqlEngine, upgradeMode, null, false);
  }

  /**
   * Opens the PDBs (all but the seed when null) on one instance of a cluster database.
   */
  public static void openPDBsOnInstance(StepSQLInterface sqlEngine, boolean upgradeMode, List<String> pdbs, String instanceName)
    throws SQLFatalErrorException, InterruptedException
  {
    // The instance name goes into INSTANCES=('name') unescaped.
    openPDBs(sqlEngine, upgradeMode, pdbs, " INSTANCES=('" + instanceName + "')", sqlEngine.executeQuery(PDB_OPEN_MODES));
  }

  /**
   * Closes and reopens each PDB that is not yet in the asked open mode: MIGRATE in upgrade
   * mode, else READ WRITE (READ ONLY for the seed).
   *
   * @param openModes rows "name open_mode" of v$pdbs
   */
  private static void openPDBs(StepSQLInterface sqlEngine, boolean upgradeMode, List<String> pdbs, String instances,
                               String[] openModes) throws SQLFatalErrorException, InterruptedException
  {
    Map<String, String> modes = new HashMap<>();
    for (String row : openModes)
    {
      // The limit of 2 keeps a mode with a blank whole: "PDB1 READ WRITE" gives ["PDB1", "READ
      // WRITE"]. A row without a blank maps to "".
      String[] nameAndMode = row.split(" ", 2);
      // Keys are upper-cased so that a PDB name given in any case finds its mode through
      // pdb.toUpperCase().
      modes.put(nameAndMode[0].toUpperCase(), nameAndMode.length > 1 ? nameAndMode[1] : "");
    }
    // This is a copy, so the removals below leave the caller's list and the map untouched.
    List<String> names = new ArrayList<>(pdbs != null ? pdbs : modes.keySet());
    if (pdbs == null)
    {
      // The seed is dropped only when all PDBs are taken. A caller's list may still name it.
      names.remove(PDB_SEED);
    }
    // PDBs already in the target mode are skipped. A name missing from v$pdbs has a null mode and
    // is kept.
    names.removeIf(pdb -> targetMode(pdb, upgradeMode).equalsIgnoreCase(modes.get(pdb.toUpperCase())));
    // This is tested after the filtering, so the session flag is set only when the seed is really
    // reopened.
    boolean seed = names.stream().anyMatch(PDB_SEED::equalsIgnoreCase);
    if (seed)
    {
      sqlEngine.executeSql("ALTER SESSION SET \"_ORACLE_SCRIPT\"=TRUE;");
    }
    for (String pdb : names)
    {
      String current = modes.get(pdb.toUpperCase());
      logger.info("Opening PDB " + pdb + " (" + current + ") in " + targetMode(pdb, upgradeMode) + " mode");
      // A PDB that is MOUNTED, or that is missing from v$pdbs, is opened without being closed
      // first.
      if (current != null && !"MOUNTED".equalsIgnoreCase(current))
      {
        sqlEngine.executeSql("ALTER PLUGGABLE DATABASE " + pdb + " CLOSE IMMEDIATE" + instances + ";");
      }
      // OPEN UPGRADE shows as MIGRATE in v$pdbs, which is what targetMode compares against on the
      // next call.
      sqlEngine.executeSql("ALTER PLUGGABLE DATABASE " + pdb + " OPEN "
                           + (upgradeMode ? "UPGRADE" : targetMode(pdb, false)) + instances + ";");
    }
    if (seed)
    {
      sqlEngine.executeSql("ALTER SESSION SET \"_ORACLE_SCRIPT\"=FALSE;");
    }
  }

  /**
   * @return the open mode (v$pdbs) of the PDB opened in upgrade mode or not
   */
  private static String targetMode(String pdb, boolean upgradeMode)
  {
    return upgradeMode ? "MIGRATE" : PDB_SEED.equalsIgnoreCase(pdb) ? "READ ONLY" : "READ WRITE";
  }

  /**
   * Opens the TDE keystore of the database if it is configured and opened with a password.
   */
  public static void openDatabaseWallet(StepSQLInterface sqlEngine, boolean isTdeConfigured, TDEWalletLoginType loginType,
                                        String tdePassword) throws SQLFatalErrorException, InterruptedException
  {
    // Other login types, or a database without TDE, leave the keystore untouched.
    if (isTdeConfigured && loginType == TDEWalletLoginType.PASSWORD)
    {
      logger.info("Opening the TDE keystore");
      // the statement holds the keystore password: keep it out of the spooled step log
      String spoolFile = sqlEngine.getSpoolFileName();
      sqlEngine.spoolOff();
      sqlEngine.executeSql("ADMINISTER KEY MANAGEMENT SET KEYSTORE OPEN IDENTIFIED BY \"" + tdePassword + "\";");
      if (spoolFile != null)
      {
        // The spool resumes in append mode, so the step log written before stays. With no spool
        // file, spooling stays off.
        sqlEngine.setSpool(spoolFile, true);
      }
    }
  }

  /**
   * Copies a resource of the class path into the file.
   */
  public static void saveResourceToFile(String resource, File file) throws IOException
  {
    // The name is resolved by the class loader, so it takes no leading slash. An existing file is
    // overwritten.
    try (InputStream in = BackendUtils.class.getClassLoader().getResourceAsStream(resource))
    {
      if (in == null)
      {
        throw new IOException("Resource " + resource + " not found");
      }
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /**
   * Makes the step the listener of the context's error handler, with the ignorable and
   * fatal ORA errors, and connects the context's SQL session as SYSDBA with the credentials
   * of the settings, spooling into the step log.
   */
  static StepSQLInterface connectStep(StepContext stepContext, Step step, UpgradeDBSettings settings)
    throws IOException, SQLFatalErrorException, InterruptedException
  {
    StepErrorHandler errHandler = stepContext.getStepErrorHandler();
    // Errors left from an earlier step are cleared before this step becomes the listener, so they
    // are not reported against it.
    errHandler.clearErrors();
    errHandler.setErrorListener(step);
    errHandler.setIgnorableErrors(new Vector<>(IGNORABLE_ORA_ERRORS));
    errHandler.setFatalErrors(new Vector<>(FATAL_ORA_ERRORS));
    StepSQLInterface sqlEngine = stepContext.getStepSQLInterface();
    sqlEngine.setSqlStepLogging(step.getStepLogFileName());
    sqlEngine.setEchoOn();
    sqlEngine.setSpool(step.getStepLogFile());
    sqlEngine.connect(settings.getSysDBAUserName(), settings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD), "SYSDBA");
    return sqlEngine;
  }

  /**
   * Runs the statement (or "@script") in each PDB to upgrade, then in the root, of a CDB;
   * in the database of a non-CDB.
   */
  static void executeInContainers(StepSQLInterface sqlEngine, UpgradeSettings upgrdSettings, String sql)
    throws SQLFatalErrorException, InterruptedException
  {
    // For a CDB with two target PDBs the statement runs three times: PDB1, PDB2, then the root. A
    // non-CDB runs it once.
    if (upgrdSettings.getSourceSettings().isCDB())
    {
      for (PDBSettings pdb : upgrdSettings.getTargetSettings().getPdbSettings())
      {
        sqlEngine.executeSql("ALTER SESSION SET CONTAINER=" + pdb.getPdbName() + ";");
        sqlEngine.executeSql(sql);
      }
      // The session stays in CDB$ROOT afterwards.
      sqlEngine.executeSql("ALTER SESSION SET CONTAINER=CDB$ROOT;");
    }
    sqlEngine.executeSql(sql);
  }

  /**
   * Runs catctl.pl of the target home on catupgrd.sql, logging into the SID's log folder:
   * for the containers given (at most 2 SQL processes each), or for the non-CDB when null.
   * The instance's alert log goes into the step log.
   */
  static void runCatupgrd(StepContext stepContext, SummarizableStep step, String sysdbaUserName, String sysdbaUserPassword,
                          List<String> containers)
    throws SQLFatalErrorException, IOException, AssistantException, InterruptedException
  {
    UpgradeSettings upgrdSettings = ((UpgradeDriver) UpgradeDriver.getInstance()).getSetupBean();
    UpgradeDBSettings tgtSettings = upgrdSettings.getTargetSettings();
    String logDir = upgrdSettings.getSIDSpecificLogDir();
    String rdbmsAdminDir = tgtSettings.getOracleHome() + File.separator + "rdbms" + File.separator + "admin";

    String parallelism = upgrdSettings.getUpgradeParallelismLevel();
    int processes;
    // A null or non-numeric parallelism level throws NumberFormatException, so it falls back to 4.
    try
    {
      processes = Integer.parseInt(parallelism);
    }
    catch (NumberFormatException e)
    {
      processes = 4;
      logger.log(Level.WARNING, "Invalid parallelism specified, using the default {0}", processes);
    }
    // With parallelism 8, each container gets 2 logs (-n 8 -N 2), while a non-CDB gets 8.
    int logsPerContainer = containers == null ? processes : Math.min(processes, 2);
    // Try 2 gives "1R" and try 3 gives "2R". The first try gives "", so its log names carry no
    // prefix.
    String logPrefix = step.getTryCount() > 1 ? (step.getTryCount() - 1) + "R" : "";

    // The SID is set first because the alert log path below is built from it.
    tgtSettings.setSid(stepContext.getCommonAttributes().getSID());
    // This gives <diag>/diag/rdbms/<db_unique_name, lower case>/<SID>/trace/alert_<SID>.log.
    step.setAlertLogFile(upgrdSettings.getDiagnosticPath() + File.separator + "diag" + File.separator + "rdbms"
                         + File.separator + tgtSettings.getDBUniqueName().toLowerCase() + File.separator
                         + tgtSettings.getSid() + File.separator + "trace" + File.separator + "alert_"
                         + tgtSettings.getSid() + ".log");

    List<String> args = new ArrayList<>();
    args.add(rdbmsAdminDir + File.separator + "catctl.pl");
    // The password goes in secretArgs, never in args.
    String[] secretArgs = null;
    // -u is passed only when both the user and the password are given.
    if (!StringUtils.isEmpty(sysdbaUserName) && !StringUtils.isEmpty(sysdbaUserPassword))
    {
      args.addAll(Arrays.asList("-u", sysdbaUserName));
      secretArgs = new String[] { sysdbaUserPassword };
    }
    if (step.getTryCount() > 1)
    {
      args.add("-R");
    }
    args.addAll(Arrays.asList("-n", String.valueOf(processes)));
    if (containers != null)
    {
      args.addAll(Arrays.asList("-N", String.valueOf(logsPerContainer)));
    }
    if (!logPrefix.isEmpty())
    {
      args.addAll(Arrays.asList("-i", logPrefix));
    }
    if (containers != null)
    {
      args.addAll(Arrays.asList("-c", getSpaceDelimitedPDBNames(containers)));
    }
    if (upgrdSettings.getIsUpgradeScriptLoggingDisabled())
    {
      args.add("-e");
    }
    // -t is passed only for a target home of 21.0 or later, and only for a classic upgrade, a
    // conversion to PDB or an in-place PDB upgrade.
    if (InstallUtils.compareVersion(new OracleHome(tgtSettings.getOracleHome()).getVersion(), MINIMUM_CAPTURE_AND_REPLAY_VERSION) >= 0
        && (upgrdSettings.getIsClassicUpgradeEnabled() || upgrdSettings.getIsConvertToPDBOperationSelected()
            || upgrdSettings.getIsInplacePDBUpgrade()))
    {
      args.add("-t");
    }
    // catupgrd.sql must come last, after every option.
    args.addAll(Arrays.asList("-a", "-d", rdbmsAdminDir, "-l", logDir, "catupgrd.sql"));

    // catupgrd<prefix><container><n>.log, created empty so that each one can be read
    List<String> logFiles = new ArrayList<>();
    // A non-CDB counts as one unnamed container, so its logs are catupgrd<prefix><n>.log.
    for (String container : containers == null ? Arrays.asList("") : containers)
    {
      // "PDB$SEED" becomes "pdb_seed" and "CDB$ROOT" becomes "cdbroot". On try 2, CDB$ROOT's first
      // log is catupgrd1Rcdbroot0.log.
      String name = container.toLowerCase().replace("pdb$seed", "pdb_seed").replace("$", "");
      for (int i = 0; i < logsPerContainer; i++)
      {
        File logFile = new File(logDir, "catupgrd" + logPrefix + name + i + ".log");
        // A log of an earlier run with the same name is deleted, so every listed file exists and
        // is empty when the run starts.
        Files.deleteIfExists(logFile.toPath());
        logFile.createNewFile();
        logFiles.add(logFile.getPath());
      }
    }

    PerlEngine perlEngine = stepContext.createPerlEngine();
    perlEngine.setCDBUpgrade(containers != null);
    perlEngine.setCatupgrdContainer(null);
    perlEngine.setSQLErrorHandler(stepContext.getStepErrorHandler());
    perlEngine.setSpool(step.getStepLogFile());
    perlEngine.execute(args.toArray(new String[args.size()]), logFiles.toArray(new String[logFiles.size()]), secretArgs);
    perlEngine.spoolOff();
  }
}
