/* Replacement for Oracle's oracle.install.commons.util.progress.CompositeJob (not available). */
package oracle.install.commons.util.progress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A job made of child jobs, run in order; it is completed when all its children are.
 */
public class CompositeJob extends Job<Void> {
  private final List<Job<?>> jobs = new CopyOnWriteArrayList<>();

  public CompositeJob(String description, String name, float weight) {
    super(description, name, weight);
  }

  /** Adds a child (this job becomes its parent). */
  public void add(Job<?> job) {
    job.parent = this;
    jobs.add(job);
  }

  public List<Job<?>> getJobs() {
    return jobs;
  }

  public void removeAll() {
    jobs.clear();
  }

  /**
   * Runs each child's work in order. A child that throws or ends FAILED stops the run and fails this
   * job (the exception is passed on).
   */
  @Override
  public Void call() throws Exception {
    for (Job<?> job : jobs) {
      job.getWork().call();
      if (job.getStatus() == Status.FAILED) {
        setStatus(Status.FAILED);
        break;
      }
    }
    return null;
  }

  @Override
  public boolean isCompleted() {
    return jobs.stream().allMatch(Job::isCompleted);
  }
}
