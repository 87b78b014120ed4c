/* Replacement for Oracle's oracle.sysman.assistants.util.step.StepExecutionException (not available):
   the checked error of a failed step. */
package oracle.sysman.assistants.util.step;

/**
 * A step that failed; the message says why.
 */
public class StepExecutionException extends Exception
{
  public StepExecutionException(String message)
  {
    super(message);
  }
}
