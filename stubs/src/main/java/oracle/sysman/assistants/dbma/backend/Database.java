/* Replacement for Oracle's oracle.sysman.assistants.dbma.backend.Database (not available): the state of the
   database being upgraded or moved (SID, homes, versions, init file and spfile, parameters to apply, backup)
   and the control of its instance, done through the SQL session of the component manager. */
package oracle.sysman.assistants.dbma.backend;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.attributes.CloneTempfileAttributes;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.InitParamAttributes;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepSQLInterface;
import oracle.sysman.assistants.util.step.StepSQLPlusEngine;

/**
 * The database being upgraded. Its initialization parameters are those of the init file written for the target
 * home (name=value lines), with the updates, renames and removals the new release needs applied by
 * {@link #convertInitParameters()}; {@link #createInitOra()} writes them to {@link #getInitFileName()}.
 * It is a single-instance database unless it is a cluster database (TBDB or cluster_database=true), which
 * this machine, having no Oracle Clusterware, cannot manage.
 */
public class Database
{
  private static final Logger logger = Logger.getLogger(Database.class.getName());

  private final CommonAttributes m_commonAttributes;
  private InitParamAttributes m_initParamAttributes;
  private final ClusterUtils m_clusterUtils;
  private final MessageHandler m_messageHandler;
  private final String m_sid;
  private final String m_oldOracleHome;
  private String m_currentOracleHome;
  private CompManager m_compManager;

  private String m_dbVersion;
  private Version m_oldVersion;
  private String m_dbCompatible;
  private boolean m_cdb;
  private boolean m_siha;
  private boolean m_tbdb;
  private boolean m_usesASM;
  private boolean m_resetSQL;
  private boolean m_stateUltrp;

  private String m_initFileName;
  private String m_spfile;
  private String m_oldSpfile;
  private String m_dgSpfileName;
  private String m_dgNameOfSpfile;
  private String m_localListener;
  private final Map<String, String> m_parameters = new LinkedHashMap<String, String>();
  private final List<UpdateParameter> m_updateParameters = new ArrayList<UpdateParameter>();
  private final List<String> m_obsoleteParameters = new ArrayList<String>();
  private Vector<RenameParameter> m_renameParameters = new Vector<RenameParameter>();
  private Vector<String> m_nonhandledParameters = new Vector<String>();

  private Vector<String> m_dataFiles = new Vector<String>();
  private Vector<String> m_controlFiles = new Vector<String>();
  private ArrayList<CloneTempfileAttributes> m_cloneTempfiles = new ArrayList<CloneTempfileAttributes>();
  private ArrayList<PDBInfoBean> m_pdbs = new ArrayList<PDBInfoBean>();
  private boolean m_saveSelectedPDBs;
  private boolean m_sourceHavingPDBs;
  private long m_sizeMB = -1;

  private String m_backupLocation;
  private String m_restoreFile;
  private String m_backupControlfileName;
  private long m_freeSpace;
  private long m_backupSpaceNeeded;
  private String m_recoveryArea;
  private BigInteger m_recoveryAreaSize;
  private String m_existingGRPName;
  private boolean m_createGRP;
  private String m_createdGRPName;
  /** user name to account status (OPEN, LOCKED, ...) before the upgrade */
  private final Map<String, String> m_accountStatus = new LinkedHashMap<String, String>();

  private Database(CommonAttributes commonAttributes, InitParamAttributes initParamAttributes, ClusterUtils clusterUtils,
                   String oracleHome, String sid, MessageHandler messageHandler)
  {
    m_commonAttributes = commonAttributes;
    m_initParamAttributes = initParamAttributes;
    m_clusterUtils = clusterUtils;
    m_oldOracleHome = oracleHome;
    m_currentOracleHome = oracleHome;
    m_sid = sid;
    m_messageHandler = messageHandler;
  }

  /**
   * Returns the database of the given SID running from the given home.
   */
  public static Database getDatabase(CommonAttributes commonAttributes, InitParamAttributes initParamAttributes,
                                     ClusterUtils clusterUtils, String oracleHome, String sid, MessageHandler messageHandler)
  {
    return new Database(commonAttributes, initParamAttributes, clusterUtils, oracleHome, sid, messageHandler);
  }

