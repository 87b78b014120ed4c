package oracle.assistants.dbua.driver.job;

/**
 * Job of the move-only operation that runs the custom scripts after the move.
 */
public class CustomScriptJob extends StepJob
{
  public CustomScriptJob()
  {
    super("ProgressUI.CustomScriptJob");
  }
}
