/* Replacement for Oracle's oracle.assistants.common.base.driver.AssistantConfigDriver (not available): the life
   cycle of an assistant's driver. */
package oracle.assistants.common.base.driver;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import oracle.assistants.common.base.util.AssistantLogHandler;
import oracle.assistants.common.resource.AssistantErrorCode;
import oracle.install.commons.base.driver.common.SetupDriverException;
import oracle.install.commons.util.progress.CompositeJob;
import oracle.install.commons.util.progress.Status;

/**
 * The driver of an assistant, holding its settings bean (the setup bean). Its
 * life cycle: {@link #configureLogging()}, {@link #load()},
 * {@link #executeStartupTasks()}, the assistant's flow, then {@link #setup()}
 * which runs the job of {@link #prepareJob()}. The driver constructed last is
 * the one {@link #getInstance()} gives.
 *
 * @param <T> the type of the setup bean
 */
public abstract class AssistantConfigDriver<T>
{
  private static final Logger logger = Logger.getLogger(AssistantConfigDriver.class.getName());
  private static AssistantConfigDriver<?> instance;

  /** the settings of the assistant */
  protected T setupBean;
  private final String sessionTimeStamp = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss-a").format(new Date());

  protected AssistantConfigDriver()
  {
    instance = this;
  }

  /** @return the driver of the running assistant */
  @SuppressWarnings("unchecked")
  public static <D extends AssistantConfigDriver<?>> D getInstance()
  {
    return (D)instance;
  }

  public T getSetupBean()
  {
    return setupBean;
  }

  /** @return the Oracle home the assistant works for (system property ORACLE_HOME) */
  public String getOracleHome()
  {
    return System.getProperty("ORACLE_HOME");
  }

  /** @return the time stamp of this session, the same on every call */
  public String getSessionTimeStamp()
  {
    return sessionTimeStamp;
  }

  /** @return the directory of the session's log files */
  public abstract File constructLogDirectory();

  /** @return the name of the trace file (every record) */
  protected abstract String constructLogFileName();

  /** @return the name of the log file (INFO and above) */
  protected abstract String constructOutFileName();

  /** @return the name of the message file (null: none) */
  protected abstract String constructMessageFileName();

  /**
   * Sets up the session's log files in {@link #constructLogDirectory()}; the
   * message file, when named, gets the warnings and errors.
   */
  public void configureLogging() throws SetupDriverException
  {
    try
    {
      AssistantLogHandler.configure(constructLogDirectory(), constructLogFileName(), constructOutFileName(),
                                    constructMessageFileName());
    }
    catch (IOException e)
    {
      throw new SetupDriverException(e);
    }
  }

  /**
   * Loads the driver: the Oracle home it works for must exist.
   */
  public void load() throws SetupDriverException
  {
    String oracleHome = getOracleHome();
    if (oracleHome == null || !new File(oracleHome).isDirectory())
      throw new SetupDriverException(AssistantErrorCode.ORACLE_HOME_NOT_FOUND_ERR, oracleHome);
    logger.info("Driver " + getClass().getSimpleName() + " loaded for Oracle home " + oracleHome + ", session " + sessionTimeStamp);
  }

  /** Runs the tasks due before the assistant's flow. */
  public abstract void executeStartupTasks() throws SetupDriverException;

  /** @return the job doing the assistant's work, null when there is none */
  protected abstract CompositeJob prepareJob() throws SetupDriverException;

  /**
   * Runs the job of {@link #prepareJob()}.
   * @throws SetupDriverException when a step of the job fails
   */
  public void setup() throws SetupDriverException
  {
    CompositeJob job = prepareJob();
    if (job == null)
      return;
    try
    {
      job.getWork().call();
    }
    catch (Exception e)
    {
      throw new SetupDriverException(e);
    }
    if (job.getStatus() == Status.FAILED)
      throw new SetupDriverException(AssistantErrorCode.SETUP_JOB_FAILED_ERR, job.getDescription());
  }
}
