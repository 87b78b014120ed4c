/*
 * Upgrades the database components of one batch of PDBs by running catctl.pl with catupgrd.sql
 * through a Perl engine, then reopens those PDBs in normal mode. The batch is chosen by this
 * step's priority, which is looked up in BackendDriver.stepPriorityMap and used as the key into
 * the PDB upgrade batch spec. The same priority also names the step log and the renamed upgrade
 * summary. Settings come from the UpgradeDriver singleton, with SYSDBA credentials taken from the
 * target for a convert-to-PDB operation and from the source otherwise. For a conversion, the first
 * PDB of the batch then gets noncdb_to_pdb.sql, but only if the registry history shows no
 * conversion yet.
 */
package oracle.assistants.dbua.backend;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.lib.db.PDBInfo;
import oracle.assistants.common.lib.db.PDBInfoFactory;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.resource.BackendResID;
import oracle.install.commons.util.StringUtils;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.sqlEngine.PerlEngine;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * Upgrade DB component step for PDBs. This is internal-only step responsible for
 * upgrading the database components of a batch of PDBs via the catctl.pl
 * perl parallel upgrade utility.
 */
public class PDBUpgradeStep extends SummarizableStep
{

  // the step's progress is expected to reach 100%
  public final static int PROGRESS_UNIT = 100;
/**
 * Base name of the step log; getStepLogFileName adds an optional priority suffix and the .log
 * extension.
 */
public static final String PDBS_RDBMS_UPGRADE_LOG_FILENAME = "PDBSOracle_Server";
  
  /**
   * Lowest target home version, compared through InstallUtils.compareVersion, at which the -t flag
   * may be passed to catctl.pl.
   */
  private static final String MINIMUM_CAPTURE_AND_REPLAY_VERSION = "21.0";
  
  private static Logger logger = Logger.getLogger(PDBUpgradeStep.class.getName());
  
  public PDBUpgradeStep()
  {
    // The same resource string serves as both the step name and its description, and the step's
    // progress is counted against 100 units.
    super(DBUAStepID.PDBS_RDBMS_UPG, ResourceBundle.getBundle(
                    BackendResID.class.getName()).getString("STEP_PDBS_DB_COMP_UPG"),
                    ResourceBundle.getBundle(BackendResID.class.getName())
                    .getString("STEP_PDBS_DB_COMP_UPG"), PROGRESS_UNIT);
    
  }

  @Override
  public String getStepLogFileName() {
      Integer priority = BackendDriver.stepPriorityMap.get(getID());
      // A missing or Integer.MAX_VALUE priority gives the plain name; otherwise the priority plus
      // "P" is appended, so priority 2 gives PDBSOracle_Server2P.log.
      return PDBS_RDBMS_UPGRADE_LOG_FILENAME + (priority == null || priority == Integer.MAX_VALUE ? "" : priority + "P") + ".log";
  }
  
