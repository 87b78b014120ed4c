package oracle.assistants.dbua.driver.job;

/**
 * Job of the move-only operation that runs the listener configuration.
 */
public class ListenerConfigurationJob extends StepJob
{
  public ListenerConfigurationJob()
  {
    super("ProgressUI.ListenerConfigurationJob");
  }
}
