/* Replacement for Oracle's oracle.sysman.assistants.dbma.backend.CompManager (not available): the component
   manager of an upgrade or move. It holds the operation's settings and its database, is the context of the
   steps (SQL session, error handler, attributes, listeners) and runs the steps in order. */
package oracle.sysman.assistants.dbma.backend;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.net.ca.cx.backend.Listener;
import oracle.sysman.assistants.common.cfgdata.ConfigContext;
import oracle.sysman.assistants.common.cfgdata.DatabaseInfo;
import oracle.sysman.assistants.dbma.backend.preupgrade.PreUpgradeLoader;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.NetworkUtils;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.InitParamAttributes;
import oracle.sysman.assistants.util.em.ManagementOptionBean;
import oracle.sysman.assistants.util.rmanUtil.RMANConnectionInfo;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.BasicStep;
import oracle.sysman.assistants.util.step.Step;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepID;
import oracle.sysman.assistants.util.step.StepSQLInterface;
import oracle.sysman.assistants.util.step.StepSQLPlusEngine;
import oracle.sysman.assistants.util.wizard.ProgressControl;
import oracle.sysman.assistants.util.wizard.Progressor;

/**
 * Manager of an upgrade (mode {@link #MODE_UPGRADE}) or move (mode {@link #MODE_MOVE}) of a database.
 * Its Oracle home is the target home. The SQL session of the steps runs on the database's current home
 * and SID, connected as SYSDBA with the credentials of the common attributes.
 */
public abstract class CompManager implements StepContext
{
  private static final Logger logger = Logger.getLogger(CompManager.class.getName());

  /** Operation modes. */
  public static final int MODE_UPGRADE = 1;
  public static final int MODE_MOVE = 16;

  public static final String FILE_SEPARATOR = File.separator;

  private static CompManager s_instance;

  private final String m_oracleHome;
  private final CmdLineArgs m_cmdLineArgs;
  private final CommonAttributes m_commonAttributes = new CommonAttributes();
  private final InitParamAttributes m_initParamAttributes = new InitParamAttributes();
  private final ClusterUtils m_clusterUtils = new ClusterUtils();
  private final StepErrorHandler m_errorHandler = new StepErrorHandler();
  private final ConfigContext m_configContext = new ConfigContext();
  private NetworkUtils m_networkUtil;
  private Database m_database;
  private StepSQLInterface m_sqlSession;
  private String m_sqlSessionHome;

  private int m_modes;
  private String m_loggingFolder;
  private long m_startTime = System.currentTimeMillis();
  private Step[] m_steps = new Step[0];
  private Map<StepID, ProgressControl> m_progressControls = new HashMap<StepID, ProgressControl>();
  private volatile boolean m_cancelled;
  private boolean m_upgradeRerun;
  private PreUpgradeLoader m_preUpgradeLoader;

  private String m_currentOracleVersion;
  private String m_newAuditLocation;
  private String m_diagDest;
  private String m_parallelism;
  private String[] m_preUpgCustomScripts;
  private String[] m_customScripts;
  private String m_serviceUserName;
  private String m_serviceUserPassword;
  private boolean m_existingBackup;
  private String m_existingBackupRestoreScript;
  private boolean m_haRunning;
  private boolean m_haRegistrationRequired;
  private String[] m_lsnrParamsToCreate;
  private List<Listener> m_listenersToRegister = new ArrayList<Listener>();
  private List<Listener> m_listenersToMigrate = new ArrayList<Listener>();
  private String[] m_listenersToUpdate = new String[0];
  private ManagementOptionBean m_managementOptionBean;
  private boolean m_dbCentric;
  private int m_storageType;
  private boolean m_dsRegistration;
  private boolean m_dsRegistered;
  private String m_dsType;
  private String m_databaseCN;
  private String m_walletPassword;
  private String m_dirServiceUserName;
  private String m_dirServicePassword;

  /**
   * @param oracleHome the target Oracle home
   * @param args the back end's command-line arguments
   */
  public CompManager(String oracleHome, CmdLineArgs args)
  {
    m_oracleHome = oracleHome;
    m_cmdLineArgs = args;
  }

