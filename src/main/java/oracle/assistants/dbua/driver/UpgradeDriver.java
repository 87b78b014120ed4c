package oracle.assistants.dbua.driver;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.driver.AssistantConfigDriver;
import oracle.assistants.common.bean.ListenerSettings;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.PlatformInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.util.AssistantsToolHelper;
import oracle.assistants.common.util.OracleHomeUtil;
import oracle.assistants.common.util.StepProgressMonitor;
import oracle.assistants.dbua.backend.BackendDriver;
import oracle.assistants.dbua.backend.DBUAStepID;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.job.CustomScriptJob;
import oracle.assistants.dbua.driver.job.DBMoveJob;
import oracle.assistants.dbua.driver.job.GenerateSummaryJob;
import oracle.assistants.dbua.driver.job.ListenerConfigurationJob;
import oracle.assistants.dbua.driver.job.PostMoveDBJob;
import oracle.assistants.dbua.resource.ErrorCode;
import oracle.assistants.dbua.util.SourceCacheHelper;
import oracle.assistants.dbua.util.loaders.TargetSettingsBeanLoader;
import oracle.assistants.dbua.util.loaders.UpgradeBeanLoaderFactory;
import oracle.assistants.dbua.util.loaders.UpgradeDBSettingsBeanLoader;
import oracle.install.commons.base.driver.common.SetupDriverException;
import oracle.install.commons.base.util.cli.CommandLineArgumentHandler;
import oracle.install.commons.util.Application;
import oracle.install.commons.util.UIType;
import oracle.install.commons.util.progress.CompositeJob;
import oracle.sysman.assistants.dbma.backend.CompManager;
import oracle.sysman.assistants.dbma.backend.SilentStepProgressor;
import oracle.sysman.assistants.util.InventoryUtil;
import oracle.sysman.assistants.util.step.BasicStep;
import oracle.sysman.assistants.util.step.StepID;
import oracle.sysman.assistants.util.wizard.ProgressorDriver;

/**
 * UpgradeDriver class acts as the driver for DBUA application. It extends
 * AssistantConfigDriver<> and the goal of this class is to ensure the ease of
 * invocation of the main business methods needed for database upgrade.
 */
public class UpgradeDriver extends AssistantConfigDriver<UpgradeSettings>
{
  // logger for the UpgradeDriver
  private static Logger logger =
                                Logger.getLogger(UpgradeDriver.class.getName());
  /**
   * The format for log file for DBUA
   */
  private static String LOG_FILE_NAME_FORMAT = "dbua%s.log";
  /**
   * The format of error log file for DBUA
   */
  private static String TRACE_FILE_NAME_FORMAT = "trace.log_%s";

  /**
   * The instance to the back end driver for DBUA
   */
  private BackendDriver backendDriver;

  /**
   * Default constructor.
   */
  public UpgradeDriver()
  {
    // initialize the setup bean
    setupBean = new UpgradeSettings();
    // The helper keeps a reference to this same settings instance, which the driver holds for its
    // whole life.
    SourceCacheHelper.getInstance().SetBeanStoreReference(setupBean);
  }

  /*
   * (non-Javadoc)
   *
   * @see oracle.assistants.common.base.driver.AssistantConfigDriver#getSetupBean()
   */
  public UpgradeSettings getSetupBean()
  {
    return setupBean;
  }

  /**
   * Returns the back end driver for DBUA
   * @return BackEndDriver driver
   */

  public BackendDriver getBackendDriver()
  {
    return backendDriver;
  }

  /*
     * (non-Javadoc)
     *
     * @see
     * oracle.assistants.common.base.driver.AssistantConfigDriver#load()
     */
    public void load() throws SetupDriverException
    {
      // The backend driver exists only after load(); until then backendDriver is null and setup()
      // or prepareJob() would fail.
      super.load();
      //Initialize backenddriver
      initBackendDriver();
    }