  /** Sets the component manager whose SQL session this database works with. */
  void setCompManager(CompManager compManager)
  {
    m_compManager = compManager;
  }

  public String getSID()
  {
    return m_sid;
  }

  public String getDBUniqueName()
  {
    return m_commonAttributes.getDBUniqueName();
  }

  /** @return the home the database ran from before the upgrade */
  public String getOldOracleHome()
  {
    return m_oldOracleHome;
  }

  /** @return the home the instance runs from now */
  public String getCurrentOracleHome()
  {
    return m_currentOracleHome;
  }

  /** Switches the instance to another home; the next SQL session is opened on it. */
  public void setCurrentOracleHome(String oracleHome)
  {
    m_currentOracleHome = oracleHome;
  }

  public void setDBVersion(String version)
  {
    m_dbVersion = version;
  }

  public void setOldVersion(Version version)
  {
    m_oldVersion = version;
  }

  public String getDBCompatible()
  {
    return m_dbCompatible;
  }

  public void setDBCompatible(String compatible)
  {
    m_dbCompatible = compatible;
  }

  public boolean isCDB()
  {
    return m_cdb;
  }

  public void setCDB(boolean cdb)
  {
    m_cdb = cdb;
  }

  public boolean isSIHADB()
  {
    return m_siha;
  }

  public void setSIHADB(boolean siha)
  {
    m_siha = siha;
  }

  /** Marks a cluster database of release 11.2 or later. */
  public void setTBDB(boolean tbdb)
  {
    m_tbdb = tbdb;
  }

  public void setDBUsesASM(boolean usesASM)
  {
    m_usesASM = usesASM;
  }

  /** Makes a bounce reopen the SQL session. */
  public void setResetSQL(boolean resetSQL)
  {
    m_resetSQL = resetSQL;
  }

  /** Records whether utlrp was run. */
  public void setStateUltrp(boolean state)
  {
    m_stateUltrp = state;
  }

  public String getInitFileName()
  {
    return m_initFileName;
  }

  public void setInitFileName(String initFileName)
  {
    m_initFileName = initFileName;
  }

  public void setInitParamAttributes(InitParamAttributes initParamAttributes)
  {
    m_initParamAttributes = initParamAttributes;
  }

  public String getSpfile()
  {
    return m_spfile;
  }

  public void setSpfile(String spfile)
  {
    m_spfile = spfile;
  }

  public void setOldSpfile(String spfile)
  {
    m_oldSpfile = spfile;
  }

  public String getDGSpfileName()
  {
    return m_dgSpfileName;
  }

  public void setDGSpfileName(String spfile)
  {
    m_dgSpfileName = spfile;
  }

  public String getDGNameOfSpfile()
  {
    return m_dgNameOfSpfile;
  }

  public void setDGNameOfSpfile(String diskGroup)
  {
    m_dgNameOfSpfile = diskGroup;
  }

  public String getLocalListener()
  {
    return m_localListener;
  }

  public void setLocalListener(String localListener)
  {
    m_localListener = localListener;
  }

  /** Adds an update of an initialization parameter for the new release. */
  public void setUpdateParameter(UpdateParameter parameter)
  {
    m_updateParameters.add(parameter);
  }

  /** Adds an initialization parameter to remove (obsolete in the new release). */
  public void setObsoleteParameter(String name)
  {
    m_obsoleteParameters.add(name);
  }

  public void setRenameParameters(Vector<RenameParameter> parameters)
  {
    m_renameParameters = parameters;
  }

  /** Sets the parameters the new release changed that the upgrade leaves as they are (reported only). */
  public void setNonhandledParameters(Vector<String> parameters)
  {
    m_nonhandledParameters = parameters;
  }

  /** Sets the cluster_database parameter. */
  public void setParallelServer(String value)
  {
    m_parameters.put("cluster_database", value);
  }

  public Vector<String> getDataFileList()
  {
    return m_dataFiles;
  }

  public void setDataFileList(Vector<String> dataFiles)
  {
    m_dataFiles = dataFiles;
  }

  public Vector<String> getControlFileList()
  {
    return m_controlFiles;
  }

  public void setControlFileList(Vector<String> controlFiles)
  {
    m_controlFiles = controlFiles;
  }

  public ArrayList<CloneTempfileAttributes> getCloneTempfileAttr()
  {
    return m_cloneTempfiles;
  }

