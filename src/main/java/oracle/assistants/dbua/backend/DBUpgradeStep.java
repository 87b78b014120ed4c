/*
 * Connects as SYSDBA through BackendUtils.connectStep and makes sure the instance status is OPEN
 * MIGRATE, restarting it in that mode if it is not. It then hands the run to
 * BackendUtils.runCatupgrd. The same SQL session is reused for every status check before and after
 * catctl.pl and for the final registry$error query. Any SQL, I/O or assistant failure is logged
 * and rethrown as a StepExecutionException that names only the log folder.
 */
package oracle.assistants.dbua.backend;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.resource.BackendResID;
import oracle.sysman.assistants.dbma.backend.CompManager;
import oracle.sysman.assistants.dbma.backend.Database;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * Upgrade DB component step for a non-CDB or the root of a CDB: runs catupgrd.sql through
 * the catctl.pl parallel upgrade utility on the database started in upgrade mode from the
 * target home, checks sys.registry$error, and leaves the database open normally.
 */
public class DBUpgradeStep extends SummarizableStep
{
  private static final Logger logger = Logger.getLogger(DBUpgradeStep.class.getName());

  private static final int PROGRESS_UNIT = 100;
  private static final String NONCDB_UPGRADE_LOG = "Oracle_Server.log";
  private static final String CDB_ROOT_UPGRADE_LOG = "CDBRootOracle_Server.log";
  /**
   * Compared with the trimmed, upper-cased v$instance status from getInstanceStatus; a down
   * instance yields "" and never matches.
   */
  private static final String UPGRADE_MODE = "OPEN MIGRATE";

  public DBUpgradeStep()
  {
    super(DBUAStepID.RDBMS_UPG,
          ResourceBundle.getBundle(BackendResID.class.getName()).getString("STEP_DB_UPGRADE"),
          ResourceBundle.getBundle(BackendResID.class.getName()).getString("STEP_DB_UPGRADE"),
          PROGRESS_UNIT);
  }

  @Override
  public String getStepLogFileName()
  {
    UpgradeDriver upgrdDriver = UpgradeDriver.getInstance();
    // connectStep hands this name to setSqlStepLogging, so the CDB root and a non-CDB log their
    // SQL under different files.
    return upgrdDriver.getSetupBean().getSourceSettings().isCDB() ? CDB_ROOT_UPGRADE_LOG : NONCDB_UPGRADE_LOG;
  }

  @Override
  protected void executeStepImpl(StepContext stepContext) throws StepExecutionException, InterruptedException
  {
    logger.info("Beginning " + getClass().getSimpleName());
    ResourceBundle bundle = ResourceBundle.getBundle(BackendResID.class.getName());
    UpgradeSettings upgrdSettings = ((UpgradeDriver) UpgradeDriver.getInstance()).getSetupBean();
    UpgradeDBSettings srcSettings = upgrdSettings.getSourceSettings();
    String logDir = upgrdSettings.getSIDSpecificLogDir();
    Database database = ((CompManager) stepContext).getDatabase();
    try
    {
      StepSQLInterface sqlEngine = BackendUtils.connectStep(stepContext, this, srcSettings);
      if (!isInUpgradeMode(sqlEngine))
      {
        logger.warning("The database is not in upgrade mode, restarting it in upgrade mode");
        // Traced: status "OPEN" is shut down and then started; "" (down) or a mounted instance
        // only gets the startup.
        if (BackendUtils.isDatabaseAvailable(sqlEngine))
        {
          database.databaseShutdown(stepContext);
        }
        database.databaseStartup(stepContext, database.getInitFileName(), true);
        // A second check after the restart makes the step fail here, before catctl.pl runs, if the
        // mode still did not change.
        if (!isInUpgradeMode(sqlEngine))
        {
          throw new StepExecutionException(bundle.getString("DB_NOT_IN_UPGRADE_MODE"));
        }
      }

      // For a CDB, only CDB$ROOT is passed, so with parallelism "8" catctl.pl gets -n 8 -N 2 -c
      // CDB$ROOT and logs catupgrdcdbroot0.log and catupgrdcdbroot1.log on the first try. A
      // non-CDB passes null: no -c or -N, and logs catupgrd0.log to catupgrd7.log.
      BackendUtils.runCatupgrd(stepContext, this, srcSettings.getSysDBAUserName(),
                               srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                               srcSettings.isCDB() ? Collections.singletonList("CDB$ROOT") : null);

      // catctl.pl ends with the database open normally; restart it if it did not
      if (isInUpgradeMode(sqlEngine))
      {
        logger.info("Restarting the database in normal mode");
        database.databaseShutdown(stepContext);
        // This two-argument startup, unlike the one above, is not passed the true flag.
        database.databaseStartup(stepContext, database.getInitFileName());
      }

      String[] errors = sqlEngine.executeQuery("select count(*) from sys.registry$error");
      // The spool is stopped after the last query, so it is also off when the error check below
      // throws.
      sqlEngine.spoolOff();
      // An empty result counts as no errors; a count of "3" adds the detail to the summary and
      // fails the step.
      if (errors.length > 0 && !"0".equals(errors[0].trim()))
      {
        addDetail(bundle.getString("ERRORS_IN_UPGRADE"));
        throw new StepExecutionException(bundle.getString("ERRORS_IN_UPGRADE")
                                         + MessageFormat.format(bundle.getString("CHECK_LOGS_LOCATION"), logDir));
      }
    }
    catch (SQLFatalErrorException | IOException | AssistantException e)
    {
      logger.severe(e.getMessage());
      // The cause goes only to the logger; the step error just points to the log folder.
      throw new StepExecutionException(MessageFormat.format(bundle.getString("CHECK_LOGS_LOCATION"), logDir));
    }
  }

  private static boolean isInUpgradeMode(StepSQLInterface sqlEngine) throws InterruptedException
  {
    return UPGRADE_MODE.equals(BackendUtils.getInstanceStatus(sqlEngine));
  }
}
