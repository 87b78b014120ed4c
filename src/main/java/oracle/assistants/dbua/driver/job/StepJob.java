package oracle.assistants.dbua.driver.job;

import oracle.install.commons.util.Application;
import oracle.install.commons.util.progress.Job;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepFactory;
import oracle.sysman.assistants.util.step.StepID;

/**
 * A job of the move-only operation: it runs the backend step of its step ID in
 * its step context (the backend driver).
 */
public abstract class StepJob extends Job<Void>
{
  private StepID stepID;
  private StepContext stepContext;

  /**
   * @param descriptionKey the key of the job's description in the default resource bundle
   */
  protected StepJob(String descriptionKey)
  {
    super(Application.getInstance().getDefaultResource().getResourceBundle().getString(descriptionKey));
  }

  public void setStepID(StepID stepID)
  {
    this.stepID = stepID;
  }

  public void setStepContext(StepContext stepContext)
  {
    this.stepContext = stepContext;
  }

  /**
   * Runs the step; a failed step fails the job.
   */
  @Override
  public Void call() throws Exception
  {
    StepFactory.getStep(stepID).execute(stepContext);
    return null;
  }
}
