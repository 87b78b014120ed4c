package oracle.assistants.dbua.driver.job;

/**
 * Job of the move-only operation that starts the database from the new Oracle home.
 */
public class DBMoveJob extends StepJob
{
  public DBMoveJob()
  {
    super("ProgressUI.DBMoveJob");
  }
}
