/* Replacement for Oracle's oracle.sysman.assistants.util.step.Step (not available): a step with an operation
   name, progress units, a log file, details for the summary, sub-steps and programs. */
package oracle.sysman.assistants.util.step;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.sqlEngine.PerlEngine;

/**
 * A step of an operation. Its log file is {@link #getStepLogFileName()} in the
 * context's logging folder; its details (cleared on each try) go into the summary.
 */
public abstract class Step extends BasicStep
{
  private final String m_operationName;
  private final int m_progressUnits;
  private String m_logFileName;
  private final List<String> m_details = new ArrayList<String>();

  /**
   * @param name the name shown in the progress
   * @param operationName the name shown in the summary
   * @param progressUnits the weight of the step in the progress
   */
  protected Step(StepID id, String name, String operationName, int progressUnits)
  {
    super(id, name);
    m_operationName = operationName;
    m_progressUnits = progressUnits;
  }

  public String getOperationName()
  {
    return m_operationName;
  }

  public int getProgressUnits()
  {
    return m_progressUnits;
  }

  /** @return the file name of the step log (by default the step ID + ".log") */
  public String getStepLogFileName()
  {
    return m_logFileName != null ? m_logFileName : getID() + ".log";
  }

  public void setStepLogFileName(String logFileName)
  {
    m_logFileName = logFileName;
  }

  /** @return the path of the step log: its file name in the context's logging folder */
  public String getStepLogFile()
  {
    String folder = getStepContext() == null ? null : getStepContext().getLoggingFolder();
    return folder == null ? getStepLogFileName() : new File(folder, getStepLogFileName()).getPath();
  }

  /** Adds a line to the details of this try. */
  public void addDetail(String detail)
  {
    m_details.add(detail);
  }

  public List<String> getDetails()
  {
    return m_details;
  }

  /** @return the message handler of the context, null before the first execution */
  public MessageHandler getMessageHandler()
  {
    return getStepContext() == null ? null : getStepContext().getMessageHandler();
  }

  @Override
  public void execute(StepContext context) throws StepExecutionException, InterruptedException
  {
    m_details.clear();
    super.execute(context);
  }

  /** Advances the step's percentage by the given amount. */
  public void progressByPercentage(int percentage)
  {
    setPercentage(getPercentage() + percentage);
  }

  /**
   * Runs a sub-step, then advances this step by the given percentage.
   *
   * @throws StepExecutionException when the sub-step failed
   */
  public void callStep(BasicStep step, StepContext context, int progressUnits) throws StepExecutionException, InterruptedException
  {
    step.execute(context);
    progressByPercentage(progressUnits);
  }

  /**
   * Runs a program with the environment of the context's Oracle home, writing its
   * output into the step log.
   *
   * @param stdinLines lines written to its standard input
   * @return its exit status
   */
  public int executeProgram(StepContext context, String[] command, String[] stdinLines) throws IOException, InterruptedException
  {
    Process process = PerlEngine.start(context.getOracleHome(), context.getCommonAttributes().getSID(), Arrays.asList(command));
    try (PrintWriter log = new PrintWriter(new FileWriter(getStepLogFile(), true)))
    {
      return PerlEngine.run(process, stdinLines, log);
    }
  }
}
