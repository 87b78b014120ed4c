package oracle.assistants.dbua.prereq;

import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.db.ClusterDBInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.install.commons.util.progress.CompositeJob;
import oracle.install.commons.util.progress.Job;
import oracle.sysman.assistants.common.validationfwk.ValidationMessage;

/**
 * The checks DBUA runs itself on the source database, besides the pre-upgrade
 * tool: the database checks, and the cluster database checks for a RAC database.
 * It is completed when all its checks are.
 */
public class PrereqCompositeJob extends CompositeJob
{
  private PropertyChangeListener statusListener;

  public PrereqCompositeJob()
  {
    super(PrereqJob.prereqBundle.getString("PrereqResource.type.prereqs"), "PrereqCompositeJob", 1f);
  }

  /**
   * Adds the checks for the source database.
   *
   * @param isRAC whether the source database is a RAC database
   */
  public void buildJobTree(boolean isRAC)
  {
    add(new InstanceCheckJob(PrereqResult.Type.DB_CUSTOM));
    if (isRAC)
    {
      add(new InstanceCheckJob(PrereqResult.Type.RAC_CUSTOM));
    }
  }

  @Override
  public void add(Job<?> job)
  {
    super.add(job);
    if (statusListener != null)
    {
      job.addPropertyChangeListener("Job.status", statusListener);
    }
  }

  /**
   * Registers the listener of the status of the checks, present and added later.
   */
  public void setStatusChangeListener(PropertyChangeListener listener)
  {
    statusListener = listener;
    getJobs().forEach(job -> job.addPropertyChangeListener("Job.status", listener));
  }

  public boolean isFixable()
  {
    return prereqJobs().anyMatch(PrereqJob::isFixable);
  }

  public void setFixable(boolean fixable)
  {
    prereqJobs().forEach(job -> job.setFixable(fixable));
  }

  /**
   * Waits for the checks and returns their results.
   */
  public List<PrereqResult> getResult()
  {
    List<PrereqResult> results = new ArrayList<>();
    prereqJobs().map(PrereqJob::getResult).filter(r -> r != null).forEach(results::addAll);
    return results;
  }

  /**
   * Waits for the checks and returns their results of the given type.
   */
  public List<PrereqResult> getResult(PrereqResult.Type type)
  {
    return getResult().stream().filter(r -> r.getType() == type).collect(Collectors.toList());
  }

  @SuppressWarnings("unchecked")
  private Stream<PrereqJob<List<PrereqResult>>> prereqJobs()
  {
    return getJobs().stream().map(job -> (PrereqJob<List<PrereqResult>>) job);
  }

  /**
   * Checks that the instances of the source database run: the local instance for
   * the database checks, every instance for the cluster database checks.
   */
  private static class InstanceCheckJob extends PrereqJob<List<PrereqResult>>
  {
    private final PrereqResult.Type type;

    InstanceCheckJob(PrereqResult.Type type)
    {
      super(prereqBundle.getString(type == PrereqResult.Type.RAC_CUSTOM ? "PrereqResource.type.raccustom"
                                                                        : "PrereqResource.type.dbcustom"));
      this.type = type;
    }

    @Override
    public List<PrereqResult> call()
    {
      UpgradeDBSettings src = ((UpgradeDriver) UpgradeDriver.getInstance()).getSetupBean().getSourceSettings();
      DBInfo dbInfo = DBInfoFactory.getDBInfo(src.getOracleHome(), src.getDBEnvironmentID(), src.getSysDBAUserName(),
                                              src.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));
      List<PrereqResult> results = new ArrayList<>();
      if (type == PrereqResult.Type.DB_CUSTOM)
      {
        results.add(check(dbInfo.getSID(), dbInfo.isDBRunning()));
      }
      else if (dbInfo instanceof ClusterDBInfo)
      {
        ClusterDBInfo clusterDBInfo = (ClusterDBInfo) dbInfo;
        for (String instance : clusterDBInfo.getInstanceNames())
        {
          results.add(check(instance, clusterDBInfo.isInstanceRunning(instance)));
        }
      }
      return results;
    }

    private PrereqResult check(String instance, boolean running)
    {
      PrereqResult result = new PrereqResult();
      result.setType(type);
      result.setID(running ? "INSTANCE_RUNNING" : "INSTANCE_NOT_RUNNING");
      result.setDescription(MessageFormat.format(prereqBundle.getString(result.getID()), instance));
      result.setStatus(running ? PrereqResult.Status.SUCCESS : PrereqResult.Status.ERROR);
      result.setResultType(running ? PrereqResult.ResultType.SUCCESSFUL_CHECKS
                                   : PrereqResult.ResultType.FAILED_CHECKS_USER_ACTION_REQUIRED);
      result.setFixable(PrereqResult.Fixable.MANUAL);
      if (!running)
      {
        result.addMessage(new ValidationMessage(result.getDescription(), null,
                                                prereqBundle.getString("INSTANCE_NOT_RUNNING_CAUSE"),
                                                prereqBundle.getString("INSTANCE_NOT_RUNNING_ACTION"), null, null));
      }
      logger.info(result.getDescription());
      return result;
    }
  }
}