  public static CompManager getInstance()
  {
    return s_instance;
  }

  public static void setInstance(CompManager instance)
  {
    s_instance = instance;
  }

  /** @return the current time as yyyyMMdd_HHmmss, for file and restore point names */
  public static String getCurrentTimestamp()
  {
    return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
  }

  /** @return the steps of the operation, in the order they run */
  public abstract Step[] getSteps();

  public abstract boolean isSilentMode();

  /** Prepares the back end: creates the logging folder. */
  public void initialize() throws IOException
  {
    Files.createDirectories(Paths.get(m_loggingFolder));
  }

  public void setModes(int modes)
  {
    m_modes = modes;
  }

  public boolean isModeSet(int mode)
  {
    return (m_modes & mode) != 0;
  }

  public String getLoggingFolder()
  {
    return m_loggingFolder;
  }

  public void setLoggingFolder(String loggingFolder)
  {
    m_loggingFolder = loggingFolder;
  }

  public void setOverallProcessStartTimestamp(long time)
  {
    m_startTime = time;
  }

  public CmdLineArgs getCmdLineArgs()
  {
    return m_cmdLineArgs;
  }

  public String getOracleHome()
  {
    return m_oracleHome;
  }

  /** @return the home the database is upgraded or moved to */
  public String getNewOracleHome()
  {
    return m_oracleHome;
  }

  public Database getDatabase()
  {
    return m_database;
  }

  public void setDatabase(Database database)
  {
    m_database = database;
    database.setCompManager(this);
  }

  public CommonAttributes getCommonAttributes()
  {
    return m_commonAttributes;
  }

  public InitParamAttributes getInitParamAttributes()
  {
    return m_initParamAttributes;
  }

  public ClusterUtils getClusterUtils()
  {
    return m_clusterUtils;
  }

  public StepErrorHandler getStepErrorHandler()
  {
    return m_errorHandler;
  }

  public NetworkUtils getNetworkUtil()
  {
    return m_networkUtil;
  }

  public void setNetworkUtil(NetworkUtils networkUtil)
  {
    m_networkUtil = networkUtil;
  }

  public ConfigContext getConfigContext()
  {
    return m_configContext;
  }

  /**
   * Completes the configuration context with what the back end knows: homes, log folder and source database.
   */
  public void initConfigContext()
  {
    if (m_configContext.getSourceHome() == null)
      m_configContext.setSourceHome(m_database.getOldOracleHome());
    if (m_configContext.getTargetHome() == null)
      m_configContext.setTargetHome(m_oracleHome);
    if (m_configContext.getLogDir() == null)
      m_configContext.setLogDir(m_loggingFolder);
    if (m_configContext.getSourceDbInfo() == null)
    {
      DatabaseInfo info = new DatabaseInfo(m_database.getOldOracleHome(), 0, null);
      info.setDbSid(m_database.getSID());
      info.setDbUniqueName(m_database.getDBUniqueName());
      info.setDBType(m_database.isClusterDatabase() ? "RAC" : "SI");
      info.setCDB(m_database.isCDB());
      info.addCredentials(CommonAttributes.SYSDBA_USER_NAME, m_commonAttributes.getPassword(CommonAttributes.SYSDBA_USER_NAME), "SYSDBA");
      m_configContext.setSourceDbInfo(info);
    }
    logger.info("Configuration context: " + m_configContext);
  }

  /**
   * Writes the database's initialization parameters for the target home: the init file written for it, with
   * the changes of the new release, the audit file and diagnostic destinations applied.
   *
   * @return false when the init file cannot be read or written
   */
  public boolean updateDatabaseParameters()
  {
    try
    {
      if (m_database.getInitFileName() == null)
        m_database.setInitFileName(InstallUtils.getDatabaseConfigLocation(m_oracleHome) + FILE_SEPARATOR + "init" + m_database.getSID() + ".ora");
      m_database.convertInitParameters();
      if (m_newAuditLocation != null)
        m_database.setParameter("audit_file_dest", "'" + m_newAuditLocation + "'");
      if (m_diagDest != null)
        m_database.setParameter("diagnostic_dest", "'" + m_diagDest + "'");
      m_database.createInitOra();
      return true;
    }
    catch (IOException e)
    {
      logger.log(Level.SEVERE, "Cannot write the initialization parameters of " + m_database.getSID(), e);
      return false;
    }
  }