  protected void executeStepImpl(StepContext stepCtx) throws StepExecutionException, InterruptedException
  {
    // The step starts as not required and is marked required later only if the database is found
    // unavailable.
    setRequiredStep(false);
    logger.info("Beginning " + getClass().getSimpleName());
    ResourceBundle bundle = ResourceBundle.getBundle(BackendResID.class.getName());

    UpgradeDriver upgDriver = UpgradeDriver.getInstance();
    UpgradeSettings upgrdSettings = upgDriver.getSetupBean();

    // get the source and the target settings
    UpgradeDBSettings srcSettings = upgrdSettings.getSourceSettings();
    UpgradeDBSettings tgtSettings = upgrdSettings.getTargetSettings();

    String targetOracleHomePath = tgtSettings.getOracleHome();
    OracleHome targetOHome = new OracleHome(targetOracleHomePath);

    boolean isConvertOperation = upgrdSettings.getIsConvertToPDBOperationSelected();
    // RAC is judged from the target configuration type for a conversion and from the source
    // otherwise; any type other than SI counts as RAC, and the flag is used when opening the PDBs
    // in upgrade mode.
    boolean isRAC = isConvertOperation ?
    tgtSettings.getDbConfigType() != DBConfigType.SI :
        srcSettings.getDbConfigType() != DBConfigType.SI;
    
    String logDir = upgrdSettings.getSIDSpecificLogDir();
    // catctl.pl is hard-coded within the step, but we must point to it, from oracle home.
    String rdbmsAdminDir = tgtSettings.getOracleHome() + File.separator + "rdbms" + File.separator + "admin";

    String parallelism = upgrdSettings.getUpgradeParallelismLevel();
    int numLogsPerPdb = 2; // 1 log is created for sequential upgrades.
    try {
      // Parallelism 1 means one catupgrd log per PDB and any other number means two. A non-numeric
      // value falls back to "4" and keeps two logs, because the catch leaves numLogsPerPdb
      // unchanged.
      if (Integer.parseInt(parallelism) == 1) {
        numLogsPerPdb = 1;
      }
    } catch (NumberFormatException e) {
      parallelism = "4";
      logger.log(Level.WARNING,"Invalid parallelism specified, using the default {0}",parallelism);
    }

    CommonAttributes commonAttrs = stepCtx.getCommonAttributes();

    // The SID from the common attributes is stored on the target settings before the alert log
    // path below reads it back.
    tgtSettings.setSid(commonAttrs.getSID());
    
    // The alert log path is diag/rdbms/<lowercased unique name>/<sid>/trace/alert_<sid>.log under
    // the diagnostic path.
    setAlertLogFile(upgrdSettings.getDiagnosticPath() + File.separator + "diag" + File.separator + "rdbms" + File.separator + tgtSettings.getDBUniqueName().toLowerCase() + File.separator + tgtSettings.getSid() + File.separator + "trace"
            + File.separator + "alert_" + tgtSettings.getSid() + ".log");

    
    Integer priority = BackendDriver.stepPriorityMap.get(getID());
    if (priority == null) {
        // Without a priority the batch cannot be looked up, so the step fails before touching the
        // database.
        throw new StepExecutionException("Step priority is not set.");
    }
    // The batch spec maps each priority to the list of PDB names that are upgraded together by
    // this step.
    List<String> prioritizedPDBs = upgrdSettings.getPDBUpgradeBatchSpec().get(priority);
    
    logger.info("Priority: " + priority);
    logger.info("PDBs: " + prioritizedPDBs);

    try {
      StepErrorHandler errHandler = stepCtx.getStepErrorHandler();
      
      // Need to clear out previous errors if this is a retry
      errHandler.clearErrors();
      // This step is registered as the listener for the errors the handler reports, after the
      // errors of any earlier try are cleared.
      errHandler.setErrorListener(this);
      Vector<String> ignoreErrs = new Vector<>(
              BackendUtils.getIgnorableOraErrors());
      Vector<String> fatalErrs  = new Vector<>(
              BackendUtils.getFatalOraErrors());
      errHandler.setIgnorableErrors(ignoreErrs);
      errHandler.setFatalErrors(fatalErrs);
      logger.info("Ignorable ora errors: " + ignoreErrs);
      logger.info("Fatal ora errors: " + fatalErrs);
      StepSQLInterface sqlEngine = stepCtx.getStepSQLInterface();

      // Get sys dba password
      String sysdbaUserName = isConvertOperation ?
      tgtSettings.getSysDBAUserName() : srcSettings.getSysDBAUserName();

      String sysdbaUserPassword = isConvertOperation ? tgtSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD) 
            : srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);

      sqlEngine.setSqlStepLogging(getStepLogFileName());
      sqlEngine.setEchoOn();
      sqlEngine.setSpool(getStepLogFile());
      sqlEngine.connect(sysdbaUserName, sysdbaUserPassword, "SYSDBA");
      logger.info("Validating Database availability");
      boolean isDatabaseAvailable = BackendUtils.isDatabaseAvailable(sqlEngine);
      if(!isDatabaseAvailable) {
          logger.warning("The database is not available, PDB Upgrade step will be set as required");
          // An unavailable database marks the step required but does not stop it; the step still
          // goes on to open the PDBs.
          setRequiredStep(true);
      }

      // open the PDBs of this batch in upgrade mode
      logger.info("Opening PDBs " + prioritizedPDBs + " in upgrade mode...");
      // The true argument requests upgrade mode for the whole batch, and the RAC flag computed
      // above is passed through.
      BackendUtils.openPDBs(sqlEngine, true, prioritizedPDBs, isRAC);

      String logPrefix = "";
      // On a retry the prefix records the number of earlier attempts, so the third try gives "2R".
      // The prefix reaches catctl.pl via -i and also appears in each catupgrd log file name.
      if (getTryCount() > 1) {
        logPrefix += (getTryCount() - 1) + "R";
      }
      
      // Gather the args for catctl.pl
      List<String> argsList = new ArrayList<>();
      // add script location
      argsList.add(rdbmsAdminDir + File.separator + "catctl.pl");

      String[] secretArgs = null;
      // The user and password are added only when both are non-empty. The password goes into
      // secretArgs, kept apart from the argument list that is passed in clear.
      if (!StringUtils.isEmpty(sysdbaUserName) && !StringUtils.isEmpty(sysdbaUserPassword)) {
          argsList.add("-u");
          argsList.add(sysdbaUserName);
          secretArgs = new String[]{sysdbaUserPassword};
      }
      
