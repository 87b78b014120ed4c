/* Replacement for Oracle's oracle.sysman.assistants.dbma.backend.SummarizableStep (not available): a step of
   the upgrade back end that may be optional, collects the instance's alert log while it runs and reports a
   summary of its outcome for the result report. */
package oracle.sysman.assistants.dbma.backend;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.assistants.util.step.Step;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepID;

/**
 * A step of the upgrade back end. A required step (the default) stops the operation when it fails; an optional
 * one does not. The lines the instance writes to the alert log given by {@link #setAlertLogFile(String)} while
 * the step runs are appended to the step log.
 */
public abstract class SummarizableStep extends Step
{
  private static final Logger logger = Logger.getLogger(SummarizableStep.class.getName());

  private boolean m_required = true;
  private String m_alertLogFile;
  private long m_alertLogStart;

  protected SummarizableStep(StepID id, String name, String operationName, int progressUnits)
  {
    super(id, name, operationName, progressUnits);
  }

  /** Does the work of the step. */
  protected abstract void executeStepImpl(StepContext stepContext) throws StepExecutionException, InterruptedException;

  @Override
  protected void executeImpl(StepContext context) throws InterruptedException, StepExecutionException
  {
    m_alertLogFile = null;
    try
    {
      executeStepImpl(context);
    }
    finally
    {
      copyAlertLog();
    }
  }

  public void setRequiredStep(boolean required)
  {
    m_required = required;
  }

  /** @return whether the operation stops when this step fails */
  public boolean isRequiredStep()
  {
    return m_required;
  }

  /**
   * Sets the alert log of the instance the step works on; what the instance writes to it from now on until the
   * end of the step goes into the step log.
   */
  public void setAlertLogFile(String alertLogFile)
  {
    m_alertLogFile = alertLogFile;
    m_alertLogStart = new File(alertLogFile).length();
  }

  /**
   * @return the outcome of the last try for the result report: the status (a failure of an optional step is
   *         ignored) and the details, one a line
   */
  public String getSummary()
  {
    return CompManager.summaryOf(this, !m_required && getStatus() == Status.FAILED);
  }

  private void copyAlertLog()
  {
    if (m_alertLogFile == null || new File(m_alertLogFile).length() <= m_alertLogStart)
      return;
    try (RandomAccessFile alertLog = new RandomAccessFile(m_alertLogFile, "r"))
    {
      byte[] added = new byte[(int)(alertLog.length() - m_alertLogStart)];
      alertLog.seek(m_alertLogStart);
      alertLog.readFully(added);
      Files.write(Paths.get(getStepLogFile()), ("\nAlert log " + m_alertLogFile + ":\n").getBytes(),
                  StandardOpenOption.CREATE, StandardOpenOption.APPEND);
      Files.write(Paths.get(getStepLogFile()), added, StandardOpenOption.APPEND);
    }
    catch (IOException e)
    {
      logger.log(Level.WARNING, "Cannot copy the alert log " + m_alertLogFile + " to " + getStepLogFile() + ": " + e.getMessage());
    }
  }
}
