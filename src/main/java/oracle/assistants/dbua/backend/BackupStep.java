/*
 * Runs the pre-upgrade backup as a backend step, using the recovery settings held by the
 * UpgradeDriver's setup bean. With the GRP backup type it either creates a guaranteed restore
 * point or, for an existing one, only writes the restore script for the selected point. Any other
 * type goes through BackupDatabase.takeBackup. The outcome is stored in the recovery settings
 * before the step fails or reports the restore file, so later readers of isBackupSuccessful see it
 * either way.
 */
package oracle.assistants.dbua.backend;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import oracle.assistants.dbua.bean.RecoverySettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.resource.BackendResID;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;

/**
 * Backs the database up before its upgrade, as the recovery settings ask, through
 * {@link BackupDatabase}: an RMAN backup (or the existing one), or a guaranteed restore
 * point (created, or the one selected); in each case with the script that restores it.
 */
public class BackupStep extends SummarizableStep
{
  private static final Logger logger = Logger.getLogger(BackupStep.class.getName());

  private static final int PROGRESS_UNIT = 100;

  public BackupStep()
  {
    super(DBUAStepID.BACKUP_STEP,
          ResourceBundle.getBundle(BackendResID.class.getName()).getString("BACKUP_NAME"),
          ResourceBundle.getBundle(BackendResID.class.getName()).getString("BACKUP_OP_NAME"),
          PROGRESS_UNIT);
  }

  @Override
  protected void executeStepImpl(StepContext stepContext) throws StepExecutionException, InterruptedException
  {
    logger.info("Beginning " + getClass().getSimpleName());
    ResourceBundle bundle = ResourceBundle.getBundle(BackendResID.class.getName());
    RecoverySettings recoverySettings = ((UpgradeDriver) UpgradeDriver.getInstance()).getSetupBean().getRecoverySettings();
    boolean existing = recoverySettings.getIsExistingBackup();
    // BackupDatabase gets both the step context and this step, so it can run its work and report
    // through this step.
    BackupDatabase backup = new BackupDatabase(stepContext, this);
    boolean success;
    String failure;
    if (recoverySettings.getBackupType() == RecoverySettings.BackupType.GRP)
    {
      // An existing GRP is not recreated; only its restore script is generated for the selected
      // restore point.
      success = existing ? backup.generateGRPRestoreScript(recoverySettings.getSelectedGRP()) : backup.createGRP();
      failure = existing ? "GENERATE_GRP_RESTORE_FAILURE" : "CREATE_GRP_FAILURE";
    }
    else
    {
      // The non-GRP path calls takeBackup whether or not the backup is marked existing; the flag
      // only chooses which failure message is used.
      success = backup.takeBackup();
      failure = existing ? "GENERATE_EXISTING_BACKUP_RESTORE_FAILURE" : "BACKUP_FAILURE";
    }
    // Recorded before the failure check so the settings hold the outcome even when the step
    // throws.
    recoverySettings.setIsBackupSuccessful(success);
    if (!success)
    {
      // The failure text is added as a detail and also used as the exception message, so the
      // summary and the error show the same wording.
      addDetail(bundle.getString(failure));
      throw new StepExecutionException(bundle.getString(failure));
    }
    // On success the detail names the file produced for the restore, formatted into
    // BKUP_SUMMARY_LABEL.
    addDetail(MessageFormat.format(bundle.getString("BKUP_SUMMARY_LABEL"), backup.getRestoreFile()));
  }
}
