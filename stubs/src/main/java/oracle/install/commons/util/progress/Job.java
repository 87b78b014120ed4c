/* Replacement for Oracle's oracle.install.commons.util.progress.Job (not available). */
package oracle.install.commons.util.progress;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

/**
 * A unit of work with a description and a status. Status changes are "Job.status" property events
 * whose source is the job.
 *
 * @param <T> the type of the work's result
 */
public abstract class Job<T> {
  private static final String STATUS_PROPERTY = "Job.status";
  private static final Logger logger = Logger.getLogger(Job.class.getName());

  private final PropertyChangeSupport support = new PropertyChangeSupport(this);
  private final String description;
  private final String name;
  private volatile Status status = Status.NOT_STARTED;
  CompositeJob parent;

  protected Job(String description) {
    this(description, description, 1f);
  }

  /** The weight (share of the parent's work) is accepted for the callers; nothing measures it. */
  protected Job(String description, String name, float weight) {
    this.description = description;
    this.name = name;
  }

  /** The work itself; it may set its status (e.g. FAILED) on its own. */
  public abstract T call() throws Exception;

  /**
   * Returns the work to run: sets INPROGRESS, calls {@link #call}, then SUCCEEDED unless the job set
   * another status; FAILED when it throws (the exception is passed on).
   */
  public Callable<T> getWork() {
    return () -> {
      logger.info("Running job " + name);
      setStatus(Status.INPROGRESS);
      try {
        T result = call();
        if (status == Status.INPROGRESS) {
          setStatus(Status.SUCCEEDED);
        }
        return result;
      } catch (Exception | Error e) {
        setStatus(Status.FAILED);
        throw e;
      }
    };
  }

  public String getDescription() {
    return description;
  }

  public Status getStatus() {
    return status;
  }

  public void setStatus(Status status) {
    Status old = this.status;
    this.status = status;
    support.firePropertyChange(STATUS_PROPERTY, old, status);
  }

  public boolean isCompleted() {
    return status == Status.SUCCEEDED || status == Status.FAILED;
  }

  /** Returns the composite job this job was added to, or null. */
  public CompositeJob getParent() {
    return parent;
  }

  public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
    support.addPropertyChangeListener(property, listener);
  }
}
