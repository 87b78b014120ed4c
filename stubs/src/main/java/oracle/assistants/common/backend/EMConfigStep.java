/* Replacement for Oracle's oracle.assistants.common.backend.EMConfigStep (not available): the Enterprise Manager
   configuration step. Enterprise Manager is not on this machine. */
package oracle.assistants.common.backend;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.resource.AssistantResID;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepID;

/**
 * Configures Enterprise Manager for the database as the context's attributes
 * ask: Cloud Control registration (central mode) or EM Database Express.
 * Neither is available on this machine: the step records that there is
 * nothing to configure, or fails when a configuration is asked for.
 */
public class EMConfigStep extends SummarizableStep
{
  private static final Logger logger = Logger.getLogger(EMConfigStep.class.getName());
  private static final ResourceBundle bundle = ResourceBundle.getBundle(AssistantResID.class.getName());
  private static final int PROGRESS_UNITS = 100;

  public EMConfigStep(StepID id)
  {
    super(id, bundle.getString("EM_CONFIG_NAME"), bundle.getString("EM_CONFIG_OP_NAME"), PROGRESS_UNITS);
  }

  @Override
  protected void executeStepImpl(StepContext stepContext) throws StepExecutionException, InterruptedException
  {
    CommonAttributes attributes = stepContext.getCommonAttributes();
    String requested = attributes.isEMCentralMode() ? "Cloud Control" :
      attributes.isDBExpressConfigSelected() ? "EM Database Express" : null;
    String message = requested == null ? bundle.getString("EM_CONFIG_NOTHING_TO_DO") :
      MessageFormat.format(bundle.getString("EM_CONFIG_NOT_AVAILABLE"), requested);
    try (PrintWriter log = new PrintWriter(new FileWriter(getStepLogFile(), true)))
    {
      log.println(message);
    }
    catch (IOException e)
    {
      logger.log(Level.WARNING, "Cannot write to " + getStepLogFile() + ": " + e.getMessage());
    }
    addDetail(message);
    if (requested != null)
      throw new StepExecutionException(message);
    progressByPercentage(PROGRESS_UNITS);
  }
}
