/*
 * Moves a database into the target home as one summarizable upgrade step, then patches and
 * recompiles it. First it sets up the step's error handler and SQL engine. It then relocates the
 * database: off Windows it moves the DB resource, and on Windows it disables HA resources and
 * bounces the database. Next it migrates the instance, restarts the database where required, runs
 * datapatch if the script exists, and runs recompilation child steps for the root and for each PDB
 * priority level. An IOException or SQLFatalErrorException fails the step. A
 * StepExecutionException raised in the body is only reported, and the method returns normally.
 */
package oracle.assistants.dbua.backend;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.NavigableMap;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.resource.BackendResID;
import oracle.install.commons.util.Application;
import oracle.install.commons.util.StringUtils;
import oracle.sysman.assistants.dbma.backend.CompManager;
import oracle.sysman.assistants.dbma.backend.Database;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.hasi.HADatabaseUtils;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.Step;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepFactory;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * This step does DB Move.
 */
public class DBMoveStep
  extends SummarizableStep
{
  /* An arbitrary progress unit.
   */
  public static final int PROGRESS_UNIT = 100;
  /**
   * Name returned by getStepLogFileName, which the SQL engine is told to log to in
   * executeStepImpl.
   */
  public static final String LOG_FILENAME = "DBMoveStep.log";

  /* Use system dependent file separator to create file path/name
   */
  public static final String FILE_SEPARATOR = System.getProperty("file.separator");


  private static Logger logger = Logger.getLogger(DBMoveStep.class.getName());

  /**
   * The step's display name and operation name come from the DB_MOVE_NAME and DB_MOVE_OP_NAME keys
   * of the default resource bundle, and PROGRESS_UNIT is passed as its progress amount.
   */
  public DBMoveStep()
  {
    // Create this step with its name and operation name
    super(DBUAStepID.DB_MOVE,
          Application.getInstance().getDefaultResource().getResourceBundle().getString("DB_MOVE_NAME"),
          Application.getInstance().getDefaultResource().getResourceBundle().getString("DB_MOVE_OP_NAME"),
          PROGRESS_UNIT);
  }

  public String getStepLogFileName()
  {
    return LOG_FILENAME;
  }

  /**
   * The order of phases matters: the instance is migrated only after the database is relocated,
   * and datapatch and recompilation run only after the restart and PDB open.
   */
  public void executeStepImpl(StepContext stepContext) throws StepExecutionException, InterruptedException
  {
    try
    {
      logger.info("Beginning DB Move Step ...");
      ResourceBundle resBundle = Application.getInstance().getDefaultResource().getResourceBundle();
      ResourceBundle backendBundle = ResourceBundle.getBundle(BackendResID.class.getName());

      UpgradeDriver upgDriver = UpgradeDriver.getInstance();
      UpgradeSettings upgrdSettings = upgDriver.getSetupBean();
      UpgradeDBSettings srcSettings = upgrdSettings.getSourceSettings();
      UpgradeDBSettings tgtSettings = upgrdSettings.getTargetSettings();

      StepErrorHandler errHandler = stepContext.getStepErrorHandler();

      // To catch the ErrorEvent that occurs when StepErrorHandler.executeSQL fails.
      logger.info("DBMoveStep:: Setting Error handler");
      logger.info("DBMoveStep:: clear all errors");
      // Errors are cleared before this step registers as the listener, so its failure checks begin
      // from an empty error list.
      errHandler.clearErrors();
      errHandler.setErrorListener(this);

      // Both lists are copied into new Vectors, the type that the handler setters receive here.
      Vector<String> ignoreErrs = new Vector<String>(BackendUtils.getIgnorableOraErrors());
      Vector<String> fatalErrs = new Vector<String>(BackendUtils.getFatalOraErrors());

      errHandler.setIgnorableErrors(ignoreErrs);
      errHandler.setFatalErrors(fatalErrs);
      logger.info("Ignorable ora errors: " + ignoreErrs);
      logger.info("Fatal ora errors: " + fatalErrs);

      StepSQLInterface engine = stepContext.getStepSQLInterface();
      // SQL run through this engine is logged to LOG_FILENAME, echoed, and spooled to the step log
      // file.
      engine.setSqlStepLogging(getStepLogFileName());

      engine.setEchoOn();
      engine.setSpool(getStepLogFile());

      CompManager compManager = CompManager.getInstance();
      Database database = compManager.getDatabase();

      MigrateSid migSid = new MigrateSid(stepContext, this);


      // Every config type other than SI counts as RAC; this decides whether the database is
      // restarted after migration.
      boolean isRAC = srcSettings.getDbConfigType() != DBConfigType.SI;

      if (!OsUtilsBase.isWindows()) {
        // Not on Windows: move the DB resource.
        migSid.moveDBResource(stepContext, this);
      }
      else {
        // Disable the HA resources and bounce the database
        try {
          // A failure to disable HA resources is only logged, so the shutdown and bounce still go
          // ahead.
          try {
            HADatabaseUtils hadbutils = new HADatabaseUtils(tgtSettings.getDBUniqueName());
            hadbutils.disable();
          }
          catch (Exception e) {
            logger.severe("Failed to disable HA resources.");
            logger.severe(e.getMessage());
          }

          // The reset-SQL flag is true only for the bounce and is set back to false right after
          // it.
          database.shutdownOPSDuringMigration();
          database.setResetSQL(true);

          // Empty string is passed for the product home
          database.bounceDBDuringMigration(compManager, "");
          database.setResetSQL(false);
          // Open the TDE wallet
          BackendUtils.openDatabaseWallet(engine, srcSettings.isIsTdeWalletConfigured(),
                  srcSettings.getTDEWalletLoginType(),
                  srcSettings.getPassword(PasswordType.TDE_WALLET_PASSWORD));
        }
        catch(Exception e) {
          logger.severe("Failed to shutdown database ...." + e.getMessage());
          // Any failure in the shutdown, bounce or wallet open becomes a SQLFatalErrorException,
          // which the handler below records as a step detail and turns into a
          // StepExecutionException.
          throw new SQLFatalErrorException(e.getMessage());
        }
      }
      // Set the alert log file location
      setAlertLogFile(upgrdSettings.getDiagnosticPath()
              + File.separator
              + "diag" + File.separator
              + "rdbms" + File.separator
              + srcSettings.getDBUniqueName().toLowerCase()  + File.separator
              + srcSettings.getSid() + File.separator
              + "trace" + File.separator
              + "alert_" + srcSettings.getSid() + ".log");

      //  Progress message when data move is started
      String message = resBundle.getString("DB_CFG_STEP_IN_TARGET_HOME");
      // The same message is sent again with FINISHED once the migration and any restart are done.
      errHandler.handleSubStep(message, "STARTED");

      // Migrate the database instance to the target home
      migSid.migrateDBInstance(stepContext, this);

      // The restart runs for single-instance databases and for every Windows run; RAC off Windows
      // skips it. After startup the TDE wallet is opened again, as it is after the Windows bounce.
      if(!isRAC || OsUtilsBase.isWindows()){
        // Re-start DB in normal mode.
        database.databaseShutdown(stepContext);
        database.databaseStartup(stepContext, "");
        // Open the TDE wallet
        BackendUtils.openDatabaseWallet(engine,
                srcSettings.isIsTdeWalletConfigured(),
                srcSettings.getTDEWalletLoginType(),
                srcSettings.getPassword(PasswordType.TDE_WALLET_PASSWORD));


        // Open all the PDBs only if it is CDB
        if (srcSettings.isCDB()) {
          logger.info("The database is a CDB so the PDBs will be opened for patching as well.");
          // Each PDB of a CDB is opened so that datapatch and the PDB recompilation steps below
          // can act on it.
          BackendUtils.openAllPDBs(stepContext.getStepSQLInterface(), false);
          logger.info("All pluggable databases opened for patching operation.");
        }
      }
      errHandler.handleSubStep(message, "FINISHED");

      // For a target home of /u01/db this gives /u01/db/OPatch/datapatch, or datapatch.bat on
      // Windows.
      String dataPatchScript =  tgtSettings.getOracleHome()
          + File.separator
          + "OPatch"
          + File.separator
          + "datapatch";

      if(OsUtilsBase.isWindows()){
        dataPatchScript = dataPatchScript + ".bat";
      }

      // execute datapatch if it is present
      if(OsUtilsBase.isFilePresent(dataPatchScript))
      {
        String dbSid = tgtSettings.getSid();

        // datapatch is pointed at the target SID and told to skip its upgrade check.
        String []cmdArr = new String[] {dataPatchScript, "-skip_upgrade_check", "-db", dbSid};

        logger.info("executing datapatch "+dataPatchScript);

        String sysdbaUserName = srcSettings.getSysDBAUserName();
        String sysdbaUserPassword = srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);
        String[] stdins;
        // The SYSDBA user name and password go to the program's stdin in that order, but only when
        // a password is set; otherwise stdin gets nothing.
        if (!StringUtils.isEmpty(sysdbaUserPassword))
          stdins = new String[] {sysdbaUserName, sysdbaUserPassword};
        else
          stdins = new String[] {};
        // The exit status is only logged, so a datapatch failure does not fail this step.
        int dataPatchExitStatus = executeProgram(stepContext, cmdArr, stdins);
        logger.info("datapatch returned with exit status "+ dataPatchExitStatus);
      }
      else{
        logger.info("SKIPPED: datapatch execution : "+dataPatchScript+" not found.");
      }

      logger.info("Starting object recompilation after datapatch execution");

      // recompile the database objects
      Step recompilationStep = StepFactory.getStep(DBUAStepID.DB_RECOMPILE);
      String recompileStepID = backendBundle.getString("STEP_DB_RECOMPILE");
      recompilationStep.setName(recompileStepID);

      // The root recompilation runs as a child step under the name taken from STEP_DB_RECOMPILE.
      callStep(recompilationStep, stepContext, 10);

      // recompile the pdbs, one sub step per priority level

      if(srcSettings.isCDB()){

        // The map is keyed by priority, and keySet walks it in ascending order, so lower
        // priorities recompile first.
        NavigableMap<Integer, List<String>> pdbUpgradeMap = upgrdSettings.getPDBUpgradeBatchSpec();

        for (Integer priority: pdbUpgradeMap.keySet()) {
          // Integer.MAX_VALUE adds no suffix. Priority 2 adds " P2", giving a step name of the
          // STEP_PDBS_RECOMPILE text plus " P2" and a PDBS_RECOMPILE ID with the same suffix.
          String sPriority = priority.equals(Integer.MAX_VALUE)?"":" P"+priority;
          String levelID = backendBundle.getString("STEP_PDBS_RECOMPILE") + sPriority;
          recompilationStep = StepFactory.getStep(DBUAStepID.getSuffixedStepID(DBUAStepID.PDBS_RECOMPILE, sPriority));
          recompilationStep.setName(levelID);
          // register the priority of this step with the BackendDriver
          BackendDriver.stepPriorityMap.put(recompilationStep.getID(), priority);
          callStep(recompilationStep, stepContext, 10);
        }
      }
      logger.info("Object recompilation completed.");

      logger.info("DBMoveStep:: Successfully Completed.");
    }
    catch (IOException ioe)
    {
      logger.severe(ioe.getMessage());
      // I/O failures are logged and end the step with the same message.
      throw new StepExecutionException(ioe.getMessage());
    }
    catch(SQLFatalErrorException sqlFatal)
    {
      logger.severe(sqlFatal.getMessage());
      addDetail(sqlFatal.getMessage());
      // The message is also added as a step detail before the step fails.
      throw new StepExecutionException(sqlFatal.getMessage());
    }
    catch (StepExecutionException stepEx)
    {
      // step failures are only reported as a warning

      String stepError = stepEx.getMessage();
      // This exception is not rethrown: it is logged as a warning and shown as an error message,
      // and executeStepImpl then returns normally.
      logger.warning("An error occurred while recompiling the database objects after the patching: " + stepError);
      stepContext.getMessageHandler().showMessage(stepError, MessageHandler.ERROR);
    }
  }
}
