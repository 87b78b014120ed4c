package oracle.assistants.dbua.driver.job;

/**
 * Job of the move-only operation that runs the generation of the summary.
 */
public class GenerateSummaryJob extends StepJob
{
  public GenerateSummaryJob()
  {
    super("ProgressUI.GenerateSummaryJob");
  }
}