  /**
   * Prepares and returns the single  CompositeJob for the given
   * step to execute
   * @return a composite job for the givens steps to execute.
   * @throws SetupDriverException in case any exception occurs during execution.
   */
  protected CompositeJob prepareJob() throws SetupDriverException {

    UpgradeSettings upgradeSettings = getSetupBean();
    // Only the move-only operation builds a composite job; any other operation returns null and
    // runs its steps through backendDriver.executeSteps in setup().
    if (upgradeSettings.getMoveDBOnly())
    {
      UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

      // For a container database, let the backend driver build
      // its PDB priority map before the jobs are run.
      if(sourceSettings.isCDB())
      {
        // The PDB priority map is built here, before any job in the move set runs.
        backendDriver.buildPDBPriorityMap(upgradeSettings);
      }

      Application appInst = Application.getInstance() ;
      ResourceBundle dlgResource = appInst.getDefaultResource().getResourceBundle() ;
      String desc = dlgResource.getString("ProgressUI.MoveDBJobs");
      CompositeJob moveJob = new CompositeJob(desc , "Database Move Steps",0.99f);

      DBMoveJob dbMoveJob                 = new DBMoveJob();
      PostMoveDBJob   postMoveDbJob       = new PostMoveDBJob();
      ListenerConfigurationJob lsnrConfigJob = new ListenerConfigurationJob();
      CustomScriptJob  customScriptJob    = new CustomScriptJob();
      GenerateSummaryJob  generateSummaryJob  = new GenerateSummaryJob();

      // Assign Step ID's
      dbMoveJob.setStepID(DBUAStepID.DB_MOVE);
      postMoveDbJob.setStepID(DBUAStepID.POST_DB_MOVE_STEP);
      lsnrConfigJob.setStepID(StepID.LISTENER_CONFIGURATION);
      customScriptJob.setStepID(DBUAStepID.POST_MOVE_CUSTOM_SCRIPTS);
      generateSummaryJob.setStepID(DBUAStepID.GENERATE_SUMMARY);

      dbMoveJob.setStepContext(backendDriver);
      postMoveDbJob.setStepContext(backendDriver);
      lsnrConfigJob.setStepContext(backendDriver);
      customScriptJob.setStepContext(backendDriver);
      generateSummaryJob.setStepContext(backendDriver);

      List<ListenerSettings> selectedListeners = upgradeSettings.getSelectedListeners();
      // Listener configuration, when present, is added first; the summary job is always added
      // last, after the move, post-move and custom script jobs.
      if( upgradeSettings.getCreateListener() ||
          (selectedListeners != null && selectedListeners.size() > 0) ) {
          // Configure listeners only when one is to be created
          // or some have been selected; this runs first
          moveJob.add(lsnrConfigJob);
      }
      moveJob.add(dbMoveJob);
      moveJob.add(postMoveDbJob);
      moveJob.add(customScriptJob);
      moveJob.add(generateSummaryJob);

      return moveJob;
    }

    return null;
  }

  /**
   * Maps all the beans required for the given upgrade scenario
   */
  private void mapBeans()
  {
      UpgradeSettings upgradeSettings = getSetupBean();
      // bean mapping involves the below steps
      // 1. create upgrade bean mapper
      // 2. execute the mapping
      DBUpgradeBeanMapper dbUpgBeanMapper = new DBUpgradeBeanMapper();
      // Mapping runs while cached connections are still open; they are disposed only afterwards,
      // so the backend works from the mapped beans and its own connection.
      dbUpgBeanMapper.mapBeans(upgradeSettings);
      /**
       * Shutting down the open database connections prior the Upgrade/Move process
       */
      DBInfoFactory.disposeDBInfoInstances();

      logger.log(Level.INFO, "All open database connections have been shutdown prior the Upgrade/Move process");
  }