  /** @return the converted initialization parameters of the source database */
  public Map<String, String> getMigParams()
  {
    return m_database.getParameters();
  }

  /**
   * Prepares the operation: records the account status of the database users and whether the database is
   * already in upgrade mode (a re-run of an upgrade).
   *
   * @return false when the database cannot be queried
   */
  public boolean setUpForOperation()
  {
    try
    {
      String[] status = getStepSQLInterface().executeQuery("select status from v$instance");
      m_upgradeRerun = status.length > 0 && "OPEN MIGRATE".equalsIgnoreCase(status[0]);
      m_database.saveUserAccountStatus();
      return true;
    }
    catch (IOException | SQLFatalErrorException | InterruptedException e)
    {
      logger.log(Level.SEVERE, "Cannot prepare the operation on " + m_database.getSID(), e);
      return false;
    }
  }

  /** @return whether the database was already in upgrade mode when the operation started */
  public boolean isUpgradeRerun()
  {
    return m_upgradeRerun;
  }

  /**
   * Runs the steps of {@link #getSteps()} in order, reporting to the progressor. A failed required step is
   * offered for retry; when not retried it ends the operation. A failed optional step is reported and the
   * operation goes on. An operation that ends without success cancels its steps, last first (those not run
   * too): a step's cancel undoes its work, e.g. the post-upgrade step offers to restore the database.
   *
   * @return false when a required step failed or the operation was cancelled
   */
  public boolean executeSteps(Progressor progressor)
  {
    Progressor previous = BasicStep.getProgressor();
    BasicStep.setProgressor(progressor);
    m_cancelled = false;
    try
    {
      m_steps = getSteps();
      for (Step step : m_steps)
        if (m_cancelled || !runStep(step))
        {
          cancelSteps();
          return false;
        }
      return true;
    }
    finally
    {
      BasicStep.setProgressor(previous);
    }
  }

  private void cancelSteps()
  {
    for (int i = m_steps.length - 1; i >= 0; i--)
      try
      {
        m_steps[i].cancel(this);
      }
      catch (StepExecutionException e)
      {
        logger.log(Level.WARNING, "Cancelling step " + m_steps[i].getName() + " failed: " + e.getMessage());
      }
  }

  /** @return false when the step failed and is required, or was cancelled */
  private boolean runStep(Step step)
  {
    while (true)
    {
      try
      {
        step.execute(this);
        return true;
      }
      catch (StepExecutionException e)
      {
        if (step instanceof SummarizableStep && !((SummarizableStep)step).isRequiredStep())
        {
          getMessageHandler().showMessage(step.getName() + ": " + e.getMessage(), MessageHandler.WARNING);
          return true;
        }
        if (m_cancelled || getMessageHandler().showMessage(step.getName() + ": " + e.getMessage(), MessageHandler.ERROR,
                                                          MessageHandler.RETRY_ABORT_BUTTONS, MessageHandler.ABORT) != MessageHandler.RETRY)
          return false;
      }
      catch (InterruptedException e)
      {
        logger.info("Step " + step.getName() + " cancelled");
        return false;
      }
    }
  }

  /** Sets the progress item of each step (its name names the step in the report). */
  public void setProgressControlMapping(HashMap<StepID, ProgressControl> mapping)
  {
    m_progressControls = mapping;
  }

  /** Stops the operation after the running step and closes the SQL session. */
  public void cancelExecution()
  {
    m_cancelled = true;
    closeSQLSession();
  }

  /** Releases the resources of the operation. */
  public void cleanup()
  {
    closeSQLSession();
  }

