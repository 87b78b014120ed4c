/*
 * Runs the user's custom SQL scripts as a backend step over a connection to the source database.
 * One class serves several step ids: the id picks the resource labels and whether the pre-upgrade
 * script list or the other custom script list of the CompManager context is run. Scripts run one
 * after another, each added as a detail once it completes. An I/O or fatal SQL error stops the
 * remaining scripts and fails the step.
 */
package oracle.assistants.dbua.backend;

import java.io.IOException;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.install.commons.util.Application;
import oracle.sysman.assistants.dbma.backend.CompManager;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepID;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * Runs the custom SQL scripts of the user, in the order given, as SYSDBA: those to run before
 * the upgrade (PRE_UPG_CUSTOM_SCRIPT), or after the upgrade or the move of the database
 * (CUSTOM_SCRIPT, POST_MOVE_CUSTOM_SCRIPTS). Their ORA errors fail the step unless they are
 * to be ignored.
 */
public class CustomScriptStep extends SummarizableStep
{
  private static final Logger logger = Logger.getLogger(CustomScriptStep.class.getName());

  private static final int PROGRESS_UNIT = 100;

  public CustomScriptStep(StepID stepID)
  {
    // Name and operation labels are looked up per step id, so each instance shows its own text.
    super(stepID, getLabel(stepID, "_NAME"), getLabel(stepID, "_OP_NAME"), PROGRESS_UNIT);
  }

  private static String getLabel(StepID stepID, String suffix)
  {
    // Step ids are compared by their string form. PRE_UPG_CUSTOM_SCRIPT gives the key prefix
    // PRE_CUSTOM_SCRIPT, CUSTOM_SCRIPT gives POST_CUSTOM_SCRIPT, and any other id, such as the
    // post-move one, gives CUSTOM_SCRIPT; for example, the pre-upgrade step's name comes from
    // PRE_CUSTOM_SCRIPT_NAME.
    String key = DBUAStepID.PRE_UPG_CUSTOM_SCRIPT.toString().equals(stepID.toString()) ? "PRE_CUSTOM_SCRIPT"
      : DBUAStepID.CUSTOM_SCRIPT.toString().equals(stepID.toString()) ? "POST_CUSTOM_SCRIPT" : "CUSTOM_SCRIPT";
    ResourceBundle bundle = Application.getInstance().getDefaultResource().getResourceBundle();
    return bundle.getString(key + suffix);
  }

  @Override
  protected void executeStepImpl(StepContext stepContext) throws StepExecutionException, InterruptedException
  {
    logger.info("Beginning " + getClass().getSimpleName() + " " + getID());
    UpgradeSettings upgrdSettings = ((UpgradeDriver) UpgradeDriver.getInstance()).getSetupBean();
    // The step context here is expected to be the CompManager, which holds both script lists.
    CompManager compManager = (CompManager) stepContext;
    String[] scripts = DBUAStepID.PRE_UPG_CUSTOM_SCRIPT.toString().equals(getID().toString())
      ? compManager.getPreUpgCustomScripts() : compManager.getCustomScripts();
    try
    {
      StepSQLInterface sqlEngine = BackendUtils.connectStep(stepContext, this, upgrdSettings.getSourceSettings());
      if (upgrdSettings.getIsIgnoreScriptErrors())
      {
        // Registered before any script runs, so that every error starting with ORA- is treated as
        // ignorable for this step when the user asked to ignore script errors.
        stepContext.getStepErrorHandler().setIgnorableErrors(new Vector<>(Collections.singleton("ORA-")));
      }
      // A null script list runs nothing, but the connection is still opened and spooling is still
      // turned off.
      for (String script : scripts == null ? new String[0] : scripts)
      {
        logger.info("Executing custom script " + script);
        sqlEngine.executeScript(script);
        // The detail is added only after the script returns, so a failing script is not listed.
        addDetail(script);
      }
      sqlEngine.spoolOff();
    }
    catch (IOException | SQLFatalErrorException e)
    {
      logger.severe(e.getMessage());
      throw new StepExecutionException(e.getMessage());
    }
  }
}