  /*
   * (non-Javadoc)
   *
   * @see oracle.assistants.common.base.driver.AssistantConfigDriver#setup()
   */
  public void setup() throws SetupDriverException
  {
    // Replaces the session log folder set in initBackendDriver with the SID-specific one;
    // ORADIM_LOGDIR is read back from the driver, so it must follow this call.
    backendDriver.setLoggingFolder(setupBean.getSIDSpecificLogDir());
    System.setProperty("ORADIM_LOGDIR",backendDriver.getLoggingFolder());
    UpgradeSettings upgradeSettings     = getSetupBean();

    UpgradeDBSettings srcSettings       = upgradeSettings.getSourceSettings();

    // In-place ConvertToPDB skips both the bean refresh and the init parameter update below; every
    // other operation does both.
    boolean isInplaceConvertOperation =
            upgradeSettings.getIsConvertToPDBOperationSelected() &&
            upgradeSettings.getConvertDBSettings().getIsInplaceConvertOperation();

    // 1. a)
    // for all the operation other than
    // ConvertToPDB + In-place convert
    // refresh all the beans related to the
    // source and target (container DB) settings
    if(!isInplaceConvertOperation)
      refreshBeans();

    // 1. b)
    // fill the bean with objects required for upgrade
    // or Move only operation.
    mapBeans();

    /**
     * Construct the job in advance, before the backend processing starts.
     */
     prepareJob();

    // SetupDriverException is rethrown unchanged so its error code survives; any other exception
    // is wrapped.
    try
    {
      logger.info("Validation connection before submitting to backend.");
      /*
       * Validating the database connection once again before submitting to backend.
       */
      backendDriver.getDatabase().validateConnectionToDB(srcSettings.getSysDBAUserName(),
                                                         srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                         "SYSDBA");
      logger.info("Updating database parameters.");
      // Skip update init parameter operation only for inplace convert operation.
      if(!isInplaceConvertOperation &&
         !backendDriver.updateDatabaseParameters())
        throw new SetupDriverException(ErrorCode.SETUP_DRIVER_DB_UPDATE_PARAMS_ERR);

      logger.info("Doing setup required for database upgrade.");
      // A false result from the pre-processing is turned into SETUP_DRIVER_DB_SETUP_ERR, so setup
      // stops before any step runs.
      if (!backendDriver.doProcessesing())
      // do all the pre-processing stuff
      {
        // An error occurred in the preprocessing
        throw new SetupDriverException(ErrorCode.SETUP_DRIVER_DB_SETUP_ERR);
      }
    }catch (SetupDriverException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new SetupDriverException(e);
    }
    boolean success=true;

    /*
     * Before we do anything, set the start timestamp of the process to current time
     */
    backendDriver.setOverallProcessStartTimestamp(Calendar.getInstance().getTime().getTime());

    // Move-only runs the prepared jobs through the base class with a step progress monitor;
    // success stays true on this path.
    if (upgradeSettings.getMoveDBOnly())
    {
      // register a step progress monitor for the move-only jobs
      BasicStep.setProgressor(new StepProgressMonitor());

      super.setup();
    }
    else
    {
      logger.log(Level.INFO," ***** before executeSteps *****");
      success=backendDriver.executeSteps(ProgressorDriver.getInstance().getProgressor());
      logger.log(Level.INFO,"*** after executeSteps ****");

    }

    // Reached only when the steps return normally; an exception from either path propagates
    // without this cleanup.
    backendDriver.cleanup();

    // A failed step run does not throw; it only records a FAILURE exit status.
    if (!success)
    {
      logger.log(Level.WARNING," Step Exceution is not successful");
      Application.addExitStatus(Application.CommonExitStatus.FAILURE);
    }
  }


  /*
   * This code intent is verify whether DBUA is being invoked from grid.
   *
   * 1. Get oracle home under consideration: If skipGIHomeCheck flag is not
   * passed 1.1 Check whether the this oracle home is grid home, if so error
   * out from here 2. If skipGIHomeCheck flag is passed, gracefully come
   * out.
   */
  public void validateOracleHomeCompatibility() throws SetupDriverException {

    // Passing skipGIHomeCheck bypasses the grid home check entirely.
    if (!CommandLineArgumentHandler.getInstance().isArgumentPassed("skipGIHomeCheck"))
      if(InventoryUtil.isCRSHome(getOracleHome()))
        throw new SetupDriverException(ErrorCode.DBUA_NOTSUPPORTED_IN_GRID_HOME_ERR);
  }

  /**
   * Implementation to init the back end driver for DBUA
   * @throws SetupDriverException in case any exception occurs
   * during initialization.
   *
   */
  private void initBackendDriver() throws SetupDriverException
  {
    // An existing BackendDriver singleton is reused rather than replaced.
    if(BackendDriver.getInstance() != null)
      backendDriver = BackendDriver.getInstance();
    else
      backendDriver = new BackendDriver(getOracleHome());

    // The initial logging folder is the session log directory; setup() later replaces it.
    backendDriver.setLoggingFolder(constructLogDirectory().getPath());

    // The silent progressor is registered only with no UI and no progressor already present, so an
    // existing one is never replaced.
    if((Application.getInstance().getUIType() == UIType.NONE) && ProgressorDriver.getInstance().getProgressor() == null)
    {
        logger.info("Initializing Silent Step Progressor and MessageHandler.");
        SilentStepProgressor sprogressor = new SilentStepProgressor( constructLogDirectory().getPath() + File.separator + "silent.log" );
        ProgressorDriver.getInstance().registerProgressor(sprogressor);

        backendDriver.setMessageHandler(sprogressor.getMessageHandler() );
    }
    try
    {
      // initialize the backend driver
      backendDriver.initialize();
    }
    catch (Exception e)
    {
      throw new SetupDriverException(e);
    }

    // make the necessary setting to ensure the UI components get a hold
    // on the driver
    CompManager.setInstance(backendDriver);
  }