  /**
   * @return an HTML report of the steps run (name, outcome and details) and of the elapsed time
   */
  public String getSummaryText(int status)
  {
    ResourceBundle bundle = BackendResource.getBackendResource().getStringResource();
    StringBuilder html = new StringBuilder("<H3>").append(bundle.getString("DBMA_TITLE"))
      .append("</H3>\n<table BORDER=\"0\" WIDTH=\"100%\">\n<tr><TH ALIGN=\"LEFT\">").append(bundle.getString("NAME"))
      .append("</TH><TH ALIGN=\"LEFT\">").append(bundle.getString("STATUS")).append("</TH></tr>\n");
    for (Step step : m_steps)
      if (step.getStatus() != BasicStep.Status.NOT_STARTED)
        html.append("<tr><TD>")
            .append(m_progressControls.containsKey(step.getID()) ? m_progressControls.get(step.getID()).getName() : step.getOperationName())
            .append("</TD><TD>")
            .append((step instanceof SummarizableStep ? ((SummarizableStep)step).getSummary() : summaryOf(step, false)).replace("\n", "<br>"))
            .append("</TD></tr>\n");
    return html.append("</table>\n").append(MessageFormat.format(bundle.getString("ELAPSED_TIME"),
                                                                 (System.currentTimeMillis() - m_startTime) / 60000)).toString();
  }

  /** @return the status of the step's last try (marked ignored if asked) and its details, one a line */
  static String summaryOf(Step step, boolean ignored)
  {
    StringBuilder summary = new StringBuilder(step.getStatus().toString());
    if (ignored)
      summary.append(" (").append(BackendResource.getBackendResource().getStringResource().getString("IGNORED")).append(')');
    for (String detail : step.getDetails())
      summary.append('\n').append(detail);
    return summary.toString();
  }

  /** @return the report of a database move, see {@link #getSummaryText(int)} */
  public String getSummaryTextForMoveDatabase(int status)
  {
    return getSummaryText(status);
  }

  /**
   * @return the checks of the pre-upgrade tool's output (the configuration context's "preUpgradeSpoolFile", else
   *         upgrade.xml in its log folder), null when there is none
   */
  public PreUpgradeLoader getPreUpgradeLoader()
  {
    Object xml = m_configContext.getParameters().get("preUpgradeSpoolFile");
    File file = (xml instanceof String && !((String)xml).isEmpty()) ? new File((String)xml) : new File(getLogDir(), "upgrade.xml");
    if (m_preUpgradeLoader == null && file.isFile())
    {
      try
      {
        m_preUpgradeLoader = new PreUpgradeLoader(file);
      }
      catch (IOException e)
      {
        logger.log(Level.WARNING, e.getMessage());
      }
    }
    return m_preUpgradeLoader;
  }

  /** @return the folder of the pre-upgrade tool's output: the configuration context's, else the logging folder */
  private String getLogDir()
  {
    return m_configContext.getLogDir() == null ? m_loggingFolder : m_configContext.getLogDir();
  }

  /** @return whether the operation upgrades the time zone data (it has a time zone upgrade step) */
  public boolean getTZUpgrdChoice()
  {
    for (Step step : m_steps)
      if (step.getID().toString().contains("UPGRADE_TZ"))
        return true;
    return false;
  }

  /**
   * Returns the SQL session of the steps, opened when needed on the database's current home and connected as
   * SYSDBA; a new one when the database moved to another home. The common attributes name the instance (a
   * convert switches them to the target CDB and its home).
   */
  public StepSQLInterface getStepSQLInterface() throws IOException
  {
    if (m_database == null)
      throw new IOException("No database to connect to");
    String home = m_commonAttributes.getOracleHome() != null ? m_commonAttributes.getOracleHome()
                                                             : m_database.getCurrentOracleHome();
    if (m_sqlSession != null && !home.equals(m_sqlSessionHome))
      closeSQLSession();
    if (m_sqlSession == null)
    {
      String sid = m_commonAttributes.getSID() != null ? m_commonAttributes.getSID() : m_database.getSID();
      StepSQLPlusEngine session = new StepSQLPlusEngine(home, sid);
      session.setSQLErrorHandler(m_errorHandler);
      String password = m_commonAttributes.getPassword(CommonAttributes.SYSDBA_USER_NAME);
      try
      {
        // without a password: operating system authentication
        session.connect(password == null ? "/" : CommonAttributes.SYSDBA_USER_NAME, password, "SYSDBA");
      }
      catch (SQLFatalErrorException e)
      {
        throw new IOException(e.getMessage(), e);
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        throw new InterruptedIOException(e.getMessage());
      }
      m_sqlSession = session;
      m_sqlSessionHome = home;
    }
    return m_sqlSession;
  }

