/*
 * Gathers dictionary statistics before the upgrade as an optional backend step. It connects to the
 * source database named in the UpgradeDriver's setup bean and runs
 * DBMS_STATS.GATHER_DICTIONARY_STATS through BackendUtils.executeInContainers, which applies it
 * per container according to the settings. A failure is logged only as a warning and surfaces as a
 * StepExecutionException, which does not stop the upgrade because the step is not required.
 */
package oracle.assistants.dbua.backend;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.resource.BackendResID;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * Gathers the dictionary statistics of the database before its upgrade (in each PDB to
 * upgrade and the root of a CDB), so that the upgrade runs faster. Optional: the upgrade
 * goes on if it fails.
 */
public class GatherStatsStep extends SummarizableStep
{
  private static final Logger logger = Logger.getLogger(GatherStatsStep.class.getName());

  private static final int PROGRESS_UNIT = 100;

  public GatherStatsStep()
  {
    // The same resource text serves as both the step name and its operation name.
    super(DBUAStepID.GATHER_STATS,
          ResourceBundle.getBundle(BackendResID.class.getName()).getString("STEP_GATHER_DO_STATS"),
          ResourceBundle.getBundle(BackendResID.class.getName()).getString("STEP_GATHER_DO_STATS"),
          PROGRESS_UNIT);
    setRequiredStep(false);
  }

  @Override
  protected void executeStepImpl(StepContext stepContext) throws StepExecutionException, InterruptedException
  {
    logger.info("Beginning " + getClass().getSimpleName());
    UpgradeSettings upgrdSettings = ((UpgradeDriver) UpgradeDriver.getInstance()).getSetupBean();
    try
    {
      StepSQLInterface sqlEngine = BackendUtils.connectStep(stepContext, this, upgrdSettings.getSourceSettings());
      BackendUtils.executeInContainers(sqlEngine, upgrdSettings, "EXECUTE DBMS_STATS.GATHER_DICTIONARY_STATS;");
      // Spooling is turned off only when the statement completes; on an exception the code goes
      // straight to the catch.
      sqlEngine.spoolOff();
    }
    catch (IOException | SQLFatalErrorException e)
    {
      logger.warning("Gathering the dictionary statistics failed: " + e.getMessage());
      throw new StepExecutionException(e.getMessage());
    }
  }
}
