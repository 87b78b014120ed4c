/* Replacement for the progressor type of Oracle's oracle.sysman.assistants.util.wizard (not available):
   what shows the progress of the steps. */
package oracle.sysman.assistants.util.wizard;

import oracle.sysman.assistants.util.step.BasicStep;

/**
 * Shows the progress of steps (console, log file, window, job progress).
 * Registered with {@link ProgressorDriver} or {@link BasicStep#setProgressor(Progressor)}.
 */
public interface Progressor
{
  /** The IDs of the progress items that have steps, in the order they run. */
  void setSteps(String[] ids);

  /**
   * A step started, progressed or ended: see its name, status and percentage.
   */
  void stepChanged(BasicStep step);
}
