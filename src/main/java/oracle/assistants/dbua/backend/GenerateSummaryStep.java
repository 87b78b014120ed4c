/*
 * Builds the final summary of an operation and saves it. It asks the CompManager context for the
 * summary text with status 1 (the move-database wording for a move-only run), stores it as the
 * settings' result report, and writes it as UTF-8 to UpgradeResults.html in the step context's
 * logging folder. The step is optional, so a failed write fails only this step.
 */
package oracle.assistants.dbua.backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.resource.BackendResID;
import oracle.sysman.assistants.dbma.backend.CompManager;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;

/**
 * Last step of an operation: makes the summary of its results the result report of the
 * upgrade settings and writes it into the log folder.
 */
public class GenerateSummaryStep extends SummarizableStep
{
  private static final Logger logger = Logger.getLogger(GenerateSummaryStep.class.getName());

  private static final int PROGRESS_UNIT = 100;
  public static final String SUMMARY_FILENAME = "UpgradeResults.html";

  public GenerateSummaryStep()
  {
    super(DBUAStepID.GENERATE_SUMMARY,
          ResourceBundle.getBundle(BackendResID.class.getName()).getString("GENERATE_SUMMARY_NAME"),
          ResourceBundle.getBundle(BackendResID.class.getName()).getString("GENERATE_SUMMARY_OP_NAME"),
          PROGRESS_UNIT);
    setRequiredStep(false);
  }

  @Override
  protected void executeStepImpl(StepContext stepContext) throws StepExecutionException, InterruptedException
  {
    UpgradeSettings upgrdSettings = ((UpgradeDriver) UpgradeDriver.getInstance()).getSetupBean();
    CompManager compManager = (CompManager) stepContext;
    // the steps before this one succeeded, or were not required: the operation succeeded (status 1)
    String summary = upgrdSettings.getMoveDBOnly() ? compManager.getSummaryTextForMoveDatabase(1)
                                                   : compManager.getSummaryText(1);
    // The report is stored before the file write, so it is available even when writing fails.
    upgrdSettings.setResultReport(summary);
    // The file name is fixed, so a previous UpgradeResults.html in the same logging folder is
    // overwritten, following the default options of Files.write.
    File summaryFile = new File(stepContext.getLoggingFolder(), SUMMARY_FILENAME);
    try
    {
      Files.write(summaryFile.toPath(), summary.getBytes(StandardCharsets.UTF_8));
    }
    catch (IOException e)
    {
      logger.warning("Cannot write the summary into " + summaryFile + ": " + e.getMessage());
      throw new StepExecutionException(e.getMessage());
    }
    logger.info("Summary written into " + summaryFile);
    // The detail is the written file's path, which lets the summary point to it.
    addDetail(summaryFile.getPath());
  }
}
