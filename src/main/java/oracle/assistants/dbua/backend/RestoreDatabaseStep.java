/*
 * Chooses the restore path from the backup type in the recovery settings. For RMAN or GRP, the
 * restore script, if it exists, is run through the OS shell and its exit status is recorded in the
 * recovery settings. Otherwise, the database is shut down, and unless the upgrade was in place,
 * the instance entry moves from the target home to the source home. The Database is then pointed
 * at the source home and the context's SQL session is reset.
 */
package oracle.assistants.dbua.backend;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import oracle.assistants.dbua.bean.RecoverySettings;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.install.commons.util.Application;
import oracle.sysman.assistants.dbma.backend.CompManager;
import oracle.sysman.assistants.dbma.backend.Database;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.util.InstanceAccessException;
import oracle.sysman.assistants.util.InstanceEntryManager;
import oracle.sysman.assistants.util.InstanceEntryManipulator;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.Oratab;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;

/**
 * Restores the database when the upgrade is cancelled: runs the restore script that the
 * backup step wrote for its RMAN backup or guaranteed restore point; without one, only
 * reverts the Oracle home changes: the instance is shut down and its entry goes back to
 * the source home.
 */
public class RestoreDatabaseStep extends SummarizableStep
{
  private static final Logger logger = Logger.getLogger(RestoreDatabaseStep.class.getName());

  private static final int PROGRESS_UNIT = 100;

  public RestoreDatabaseStep()
  {
    // The title and description are both read when the step is built, so the recovery settings
    // must be in place before construction.
    super(DBUAStepID.RESTORE_DATABASE_STEP, getRestoreOption(), getRestoreOption(), PROGRESS_UNIT);
  }

  private static String getRestoreOption()
  {
    RecoverySettings.BackupType type =
      ((UpgradeDriver) UpgradeDriver.getInstance()).getSetupBean().getRecoverySettings().getBackupType();
    // GRP maps to GUARANTEED_RESTORE_POINT and RMAN to RMAN_BACKUP; any other type falls back to
    // RESTORE_SETTINGS.
    return Application.getInstance().getDefaultResource().getResourceBundle().getString(
      type == RecoverySettings.BackupType.GRP ? "GUARANTEED_RESTORE_POINT"
        : type == RecoverySettings.BackupType.RMAN ? "RMAN_BACKUP" : "RESTORE_SETTINGS");
  }

  @Override
  protected void executeStepImpl(StepContext stepContext) throws StepExecutionException, InterruptedException
  {
    logger.info("Beginning " + getClass().getSimpleName());
    ResourceBundle bundle = Application.getInstance().getDefaultResource().getResourceBundle();
    UpgradeSettings upgrdSettings = ((UpgradeDriver) UpgradeDriver.getInstance()).getSetupBean();
    RecoverySettings recoverySettings = upgrdSettings.getRecoverySettings();
    UpgradeDBSettings srcSettings = upgrdSettings.getSourceSettings();
    RecoverySettings.BackupType type = recoverySettings.getBackupType();

    // the backup step writes <SID>_restore.sh|bat into the RMAN backup location, else into the log folder
    String backupDir = type == RecoverySettings.BackupType.RMAN && !recoverySettings.getIsExistingBackup()
      ? recoverySettings.getRMANBackupLocation() : upgrdSettings.getSIDSpecificLogDir();
    // A GRP, or an existing RMAN backup, is looked up in the SID log folder. Example: SID "orcl"
    // on a non-Windows host gives <log folder>/orcl_restore.sh.
    File restoreScript = new File(backupDir, srcSettings.getSid() + "_restore." + (OsUtilsBase.isWindows() ? "bat" : "sh"));
    try
    {
      // Both conditions must hold; an RMAN or GRP type whose script file is absent falls through
      // to the Oracle home revert, as every other type does.
      if ((type == RecoverySettings.BackupType.RMAN || type == RecoverySettings.BackupType.GRP) && restoreScript.isFile())
      {
        logger.info("Executing the restore script " + restoreScript);
        String[] command = OsUtilsBase.isWindows() ? new String[] { "cmd", "/c", restoreScript.getPath() }
                                                   : new String[] { "/bin/sh", restoreScript.getPath() };
        int status = executeProgram(stepContext, command, null);
        // Set before the status check, so a failed run records false as well as a successful one
        // records true.
        recoverySettings.setIsRestoreSuccessful(status == 0);
        if (status != 0)
        {
          throw new StepExecutionException(restoreScript + " failed with exit status " + status + ", see " + getStepLogFile());
        }
        addDetail(bundle.getString(type == RecoverySettings.BackupType.GRP ? "GRP_RESTORE_DB_DONE_MSG" : "RESTORE_DB_DONE_MSG"));
        // Returning here skips the home revert below; after a successful script only the done
        // message is added.
        return;
      }

      logger.info("No restore script " + restoreScript + ": reverting the Oracle home changes only");
      Database database = ((CompManager) stepContext).getDatabase();
      try
      {
        database.databaseShutdown(stepContext);
      }
      catch (SQLFatalErrorException e)
      {
        // Only a message containing ORA-01034 is taken to mean the instance is already down. A
        // null message or any other fatal error aborts the step before the entries change.
        if (e.getMessage() == null || !e.getMessage().contains("ORA-01034"))
        {
          throw new StepExecutionException(e.getMessage());
        }
        logger.info("The database is already down: " + e.getMessage());
      }
      if (!upgrdSettings.getIsInplaceUpgrade())
      {
        String sid = srcSettings.getSid();
        InstanceEntryManipulator tgtEntries =
          InstanceEntryManager.getInstanceEntryManipulator(upgrdSettings.getTargetSettings().getOracleHome());
        // The autostart flag is carried over only when the target home's manipulator is an Oratab;
        // otherwise the new entry gets false.
        boolean autoStart = tgtEntries instanceof Oratab && ((Oratab) tgtEntries).isAutoStart(sid);
        tgtEntries.removeEntry(sid);
        // The entry is removed from the target home before it is added to the source home, so the
        // SID is not left listed under both.
        InstanceEntryManager.getInstanceEntryManipulator(srcSettings.getOracleHome()).addEntry(sid, true, autoStart);
      }
      database.setCurrentOracleHome(srcSettings.getOracleHome());
      // The context's SQL session is reset after the home switch.
      stepContext.resetStepSQLInterface();
      addDetail(bundle.getString("RESTORE_SETTINGS_DONE_MSG"));
    }
    catch (IOException | InstanceAccessException e)
    {
      // I/O failures of the script run or the log-file handling, and instance entry access
      // failures, become step failures carrying the same message.
      logger.severe(e.getMessage());
      throw new StepExecutionException(e.getMessage());
    }
  }
}