  public void setCloneTempfileAttr(ArrayList<CloneTempfileAttributes> tempfiles)
  {
    m_cloneTempfiles = tempfiles;
  }

  public void setPDBArray(ArrayList<PDBInfoBean> pdbs)
  {
    m_pdbs = pdbs;
    logger.info("PDBs to upgrade: " + pdbs);
  }

  public void setSaveSelectedPDBs(boolean save)
  {
    m_saveSelectedPDBs = save;
  }

  public void setSourceDBHavingPDBs(boolean havingPDBs)
  {
    m_sourceHavingPDBs = havingPDBs;
  }

  public String getBackupLocation()
  {
    return m_backupLocation;
  }

  public void setBackupLocation(String location)
  {
    m_backupLocation = location;
  }

  /** Sets the restore script written for the backup. */
  public void setRestoreFile(String restoreFile)
  {
    m_restoreFile = restoreFile;
  }

  /** @return whether a backup was completed: its restore script exists */
  public boolean getBackupStatus()
  {
    return m_restoreFile != null && new File(m_restoreFile).isFile();
  }

  public void setBackupControlfileName(String name)
  {
    m_backupControlfileName = name;
  }

  /** Sets the free space (KB) of the backup location. */
  public void setFreeSpaceAvailable(long freeSpace)
  {
    m_freeSpace = freeSpace;
  }

  /** Sets the space (bytes) the backup needs. */
  public void setBackupSpaceNeeded(long space)
  {
    m_backupSpaceNeeded = space;
  }

  public void setRecoveryArea(String recoveryArea)
  {
    m_recoveryArea = recoveryArea;
  }

  public void setRecoveryAreaSize(BigInteger size)
  {
    m_recoveryAreaSize = size;
  }

  public void setExistingGRPName(String name)
  {
    m_existingGRPName = name;
  }

  public void setCreateGRP(boolean create)
  {
    m_createGRP = create;
  }

  /** Sets the guaranteed restore point created before the upgrade. */
  public void setCreatedGRPName(String name)
  {
    m_createdGRPName = name;
  }

  /**
   * @return the size in MB of the database's data files (v$datafile), 0 when it cannot be read
   */
  public long getDatabaseSize()
  {
    if (m_sizeMB < 0)
    {
      try
      {
        String[] sum = session().executeQuery("select sum(bytes) from v$datafile");
        m_sizeMB = (sum.length == 0 || sum[0].isEmpty()) ? 0
                   : new BigDecimal(sum[0]).divide(BigDecimal.valueOf(1024L * 1024L), 0, RoundingMode.UP).longValue();
      }
      catch (Exception e)
      {
        logger.log(Level.WARNING, "Cannot read the size of the database " + m_sid + ": " + e.getMessage());
        return 0;
      }
    }
    return m_sizeMB;
  }

  /**
   * Checks that the instance accepts a connection with the given credentials.
   *
   * @throws SQLFatalErrorException if it does not (e.g. ORA-01017 for a wrong password)
   */
  public void validateConnectionToDB(String user, String password, String role) throws SQLFatalErrorException, InterruptedException
  {
    StepSQLInterface session = new StepSQLPlusEngine(m_currentOracleHome, m_sid);
    try
    {
      session.connect(user, password, role);
      session.executeQuery("select status from v$instance");
    }
    finally
    {
      session.done();
    }
  }

  /** @return whether the instance is open (not mounted, not in upgrade mode, not down) */
  public boolean isDBOpen(StepSQLInterface session, StepErrorHandler errorHandler)
  {
    try
    {
      String[] status = session.executeQuery("select status from v$instance");
      return status.length > 0 && "OPEN".equalsIgnoreCase(status[0]);
    }
    catch (SQLFatalErrorException | InterruptedException e)
    {
      logger.info("The database " + m_sid + " is not open: " + e.getMessage());
      return false;
    }
  }

  /** Shuts the instance down (immediate). */
  public void databaseShutdown(StepContext context) throws SQLFatalErrorException, InterruptedException, IOException
  {
    context.getStepSQLInterface().shutdown(StepSQLInterface.SHUTDOWN_IMMEDIATE);
  }