  /**
   * {@inheritDoc}
   */
  public void executeStartupTasks() throws SetupDriverException
  {
    validateOracleHomeCompatibility();
  }


  protected String constructLogFileName()
  {
    // The session timestamp T gives trace.log_T; the same T is used in the out file and log
    // directory names.
    return String.format(TRACE_FILE_NAME_FORMAT, getSessionTimeStamp());
  }

  protected String constructOutFileName()
  {
    // The session timestamp T gives dbuaT.log.
    return String.format(LOG_FILE_NAME_FORMAT, getSessionTimeStamp());
  }

  protected String constructMessageFileName()
  {

    return null;
  }

  /*
   * Returns the log directory: the logDir argument when passed, otherwise
   * a session specific folder under cfgtoollogs/dbua.
   */
  public File constructLogDirectory()
  {

    @SuppressWarnings("static-access")
    CommandLineArgumentHandler cmdHandler = CommandLineArgumentHandler.getInstance();

    // A passed logDir wins over every other rule and is used as given.
    if(cmdHandler.isArgumentPassed("logDir")) {
        return new File(cmdHandler.getArgumentValue("logDir"));
    }

    String logDirectory;

    if (AssistantsToolHelper.isDBAASCA()) {
      logDirectory = "/var/opt/oracle/log/dbaastools";
    }
    else {
      logDirectory =  OracleHomeUtil.getOracleBase(getOracleHome());
    }
    // For example, an Oracle base B and session timestamp T give B/cfgtoollogs/dbua/upgradeT, with
    // no separator before T.
    return new File(logDirectory + File.separator + "cfgtoollogs" +
      File.separator +
                    "dbua" +
                    File.separator +
                    "upgrade" +
                    getSessionTimeStamp());
  }

  /*
   * (non-Javadoc)
   *
   * @see oracle.install.commons.base.driver.SetupDriver#configureLogging()
   */
  public void configureLogging() throws SetupDriverException
  {
    // Printed to standard output before logging is configured, so the location is shown regardless
    // of the logging setup.
    System.out.println("Logs directory:  " + constructLogDirectory().getPath());

    super.configureLogging();

    logger.info("Loading upgrade driver," +
                "\n DBUA running in mode : " + Application.getInstance().getUIType() +
                "\n DBUA running on platform : " + PlatformInfo.getInstance().getCurrentPlatform());

  }

  /**
   * Refreshes the source and target beans by reloading their
   * initialization parameters.
   *
   */
  private void refreshBeans()
  {
    UpgradeSettings upgradeSettings = getSetupBean();

    logger.log(Level.INFO, "Refreshing init parameters prior launching full processing");

    UpgradeDBSettings upgSrcSettings = upgradeSettings.getSourceSettings();
    // 1.a.i)
    // fill the bean for getting bean of connection.

    UpgradeDBSettingsBeanLoader upgSettingsBeanLoader =
      (UpgradeDBSettingsBeanLoader)UpgradeBeanLoaderFactory.getInstance()
                                                           .createBeanLoader(UpgradeDBSettingsBeanLoader.class.getName(),
                                    upgSrcSettings.getOracleHome(),
                                    upgSrcSettings.getDBEnvironmentID(),
                                    upgSrcSettings.getSysDBAUserName(),
                                    upgSrcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                    upgradeSettings.getIsTestModeEnabled());
    upgSettingsBeanLoader.setBean(upgSrcSettings);
    upgSettingsBeanLoader.loadInitializationParameters(false);


    UpgradeDBSettings upgTargetSettings = upgradeSettings.getTargetSettings();
    // 2.a.i)
    // fill the bean for getting bean of connection.
    TargetSettingsBeanLoader targetBeanLoader =
        (TargetSettingsBeanLoader)UpgradeBeanLoaderFactory.getInstance()
                                                          .createBeanLoader(TargetSettingsBeanLoader.class.getName(),
                                    upgTargetSettings.getOracleHome(),
                                    upgTargetSettings.getDBEnvironmentID(),
                                    upgTargetSettings.getSysDBAUserName(),
                                    upgTargetSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                    upgradeSettings.getIsTestModeEnabled());

    // set the bean and the master bean reference for the target bean loader
    targetBeanLoader.setBean(upgTargetSettings);
    // Only the target loader receives the master bean reference; the source loader works on its
    // own bean alone.
    targetBeanLoader.setMasterBeanReference(upgradeSettings);

    // 2.a.ii)
    // Load the init parameters.
    targetBeanLoader.loadInitializationParameters();

    logger.log(Level.INFO, "Beans have been refreshed");
  }
}
