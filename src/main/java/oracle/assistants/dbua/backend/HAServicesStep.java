/*
 * Optional backend step that brings the PDBs of one upgrade priority batch back into service. The
 * batch is chosen by the priority that BackendDriver.stepPriorityMap holds for this step's id,
 * with PDB$SEED taken out. The PDBs are opened over a connection to the database being upgraded,
 * on all instances when the database is not single-instance. Only after that connection is spooled
 * off does PostMigration enable their services, using the same step context.
 */
package oracle.assistants.dbua.backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.resource.BackendResID;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * Enables the services of the PDBs of a batch (priority) after their upgrade, for a RAC or
 * an Oracle Restart database: the PDBs are opened on all the instances, then their services
 * are enabled and started (or given back the state they had, if asked) as the post-upgrade
 * step does.
 */
public class HAServicesStep extends SummarizableStep
{
  private static final Logger logger = Logger.getLogger(HAServicesStep.class.getName());

  private static final int PROGRESS_UNIT = 100;

  public HAServicesStep()
  {
    super(DBUAStepID.PDBS_ENABLE_SERVICES,
          ResourceBundle.getBundle(BackendResID.class.getName()).getString("STEP_PDBS_ENABLE_SERVICES"),
          ResourceBundle.getBundle(BackendResID.class.getName()).getString("STEP_PDBS_ENABLE_SERVICES"),
          PROGRESS_UNIT);
    setRequiredStep(false);
  }

  @Override
  protected void executeStepImpl(StepContext stepContext) throws StepExecutionException, InterruptedException
  {
    logger.info("Beginning " + getClass().getSimpleName());
    UpgradeSettings upgrdSettings = ((UpgradeDriver) UpgradeDriver.getInstance()).getSetupBean();
    UpgradeDBSettings tgtSettings = upgrdSettings.getTargetSettings();
    // The priority is assigned per step id elsewhere before the step runs; without it, there is no
    // batch to work on and the step fails.
    Integer priority = BackendDriver.stepPriorityMap.get(getID());
    if (priority == null)
    {
      throw new StepExecutionException("Step priority is not set.");
    }
    // A copy is made so that removing the seed does not change the shared batch specification.
    List<String> pdbs = new ArrayList<>(upgrdSettings.getPDBUpgradeBatchSpec().get(priority));
    // PDB$SEED is matched without regard to case and never opened or given services here.
    pdbs.removeIf(pdb -> pdb.equalsIgnoreCase("PDB$SEED"));
    logger.info("Priority: " + priority + ", PDBs: " + pdbs);
    try
    {
      // A convert-to-PDB operation connects to its target settings, because the PDBs then live in
      // the target CDB; any other operation connects to the source settings.
      StepSQLInterface sqlEngine = BackendUtils.connectStep(stepContext, this,
        upgrdSettings.getIsConvertToPDBOperationSelected() ? tgtSettings : upgrdSettings.getSourceSettings());
      // The last argument is true for RAC or Oracle Restart, where the database type is not SI, so
      // the PDBs are opened on every instance.
      BackendUtils.openPDBs(sqlEngine, false, pdbs, tgtSettings.getDbConfigType() != DBConfigType.SI);
      sqlEngine.spoolOff();
    }
    catch (IOException | SQLFatalErrorException e)
    {
      logger.severe(e.getMessage());
      throw new StepExecutionException(e.getMessage());
    }
    PostMigration postMigration = new PostMigration();
    postMigration.setGlobalVars(stepContext);
    // Runs after the SQL session is closed. Its own failures are not caught here, so they
    // propagate as PostMigration raises them.
    postMigration.enablePDBServices();
  }
}
