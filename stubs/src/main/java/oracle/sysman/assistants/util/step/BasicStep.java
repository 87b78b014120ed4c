/* Replacement for Oracle's oracle.sysman.assistants.util.step.BasicStep (not available): a unit of work
   with an ID, a name, a status, a try count and a percentage, reported to the progressor. */
package oracle.sysman.assistants.util.step;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.assistants.util.wizard.Progressor;

/**
 * A unit of work. {@link #execute(StepContext)} runs {@link #executeImpl(StepContext)}
 * and records the outcome: the step fails when it throws, or when non-ignorable
 * errors reached it through the {@link StepErrorHandler} it listens to. Each
 * change of status or percentage is reported to the progressor.
 */
public abstract class BasicStep
{
  private static final Logger logger = Logger.getLogger(BasicStep.class.getName());

  /** The states of a step. */
  public enum Status
  {
    NOT_STARTED, RUNNING, SUCCEEDED, FAILED, CANCELLED
  }

  private static Progressor s_progressor;

  private StepID m_id;
  private String m_name;
  private Status m_status = Status.NOT_STARTED;
  private int m_tryCount;
  private int m_percentage;
  private StepContext m_context;
  private final List<String> m_errors = new ArrayList<String>();

  protected BasicStep(StepID id, String name)
  {
    m_id = id;
    m_name = name;
  }

  /** Sets the progressor that the steps report to (null: none). */
  public static void setProgressor(Progressor progressor)
  {
    s_progressor = progressor;
  }

  public static Progressor getProgressor()
  {
    return s_progressor;
  }

  public StepID getID()
  {
    return m_id;
  }

  public void setID(StepID id)
  {
    m_id = id;
  }

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }

  public Status getStatus()
  {
    return m_status;
  }

  /** @return the number of times the step was executed, 1 on the first try */
  public int getTryCount()
  {
    return m_tryCount;
  }

  public int getPercentage()
  {
    return m_percentage;
  }

  /** @return the context of the current (or last) execution, null before the first */
  protected StepContext getStepContext()
  {
    return m_context;
  }

  /**
   * Runs the step (again).
   *
   * @throws StepExecutionException when the step failed
   * @throws InterruptedException when the step was cancelled
   */
  public void execute(StepContext context) throws StepExecutionException, InterruptedException
  {
    m_context = context;
    m_tryCount++;
    m_errors.clear();
    m_percentage = 0;
    logger.info("Executing step " + m_id + " (" + m_name + "), try " + m_tryCount);
    setStatus(Status.RUNNING);
    try
    {
      executeImpl(context);
      if (!m_errors.isEmpty())
        throw new StepExecutionException(String.join("\n", m_errors));
      m_percentage = 100;
      setStatus(Status.SUCCEEDED);
    }
    catch (StepExecutionException e)
    {
      logger.log(Level.SEVERE, "Step " + m_id + " failed: " + e.getMessage());
      setStatus(Status.FAILED);
      throw e;
    }
    catch (InterruptedException e)
    {
      setStatus(Status.CANCELLED);
      throw e;
    }
    catch (RuntimeException e)
    {
      logger.log(Level.SEVERE, "Step " + m_id + " failed", e);
      setStatus(Status.FAILED);
      throw new StepExecutionException(e.toString());
    }
  }

  /** Does the work of the step. */
  protected abstract void executeImpl(StepContext context) throws InterruptedException, StepExecutionException;

  /** Marks the step cancelled, unless it has ended (succeeded or failed). */
  public void cancel(StepContext context) throws StepExecutionException
  {
    if (m_status == Status.NOT_STARTED || m_status == Status.RUNNING)
      setStatus(Status.CANCELLED);
  }

  /**
   * Called by the {@link StepErrorHandler} for an error that is not ignorable:
   * the step records it (and fails at its end).
   *
   * @return true to go on with the statements or program that raised it
   */
  public boolean handleNonIgnorableError(String[] error)
  {
    m_errors.addAll(Arrays.asList(error));
    return true;
  }

  /** Sets the percentage done (0-100) and reports it. */
  protected void setPercentage(int percentage)
  {
    m_percentage = Math.max(0, Math.min(100, percentage));
    report();
  }

  private void setStatus(Status status)
  {
    m_status = status;
    report();
  }

  private void report()
  {
    Progressor progressor = s_progressor;
    if (progressor != null)
      progressor.stepChanged(this);
  }
}