      if (getTryCount() > 1) {
          // -R is passed on any retry, together with the retry prefix added further down.
          argsList.add("-R");
      }
      
      // add parallelism level
      argsList.add("-n");
      argsList.add(parallelism);
      // add number of log files per container
      argsList.add("-N");
      argsList.add(String.valueOf(numLogsPerPdb));
      if (!logPrefix.isEmpty()) {
          argsList.add("-i");
          argsList.add(logPrefix);
      }
      // add pdb list
      argsList.add("-c");
      // -c takes the batch's PDB names joined by spaces.
      argsList.add(BackendUtils.getSpaceDelimitedPDBNames(prioritizedPDBs));
      
      // add the isUpgradeScripLoggingDisabled parameter if it is selected
      if (upgrdSettings.getIsUpgradeScriptLoggingDisabled())
      {
        // add the no logging parameter
        argsList.add("-e");
      }
      // -t is added only when the target home is at least 21.0 and the upgrade is classic, a
      // conversion or an in-place PDB upgrade.
      if(InstallUtils.compareVersion(targetOHome.getVersion(), MINIMUM_CAPTURE_AND_REPLAY_VERSION) >= 0) {
        if(upgrdSettings.getIsClassicUpgradeEnabled()
            || isConvertOperation
            || upgrdSettings.getIsInplacePDBUpgrade())
        {
          
          argsList.add("-t");
        }
      }

      // add all args (common across CDB and PDB)
      argsList.add("-a");
      // -d and -l point catctl.pl at the admin script directory and the SID-specific log
      // directory, and catupgrd.sql is passed as the last argument.
      argsList.add("-d");
      argsList.add(rdbmsAdminDir);
      // log dir
      argsList.add("-l");
      argsList.add(logDir);
      
      // add script name
      argsList.add("catupgrd.sql");

      // Initialize the perl driver
      PerlEngine perlEngine = stepCtx.createPerlEngine();
      // The Perl engine runs as a CDB upgrade with no catupgrd container set, and it shares the
      // error handler and spool file used by the SQL engine.
      perlEngine.setCDBUpgrade(true);
      // Keep this as null.
      perlEngine.setCatupgrdContainer(null);
      perlEngine.setSQLErrorHandler(errHandler);
      perlEngine.setSpool(getStepLogFile());

      int numSelectedPDBs = prioritizedPDBs.size();
      // The engine gets numLogsPerPdb names for each PDB, so two PDBs at parallelism 4 give 4 log
      // files.
      int numberOfLogfiles = numLogsPerPdb * numSelectedPDBs;
      // Array of the catupgrd log file names, numLogsPerPdb per PDB.
      String [] logFiles =  new String[numberOfLogfiles];
      for(int p=0; p < numSelectedPDBs; p++) {
          
          String pdbName = prioritizedPDBs.get(p).toLowerCase();
          // PDB$SEED is written as pdb_seed in the log file names.
          if (pdbName.equalsIgnoreCase("PDB$SEED")) {
              pdbName = "pdb_seed";
          }
          int logIndex = numLogsPerPdb * p;
          for (int i=0;i<numLogsPerPdb;i++) {
              // Each PDB fills a contiguous range of slots starting at numLogsPerPdb * p. For
              // example, PDB index 1 named pdb1 with two logs and no retry fills slots 2 and 3
              // with catupgrdpdb10.log and catupgrdpdb11.log.
              logFiles[logIndex + i] = logDir + File.separator + "catupgrd" + logPrefix + pdbName + i + ".log";

              File logFile = new File(logFiles[logIndex + i]);
              if (logFile.exists()) {
                  // Any existing file is deleted and then recreated empty, so each name starts
                  // from a fresh file; an IOException raised here is handled by the catch at the
                  // end.
                  logFile.delete();
              }
              logFile.createNewFile();
          }
      }

      // Execute the perl driver
      perlEngine.execute(
              argsList.toArray(new String[argsList.size()]), 
              logFiles, secretArgs);
      
      // Rename upg_summary.log to upg_summaryP<priority>.log
      if (priority != null) {
          String upgSummaryLog = logDir + File.separator + "upg_summary.log";
          // upg_summary.log is moved to upg_summaryP<priority>.log, for example upg_summaryP3.log,
          // so each batch keeps its own summary in the shared log directory; nothing happens if
          // the file is absent.
          String upgSummaryPriorityLog = logDir + File.separator + "upg_summary" + "P" + Integer.toString(priority) + ".log";
          OsUtils osUtils = OsUtilsBase.getOsUtils();
          File upgSummaryLogFile = new File(upgSummaryLog);
          if (upgSummaryLogFile.exists() == true) {
              osUtils.moveAFile(upgSummaryLog, upgSummaryPriorityLog);
          }
      }
      