  public void resetStepSQLInterface()
  {
    closeSQLSession();
  }

  private void closeSQLSession()
  {
    if (m_sqlSession != null)
      m_sqlSession.done();
    m_sqlSession = null;
  }

  /** @return the connection of RMAN to the database: its current home and SID */
  public RMANConnectionInfo getRMANConnectionInfo()
  {
    return new RMANConnectionInfo(m_database.getCurrentOracleHome(), m_database.getSID());
  }

  /**
   * Copies a file about to be changed into the logging folder (file name + timestamp). Only this node's files
   * can be copied; this machine is not a cluster.
   */
  public void backupFile(String node, String path)
  {
    File file = new File(path);
    if (!file.isFile())
    {
      logger.info("Nothing to back up: " + path + " does not exist");
      return;
    }
    try
    {
      Files.copy(file.toPath(), Paths.get(m_loggingFolder, file.getName() + "." + getCurrentTimestamp()), StandardCopyOption.REPLACE_EXISTING);
    }
    catch (IOException e)
    {
      logger.log(Level.WARNING, "Cannot back up " + path + " of node " + node + ": " + e.getMessage());
    }
  }

  /** @return the TDE keystore type to configure: a software keystore (a wallet file in a directory) */
  public String getTDEKeystoreConfigType()
  {
    return "FILE";
  }

  public void setListenersToUpdate()
  {
    List<String> names = new ArrayList<String>();
    for (Listener listener : m_listenersToRegister)
      names.add(listener.getName());
    m_listenersToUpdate = names.toArray(new String[names.size()]);
  }

  public String[] getListenersToUpdate()
  {
    return m_listenersToUpdate;
  }

  /** Sets the nodes of the database: this machine. */
  public void updateNodeList()
  {
    String node;
    try
    {
      node = InetAddress.getLocalHost().getHostName();
    }
    catch (UnknownHostException e)
    {
      node = "localhost";
    }
    m_commonAttributes.getOPSAttributes().setNodeNames(new String[] { node });
  }

  /** Sets the instances of the database: its one instance. */
  public void updateInstanceList()
  {
    m_commonAttributes.getOPSAttributes().setInstanceNames(new String[] { m_database.getSID() });
  }

  /**
   * @return the settings changed for the migration window that must be put back after it; none are changed
   *         here, so null
   */
  public MigSettings getMigSettings()
  {
    return null;
  }

  /** @return the clone settings: an upgrade keeps the database's SID */
  public CloneAttributes getCloneAttributes()
  {
    return new CloneAttributes(m_database.getSID());
  }

  /** @return the clone settings of the source database, see {@link #getCloneAttributes()} */
  public CloneAttributes getCloneDatabaseAttributes()
  {
    return getCloneAttributes();
  }

  /** @return the ASM instance of this machine */
  public ASMInstance getASMInstance()
  {
    return new ASMInstance();
  }

  public List<Listener> getListenersToRegister()
  {
    return m_listenersToRegister;
  }

  public void setListenersToRegister(List<Listener> listeners)
  {
    m_listenersToRegister = listeners;
  }

  public List<Listener> getListenersToMigrate()
  {
    return m_listenersToMigrate;
  }

  public void setListenersToMigrate(List<Listener> listeners)
  {
    m_listenersToMigrate = listeners;
  }

  /** @return name and port of the listener to create, null for none */
  public String[] getLsnrParamsToCreate()
  {
    return m_lsnrParamsToCreate;
  }

  public void setLsnrParamsToCreate(String[] params)
  {
    m_lsnrParamsToCreate = params;
  }

  public String[] getPreUpgCustomScripts()
  {
    return m_preUpgCustomScripts;
  }

