/* Replacement for Oracle's oracle.assistants.common.util.StepProgressMonitor (not available): follows the steps
   that the driver's jobs run. */
package oracle.assistants.common.util;

import java.util.logging.Logger;

import oracle.sysman.assistants.util.step.BasicStep;
import oracle.sysman.assistants.util.wizard.Progressor;
import oracle.sysman.assistants.util.wizard.ProgressorDriver;

/**
 * Follows the steps run by the driver's jobs: logs each change and passes it on
 * to the progressor registered with the {@link ProgressorDriver} (console or
 * window), if any.
 */
public class StepProgressMonitor implements Progressor
{
  private static final Logger logger = Logger.getLogger(StepProgressMonitor.class.getName());

  public void setSteps(String[] ids)
  {
    logger.info("Steps: " + String.join(", ", ids));
    Progressor progressor = ProgressorDriver.getInstance().getProgressor();
    if (progressor != null)
      progressor.setSteps(ids);
  }

  public void stepChanged(BasicStep step)
  {
    logger.info("Step " + step.getName() + ": " + step.getStatus() + " " + step.getPercentage() + "%");
    Progressor progressor = ProgressorDriver.getInstance().getProgressor();
    if (progressor != null)
      progressor.stepChanged(step);
  }
}
