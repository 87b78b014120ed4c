/*
 * Pre-upgrade step that applies the fixups produced by the pre-upgrade tool. It looks for
 * preupgrade_fixups.sql in the SID-specific log directory from the UpgradeDriver's setup bean and,
 * if it exists, runs it on the source database through BackendUtils.executeInContainers, so it is
 * applied per container as the settings dictate. A missing file is only logged and the step
 * succeeds. Its SQL output goes to PreUpgrade.log.
 */
package oracle.assistants.dbua.backend;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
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
 * Pre-upgrade step: runs on the source database, in each PDB to upgrade and the root
 * of a CDB, the fixups that the pre-upgrade tool wrote into preupgrade_fixups.sql in
 * the log folder for its pre-upgrade results.
 */
public class PreMigration extends SummarizableStep
{
  private static final Logger logger = Logger.getLogger(PreMigration.class.getName());

  private static final int PROGRESS_UNIT = 100;
  public static final String PRE_UPGRADE_FIXUPS = "preupgrade_fixups.sql";

  public PreMigration()
  {
    super(DBUAStepID.PRE_MIG,
          ResourceBundle.getBundle(BackendResID.class.getName()).getString("PRE_MIG_NAME"),
          ResourceBundle.getBundle(BackendResID.class.getName()).getString("PRE_MIG_OP_NAME"),
          PROGRESS_UNIT);
  }

  @Override
  public String getStepLogFileName()
  {
    // Step output is spooled to this fixed name rather than the default one.
    return "PreUpgrade.log";
  }

  @Override
  protected void executeStepImpl(StepContext stepContext) throws StepExecutionException, InterruptedException
  {
    logger.info("Beginning " + getClass().getSimpleName());
    UpgradeSettings upgrdSettings = ((UpgradeDriver) UpgradeDriver.getInstance()).getSetupBean();
    String logDir = upgrdSettings.getSIDSpecificLogDir();
    File fixups = new File(logDir, PRE_UPGRADE_FIXUPS);
    try
    {
      StepSQLInterface sqlEngine = BackendUtils.connectStep(stepContext, this, upgrdSettings.getSourceSettings());
      // Only a regular file counts; a missing path or a directory of that name skips the fixups
      // without failing.
      if (fixups.isFile())
      {
        logger.info("Executing the pre-upgrade fixups " + fixups);
        // The "@" prefix runs the file as a script, so each container executes the whole fixup
        // file.
        BackendUtils.executeInContainers(sqlEngine, upgrdSettings, "@" + fixups.getPath());
      }
      else
      {
        logger.info("No pre-upgrade fixups to execute: " + fixups + " not found");
      }
      sqlEngine.spoolOff();
    }
    catch (IOException | SQLFatalErrorException e)
    {
      logger.severe(e.getMessage());
      // The error detail goes only to the log; the step's message points the user to the log
      // directory instead.
      throw new StepExecutionException(MessageFormat.format(
        ResourceBundle.getBundle(BackendResID.class.getName()).getString("CHECK_LOGS_LOCATION"), logDir));
    }
  }
}