  /**
   * Starts the instance (open) from the current home.
   *
   * @param pfile the init file to start with; null or empty for the home's spfile
   */
  public void databaseStartup(StepContext context, String pfile) throws SQLFatalErrorException, InterruptedException, IOException
  {
    databaseStartup(context, pfile, false);
  }

  /**
   * Starts the instance from the current home.
   *
   * @param pfile the init file to start with; null or empty for the home's spfile
   * @param upgrade whether to open it in upgrade mode
   */
  public void databaseStartup(StepContext context, String pfile, boolean upgrade)
    throws SQLFatalErrorException, InterruptedException, IOException
  {
    String options = (upgrade ? "upgrade" : "") + (pfile == null || pfile.isEmpty() ? "" : " pfile=\"" + pfile + "\"");
    context.getStepSQLInterface().startup(options);
  }

  /**
   * Restarts the instance during the migration, from the given home (empty: the current one).
   */
  public void bounceDBDuringMigration(CompManager compManager, String productHome)
    throws SQLFatalErrorException, InterruptedException, IOException
  {
    databaseShutdown(compManager);
    if (productHome != null && !productHome.isEmpty())
      setCurrentOracleHome(productHome);
    if (m_resetSQL)
      compManager.resetStepSQLInterface();
    databaseStartup(compManager, null);
  }

  /** Restarts the database after the migration: all its instances; here the one local instance. */
  public void restartOPSDuringMigration(StepContext context) throws SQLFatalErrorException, InterruptedException, IOException
  {
    databaseShutdown(context);
    databaseStartup(context, null);
  }

  /**
   * Stops the other instances of a cluster database before its local instance is migrated.
   *
   * @throws ConfigurationException for a cluster database: there is no Oracle Clusterware on this machine
   */
  public void shutdownOPSDuringMigration() throws ConfigurationException
  {
    getActiveInstances(m_commonAttributes.getGDBName());
  }

  /**
   * Returns the running instances of a cluster database other than the local one.
   *
   * @throws ConfigurationException for a cluster database: there is no Oracle Clusterware on this machine
   */
  public String[] getActiveInstances(String gdbName) throws ConfigurationException
  {
    if (isClusterDatabase())
      throw new ConfigurationException("Cannot read the configuration of the cluster database " + gdbName
                                       + ": Oracle Clusterware is not configured on this machine");
    return new String[0];
  }

  /** @return whether it is a cluster database (TBDB, or cluster_database=true) */
  boolean isClusterDatabase()
  {
    return m_tbdb || "true".equalsIgnoreCase(m_parameters.get("cluster_database"));
  }

  /** Adds the local_listener parameter (the local listener set) to the initialization parameters. */
  public void addLocalListenerParameter(StepContext context)
  {
    if (m_localListener != null && !m_localListener.isEmpty())
      m_parameters.put("local_listener", quote(m_localListener));
  }

  /**
   * Reads the initialization parameters from the init file, applies the updates, renames and removals of
   * the new release and writes the init file again.
   */
  void convertInitParameters() throws IOException
  {
    m_parameters.clear();
    for (String line : Files.readAllLines(Paths.get(m_initFileName)))
    {
      int eq = line.indexOf('=');
      if (!line.trim().startsWith("#") && eq > 0)
        m_parameters.put(line.substring(0, eq).trim().toLowerCase(), line.substring(eq + 1).trim());
    }
    for (UpdateParameter update : m_updateParameters)
    {
      List<String> keys = keysOf(update.getName());
      if (keys.isEmpty())
        keys.add(update.getName().toLowerCase());
      for (String key : keys)
        m_parameters.put(key, update.apply(m_parameters.get(key)));
    }
    for (RenameParameter rename : m_renameParameters)
      for (String key : keysOf(rename.getOldName()))
      {
        String value = m_parameters.remove(key);
        String newValue = rename.getNewValue();
        m_parameters.put(key.substring(0, key.length() - rename.getOldName().length()) + rename.getNewName().toLowerCase(),
                         newValue == null || newValue.isEmpty() ? value : newValue);
      }
    for (String obsolete : m_obsoleteParameters)
      for (String key : keysOf(obsolete))
        m_parameters.remove(key);
    logger.info("Parameters changed by the new release and left as they are: " + m_nonhandledParameters);
    createInitOra();
  }