  public void setPreUpgCustomScripts(String[] scripts)
  {
    m_preUpgCustomScripts = scripts;
  }

  public String[] getCustomScripts()
  {
    return m_customScripts;
  }

  public void setCustomScripts(String[] scripts)
  {
    m_customScripts = scripts;
  }

  /** @return the post-upgrade fixup script of the pre-upgrade tool (postupgrade_fixups.sql in the log folder), if any */
  public String[] getPostUpgradeScripts()
  {
    File fixups = new File(getLogDir(), "postupgrade_fixups.sql");
    return fixups.isFile() ? new String[] { fixups.getPath() } : new String[0];
  }

  public boolean isExistingBackup()
  {
    return m_existingBackup;
  }

  public void setExistingBackup(boolean existingBackup)
  {
    m_existingBackup = existingBackup;
  }

  public String getExistingBackupRestoreScript()
  {
    return m_existingBackupRestoreScript;
  }

  public void setExistingBackupRestoreScript(String script)
  {
    m_existingBackupRestoreScript = script;
  }

  public void setCurrentOracleVersion(String version)
  {
    m_currentOracleVersion = version;
  }

  public void setNewAuditLocation(String location)
  {
    m_newAuditLocation = location;
  }

  public void setDiagDest(String diagDest)
  {
    m_diagDest = diagDest;
  }

  public void setParallelism(String parallelism)
  {
    m_parallelism = parallelism;
  }

  public void setServiceUserName(String user)
  {
    m_serviceUserName = user;
  }

  public void setServiceUserPassword(String password)
  {
    m_serviceUserPassword = password;
  }

  public void setIsHARunning(boolean running)
  {
    m_haRunning = running;
  }

  public void setHARegistrationRequired(boolean required)
  {
    m_haRegistrationRequired = required;
  }

  public void setManagementOptionBean(ManagementOptionBean bean)
  {
    m_managementOptionBean = bean;
  }

  public void setIsDBCentric(boolean dbCentric)
  {
    m_dbCentric = dbCentric;
  }

  /** @param storageType 1 for ASM, 0 for file system */
  public void setStorageType(int storageType)
  {
    m_storageType = storageType;
  }

  public void setDSRegistration(boolean registration)
  {
    m_dsRegistration = registration;
  }

  public void setDSRegistered(boolean registered)
  {
    m_dsRegistered = registered;
  }

  public void setDSType(String type)
  {
    m_dsType = type;
  }

  public void setDatabaseCN(String cn)
  {
    m_databaseCN = cn;
  }

  public void setWalletPassword(String password)
  {
    m_walletPassword = password;
  }

  public void setDirServiceUserName(String user)
  {
    m_dirServiceUserName = user;
  }

  public void setDirServicePassword(String password)
  {
    m_dirServicePassword = password;
  }

  /** Settings changed for the migration window, put back after it. */
  public interface MigSettings
  {
    /** Puts the settings back through the context's SQL session. */
    void postExecute(StepContext context) throws SQLFatalErrorException, InterruptedException, IOException;

    /** @return the SQL that puts the settings back */
    String postExecute();
  }

  /** Clone settings: the source instance and the new SID; renamed when they differ. */
  public static class CloneAttributes
  {
    public final String m_sourceInstanceName;
    private final String m_newSid;

    CloneAttributes(String sid)
    {
      m_sourceInstanceName = sid;
      m_newSid = sid;
    }

    public boolean getRenameDatabase()
    {
      return !m_newSid.equals(m_sourceInstanceName);
    }

    public String getNewSid()
    {
      return m_newSid;
    }
  }

  /** The ASM instance of this machine: there is none, so every disk group operation fails. */
  public static class ASMInstance
  {
    /**
     * Drops a file of a disk group.
     *
     * @throws SQLFatalErrorException always: no ASM instance runs on this machine
     */
    public void dropFileOnDiskGroup(String diskGroup, String file) throws SQLFatalErrorException
    {
      throw new SQLFatalErrorException("ORA-15001: diskgroup \"" + diskGroup + "\" does not exist or is not mounted (no ASM instance)");
    }
  }
}
