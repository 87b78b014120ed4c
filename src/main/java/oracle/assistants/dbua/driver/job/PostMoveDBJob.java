package oracle.assistants.dbua.driver.job;

/**
 * Job of the move-only operation that runs the post move operations.
 */
public class PostMoveDBJob extends StepJob
{
  public PostMoveDBJob()
  {
    super("ProgressUI.PostMoveDBJob");
  }
}
