package oracle.assistants.dbua.prereq;

import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.dbua.resource.PrereqResource;
import oracle.install.commons.util.progress.Job;
import oracle.install.commons.util.progress.Status;

/**
 * A prerequisite check job. <code>PrereqChecker</code> submits its work and hands
 * back the future; {@link #getResult()} waits for it.
 *
 * @param <T> type of the results of the job
 */
public abstract class PrereqJob<T> extends Job<T>
{
  protected static final Logger logger = Logger.getLogger(PrereqJob.class.getName());

  protected static final ResourceBundle prereqBundle = ResourceBundle.getBundle(PrereqResource.class.getName());

  private volatile Future<?> jobFuture;

  private volatile boolean fixable;

  protected PrereqJob(String description)
  {
    super(description);
  }

  /**
   * Returns the work of a new run; the job is not started until the work runs.
   */
  @Override
  public Callable<T> getWork()
  {
    setStatus(Status.NOT_STARTED);
    return super.getWork();
  }

  public void setJobFuture(Future<?> jobFuture)
  {
    this.jobFuture = jobFuture;
  }

  /**
   * Waits for the submitted run of the job and returns its results.
   *
   * @return the results, or <code>null</code> if the job was not run or failed
   */
  @SuppressWarnings("unchecked")
  public T getResult()
  {
    if (jobFuture == null)
    {
      return null;
    }
    try
    {
      return (T) jobFuture.get();
    }
    catch (ExecutionException e)
    {
      logger.log(Level.SEVERE, getDescription() + " failed", e.getCause());
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      logger.warning(getDescription() + " interrupted");
    }
    return null;
  }

  public boolean isFixable()
  {
    return fixable;
  }

  public void setFixable(boolean fixable)
  {
    this.fixable = fixable;
  }

  /**
   * Returns the containers the job checked.
   */
  public List<String> getContainers()
  {
    return Collections.emptyList();
  }
}