  /** Sets an initialization parameter (for all instances). */
  void setParameter(String name, String value)
  {
    List<String> keys = keysOf(name);
    if (keys.isEmpty())
      keys.add(name.toLowerCase());
    for (String key : keys)
      m_parameters.put(key, value);
  }

  /** @return the converted initialization parameters of the database */
  Map<String, String> getParameters()
  {
    return m_parameters;
  }

  /** Writes the initialization parameters to the init file. */
  public void createInitOra() throws IOException
  {
    List<String> lines = new ArrayList<String>();
    lines.add("# Initialization parameters of " + m_sid + " written by the upgrade");
    for (Map.Entry<String, String> parameter : m_parameters.entrySet())
      lines.add(parameter.getKey() + "=" + parameter.getValue());
    File file = new File(m_initFileName);
    if (file.getParentFile() != null)
      file.getParentFile().mkdirs();
    Files.write(file.toPath(), lines);
    logger.info("Init file written: " + m_initFileName);
  }

  /**
   * Writes the init file and starts the instance from the current home with it, in upgrade mode when the
   * operation is an upgrade.
   */
  public void applyMigInitParameters(StepContext context) throws SQLFatalErrorException, InterruptedException, IOException
  {
    createInitOra();
    boolean upgrade = !(context instanceof CompManager) || ((CompManager)context).isModeSet(CompManager.MODE_UPGRADE);
    databaseStartup(context, m_initFileName, upgrade);
  }

  /**
   * Puts the given (converted) initialization parameters of the source database into the init file.
   */
  public void applyOldMigParameters(Map<String, String> parameters) throws IOException
  {
    if (parameters != m_parameters)
      m_parameters.putAll(parameters);
    createInitOra();
  }

  /** Records the account status of the database users before the upgrade. */
  void saveUserAccountStatus() throws SQLFatalErrorException, InterruptedException, IOException
  {
    m_accountStatus.clear();
    m_accountStatus.putAll(accountStatus(session()));
  }

  /**
   * Gives back to the users whose account status the upgrade changed the status they had before it.
   */
  public void revertUserAccountStatus() throws SQLFatalErrorException, IOException, InterruptedException
  {
    StepSQLInterface session = session();
    Map<String, String> now = accountStatus(session);
    for (Map.Entry<String, String> user : m_accountStatus.entrySet())
      if (now.containsKey(user.getKey()) && !now.get(user.getKey()).equals(user.getValue()))
        session.executeSql(revertSql(user.getKey(), user.getValue()));
  }

  /** @return the statements that give every user the account status it had before the upgrade */
  public String[] revertUserAccountStatusSqls()
  {
    List<String> sqls = new ArrayList<String>();
    for (Map.Entry<String, String> user : m_accountStatus.entrySet())
      sqls.add(revertSql(user.getKey(), user.getValue()));
    return sqls.toArray(new String[sqls.size()]);
  }

  private static String revertSql(String user, String status)
  {
    return "ALTER USER \"" + user + "\" ACCOUNT " + (status.contains("LOCKED") ? "LOCK" : "UNLOCK")
           + (status.contains("EXPIRED") ? " PASSWORD EXPIRE" : "") + ";";
  }

  private static Map<String, String> accountStatus(StepSQLInterface session) throws SQLFatalErrorException, InterruptedException
  {
    Map<String, String> status = new LinkedHashMap<String, String>();
    for (String row : session.executeQuery("select username || '|' || account_status from dba_users"))
    {
      int bar = row.indexOf('|');
      status.put(row.substring(0, bar), row.substring(bar + 1));
    }
    return status;
  }

  private StepSQLInterface session() throws IOException
  {
    if (m_compManager == null)
      throw new IOException("No component manager runs the database " + m_sid);
    return m_compManager.getStepSQLInterface();
  }

  /** @return the keys (name or instance.name) of the parameter of the given name */
  private List<String> keysOf(String name)
  {
    String lower = name.toLowerCase();
    List<String> keys = new ArrayList<String>();
    for (String key : m_parameters.keySet())
      if (key.equals(lower) || key.endsWith("." + lower))
        keys.add(key);
    return keys;
  }

  private static String quote(String value)
  {
    return value.startsWith("'") || value.startsWith("\"") ? value : "'" + value + "'";
  }
}