      perlEngine.spoolOff();

      // reopen the PDBs after the upgrade
      
      DBInfo targetCDBInfo = DBInfoFactory.getDBInfo(tgtSettings.getOracleHome(), tgtSettings.getDBEnvironmentID(), tgtSettings.getSysDBAUserName(), tgtSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));
      logger.info("Opening PDBs " + prioritizedPDBs + " after upgrade...");
      // The PDBs are reopened normally (false) through a DBInfo for the target CDB built from the
      // target settings, and the RAC flag is passed as false here.
      BackendUtils.openPDBs(sqlEngine, false, prioritizedPDBs, false, targetCDBInfo);
      
      if (!upgrdSettings.getIsConvertToPDBOperationSelected())
      {
        // Without a conversion the step ends here, after the SQL spool is stopped.
        sqlEngine.spoolOff();
        return;
      }
      // handle convert to pdb scenario
      boolean isPDBConversionNeeded = false;
      // Get the target oracle home
      String targetOracleHome = tgtSettings.getOracleHome();
      // Only the first PDB of the batch is treated as the converted database.
      String convertPDBName = prioritizedPDBs.get(0);
      logger.log(Level.INFO,"Executing the final non CDB to PDB conversion scripts on " + convertPDBName + "...");
      
       // Check whether the non CDB to PDB conversion already ran as part of the upgrade.
       PDBInfo convertPDBInfo = PDBInfoFactory.getPDBInfo(convertPDBName, targetCDBInfo);
       String[] operationQueryResult = convertPDBInfo.executeQuery("SELECT COUNT(*) FROM DBA_REGISTRY_HISTORY WHERE ACTION='NONCDB_TO_PDB';");
       if(operationQueryResult != null && operationQueryResult.length > 0 ) {
           // The count of NONCDB_TO_PDB history rows decides the next action: zero triggers the
           // conversion and a positive count skips it. A null or empty result also skips it.
           int recordsFound = Integer.parseInt(operationQueryResult[0]);
           if(recordsFound == 0) {
               logger.log(Level.WARNING, "Convert to PDB operation was not detected during the upgrade, therefore we will execute it.");
               isPDBConversionNeeded = true;
           }
           else {
               logger.log(Level.INFO, "Convert to PDB already performed as part of the upgrade, conversion script execution will be skipped.");
           }
       }
       else {
           logger.log(Level.WARNING, "No results where retrieved while detecting the PDB conversion operation. Conversion script execution will be skipped.");
       }
       
       if(isPDBConversionNeeded)
       {
           logger.log(Level.INFO, "Closing PDB for conversion operation...");
           // The PDB is shut down and restarted in upgrade mode before the conversion script runs.
           convertPDBInfo.executeSql("shutdown immediate");
           logger.log(Level.INFO, "PDB closed successfully");

           logger.log(Level.INFO, "Opening PDB in migrate mode for conversion...");
           convertPDBInfo.executeSql("startup upgrade");
           logger.log(Level.INFO, "Converted PDB opened in migrate mode successfully.");

           // Execute the noncdb_to_pdb.sql
           logger.log(Level.INFO, "Executing PDB conversion script...");
           // The script output goes to a file with this step's log name inside the SID-specific
           // log directory.
           convertPDBInfo.executeScript(targetOracleHome + File.separator + "rdbms" + File.separator + "admin" + File.separator + "noncdb_to_pdb.sql", upgrdSettings.getSIDSpecificLogDir() + File.separator + getStepLogFileName());
           logger.log(Level.INFO, convertPDBName + " successfully converted to PDB");       
           // Close the PDB
           logger.log(Level.INFO, "Shutting down PDB after completing the conversion...");
           // After the script the PDB is shut down, and then the whole batch is reopened normally
           // by openPDBs.
           convertPDBInfo.executeSql("shutdown immediate");

           // Restart the PDB in normal open mode
           BackendUtils.openPDBs(sqlEngine, false, prioritizedPDBs);
           logger.log(Level.INFO, convertPDBName + " opened in normal mode.");
       }
       
      sqlEngine.spoolOff();
    }
    catch (SQLFatalErrorException | IOException | AssistantException e)
    {
      logger.severe(e.getMessage());
      // SQL fatal errors, file errors from preparing the logs and assistant errors are logged,
      // then rethrown as a StepExecutionException that points the user to the log directory.
      // InterruptedException is not caught here and propagates unchanged.
      throw new StepExecutionException(MessageFormat.format(bundle.getString("CHECK_LOGS_LOCATION"),logDir));
    }
  }

}
