package oracle.assistants.dbua.backend;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.ListenerSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.DBDeploymentType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.bean.enums.StorageType;
import oracle.assistants.common.lib.NetworkInfo;
import oracle.assistants.common.lib.crs.CRSInfo;
import oracle.assistants.common.lib.db.ClusterDBInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.lib.db.HAManagedSIDBInfo;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.dbua.bean.RecoverySettings;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.resource.BackendResID;
import oracle.assistants.dbua.util.helper.DBUADBServicesHelper;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.install.InstallException;
import oracle.cluster.server.Server;
import oracle.cluster.server.ServerException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.AlreadyUpgradedException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.wallet.CLSWAccessDeniedException;
import oracle.cluster.wallet.CLSWException;
import oracle.cluster.wallet.CLSWNotExistException;
import oracle.cluster.winsecurity.WindowsSecurityException;
import oracle.install.commons.util.Application;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.dbma.backend.CompManager;
import oracle.sysman.assistants.dbma.backend.Database;
import oracle.sysman.assistants.dbma.backend.LogFileMgr;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.util.ClusterDatabaseUtils;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.CommonUtils;
import oracle.sysman.assistants.util.InstanceEntryManager;
import oracle.sysman.assistants.util.InstanceEntryManagerOPS;
import oracle.sysman.assistants.util.InstanceEntryManipulator;
import oracle.sysman.assistants.util.InstanceEntryManipulatorOPS;
import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.NetworkUtils;
import oracle.sysman.assistants.util.NetworkUtilsOPS;
import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.OsUtilsBaseOPS;
import oracle.sysman.assistants.util.OsUtilsOPS;
import oracle.sysman.assistants.util.WaitDialogAlertHelper;
import oracle.sysman.assistants.util.WaitDialogProcess;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.CommonOPSAttributes;
import oracle.sysman.assistants.util.attributes.DBParameter;
import oracle.sysman.assistants.util.attributes.InitParamAttributes;
import oracle.sysman.assistants.util.attributes.VariableFormatException;
import oracle.sysman.assistants.util.attributes.VariableNotFoundException;
import oracle.sysman.assistants.util.hasi.HADatabaseUtils;
import oracle.sysman.assistants.util.hasi.HAUtils;
import oracle.sysman.assistants.util.initParam.InitParameterFile;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.BasicStep;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepFactory;
import oracle.sysman.assistants.util.step.StepID;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * Extends SummarizableStep, whose addDetail records messages such as SPFILE_CREATED, and
 * implements WaitDialogProcess through doProcessing. One class serves several step IDs:
 * getStepLogFileName, getName, getOperationName, cancel and executeStepImplOld branch on
 * getID().toString() compared with the string constants below.
 */
public class PostMigration extends SummarizableStep implements WaitDialogProcess
{
  private static Logger logger = Logger.getLogger(PostMigration.class.getName());

  //Param settings used in Progress calculation
  public static final int PROGRESS_UNIT =100;
  /**
   * Default threshold used by startRACDB. When database.getDatabaseSize() is at or above it, the
   * start timeout attribute is changed. The environment variable DATABASE_SIZE replaces this value
   * when it is set.
   */
  public static final int LARGE_DATABASE_HEURISTIC=102400;
  /**
   * Log name returned by getStepLogFileName for POST_MIG and for any ID that matches none of its
   * other branches. setStepLogFileName overwrites it.
   */
  public String m_logFileName = "PostUpgrade.log";
  /**
   * Returned by getStepLogFileName when the step ID is CDB_ROOT_POST_MIG.
   */
  public static final String CDB_ROOT_POST_MIG_LOG_FILENAME = "CDBRootPostUpgrade.log";
  public static final String PDB_SEED_POST_MIG_LOG_FILENAME = "PDBSeedPostUpgrade.log";
  public static final String PDBS_POST_MIG_LOG_FILENAME = "PDBSPostUpgrade.log";
  /**
   * Step ID strings compared against getID().toString(). The two PDB IDs make cancel return before
   * doing anything. POST_DB_MOVE_STEP selects the move log and the POST_DB_MOVE_OP_NAME resource
   * key.
   */
  public static final String CDB_ROOT_POST_MIG = "CDB_ROOT_POST_MIG";
  public static final String PDB_SEED_POST_MIG = "PDB_SEED_POST_MIG";
  public static final String PDBS_POST_MIG = "PDBS_POST_MIG";
  public static final String POST_MIG = "POST_MIG";
  public static final String POST_DB_MOVE_STEP = "POST_DB_MOVE_STEP";
  /**
   * File name joined to the logging folder by getPostMigSqlsLog, where cancel writes the SQL that
   * could not be run.
   */
  public static final String POSTMIG_SQLLOG_FILENAME = "PostUpgradeSqls.log";

  /**
   * Set only inside cancel. getPostMigSqlsLog, WriteToPostMigSqlLog and doProcessing read it, so
   * they must only run after cancel has assigned it.
   */
  private CompManager   m_compMgr;
  /**
   * True only while cancel runs, and reset in its finally block. While it is true,
   * handleNonIgnorableError shows the bare error text without the POST_STEP_ERROR suffix.
   */
  private boolean     m_bOnCancel;

  public static final String MOVE_DB_LOG_FILENAME = "PostDBMove.log";
  /**
   * Resource bundle for every message key used after construction, taken from the application's
   * default resource when the object is built.
   */
  ResourceBundle rBundle = Application.getInstance().getDefaultResource().getResourceBundle();

  /**
   * The driver's setup bean and its source and target settings are read once, when the step object
   * is created. srcSettings supplies credentials, the old home, SID and cluster layout.
   * tgtSettings supplies the target home, storage type, configuration type and CDB flag.
   */
  UpgradeDriver upgDriver = UpgradeDriver.getInstance();
  UpgradeSettings upgrdSettings  = upgDriver.getSetupBean();
  UpgradeDBSettings srcSettings = upgrdSettings.getSourceSettings();
  UpgradeDBSettings tgtSettings = upgrdSettings.getTargetSettings();

  /**
   * Filled by setGlobalVars at the start of each execution. Helpers such as resetClusterDatabase,
   * backupInitFile and startRACServices read these fields directly.
   */
  CompManager compManager;
  Database database;
  CommonAttributes comnAtr;
  InitParamAttributes initAttributes;
  String logDir;
  /**
   * True whenever the target configuration type is anything other than DBConfigType.SI. Almost
   * every branch between single-instance and cluster handling tests this flag.
   */
  boolean isRAC = false;
  /**
   * True when DBInfoFactory describes the source database as an HAManagedSIDBInfo. It selects the
   * HA upgrade path in configureSIHADatabase and the spfile registration in createSPFile.
   */
  boolean isSIHADB = false;
  StepErrorHandler errHandler;
  
   /**
   * Constructor
   *
   */
  public PostMigration()
  {
    // The step name and operation name passed here are looked up through the BackendResID bundle.
    // getName and getOperationName later resolve names through rBundle instead.
    super(DBUAStepID.POST_MIG,
            ResourceBundle.getBundle(BackendResID.class.getName()).getString("POST_MIG_NAME"),
            ResourceBundle.getBundle(BackendResID.class.getName()).getString("POST_MIG_OP_NAME"),
            PROGRESS_UNIT);
    // Marks the step as not required in the base step. m_bOnCancel starts false, so error dialogs
    // carry the POST_STEP_ERROR suffix until cancel runs.
    setRequiredStep(false);
    m_bOnCancel = false;
  }
  /**
   * Picks the spool and SQL log name from the step ID. POST_DB_MOVE_STEP is matched ignoring case
   * and returns PostDBMove.log. CDB_ROOT_POST_MIG returns CDBRootPostUpgrade.log. POST_MIG and
   * every other ID, the PDB IDs included, return m_logFileName.
   */
  public String getStepLogFileName()
  {
    if((POST_DB_MOVE_STEP.equalsIgnoreCase(getID().toString())))
    {
        return MOVE_DB_LOG_FILENAME;
    }
    else if(POST_MIG.equals(getID().toString()) )
      return m_logFileName;
    else if (CDB_ROOT_POST_MIG.equals(this.getID().toString()))
        return CDB_ROOT_POST_MIG_LOG_FILENAME;
    return m_logFileName;

  }

  /**
   * Return the step name
   *
   * @return String step name
   */
  @Override
  public String getName()
  {
      // Builds the resource key from the step ID. For example, POST_MIG reads POST_MIG_NAME.
      // POST_DB_MOVE_STEP is the exception and reuses POST_DB_MOVE_OP_NAME. A key missing from the
      // bundle makes ResourceBundle.getString throw MissingResourceException.
      if((POST_DB_MOVE_STEP.equalsIgnoreCase(getID().toString())))
      {
        return rBundle.getString("POST_DB_MOVE_OP_NAME");
      }
      return rBundle.getString(getID().toString() + "_NAME");
   }

  /**
   * Returns the name of the step which will be displayed in Summary page
   * for the Scrollable Listener.
   * @return String step name
   */
  @Override
  public String getOperationName()
  {
    // Same key scheme as getName with the suffix _OP_NAME, so CDB_ROOT_POST_MIG reads
    // CDB_ROOT_POST_MIG_OP_NAME. POST_DB_MOVE_STEP again maps to POST_DB_MOVE_OP_NAME.
    if((POST_DB_MOVE_STEP.equalsIgnoreCase(getID().toString())))
      {
        return rBundle.getString("POST_DB_MOVE_OP_NAME");
      }
    return rBundle.getString(getID().toString() + "_OP_NAME");
   }

  /**
   * Only replaces m_logFileName. The CDB root and move step IDs ignore it, because
   * getStepLogFileName returns fixed names for them.
   */
  @Override
  public void setStepLogFileName(String logFileName)
  {
    m_logFileName = logFileName;
  }

  /**
   * Loads the per-run fields that most helpers read, so executeStepImpl and executeStepImplOld
   * call it before any other work. The stepContext must be a CompManager, otherwise the cast
   * throws ClassCastException.
   */
  public void setGlobalVars(StepContext stepContext)
  {
    
    // This DBInfo lookup uses the source home, environment ID and SYSDBA credentials, and serves
    // only to set isSIHADB below.
    DBInfo dbInfo =  DBInfoFactory.getDBInfo(srcSettings.getOracleHome(),
                                            srcSettings.getDBEnvironmentID(),srcSettings.getSysDBAUserName(),
                                            srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));
    compManager =  (CompManager)stepContext;
    database = compManager.getDatabase();
    comnAtr = stepContext.getCommonAttributes();
    initAttributes = stepContext.getInitParamAttributes();
    logDir =  upgrdSettings.getSIDSpecificLogDir();
    // Any configuration type other than SI, RAC or RAC One for example, counts as a cluster
    // database here.
    isRAC = tgtSettings.getDbConfigType() != DBConfigType.SI;
    isSIHADB = (dbInfo instanceof HAManagedSIDBInfo);
  }  
    
  /**
   *  Executes the Post Migration step
   *
   * @param stepContext StepContext object
   * @throws InterruptedException 
   */
  @Override
  protected void executeStepImpl(StepContext stepContext) throws
              StepExecutionException, InterruptedException
  {
    // Runs every post-upgrade phase in order on one SYSDBA session, and reconnects after the
    // database restarts. Each phase has its own catch, which sends the exception message and a
    // phase-specific resource message to handleNonIgnorableError, so a failing phase does not stop
    // the ones after it. Only SQLFatalErrorException and IOException reach the outer catch and
    // become StepExecutionException.
    try
    {
      logger.info("PostMigration::Beginning PostMigrationStep...");
      //Get a handle to SQLInterface
      
      BasicStep preStep = null;
      String summMsg = null;
      // Must run first: configureDBForHA, the network helpers, the spfile methods and the cluster
      // start methods all read the fields it sets.
      setGlobalVars(stepContext);

      errHandler = stepContext.getStepErrorHandler();
      logger.info("PostMigration :: clear all errors before post upgrade");
      // Errors collected by earlier steps are cleared, and this step is registered as the
      // handler's error listener before any SQL runs.
      errHandler.clearErrors();
      errHandler.setErrorListener(this);
      // The ignorable ORA error list from BackendUtils is copied into the Vector that
      // StepErrorHandler accepts.
      Vector<String> ignoreErrs = new Vector(BackendUtils.getIgnorableOraErrors());
      errHandler.setIgnorableErrors(ignoreErrs);
      
      StepSQLInterface sqlEngine = stepContext.getStepSQLInterface();

      String sysdbaUserName = srcSettings.getSysDBAUserName();
      String sysdbaUserPassword = srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);

      //COnnect to database and take spool
      sqlEngine.setSqlStepLogging(getStepLogFileName());
      sqlEngine.setEchoOn();
   
      sqlEngine.setSpool(getStepLogFile());
      sqlEngine.connect(sysdbaUserName, sysdbaUserPassword, "SYSDBA");

      try
      {
         // HA or cluster registration comes first, before the network files are rewritten. A
         // failure is reported as a one-line error and the step continues.
         configureDBForHA(stepContext); 
      }
      catch(Exception e)
      {
        String error[] = new String[1];
        error[0] = e.getMessage();
        handleNonIgnorableError(error);
      }

      //Update the local listener parameter back in the database.    
      setLocalListener();

      //Network configurations
      try
      {
          // For a single-instance database the local listener parameter is added only if the
          // database's current value is alias-shaped. isLocalListenerInAliasFormat lowercases its
          // argument, so a null value throws NullPointerException, which the catch below reports
          // as a network configuration error.
          if(!isRAC)
          {
            List<ListenerSettings> selectedListeners = upgrdSettings.getSelectedListeners();
            //We will set to default to local listener to the non-aliased output of getLocalListener
            //in the following scenario:
            //  (1)getAlias of Local Listener returns a non-aliased name
            //AND
            //  (2)DBUA has either created, or selected existing listener.
            //
            if ( ((selectedListeners!=null && selectedListeners.size()!=0) || upgrdSettings.getCreateListener()))
            {
              if(isLocalListenerInAliasFormat(database.getLocalListener()))
              {
                  database.addLocalListenerParameter(stepContext);
              }
            }                    
            
            logger.info("Updating network configuration");
            preStep = StepFactory.getBasicStep(StepID.UPDATE_NET_FILES);
          }
          else
          {
            logger.info("Setting listeners to update");
            // setListenersToUpdate must run before the UPDATE_NET_FILES_OPS step. The catch below
            // reads the same list through getListenersToUpdate.
            stepContext.setListenersToUpdate();
            logger.info("Updating network configuration for OPS");
            preStep = StepFactory.getBasicStep(StepID.UPDATE_NET_FILES_OPS);                  
          }
          // The sub-step runs with 10 as its progress share. Any exception it throws,
          // StepExecutionException included, is handled by the catch of this block.
          callStep(preStep, stepContext,10);
          
          //set inmemory local_listener
          logger.info("Update Local listeners");
          // Returns at once for a single-instance database. For a cluster database it drops
          // instance-level local_listener entries and sets remote_listener.
          updateNetworkAliases(stepContext);
          
      }
      catch (Exception e)
      {
          String errMessage = rBundle.getString("POST_MIG_NETWORK_CONF_ERROR");
          logger.log(Level.WARNING, errMessage);
          e.printStackTrace();
          // The error lines are built as exception message, then generic message, then one line
          // per listener. For example, with two listeners the array has 4 entries, and the loop
          // copies msgs[0] and msgs[1] into indexes 2 and 3.
          String msgs[] = stepContext.getListenersToUpdate();

          //error message from network update has to be shown with generic error
          String error[] = new String[msgs.length+2];
          error[0] = e.getMessage();
          error[1] = errMessage;
          for (int i=2; i<error.length; i++)
          {
            error[i] = msgs[i-2];
          }
          handleNonIgnorableError(error);
      }

      try
      {
          // The directory service step runs even when the network phase failed, and its failure is
          // reported with its own resource message.
          preStep = StepFactory.getBasicStep(StepID.DIR_SERVICE);
          callStep(preStep, stepContext, 10);
      }
      catch (Exception e)
      {
          String errMessage = rBundle.getString("POST_MIG_DIRECTORY_SERVER_ERROR");
          logger.log(Level.WARNING, errMessage);
          e.printStackTrace();
          //error message from directory service update has to be shown with generic error
          String error[] = new String[2];
          error[0] = e.getMessage();
          error[1] = errMessage;
          handleNonIgnorableError(error);
      }


      //Reset the cluster database settings
      resetClusterDatabase();
      boolean bSpfile = false;

     // For an upgrade that is not in place, the converted source parameters are applied and an
     // spfile is created. bSpfile becomes true only if both calls finish without throwing.
     if (!upgrdSettings.getIsInplaceUpgrade())
      {
        try
        {
          logger.info("PostMigration :: Applying Source Migrate Parameters");
          //Apply the migration parameters to the database. ie., converted source init files
          database.applyOldMigParameters(compManager.getMigParams());

          //create Dbspfile
          logger.info("PostMigration :: Creating SP file ");
          // Dispatches on target storage type. Both paths restart the database as part of spfile
          // creation.
          createDBSpFile(stepContext);
          bSpfile = true;
        }
        catch(Exception e)
        {
          String errMessage = rBundle.getString("POST_MIG_SPFILE_ERROR");
          logger.log(Level.WARNING, errMessage );
          String error[] = new String[2];
          error[0] = e.getMessage();
          error[1] = errMessage;
          handleNonIgnorableError(error);
        }
      }
      else
      {
        // In case of in-place upgrade the existing spfile is kept
        bSpfile = true;
      }
      
      // The init.ora fallback runs only when the spfile phase threw. backupInitFile comes first
      // because for a cluster database it sets comnAtr's SID to the DB unique name, which
      // createInitFile then uses to name init<name>.ora.
      if (!bSpfile)
      {
        try
        {
          backupInitFile();

          logger.info("Creating init.ora file ");
          createInitFile(comnAtr,database,rBundle);
          bSpfile = false;
        }
        catch(Exception e)
        {
          logger.log(Level.WARNING, "Failed to create init.ora "+ e);
          String error[] = new String[2];
          error[0] = rBundle.getString("POST_MIG_PFILE_ERROR");
          error[1] = e.getMessage();
          handleNonIgnorableError(error);
        }
      }

      /**
       *  Revert the database user account status to what it was before upgrade
       */

      if(! upgrdSettings.getMoveDBOnly())
      {
        // User account status is restored to its pre-upgrade state except in move-only mode.
        database.revertUserAccountStatus();
      }

      // For cluster databases this block shuts the local instance down, stops the whole database,
      // enables resources and starts the database and its services through the HA utilities. The
      // unnumbered condition below skips it only for non-Windows move-only runs, where
      // createSPFile and createDB_ASM_SPFile already perform a rolling restart.
      if(isRAC)
      {
        try
        {
          // RAC specific operations
          //  1.  Local Instance is down. bring the local instance up
          //  2.  OPS Database is up. bring the OPS database down
          //  3.  Local OracleService is down. Bring the service up

          if(OsUtilsBase.isWindows() || (! OsUtilsBase.isWindows() && ! upgrdSettings.getMoveDBOnly()) )
          {
              logger.info("RAC specific operations ");
              logger.info("shutdown local instance");
              // The spfile methods restart the database, so a fresh SYSDBA connection is opened
              // before the immediate shutdown of the local instance.
              sqlEngine.connect(sysdbaUserName, sysdbaUserPassword, "SYSDBA");
              sqlEngine.setEchoOn();
              sqlEngine.shutdown(StepSQLInterface.SHUTDOWN_IMMEDIATE);
              shutdownOPSDatabase(compManager);
              //stop service
              stopLocalService();

              // 3.5 Save password in wallet on windows
              logger.info("Saving Passwords in wallet...");
              try
              {
                  // Only Windows is affected, since savePasswordInWallet returns at once on Unix.
                  // A failure here is shown as an error and does not abort the restart sequence.
                  savePasswordInWallet();
              }
              catch (Exception e)
              {
                  // Catching and ignoring the exception because we need this completion in
                  // a corner scenario and there is no way to recover from exception.
                  getMessageHandler().showMessage(MessageFormat.format(rBundle.getString("WINDOWS_SECURITY_PASSOWRD_STORE_FAILURE"), new String[]{e.getMessage()}), MessageHandler.ERROR);
              }

              //  4. Enable RAC resources
              logger.info("Enabling RAC resources ... ");
              // Resources are enabled before startRACDB so the start request is not refused.
              // Services are started only after the database is up.
              enableRACResources();

              logger.info("Starting Database ... ");

              // 5. Start the RAC database
              startRACDB();
              logger.info("before start HA services");
              // 6. Start the HA services

              startRACServices();
          }
        }
        catch(Exception e)
        {
          String errMessage = rBundle.getString("POST_MIG_RAC_ERROR");
          logger.log(Level.WARNING, "Exception "+ e);
          String error[] = new String[2];
          error[0] = e.getMessage();
          error[1] = errMessage;
          handleNonIgnorableError(error);
        }
      }
      
      // Runs for every configuration, not only cluster databases. The old session may point at an
      // instance that was shut down, so the step context builds a new SQL interface and the local
      // variable is replaced before reconnecting.
      logger.info("Reconnect sqlEngine after bouncing rac db...");
      stepContext.resetStepSQLInterface();
      sqlEngine = stepContext.getStepSQLInterface();
      sysdbaUserName = srcSettings.getSysDBAUserName();
      sysdbaUserPassword = srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);
      sqlEngine.connect(sysdbaUserName, sysdbaUserPassword, "SYSDBA");
      sqlEngine.setSpool(getStepLogFile(), true);
      logger.info("Reconnected.");
      
      // The new session needs the TDE wallet opened again whenever it was open on the source,
      // using the stored login type and wallet password.
      if(srcSettings.isTdeWalletOpen())
      {
          BackendUtils.openDatabaseWallet(sqlEngine, srcSettings.isIsTdeWalletConfigured(), 
                  srcSettings.getTDEWalletLoginType(),srcSettings.getPassword(PasswordType.TDE_WALLET_PASSWORD));
      }
      
      // For a move of a container database, the services bound to PDBs are enabled again and the
      // PDBs are reopened. The move flag comes from upgrade settings and the CDB flag from the
      // target settings.
      if(upgrdSettings.getMoveDBOnly() && tgtSettings.isCDB())
      {
        logger.info("PostMigration :: Enabling PDB associated Services. ");
        enablePDBServices();
        logger.info("PostMigration :: Done with enabling PDB associated Services. ");
        logger.info("PostMigration :: Reopening PDB's after bouncing back.");
        // On non-Windows cluster databases this reopen is skipped. There, the rolling restart in
        // the spfile methods opens PDBs per instance when the source is a CDB.
        if (OsUtilsBase.isWindows() || !isRAC)
        {
            BackendUtils.openPDBs(sqlEngine, false, null, isRAC);
            logger.info("PostMigration :: PDB's reopened.");
        }
        
      }
      
      // check if we are in post mig phase of partial backup and fix up desired tablespaces
      if (upgrdSettings.getRecoverySettings().getIsPartialBackup())
      {
          logger.log(Level.INFO,"Setting the user tablespaces to R/O mode to optimize backup.");
          String[] userOnlyTablespaces = upgrdSettings.getRecoverySettings().getUserOnlyTableSpacesForBackup();
          if (userOnlyTablespaces != null && userOnlyTablespaces.length > 0)
          {
              for (String currentTablespace : userOnlyTablespaces)
              {
                  String[] currentStatus = sqlEngine.executeQuery(MessageFormat.format("select status from dba_tablespaces where tablespace_name=''{0}''", currentTablespace));
                  if (currentStatus != null && currentStatus.length > 0)
                  {
                      if (!currentStatus[0].equalsIgnoreCase("ONLINE"))
                      {
                          sqlEngine.executeSql(MessageFormat.format("ALTER TABLESPACE {0} READ {1};", currentTablespace, "WRITE"));
                          logger.log(Level.INFO, "Tablespace " + currentTablespace + " set to R/W mode successfully");
                      }
                      else
                      {
                          logger.log(Level.INFO, "Tablespace " + currentTablespace + " already in required status, so skipping mode change.");
                      }
                  }
                  else
                  {
                      logger.log(Level.WARNING, "No status was retrieved from tablespace " + currentTablespace + " therefore skipping setting it to R/W");
                  }
              }

          }
      }
      
      // Reached only when no exception escaped. On the SQLFatalErrorException and IOException
      // paths the spool is not turned off here.
      sqlEngine.spoolOff();

    }
    catch (SQLFatalErrorException e)
    {
      // The fatal SQL message is recorded as a summary detail before it is rethrown as
      // StepExecutionException, so it shows both in the summary and as the step failure.
      logger.log(Level.WARNING, "SQLFatalError "+ e);
      addDetail(e.getMessage());
      throw new
              StepExecutionException(e.getMessage
              ());
    }
    catch (IOException e)
    {
      logger.log(Level.WARNING, "IOError " + e);
      throw new
                StepExecutionException(e.getMessage
                ());
    }

  }

    /**
     * Variant of executeStepImpl that decides its work from the step ID. HA, network, directory
     * and spfile phases run only for POST_MIG, CDB_ROOT_POST_MIG and POST_DB_MOVE_STEP. The spfile
     * phase has no in-place check, and move mode is read from CompManager.MODE_MOVE rather than
     * from upgrade settings. Cluster databases also get ifiles. The reconnect happens only inside
     * the cluster branch. Post-upgrade scripts taken from CompManager run for POST_MIG and the CDB
     * root.
     */
    @SuppressWarnings("unused")
	protected void executeStepImplOld(StepContext stepContext) throws
              StepExecutionException, InterruptedException
  {
    try
    {
      logger.info("PostMigration::Beginning PostMigrationStep...");
      //Get a handle to SQLInterface
      
      BasicStep preStep = null;
      String summMsg = null;
      setGlobalVars(stepContext);
      
      errHandler = stepContext.getStepErrorHandler();
      logger.info("PostMigration :: clear all errors before post upgrade");
      errHandler.clearErrors();
      errHandler.setErrorListener(this);
      Vector<String> ignoreErrs = new Vector(BackendUtils.getIgnorableOraErrors());
      errHandler.setIgnorableErrors(ignoreErrs);
      
      StepSQLInterface sqlEngine = stepContext.getStepSQLInterface();

      String sysdbaUserName = srcSettings.getSysDBAUserName();
      String sysdbaUserPassword = srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);

       //COnnect to database and take spool
        sqlEngine.setSqlStepLogging(getStepLogFileName());
        sqlEngine.setEchoOn();
       sqlEngine.setSpool(getStepLogFile());
       sqlEngine.connect(sysdbaUserName, sysdbaUserPassword, "SYSDBA");
      // Both the ID compared ignoring case elsewhere and the exact ID here must match one of these
      // three constants. The PDB seed and PDB IDs skip straight to the later checks.
      if(POST_MIG.equals(getID().toString()) || CDB_ROOT_POST_MIG.equals(this.getID().toString()) || POST_DB_MOVE_STEP.equals(getID().toString()) )
      {

          try
          {
             configureDBForHA(stepContext); 
          }
          catch(Exception e)
          {
            String error[] = new String[1];
            error[0] = e.getMessage();
            handleNonIgnorableError(error);
          }

       //Network configurations
          try
          {
              if(!isRAC)
              {
                logger.info("Updating network configuration");
                
                preStep = StepFactory.getBasicStep(StepID.UPDATE_NET_FILES);
                 
              }
              else
              {
                logger.info("Setting listeners to update");
                stepContext.setListenersToUpdate();
                logger.info("Updating network configuration for OPS");
                preStep = StepFactory.getBasicStep(StepID.UPDATE_NET_FILES_OPS);                  
              }
              callStep(preStep, stepContext,10);
              //set inmemory local_listener
              logger.info("Update Local listeners");
              updateNetworkAliases(stepContext);
          }
          catch (Exception e)
          {
              String errMessage = rBundle.getString("POST_MIG_NETWORK_CONF_ERROR");
              logger.log(Level.WARNING, errMessage);
              e.printStackTrace();
              String msgs[] = stepContext.getListenersToUpdate();

              //error message from network update has to be shown with generic error
              String error[] = new String[msgs.length+2];
              error[0] = e.getMessage();
              error[1] = errMessage;
              for (int i=2; i<error.length; i++)
              {
                error[i] = msgs[i-2];
              }
              handleNonIgnorableError(error);
          }

          try
          {
              preStep = StepFactory.getBasicStep(StepID.DIR_SERVICE);
              callStep(preStep, stepContext, 10);
          }
          catch (Exception e)
          {
              String errMessage = rBundle.getString("POST_MIG_DIRECTORY_SERVER_ERROR");
              logger.log(Level.WARNING, errMessage);
              e.printStackTrace();
              //error message from directory service update has to be shown with generic error
              String error[] = new String[2];
              error[0] = e.getMessage();
              error[1] = errMessage;
              handleNonIgnorableError(error);
          }


          //Reset the cluster database settings
          resetClusterDatabase();
          // Unlike executeStepImpl, this block always re-applies the migration parameters and
          // creates an spfile, even for an in-place upgrade.
          boolean bSpfile = false;
          {
            try
            {
              logger.info("PostMigration :: Applying Source Migrate Parameters");
              //Apply the migration parameters to the database. ie., converted source init files
              database.applyOldMigParameters(compManager.getMigParams());

              //create Dbspfile
              logger.info("PostMigration :: Creating SP file ");
              createDBSpFile(stepContext);
              bSpfile = true;
            }
            catch(Exception e)
            {
              String errMessage = rBundle.getString("POST_MIG_SPFILE_ERROR");
              logger.log(Level.WARNING, errMessage );
              String error[] = new String[2];
              error[0] = e.getMessage();
              error[1] = errMessage;
              handleNonIgnorableError(error);
            }
          }

          if (!bSpfile)
          {
            try
            {
              backupInitFile();

              logger.info("Creating init.ora file ");
              createInitFile(comnAtr,database,rBundle);
              bSpfile = false;
            }
            catch(Exception e)
            {
              logger.log(Level.WARNING, "Failed to create init.ora "+ e);
              String error[] = new String[2];
              error[0] = rBundle.getString("POST_MIG_PFILE_ERROR");
              error[1] = e.getMessage();
              handleNonIgnorableError(error);
            }
          }

          /**
          *  Revert the database user account status to what it was before upgrade
          */
          logger.info("Postupgrade: Reverting the user account status");
          // Account status is reverted unless CompManager is in move mode.
          if(! compManager.isModeSet(CompManager.MODE_MOVE))
              database.revertUserAccountStatus();
          
          if(isRAC)
          {
              try
              {
                  // RAC specific operations
                  //  1.  Creating IFile

                  //  2.  Local Instance is down. bring the local instance up
                  //  3.  OPS Database is up. bring the OPS database down
                  //  4.  Local OracleService is down. Bring the service up

                  logger.info("RAC specific operations ");
                  // Writes ifiles only when bSpfile is false, that is, only when the spfile phase
                  // threw and init.ora was written instead.
                  createIfile(bSpfile);

                  logger.info("shutdown local instance");
                  sqlEngine.connect(sysdbaUserName, sysdbaUserPassword, "SYSDBA");
                  sqlEngine.setEchoOn();
                  sqlEngine.shutdown(StepSQLInterface.SHUTDOWN_IMMEDIATE);
                  // Here the whole cluster database is stopped only in move mode. executeStepImpl
                  // stops it whenever its guard lets the block run.
                  if(compManager.isModeSet(CompManager.MODE_MOVE))
                      shutdownOPSDatabase(compManager);
                  
                  //stop service
                  stopLocalService();
                  
                  
                  // 4.5 Save password in wallet on windows
                  logger.info("Saving Passwords in wallet...");
                  try
                  {
                      savePasswordInWallet();
                  }
                  catch (Exception e)
                  {
                      // Catching and ignoring the exception because we need this completion in
                      // a corner scenario and there is no way to recover from exception.
                      getMessageHandler().showMessage(MessageFormat.format(rBundle.getString("WINDOWS_SECURITY_PASSOWRD_STORE_FAILURE"), new String[]{e.getMessage()}), MessageHandler.ERROR);
                  }
                  
                  //  5. Enable RAC resources
                  logger.info("Enabling RAC resources ... ");
                  enableRACResources();
                  
                  logger.info("Starting Database ... ");

                  // 6. Start the RAC database
                  startRACDB();
                  logger.info("before start HA services");
                  // 7. Start the HA services

                  startRACServices();
              }
              catch(Exception e)
              {
                String errMessage = rBundle.getString("POST_MIG_RAC_ERROR");
                logger.log(Level.WARNING, "Exception "+ e);
                String error[] = new String[2];
                error[0] = e.getMessage();
                error[1] = errMessage;
                handleNonIgnorableError(error);
              }
          
          // This reconnect sits inside the cluster branch, so single-instance runs keep the
          // session opened at the start of the method.
          logger.info("Reconnect sqlsqlEngine after bouncing rac db...");
          stepContext.resetStepSQLInterface();
          sqlEngine = stepContext.getStepSQLInterface();
          sysdbaUserName = srcSettings.getSysDBAUserName();
          sysdbaUserPassword = srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);
          sqlEngine.connect(sysdbaUserName, sysdbaUserPassword, "SYSDBA");
          sqlEngine.setSpool(getStepLogFile(), true);
          
          logger.info("Reconnected.");
          }
          
      }
      // Reopens every PDB through openAllPDBs only for the move step on a target CDB, after
      // enabling the services bound to PDBs.
      if(POST_DB_MOVE_STEP.equals(getID().toString()) && tgtSettings.isCDB())
      {
        logger.info("PostMigration :: Enabling PDB associated Services. ");
        enablePDBServices();
        logger.info("PostMigration :: Done with enabling PDB associated Services. ");
        logger.info("PostMigration :: Reopening PDB's after bouncing back.");
        BackendUtils.openAllPDBs(sqlEngine, false);
        logger.info("PostMigration :: PDB's reopened.");
      }
      if(CDB_ROOT_POST_MIG.equals(this.getID().toString()) || POST_MIG.equals(this.getID().toString()))
      {
          // Scripts listed by CompManager, run in array order on the current session, but never in
          // move mode.
          if(!compManager.isModeSet(CompManager.MODE_MOVE))
          {
            String scripts[] = compManager.getPostUpgradeScripts();
            logger.info("PostMigration : Executing PostUpgrade Scripts that we got from upgrade.xml ");
            executePostUpgradeScripts(sqlEngine,scripts);
            logger.info("PostMigration : Done with executing PostUpgrade Scripts that we got from upgrade.xml ");
          }
      }

    sqlEngine.spoolOff();

    }
    catch (SQLFatalErrorException e)
    {
      logger.log(Level.WARNING, "SQLFatalError "+ e);
      addDetail(e.getMessage());
      throw new
              StepExecutionException(e.getMessage
              ());
    }
    catch (IOException e)
    {
      logger.log(Level.WARNING, "IOError " + e);
      throw new
                StepExecutionException(e.getMessage
                ());
    }

  }
  /**
  * This method sets the permission on various oradata files.
  *
  * @param stepContext StepContext used
  * @return int value
  */
  private int setPermissions(StepContext stepContext)
    {
      // Builds one array with all datafile names first and all control file names after them. For
      // example, with 3 datafiles and 2 control files the array has 5 entries, and the loop fills
      // indexes 3 and 4 from control file positions 0 and 1. It returns whatever addACLs returns
      // for the new home.
      CompManager compManager =  (CompManager)stepContext;
      Database database = compManager.getDatabase();
      OsUtils osUtls = OsUtilsBase.getOsUtils();
      Vector dataFilesList = database.getDataFileList();
      Vector controlFilesList = database.getControlFileList();
      String [] dbfFiles = new String[dataFilesList.size()+controlFilesList.size()];
      dataFilesList.copyInto(dbfFiles);
      int k = dataFilesList.size();
      for (int i=k; i<dbfFiles.length; i++)
      {
        dbfFiles[i]=(String)(controlFilesList.elementAt(i-k));
      }

      //Adding write Acl permission to each of the dbfFiles
      return osUtls.addACLs(compManager.getNewOracleHome(),dbfFiles);
    }

  /**
   * Chooses the spfile path by target storage: ASM storage goes to createDB_ASM_SPFile, and
   * everything else to createSPFile. Both may throw the broad set declared here, which
   * executeStepImpl reports as an spfile error.
   */
  private void createDBSpFile(StepContext stepContext) throws IOException,
            InterruptedException,
            SQLFatalErrorException,
            StepExecutionException, ConfigurationException, NotExistsException, DatabaseException, ServerException, SoftwareModuleException

  {
    
    boolean isDbUseAsm=(tgtSettings.getDbFileStorageType()==StorageType.ASM);
    
    if(isDbUseAsm){
        
        createDB_ASM_SPFile(stepContext);
    }
    else{    
        //Creating SPFILE
        createSPFile(stepContext);
    }

  }
  
/**
 * Handles a source spfile kept on a disk group, whose name starts with "+". It drops the old file
 * outside move mode, picks a target name, creates the spfile from the current pfile, registers it
 * with HA for cluster databases, restarts the database, and deletes the pfile. A null spfile, or a
 * path without the "+" prefix, falls through to createSPFile.
 */
private void createDB_ASM_SPFile(StepContext stepContext) throws IOException,InterruptedException,SQLFatalErrorException,StepExecutionException, ConfigurationException, NotExistsException, DatabaseException, ServerException, SoftwareModuleException 
{  
    logger.info("****** Executing createDB_ASM_SPFile ********");  
    CompManager compManager = (CompManager) stepContext;
    Database database = compManager.getDatabase();
    CommonAttributes comnAtr = stepContext.getCommonAttributes();
    StepSQLInterface engine = stepContext.getStepSQLInterface();
    String initFile = database.getInitFileName();
    // Full path of the source spfile on the disk group. It is also the name reused for the new
    // spfile unless one of the branches below renames it.
    String spfile = database.getDGSpfileName();//This is the Complete Path of the SPFILE from Source DB
    boolean isMoveOperation = upgrdSettings.getMoveDBOnly();
    
    if(spfile!=null && spfile.startsWith("+")){   
        // The old spfile exists on the ASM DiskGroup, if the source DB is still using the spfile.
        //Delete the old spfile. Ensure the exception is caught and logged if the spfile does not exist.
        try{
            // Outside move mode the previous release's spfile is dropped so the new one can take
            // its name. In move mode it is left in place.
            if (!isMoveOperation) {
              logger.info("Drop the old release spfile on the diskgroup:="+spfile);
              compManager.getASMInstance().dropFileOnDiskGroup(database.getDGNameOfSpfile(), spfile);
            }
        }
        catch(Exception e){
            String errString = e.getMessage();
            logger.info("Unable to delete the orginal spfile from diskgroup because:="+errString);
            // A message containing ORA-15173 is only logged and the original name is kept. Any
            // other drop failure switches to a new timestamped name in the same directory.
            if(errString != null && errString.indexOf("ORA-15173")>=0)
            {
            	logger.info("The spfile " + spfile + " does not exist.");
            }
            else
            {
                //If the orginal spfile exist but still cannot create the file, create another
                //spfile instead
                String newSpfileLocn = null;

                // After separator normalisation, everything up to and including the last
                // File.separator is kept and spfile<SID>.ora_<timestamp> is appended. For example,
                // a name ending in /db1/spfiledb1.ora becomes /db1/spfile plus SID plus .ora_ plus
                // the timestamp. A name with no separator keeps its old value.
                spfile = DBStorageLocationHelper.updatePathWithOSFileSeparator(spfile);
                int index = spfile.lastIndexOf(File.separator);
                if (index != -1)
                {
                  newSpfileLocn = spfile.substring(0 , index + 1);
                  spfile =  newSpfileLocn + "spfile" + database.getSID() + ".ora_"+CompManager.getCurrentTimestamp();
                  logger.info("new spfile name :="+spfile);
                }
            }

        }

        String sysdbaUserName = srcSettings.getSysDBAUserName();
        String sysdbaUserPassword = srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);

        File sourceObasePointer = new File(srcSettings.getOracleBase());
        File targetObasePointer = new File(tgtSettings.getOracleBase());
        // Compares the two Oracle base paths as java.io.File abstract pathnames, without resolving
        // links or canonical forms. A move into the same base skips both the rename and the create
        // statement below.
        boolean doesObaseMatch = sourceObasePointer.equals(targetObasePointer);

        logger.info("srcOrabase: " + srcSettings.getOracleBase());
        logger.info("tgtOrabase: " + tgtSettings.getOracleBase());

        if(!isMoveOperation || !doesObaseMatch)
        {
            logger.info("spfile to be created:="+spfile);
            engine.connect(sysdbaUserName,sysdbaUserPassword,"SYSDBA");
            engine.setEchoOn();

            // A name made of exactly three dot-separated parts is rebuilt from its first part plus
            // the DB unique name plus .ora. For example, +DATA/DB1/PARAMETERFILE/spfile.261.1
            // becomes +DATA/DB1/PARAMETERFILE/spfile followed by the unique name and .ora. Names
            // with any other number of dots are used unchanged.
            String[] words = spfile.split("\\.");
            if (words.length == 3) {
                spfile = words[0]+comnAtr.getDBUniqueName()+".ora";
              logger.info ("spfile = "+spfile);
            }
        }
         
      // For a non-Windows cluster move, the local instance is restarted before the spfile is
      // created. The step context then gives a new SQL interface, which logs in with target
      // credentials and reopens the TDE wallet.
      if(isMoveOperation && ! OsUtilsBase.isWindows() && isRAC)
      {
      //Shutdown down local instance.
      logger.info("Bringing down local instance before spfile creation.");
      database.databaseShutdown(stepContext);
      database.databaseStartup(stepContext, null, false);
      engine = stepContext.getStepSQLInterface();
      engine.connect(tgtSettings.getSysDBAUserName(), tgtSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD), "SYSDBA");
      BackendUtils.openDatabaseWallet(engine, srcSettings.isIsTdeWalletConfigured(), 
              srcSettings.getTDEWalletLoginType(),srcSettings.getPassword(PasswordType.TDE_WALLET_PASSWORD));
      }
        if(!isMoveOperation || !doesObaseMatch)
        {
            // Creates the spfile from the pfile currently recorded on the database object, records
            // it there, and for cluster databases points the HA registration at the new file.
            engine.executeSql ("create spfile='"+spfile+"' FROM pfile='"+initFile+"'");
            logger.info("****** spfile created, now create ifile  ********");
            database.setSpfile(spfile);
            if(isRAC)
            {
                String dbName= comnAtr.getDBUniqueName();

                HADatabaseUtils haDBUtils = new HADatabaseUtils(dbName);
                haDBUtils.modify(spfile);
            }
        }
        


        // A single-instance database is shut down and started again so it reads the new spfile.
        // The local_listener value prepared in setLocalListener is then written back with
        // scope=both.
        if(!isRAC)
        {
          logger.info("Bounce the database so that the database starts up using the spfile");
          database.databaseShutdown(stepContext);

          engine.connect(sysdbaUserName,sysdbaUserPassword,"SYSDBA");
          logger.info("Starting DB");
          engine.startup();
          logger.info("Database bounced successfully");
          setLocalListenerInDB(engine);
        }
        else if(!OsUtilsBase.isWindows() && isMoveOperation)
        {
          logger.info("Starting rolling SPFILE swap across instances...");
          
          //Check for the status of the pluggable databases. If the DB is CDB, check for the pluggable databases that are open.
          //After the move operation, all the pluggable databases that were open during the move operation have to reopen.
          List<String> racNodeList = srcSettings.getRacDBSettings().getRacNodesList();
          String[] nodeNames = racNodeList.toArray(new String[0]);
          
          DBInfo dbInfo =  DBInfoFactory.getDBInfo(srcSettings.getOracleHome(),
                  srcSettings.getDBEnvironmentID(),sysdbaUserName, sysdbaUserPassword);

          try 
          {
            HADatabaseUtils hadbutils = new HADatabaseUtils(tgtSettings.getDBUniqueName());
            // The local instance name tells the loop which restart drops this step's own session.
            // A null name means no reconnect happens inside the loop.
            String localInstance = ((ClusterDBInfo) dbInfo).getLocalInstance();
            
            if(racNodeList!=null)
            {
                for(String nodeName : racNodeList)
                {
                    String[] instancesOnNode =  ((ClusterDBInfo) dbInfo).getInstancesOnNode(nodeName);

                    //If there are instnaces then stop and restart the instances
                    if(instancesOnNode!=null && instancesOnNode.length > 0)
                    {

                        for(String instanceName : instancesOnNode)
                        {
                            hadbutils.stopInstance(instanceName, true);
                            hadbutils.startInstance(instanceName);
                            
                            //If this is the local node's instance, reconnect the engine to the restarted instance.
                            if(localInstance!=null && localInstance.equalsIgnoreCase(instanceName))
                            {
                                stepContext.resetStepSQLInterface();
                                engine = stepContext.getStepSQLInterface();
                                engine.connect(tgtSettings.getSysDBAUserName(), tgtSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD), "SYSDBA");
                            }

                            if(srcSettings.isCDB())
                            {
                              logger.info("The database is a CDB so the PDBs on instance will be opened for patching as well.");
                              BackendUtils.openPDBsOnInstance(engine, false, null, instanceName);
                              logger.info("All pluggable databases instances opened for patching operation.");
                            }
                        }
                    }
                }
            }       
          }
          catch (AssistantException e)
          {
            logger.log(Level.SEVERE, "Failed to get instances." + e);
            throw new StepExecutionException(e.getMessage());
          }
          catch(DatabaseException e)
          {
            logger.log(Level.WARNING, "Exception while creating the RAC DB SPFILE "+ e.getMessage()+e);
            throw new StepExecutionException(e.getMessage());
          } catch(SoftwareModuleException ce)
          {
            logger.log(Level.WARNING, "Exception while creating the RAC DB SPFILE "+ ce.getMessage());
            throw new StepExecutionException(ce.getMessage());
          }
          catch(NotExistsException e)
          {
            logger.log(Level.WARNING, "Exception while creating the RAC DB SPFILE "+ e.getMessage()+e);       
            throw new StepExecutionException(e.getMessage());
          }
        }
        //Delete the pfile used to create the spfile
        deleteInitOraFile(initFile);
        String summMsg = null;
        Object []msgs = new String[1];
        msgs[0] = spfile;
        summMsg = MessageFormat.format(rBundle.getString("SPFILE_CREATED"), msgs);
        // Records the final spfile name, including any timestamped or rebuilt form, as a summary
        // detail.
        addDetail(summMsg);
    }
    else{
        //spfile is not on a diskgroup
        createSPFile(stepContext);
    }  
  }

  /**
   * Works out the local_listener value and stores it on the database object only.
   * setLocalListenerInDB later writes that value with ALTER SYSTEM. Nothing changes unless
   * listeners were selected or a new one is being created.
   */
  private void setLocalListener()
  {
    String localListener = null;
    List <ListenerSettings> selectedListeners = upgrdSettings.getSelectedListeners();
    NetworkInfo networkInfo = NetworkInfo.getInstance(tgtSettings.getOracleHome());
    //If we have a listener selected and if local listener is not set explicitly
    if ( ((selectedListeners!=null && selectedListeners.size()!=0) || upgrdSettings.getCreateListener()))
    {
        boolean setLocalListenerWithoutTNSAlias = upgrdSettings.getLocalListenerWithoutAlias();
        boolean isSrcLocalListenerWithoutAlias = false;
        //Initialize local listner to the Target DBs Settings.
        if(database.getLocalListener()!=null && !database.getLocalListener().isEmpty())
        {
            // The database's current value is preferred. Only a null or empty value falls back to
            // the network info entry name for the target SID.
            localListener = database.getLocalListener();
        }
        else
        {
            //Get the localListener value from network info
            localListener = networkInfo.getLocalListenerEntryName(tgtSettings.getSid());
        }
        // A value that already looks like an address description marks the source as using no
        // alias. Either that or the user's explicit choice switches to the address form computed
        // from the selected listeners.
        if(!isLocalListenerInAliasFormat(localListener))
        {
            isSrcLocalListenerWithoutAlias = true;
        }
        //If user has explicity requested Without TNSAlias, OR
        //if the parameter value retrieved from db config is already without TNS alias. Pick it from the Network Info.
        if(isSrcLocalListenerWithoutAlias || setLocalListenerWithoutTNSAlias)
        {
            String localListenerWithoutAlias = networkInfo.getLocalListener(selectedListeners);
            if (upgrdSettings.getCreateListener())
            {
              ListenerSettings newListener = upgrdSettings.getNewListenerSettings();
              String newListenerAddress = networkInfo.getNetworkUtils().getDefaultAddressString(String.valueOf(newListener.getListenerPort()));
              logger.log(Level.INFO, "Calculated address string for the new listener: "+newListener.getListenerName()+": "+newListenerAddress);
              // The new listener's default address for its port is appended after a comma, so the
              // value lists both the selected listeners and the one being created.
              localListenerWithoutAlias = localListenerWithoutAlias.concat(","+newListenerAddress);
              logger.log(Level.INFO, "New local_listener value: "+localListenerWithoutAlias);
            }
            //Regardless of user requested for Non alias, set it only, if it is within the limit.
            if(localListenerWithoutAlias.length()>0 && localListenerWithoutAlias.length()<255)
            {
                logger.info("LOCAL_LISTENER in non alias format . Using for local_listener" + localListenerWithoutAlias);
                localListener = localListenerWithoutAlias;
            }
        }
        database.setLocalListener(localListener);
    }
  }
  
  /**
   * Writes the stored local_listener value with scope=both, under the same selected-or-created
   * listener condition as setLocalListener. A null or empty value issues no statement.
   */
  private void setLocalListenerInDB(StepSQLInterface engine) throws InterruptedException, SQLFatalErrorException
  {
      String localListener = database.getLocalListener();
      List <ListenerSettings> selectedListeners = upgrdSettings.getSelectedListeners();
      logger.info("Setting the local listener parameter back after upgrade." + localListener);
      if(( (selectedListeners!=null && selectedListeners.size()!=0) || upgrdSettings.getCreateListener()) && localListener!=null && !localListener.isEmpty())
      {
          //Generate the update query for local_listener value in spfile.
          String sqlUpdateLocalListener = "alter system set local_listener='"+localListener+"' scope=both;";
          logger.info("Alter query for updating local_listener="+sqlUpdateLocalListener);
          engine.executeSql(sqlUpdateLocalListener);
      }
  }
  
  /**
   * Returns false only when the lowercased value contains "address", contains "host" or
   * "protocol", and contains "port" or "key". For example, LISTENER_DB1 gives true,
   * (ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT=5000)) gives false, and (ADDRESS=(HOST=h)) gives true
   * because it has no port or key. A null argument throws NullPointerException.
   */
  private boolean isLocalListenerInAliasFormat(String localListener)
  {
      boolean retVal = true;
      //If the localListener string contains any of the following then it is not an alias (TNS endpoint).
      //address, host, protocol, port, key.
      if(localListener.toLowerCase().contains("address") 
              &&
         (localListener.toLowerCase().contains("host")|| localListener.toLowerCase().contains("protocol"))
              &&
        (localListener.toLowerCase().contains("port")|| localListener.toLowerCase().contains("key"))
        )
        {
            retVal = false;
        }
      return retVal;
  }
  
  
  /**
   * Creates an spfile on a file system or raw device from the current pfile. It restarts the
   * database as the configuration requires, writes local_listener back for single-instance
   * databases, deletes the pfile and records the spfile name as a summary detail. In silent mode
   * on an upgrade rerun it returns at once, without creating anything.
   */
  private void createSPFile(StepContext stepContext) throws IOException,
            InterruptedException,
            SQLFatalErrorException,
            StepExecutionException, SoftwareModuleException, NotExistsException, ServerException 
  {
        logger.info("****** Executing createSPFile ********");
        CompManager compManager = (CompManager) stepContext;
        //If rerun and in silent mode, then skip the spfile creation.
        if (compManager.isUpgradeRerun() && compManager.isSilentMode())
          return;
        Database database = compManager.getDatabase();
        CommonAttributes comnAtr = stepContext.getCommonAttributes();
        InitParamAttributes initParamAtr= stepContext.getInitParamAttributes();
        StepSQLInterface engine = stepContext.getStepSQLInterface();
        OsUtils osUtls = OsUtilsBase.getOsUtils();
        InstanceEntryManipulator instanceEntryObj = InstanceEntryManager.getInstanceEntryManipulator(tgtSettings.getOracleHome());
        String initFile = database.getInitFileName();
        // Default target for a single-instance database: spfile<SID>.ora in the target home's
        // database directory.
        String spfile = instanceEntryObj.getDatabaseDirectory()
                    + CommonAttributes.FILE_SEPARATOR + "spfile" + comnAtr.getSID() + ".ora";
        if(isRAC)
        {
            try
            {
                // For cluster databases the SID is set to the DB unique name only while the spfile
                // template is expanded, then restored to the local SID. If expansion throws, the
                // SID is reset to the source SID and the default path above is kept.
                String localSID = srcSettings.getSid();
                comnAtr.setSID(srcSettings.getDBUniqueName());
                spfile = comnAtr.replaceVariables(initParamAtr.getSPFile());
                comnAtr.setSID(localSID);
            }
            catch (Exception e)
            {
              logger.log(Level.WARNING, "Exception "+ e);
              comnAtr.setSID(srcSettings.getSid());
            }
            ClusterUtils cUtil = stepContext.getClusterUtils();

            // Without an spfile in the init parameters, the database's recorded spfile is adopted
            // and flagged as in use. When none is recorded, the path computed above stays.
            if(!initParamAtr.useSPFile())
            {
                String oldSPFile = spfile;
                spfile = database.getSpfile();
                if(spfile!=null)
                {
                    initParamAtr.setSPFile(spfile);
                    initParamAtr.setUseSPFile(true);
                }
                else
                {
                    //Initpopulation did not set SPFILE
                    spfile = oldSPFile;
                }
            }
            else
            {
                // With an spfile in the init parameters, a non-raw name is swapped for the
                // database's recorded spfile, but only if that one is raw. In every other case, a
                // null or raw init parameter value included, the computed path from above is used.
                String oldSPFile = spfile;
                spfile = initParamAtr.getSPFile();
                if(spfile!=null && !cUtil.isRaw(spfile))
                {
                    spfile = database.getSpfile();
                    if (spfile!=null && cUtil.isRaw(spfile))
                    {
                      initParamAtr.setSPFile(spfile);
                      initParamAtr.setUseSPFile(true);
                    }
                    else
                    {
                        //Initpopulation did not set SPFILE
                        spfile = oldSPFile;
                    }
                }
                else
                {
                    spfile=oldSPFile;
                }
            }
        }
        String sysdbaUserName = srcSettings.getSysDBAUserName();
        String sysdbaUserPassword = srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);

        // In move-only mode on a non-Windows cluster, the local instance restarts, the spfile is
        // created and every instance then restarts node by node. On a single instance the database
        // stops before creation. A Windows cluster move matches neither branch, so no create
        // statement runs, though the path is still recorded below.
        if(upgrdSettings.getMoveDBOnly())
        {
          if(!OsUtilsBase.isWindows() && isRAC)
          {
            logger.info("Starting rolling SPFILE swap across instances");
            
            //Check for the status of the pluggable databases. If the DB is CDB, check for the pluggable databases that are open.
            //After the move operation, all the pluggable databases that were open during the move operation have to reopen.
            List<String> racNodeList = srcSettings.getRacDBSettings().getRacNodesList();
            String[] nodeNames = racNodeList.toArray(new String[0]);
            
            DBInfo dbInfo =  DBInfoFactory.getDBInfo(srcSettings.getOracleHome(),
                    srcSettings.getDBEnvironmentID(),sysdbaUserName, sysdbaUserPassword);
            
                try 
                {
                  HADatabaseUtils hadbutils = new HADatabaseUtils(tgtSettings.getDBUniqueName());
                  String localInstance = ((ClusterDBInfo) dbInfo).getLocalInstance();
                  
                    //Shutdown down local instance.
                    StepSQLInterface sqlEngine = stepContext.getStepSQLInterface();
                    // The local instance is restarted before creation, and the SQL interface is
                    // rebuilt with target credentials and the TDE wallet reopened, because the
                    // earlier session belongs to the instance that was shut down.
                    database.databaseShutdown(stepContext);
                    database.databaseStartup(stepContext, null, false);
                    sqlEngine = stepContext.getStepSQLInterface();
                    sqlEngine.connect(tgtSettings.getSysDBAUserName(), tgtSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD), "SYSDBA");
                    BackendUtils.openDatabaseWallet(sqlEngine, srcSettings.isIsTdeWalletConfigured(),
                            srcSettings.getTDEWalletLoginType(), srcSettings.getPassword(PasswordType.TDE_WALLET_PASSWORD));
                    sqlEngine.executeSql ("create spfile='"+spfile+"' FROM pfile='"+initFile+"'");
                    
                    // Each instance on each source node is stopped and started so it reads the new
                    // spfile. The session is rebuilt when the local instance restarts, and a
                    // source CDB has its PDBs opened on every restarted instance.
                    if(racNodeList!=null)
                    {
                        for(String nodeName : racNodeList)
                        {
                            String[] instancesOnNode =  ((ClusterDBInfo) dbInfo).getInstancesOnNode(nodeName);

                            //If there are instances then stop and restart the instances
                            if(instancesOnNode!=null && instancesOnNode.length > 0)
                            {

                                for(String instanceName : instancesOnNode)
                                {

                                    hadbutils.stopInstance(instanceName, true);
                                    hadbutils.startInstance(instanceName);

                                    //If this is the local node's instance, reconnect the engine to the restarted instance.
                                    if(localInstance!=null && localInstance.equalsIgnoreCase(instanceName))
                                    {
                                        stepContext.resetStepSQLInterface();
                                        sqlEngine = stepContext.getStepSQLInterface();
                                        sqlEngine.connect(tgtSettings.getSysDBAUserName(), tgtSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD), "SYSDBA");
                                    }

                                    if(srcSettings.isCDB())
                                    {
                                      logger.info("The database is a CDB so the PDBs on instance will be opened for patching as well.");
                                      BackendUtils.openPDBsOnInstance(sqlEngine, false, null, instanceName);
                                      logger.info("All pluggable databases instances opened for patching operation.");
                                    }
                                }
                            }
                        }
                    }
                }
                catch (AssistantException e)
                {
                  logger.log(Level.SEVERE, "Failed to get instances." + e);
                  throw new StepExecutionException(e.getMessage());
                }
                catch(DatabaseException e)
                {
                  logger.log(Level.WARNING, "Exception while creating the RAC DB SPFILE "+ e.getMessage()+e);
                  throw new StepExecutionException(e.getMessage());
                } catch(SoftwareModuleException ce)
                {
                  logger.log(Level.WARNING, "Exception while creating the RAC DB SPFILE "+ ce.getMessage());
                  throw new StepExecutionException(ce.getMessage());
                }
                catch(NotExistsException e)
                {
                  logger.log(Level.WARNING, "Exception while creating the RAC DB SPFILE "+ e.getMessage()+e);       
                  throw new StepExecutionException(e.getMessage());
                }
          }
          else if(! isRAC)
          {
            logger.info("Shutdown the database in order to allow the SPFILE creation on the local instance.");
            database.databaseShutdown(stepContext);
            
            logger.info("spfile location:="+spfile);
            engine.connect(sysdbaUserName,sysdbaUserPassword,"SYSDBA");
            engine.setEchoOn();  
            engine.executeSql ("create spfile='"+spfile+"' FROM pfile='"+initFile+"'");
            database.setSpfile(spfile);
            // An HA-managed single instance also has its registration pointed at the new spfile,
            // so the HA stack starts it with that file.
            if(isSIHADB)
            {
              String dbName= comnAtr.getDBUniqueName();
              HADatabaseUtils haDBUtils = new HADatabaseUtils(dbName);
              haDBUtils.modify(spfile);
            }
          }
        }
        else
        {
          // Normal upgrade: the database is shut down first for every configuration type, then the
          // spfile is created over a new SYSDBA connection.
          logger.info("Shutdown the database in order to allow the SPFILE creation on the local instance.");
          database.databaseShutdown(stepContext);

          logger.info("spfile location:="+spfile);
          engine.connect(sysdbaUserName,sysdbaUserPassword,"SYSDBA");
          engine.setEchoOn();  
          engine.executeSql ("create spfile='"+spfile+"' FROM pfile='"+initFile+"'");
          
          if(isSIHADB)
          {
            String dbName= comnAtr.getDBUniqueName();
            HADatabaseUtils haDBUtils = new HADatabaseUtils(dbName);
            haDBUtils.modify(spfile);
          }
        }
        // On Windows single-instance databases, ACLs for the target home are set on the new
        // spfile.
        if(OsUtilsBase.isWindows() && !isRAC)
          osUtls.setACLs(tgtSettings.getOracleHome(), new String[]{spfile});

        database.setSpfile(spfile);
        // Startup is skipped only for a cluster move, where the rolling restart above has already
        // brought the instances up.
        if(!isRAC || (isRAC && !upgrdSettings.getMoveDBOnly()))
        {
          engine.connect(sysdbaUserName,sysdbaUserPassword,"SYSDBA");
          logger.info("Starting DB... ");
          engine.startup();
          logger.info("Database bounced successfully");
        }
        
        if(!isRAC)
        {
          setLocalListenerInDB(engine);
        }
        
        // The pfile is deleted after the spfile exists and the database has been started. A
        // missing or undeletable file is only logged.
        deleteInitOraFile(initFile);
        String summMsg = null;
        Object []msgs = new String[1];
        msgs[0] = spfile;
        summMsg = MessageFormat.format(rBundle.getString("SPFILE_CREATED"), msgs);
        addDetail(summMsg);
  }


  /**
   * Deletes the given pfile path if it exists. A null or empty name, an absent file and an
   * IOException all end in a log warning, and nothing is thrown.
   */
  private void deleteInitOraFile (String initFile)
  {
   if ((null == initFile) || (initFile.isEmpty()))
   {
    logger.warning("Init String is null or empty");
   }
   else
   {
    logger.info("Deleting the following pfile: " + initFile);
    try
    {
      Path initPath = Paths.get(initFile);
      boolean result = Files.deleteIfExists(initPath);
      if (result)
      {
        logger.info("File deleted successfully " + initPath);
      }
      else
      {
        logger.warning("File " + initPath + " is not present");
      }
    }
    catch (IOException ioException)
    {
      logger.warning("Error deleting "  + initFile);
      logger.warning(ioException.getMessage());
    }
   }
  }

  /**
   * Points the database object at init<SID>.ora in the target home's database directory before
   * calling createInitOra. If that throws IOException the old name is put back and
   * POST_MIG_INITFILE_ERROR is recorded instead of INITFILE_CREATED. Either way one summary detail
   * is added.
   */
  private void createInitFile(CommonAttributes comnAtr, Database database, ResourceBundle rBundle) throws StepExecutionException
  {
       logger.info("Creating Init.ora in Postupgrade step");
       InstanceEntryManipulator instanceEntryObj = InstanceEntryManager.getInstanceEntryManipulator(tgtSettings.getOracleHome());
       String oldInitFile = database.getInitFileName();
       String newInitFile = instanceEntryObj.getDatabaseDirectory()
                    + CommonAttributes.FILE_SEPARATOR + "init" + comnAtr.getSID() + ".ora";
        logger.info("old initFile location:="+oldInitFile);
        logger.info("new initFile location:="+newInitFile);
        database.setInitFileName(newInitFile);
        Object []msgs = new String[1];
        String summMsg = null;
     try
     {
        database.createInitOra();
        msgs[0] = newInitFile;
        summMsg = MessageFormat.format(rBundle.getString("INITFILE_CREATED"), msgs);
     }
     catch (IOException e)
     {
        logger.log(Level.WARNING, "Exception " + e);
        database.setInitFileName(oldInitFile);
        msgs[0] = oldInitFile;
        summMsg = MessageFormat.format(rBundle.getString("POST_MIG_INITFILE_ERROR"), msgs);
     }
     addDetail(summMsg);
  }

  /**
   * Cluster databases only: turns off every instance-level local_listener parameter in the init
   * attributes, then sets remote_listener to the value built by getRemoteListenerParameter.
   * Single-instance databases return before any change.
   */
  public void updateNetworkAliases(StepContext stepContext) throws StepExecutionException
  {
    CompManager compMgr = (CompManager)stepContext;
    if(!isRAC)
      return;
    InitParamAttributes initAttr = compMgr.getInitParamAttributes();
    List<String> nodeList = srcSettings.getRacDBSettings().getRacNodesList();
    String[] instanceNames = srcSettings.getRacDBSettings().getInstanceNames();
    String[] nodeNames = nodeList.toArray(new String[0]);

    DBParameter param = null;
    InitParameterFile initParam = initAttr.getInitParameterFile();
    //exclude the instance specific local_listener parameters
    for (int i=0; i<instanceNames.length; i++)
    {
        // An instance without its own local_listener entry yields null and is skipped.
        param = initAttr.getDBParameter(instanceNames[i], "local_listener");
        if (param!=null)
          param.setInclude(false);
    }
    initParam.setParameter("remote_listener",getRemoteListenerParameter(compMgr));
  }


  /**
   * Backs up tnsnames.ora for cluster databases. The source home's file is always included, and
   * the target home's file is added when the homes differ and the names are not equal. The method
   * returns false only when the file names cannot be resolved.
   */
  private boolean backupNetworkConfig(StepContext context)
  {
    boolean retVal = true;
    if(!isRAC)
      return retVal;
    CompManager compMgr = (CompManager)context;
    List<String> nodeList = srcSettings.getRacDBSettings().getRacNodesList();
    String[] nodeNames = nodeList.toArray(new String[0]);
    String localNodeName = CRSInfo.getInstance().getLocalNode();

    String srcOH = srcSettings.getOracleHome();
    String tgtOH = tgtSettings.getOracleHome();
    String[] tnsFiles = null;
    String srcTnsFile = null;
    String tgtTnsFile = null;
    try
    {
      NetworkUtils netConfig = new NetworkUtils (srcOH);
      srcTnsFile = netConfig.getFilename(NetworkUtils.TNSNAMES);
      if(!srcOH.equals(tgtOH))
      {
        netConfig = new NetworkUtils (tgtOH);
        tgtTnsFile = netConfig.getFilename(NetworkUtils.TNSNAMES);
      }
    }
    catch(Exception e)
    {
      logger.log(Level.SEVERE, "PostMigration :: Failed to backup tnsnames.ora "+e);
      retVal = false;
      return retVal;
    }
    if(tgtTnsFile==null || srcTnsFile.equals(tgtTnsFile))
    {
      tnsFiles = new String[]{srcTnsFile};
    }
    else
    {
     tnsFiles = new String[]{srcTnsFile, tgtTnsFile};
    }

    for(int j = 0; j<tnsFiles.length; j++)
    {
       File f = new File(tnsFiles[j]);
       String tnsDir = f.getParent();
       // A file in a shared directory is backed up once, from the local node. Otherwise it is
       // backed up on every node. For example, two files on three nodes without sharing give six
       // backupFile calls.
       if(ClusterUtils.isShared(tnsDir, nodeNames))
       {
         logger.info(tnsFiles[j] + " is on shared path.");
         compMgr.backupFile(localNodeName,tnsFiles[j]);
       }
       else
       {
         logger.info(tnsFiles[j] + " is NOT on shared path.");
         for (int i=0; i<nodeNames.length; i++)
         {
            compMgr.backupFile(nodeNames[i],tnsFiles[j]);
         }
       }
    }
    return retVal;
  }

  
  /**
   * Removes the database's net service entries from the old home's network files on all nodes. The
   * unique name is passed only when it differs from the global name, and null otherwise. Any
   * failure is shown as an error and not rethrown.
   */
  private void deleteOldOHNetworkConfig(StepContext context)
  {
    CompManager compMgr = (CompManager)context;
    CommonAttributes comnAtr = compMgr.getCommonAttributes();
    CommonOPSAttributes opsAttr = comnAtr.getOPSAttributes();
    String gdbName = comnAtr.getGDBName();
    String gdbUniqueName = comnAtr.getGlobalDBUniqueName();
    Database  database =   compMgr.getDatabase();
    ClusterDatabaseUtils clustdbUtils = opsAttr.getClustdbUtils();
    String[] nodeNames = opsAttr.getNodeNames();
    String[] instanceNames = opsAttr.getInstanceNames();

    String [] oraListeners = context.getListenersToUpdate();
    String oldOracleHome = database.getOldOracleHome();
    String[] listenerAliases = context.getInitParamAttributes().getListenerAliases(instanceNames);
    NetworkUtilsOPS netConfig = null;
    logger.info("deleteOldOHNetworkConfig: length of oraListeners="+ oraListeners.length);
    logger.info("DeleteOldOHNetworkConfig: length of listenerAliases="+ listenerAliases.length);
    
    logger.info("Deleting network config in OracleHome:"+oldOracleHome);
    try
    {
      netConfig = new NetworkUtilsOPS(nodeNames,oldOracleHome,
                                      (ClusterUtils.isShared(oldOracleHome, nodeNames)));
      netConfig.setClustDbUtils(clustdbUtils);

      //Delete net service entries
      netConfig.deleteNetServiceEntries(gdbName,
          (gdbName.equals(gdbUniqueName)? null: gdbUniqueName),
          instanceNames,
          listenerAliases);
    }
    catch(Exception e)
    {
      logger.log(Level.WARNING, "Exception "+ e);
      getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
    }
  }
  /**
   * Moves a cluster database's HA registration to the target home. In normal mode it runs upgrade,
   * in move mode modifyOracleHome, and then sets the spfile. Afterwards it switches the attributes
   * to the target home, refreshes node and instance lists, and puts the source spfile settings
   * back into initAttr.
   */
  private void configureRACDB(StepContext stepContext)
  {
    if(!isRAC)
      return;
    CommonAttributes comnAttr = compManager.getCommonAttributes();
    CommonOPSAttributes opsAttr = comnAttr.getOPSAttributes();
    InitParamAttributes initAttr = compManager.getInitParamAttributes();
    Database database = compManager.getDatabase();
    String tgtHome = tgtSettings.getOracleHome();
    String dbName=srcSettings.getDBUniqueName();
    logger.info ("PostMigration :: Begin createHADatabaseConfig dbname "+ dbName);
    boolean bSPFileUsed = srcSettings.getSpFileSettings().getUseSPFile();
    String oldSPFile = srcSettings.getSpFileSettings().getSpFileLocation();
    // When the source does not use an spfile but has a location recorded, initAttr is switched to
    // that file only for this registration. The lines at the end of the method restore the source
    // values.
    if(!bSPFileUsed)
    {
      String spFileToUse = srcSettings.getSpFileSettings().getSpFileLocation();
      if (spFileToUse != null && spFileToUse.length() > 0)
      {
        logger.info ("Settig SPFile = "+spFileToUse +" for updating OCR config");
        initAttr.setSPFile(spFileToUse);
        initAttr.setUseSPFile(true);
      }
    }
    HADatabaseUtils haDBUtils = null;
    haDBUtils = opsAttr.getHAdbUtils();

    //Saving SPFILE name to update the ocr with migrated params

    String spFileName = null;
    if(initAttr.useSPFile())
    {
      try
      {
        // Marker variables in the spfile template are expanded. Either variable exception falls
        // back to the unexpanded template text.
        spFileName = comnAttr.replaceVariables( initAttr.getSPFile());
      }
      catch (VariableFormatException e)
      {
        logger.log(Level.WARNING, "Marker variables not found");
        spFileName = initAttr.getSPFile();
      }
      catch (VariableNotFoundException e)
      {
        logger.log(Level.WARNING, "variable Format is unknown");
        spFileName = initAttr.getSPFile();
      }
    }
    //Upgrading database
    logger.info("Upgrade Database to Target Oracle Home: " + tgtHome);
    // Stays empty when the HA registration has no spfile, or the database lookup fails. The value
    // is kept on the database object as the old spfile.
    String oldSpfile = "";
    try
    {
      try
      {
        oldSpfile = haDBUtils.getSPFileName();
      }
      catch (NotExistsException e)
      {
        logger.log(Level.WARNING, "cannot get old spfile registered");
        logger.log(Level.WARNING, e.getMessage()+e);
      }
       catch (DatabaseException de)
      {
        logger.log(Level.WARNING, "Database does not exist" + de.getMessage());
      }

      database.setOldSpfile(oldSpfile);
      if(!compManager.isModeSet(CompManager.MODE_MOVE))
          haDBUtils.upgrade(tgtHome);
      else
          haDBUtils.modifyOracleHome(tgtHome);
      // Runs after upgrade or modifyOracleHome, so the updated registration points at the resolved
      // spfile. HA failures are shown as errors and do not stop the method.
      haDBUtils.modify(spFileName);
    }
    catch(DatabaseException e)
    {
      logger.log(Level.WARNING, "Exception while upgrade db of TB CRS "+ e.getMessage()+e);
      getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
    }
    catch(ServerException e)
    {
      logger.log(Level.WARNING, "Exception while upgrade db of TB CRS "+ e.getMessage()+e);
      getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
    }
    catch(NotExistsException e)
    {
      logger.log(Level.WARNING, "Exception while upgrade db of TB CRS "+ e.getMessage()+e);
      getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
    }
    catch (AlreadyUpgradedException e)
    {
      logger.log(Level.WARNING, "Exception while upgrade db of TB CRS "+ e.getMessage()+e);
      getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
    }
    catch (CompositeOperationException e)
    {
      logger.log(Level.WARNING, "Exception while upgrade db of TB CRS "+ e.getMessage()+e);
      getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
    }
    /*
         * change oracle home to the target home after the upgrade
         */
        comnAttr.setOracleHome(tgtHome);
        opsAttr.setOracleHome(tgtHome);
        stepContext.updateNodeList();
        stepContext.updateInstanceList();
        logger.info("Resetting SPFILE for SPFILE creation");
        initAttr.setUseSPFile(bSPFileUsed);
        initAttr.setSPFile(oldSPFile);
  }
  /** This handles any non-ignorable error
    * Display the error message to user
    *
    * @param error Error message
    *
    */
  public boolean handleNonIgnorableError(String [] error)
  {
    //Displaying the summary msg with the exception message
    StringBuffer msg = new StringBuffer();
    // Joins the lines with a newline after each, so {"e1", "e2"} becomes "e1\ne2\n". That text is
    // formatted into SUMM_MIG_ERROR_IGNORE_MESSAGE as a summary detail, and any failure while
    // doing so is swallowed. The same text is then shown in an OK dialog, with POST_STEP_ERROR
    // added on a new line unless cancel is running. The method always returns true.
    for (int i=0 ; i<error.length; i++)
    {
      msg.append(error[i]+"\n");
    }
    Object msgs[] = new String[1];
    msgs[0] = msg.toString();
    try
    {
      String summMsg = MessageFormat.format(rBundle.getString("SUMM_MIG_ERROR_IGNORE_MESSAGE"), msgs);
      addDetail(summMsg);
    }
    catch (Exception e)
    {
    }
    if(m_bOnCancel)
      getMessageHandler().showMessage(msg.toString(), MessageHandler.ERROR, MessageHandler.OK_BUTTON, MessageHandler.OK);
    else
      getMessageHandler().showMessage(msg.toString()+"\n"+rBundle.getString("POST_STEP_ERROR"), MessageHandler.ERROR, MessageHandler.OK_BUTTON, MessageHandler.OK);
    return true;
   }
  

  /**
   * Cancel for the post-upgrade stage. The PDB seed and PDB IDs return before the base cancel. In
   * silent mode with a CUSTOM backup it returns after the base cancel. Otherwise it connects as
   * SYSDBA and, if the database is not open, tries to start it. Pending settings and account
   * status are then reverted, or written to the SQL log when startup fails. Finally the user may
   * run the restore step.
   */
  @Override
  public void cancel(StepContext stepContext) throws StepExecutionException
    {
      try
      {
      if(PDB_SEED_POST_MIG.equalsIgnoreCase(getID().toString()) || PDBS_POST_MIG.equals(this.getID().toString()))
      {
          return;
      }
    super.cancel(stepContext);

    CompManager compManager = (CompManager) stepContext;
    RecoverySettings.BackupType currentBackupType = upgrdSettings.getRecoverySettings().getBackupType();
    
      if (compManager.isSilentMode() && currentBackupType==RecoverySettings.BackupType.CUSTOM)
          return;
      
      // From here until the finally block, dialogs from handleNonIgnorableError omit the
      // POST_STEP_ERROR suffix, and the helpers that read m_compMgr can be used.
      m_bOnCancel = true;
      m_compMgr = (CompManager) stepContext;

      Database database = m_compMgr.getDatabase();
      // A non-null backup location means the backup was taken by this tool. This choice also picks
      // the restore prompt text below.
      boolean backupDonebyDBUA = database.getBackupLocation() != null;

      logger.info("Cancel Operation, Was Backup done by DBUA:="+ backupDonebyDBUA);
      try
      {

        CommonAttributes comnAtr = stepContext.getCommonAttributes();
        StepSQLInterface engine = stepContext.getStepSQLInterface();
        StepErrorHandler errHandler = stepContext.getStepErrorHandler();
        errHandler.clearErrors();
        errHandler.setErrorListener(this);

        //login in as SYSDBA user
        engine.connect(CommonAttributes.SYSDBA_USER_NAME,
                       comnAtr.getPassword(CommonAttributes.SYSDBA_USER_NAME),"SYSDBA");
        //Try to startup the database
        boolean dbOpen = true;

        //If a backup is taken and if its has failed then there is no point in
        //trying to start up the database as we didnot get anything to restore
        if (backupDonebyDBUA && !database.getBackupStatus())
          return;

        //Now try to open the database.
        if (!database.isDBOpen(engine, errHandler))
        {
          logger.info("Trying to startup the db to exectue post mig stuff");
          try
          {
            // A single instance is aborted and then started with the recorded pfile path quoted in
            // the startup options. A cluster database is started with empty options.
            if (!isRAC)
            {

              engine.shutdown(StepSQLInterface.SHUTDOWN_ABORT);
              engine.startup(" pfile=\"" + database.getInitFileName() + "\"");
            }
            else
            {
              engine.startup("");
            }
          }
          //If the database cannot be opened, report the manual steps
          //and write the pending SQLs to a log file
          catch (Exception e)
          {
            logger.log(Level.WARNING, "Could not startup the database in cancel opn." + e);
            dbOpen = false;
            // The message combines two resource texts with the SQL log location, for example the
            // logging folder plus PostUpgradeSqls.log. The statements that could not be run are
            // then written to that file.
            Object[] msgs = new String[3];
            msgs[0] = rBundle.getString("POST_MIG_SYS_RESOURCE_ERROR");
            msgs[1] = rBundle.getString("POST_MIG_SETTINGS_ERROR");
            Object[] args = new String[1];
            args[0] = getPostMigSqlsLog();
            msgs[2] = MessageFormat.format(rBundle.getString("POST_MIG_SQL_LOCATION"), args);
            String errMessage = MessageFormat.format(rBundle.getString("POST_MIG_DB_NOT_OPEN"), msgs);

            String[] error = new String[2];
            error[0] = e.getMessage();
            error[1] = errMessage;
            handleNonIgnorableError(error);
            logger.info("Create the PostMigration SQLs log file");
            WriteToPostMigSqlLog((String) args[0]);

          }
        }
        if (dbOpen)
        {

          //Still execute the revert status sqls
          if (m_compMgr.getMigSettings() != null)
            m_compMgr.getMigSettings().postExecute(stepContext);
          logger.info("Postupgrade: Reverting the user account status");
          database.revertUserAccountStatus();

          if (isRAC)
          {
            logger.info("Creating SPFile");
            try
            {
              database.restartOPSDuringMigration(stepContext);
            }
            catch (Exception e)
            {
              //ignoring any exception and continuing with cancelling
              logger.log(Level.WARNING, "Exception " + e);
            }
          }
        }
      }
      catch (Exception e)
      {
        //ignoring any exception and continuing with cancelling
        logger.log(Level.WARNING, "Exception " + e);
      }
      String restoreConfirm = null;
      // The prompt depends on the recovery method: a backup taken here, a guaranteed restore
      // point, or settings only.
      if (backupDonebyDBUA)
        restoreConfirm = rBundle.getString("RESTORE_CONFIRMATION_DATABASE");
      else if (upgrdSettings.getRecoverySettings().getBackupType() == RecoverySettings.BackupType.GRP)
        restoreConfirm = rBundle.getString("GRP_RESTORE_CONFIRMATION_DATABASE");
      else
        restoreConfirm = rBundle.getString("RESTORE_CONFIRMATION_SETTINGS_ONLY");

        // The dialog defaults to NO. Only a YES answer starts the restore.
        if (m_compMgr.getMessageHandler().showMessage(restoreConfirm, MessageHandler.ERROR, MessageHandler.YES_NO_BUTTONS, MessageHandler.NO) == MessageHandler.YES)
        {
          String argRestore[] = new String[1];
          // The label tells which restore is used. A guaranteed restore point comes first, then an
          // RMAN backup when a non-empty backup location is recorded or an existing backup was
          // chosen, otherwise settings only.
          if (upgrdSettings.getRecoverySettings().getBackupType() == RecoverySettings.BackupType.GRP)
            argRestore[0] = rBundle.getString("GUARANTEED_RESTORE_POINT");
          else if (((m_compMgr.getDatabase().getBackupLocation() != null) && !m_compMgr.getDatabase().getBackupLocation().equals("")) || m_compMgr.isExistingBackup())
            argRestore[0] = rBundle.getString("RMAN_BACKUP");
          else
            argRestore[0] = rBundle.getString("RESTORE_SETTINGS");

          Application.showStatus(MessageFormat.format(rBundle.getString("RESTORE_DB_WITH_OPTION_INFO_MSG"), argRestore));
          // Runs the restore step while the status text is visible. doProcessing shows its own
          // errors, so the completion message below is displayed even after a restore failure.
          doProcessing();
          Application.hideStatus();

          String printOnConsole = null;
          if (backupDonebyDBUA)
            printOnConsole = rBundle.getString("RESTORE_DB_DONE_MSG");
          else if (upgrdSettings.getRecoverySettings().getBackupType() == RecoverySettings.BackupType.GRP)
            printOnConsole = rBundle.getString("GRP_RESTORE_DB_DONE_MSG");
          else
            printOnConsole = rBundle.getString("RESTORE_SETTINGS_DONE_MSG");

          m_compMgr.getMessageHandler().showMessage(printOnConsole);
          Trace.traceToStdOut(printOnConsole);
        }
    }
    finally
    {
      m_bOnCancel = false;
    }
  }
  /**
   * Depends on m_compMgr, which only cancel assigns.
   */
  private String getPostMigSqlsLog()
  {
    return m_compMgr.getLoggingFolder() + CompManager.FILE_SEPARATOR + POSTMIG_SQLLOG_FILENAME;
  }
  /**
   * Creates the pending-SQL log. If that fails, a message is shown and nothing is written.
   * Otherwise the SQL text from the migration settings is collected, followed by one
   * account-status revert statement per line, and the whole text is written in one call. A write
   * failure shows a message naming the log file.
   */
  private void WriteToPostMigSqlLog(String logFile)
  {
    boolean b_logFile = true;
    Database database = m_compMgr.getDatabase();
    try
    {
      LogFileMgr logFileMgr = LogFileMgr.getLogFileMgr();
      logFileMgr.initPostMigSqlFile(logFile);
    }
    catch (IOException e)
    {
      b_logFile = false;
      m_compMgr.getMessageHandler().showMessage(rBundle.getString("CANNOT_CREATE_POSTMIGSQL_LOG"));
    }
    if (b_logFile)
    {
      StringBuffer collectSqls = new StringBuffer();

      try
      {
        if (m_compMgr.getMigSettings() != null)
        {
          collectSqls.append(m_compMgr.getMigSettings().postExecute());
        }
        String[] usrStatus = database.revertUserAccountStatusSqls();
        for (int i = 0; i < usrStatus.length; i++)
        {
          collectSqls.append(usrStatus[i] + "\n");
        }

        LogFileMgr logFileMgr = LogFileMgr.getLogFileMgr();
        logFileMgr.writeToPostMigSqlLog(collectSqls.toString());
      }
      catch (IOException e)
      {
        Object msg[] = new String[1];
        msg[0] = logFile;
        m_compMgr.getMessageHandler().showMessage(MessageFormat.format(rBundle.getString(
          "CANNOT_WRITE_TO_POSTMIGSQL_LOG"), msg));

      }
    }
  }


  /**
  * Runs the restore database step.
  */
  public void doProcessing()
    {
    // Runs the restore step with 10 as its progress share. Step and interrupt failures are shown
    // in a wait dialog alert and not rethrown, so the caller always continues.
    try
    {
      BasicStep restoreStep = StepFactory.getBasicStep(DBUAStepID.RESTORE_DATABASE_STEP);
      callStep(restoreStep, m_compMgr, 10);
    }
    catch(StepExecutionException exp)
    {
        WaitDialogAlertHelper waitDlg = new WaitDialogAlertHelper(m_compMgr.getMessageHandler(), exp.getMessage());
        WaitDialogAlertHelper.displayMessage(waitDlg);
    }
    catch (InterruptedException exp)
    {
      WaitDialogAlertHelper waitDlg = new WaitDialogAlertHelper(m_compMgr.getMessageHandler(), exp.getMessage());
        WaitDialogAlertHelper.displayMessage(waitDlg);
    }
    
  }
    /*
   *   Shutdown the OPS database
   *
   */
    private void shutdownOPSDatabase(CompManager compManager) throws Exception
    {
        // Stops the whole cluster database. When that fails with ConfigurationException, the
        // still-active instances are looked up and listed in a dialog, which either retries or
        // rethrows. Single-instance databases do nothing.
        Database database = compManager.getDatabase();
        if (isRAC)
        {

            // If shutdown fails ask the user whether to retry or abort
            boolean bLoop = true;
            short nTries = 0;

            while (bLoop)
            {
                try
                {
                    database.shutdownOPSDuringMigration();
                    bLoop = false;
                }
                catch (ConfigurationException ce)
                {
                    logger.log(Level.WARNING, "Exception "+ ce);
                    String activeInsts[] = null;

                    //Get other active instances.
                    try
                    {
                        // The active instances are read for the global database name. When that
                        // lookup itself fails, bLoop is cleared so the original exception is
                        // rethrown just below.
                        activeInsts = database.getActiveInstances(
                          compManager.getCommonAttributes().getGDBName());
                    }
                    catch (ConfigurationException cce)
                    {
                        logger.info("Error accessing OCR");
                        bLoop = false;
                    }

                    //Display message
                    Object args[] = new String[1];
                    String msgString = null;

                    //If couldnot access OCR for current iteration, exit the loop
                    if (!bLoop)
                        throw ce;

                    // The instance names are joined with ", ", so {"db1", "db2"} becomes "db1,
                    // db2". The message key depends on nTries.
                    if ((activeInsts != null) && (activeInsts.length != 0))
                    {
                        args[0] = activeInsts[0];
                        for (int i = 1; i < activeInsts.length; i++)
                            args[0] += ", " + activeInsts[i];
                        if (nTries > 0)
                            msgString = MessageFormat.format(rBundle.getString("RAC_INSTANCES_ACTIVE"), args);
                        else
                            msgString = MessageFormat.format(rBundle.getString("RAC_SHUTDOWN_FAILED"), args);
                        msgString += "\n" + ce.getMessage();
                        WaitDialogAlertHelper waitDlg =
                            new WaitDialogAlertHelper(compManager.getMessageHandler(),
                                                      msgString,
                                                      1,
                                                      4,
                                                      3);
                        WaitDialogAlertHelper.displayMessage(waitDlg, 1);

                        // A dialog result of 3 rethrows the shutdown exception. Any other result
                        // goes round the loop and tries the shutdown again.
                        if (waitDlg.getResultValue() == 3)
                        {
                            logger.info("Abortiung upgrade");
                            throw ce;
                        }

                        //Otherwise retry
                        continue;
                    }

                    // With no active instances reported, the loop ends and the method returns
                    // normally without rethrowing the shutdown exception.
                    bLoop = false;
                }
            }
        }
    }


  /**
   * Builds the remote_listener value and returns "" when the parameter is absent. When the current
   * value contains ":", the SCAN EZConnect string is appended after a comma unless it is already
   * one of the comma-separated entries (ignoring case). Otherwise the value is replaced by the
   * SCAN string. For example, scan1:5000 with SCAN string scan2:5000 gives scan1:5000,scan2:5000.
   * An empty SCAN string, from a failed lookup, leaves the value unchanged.
   */
  private String getRemoteListenerParameter(CompManager compMgr)
  {
          DBParameter param = compMgr.getInitParamAttributes().getDBParameter("remote_listener");
          String value = "";

          if (param != null)
          {
              logger.info("REMOTE_LISTENER init param: "+param.getStringValue());
              value = param.getStringValue();
              
              //ignore Key=values and just get the scan ez connect string for now.
              String scanEZConnect = "";
              try 
              {
                scanEZConnect = HAUtils.getInstance().getScanEZConnectString();
              } catch(SoftwareModuleException e) 
              {
                logger.log(Level.WARNING, "Failed to get scan ez connect string "+e);
              } 
              catch(NotExistsException e)
              {
                logger.log(Level.WARNING, "Failed to get scan ez connect string resource not exists "+e);
              }
              
              //if existing database registration is scan name then append scanezconnectstring
              if(value!=null && value.contains(":"))
              {
                boolean found = false;
                String ezConnects[] = value.split(",");
                if(ezConnects!=null && ezConnects.length>0)
                {
                  for(String ezConn:ezConnects)
                  {
                    if(ezConn.equalsIgnoreCase(scanEZConnect))
                    {
                      found = true;
                    }
                  }
                }
                if(!found && !scanEZConnect.isEmpty())
                {
                  value = value +","+scanEZConnect;
                }
              }
              else if(!scanEZConnect.isEmpty())
              {
                //existing database registration is IP adders of scan lsnr
                value = scanEZConnect;
              }
          }
          
          return value;
  }
  /**
   * Applies only to cluster or HA-managed single-instance databases. When keeping service state is
   * selected and the source service map has entries, PDB service states are refreshed from that
   * map. Otherwise all services bound to PDBs are enabled and services are started. Failures are
   * logged and not rethrown.
   */
  public void enablePDBServices()
  {
    try 
    {
      if(isRAC ||isSIHADB)
      {
           HADatabaseUtils dbUtils = new HADatabaseUtils(tgtSettings.getDBUniqueName());
           logger.info("Enabling PDB associated services for database: " + tgtSettings.getDBUniqueName());
           if (upgrdSettings.getIsKeepDBServicesStateSelected())
           {
               Map<String, Integer> serviceStatusMap = srcSettings.getDbServiceStatusMap();
               if (serviceStatusMap!=null && serviceStatusMap.size()>0)
                  DBUADBServicesHelper.refreshPDBServicesState(dbUtils, serviceStatusMap, false);
               else
               {
                  dbUtils.enablePdbAssociatedServices();
                  logger.info("Starting services");
                  dbUtils.startServices();
               }
           }
           else
           {
            dbUtils.enablePdbAssociatedServices();
            logger.info("Starting services");
            dbUtils.startServices();           
           }
      }
    } 
    catch (SoftwareModuleException e) 
    {
          logger.severe("Failed enable pdb associated services " + e.getMessage());
    } 
    catch (NotExistsException e) 
    {
          logger.severe("Failed to retrieve policy managed database " + e.getMessage());
    }
  }
  /**
   * Runs each script in array order on the given session. A null or empty array runs nothing, and
   * a SQLFatalErrorException stops at the failing script.
   */
  public void executePostUpgradeScripts(StepSQLInterface sqlEngine, String scripts[]) throws SQLFatalErrorException, InterruptedException
  {
      if (scripts != null && scripts.length > 0)
      {
        for (int i = 0;i < scripts.length;i++)
        {
            logger.info("PostMigration :: Executing Script:="+scripts[i]);
            sqlEngine.executeScript(scripts[i]);                  
        }
      }
  }
  /**
   * Cluster databases only: the attributes are marked non-OPS, and the database's parallel server
   * setting is set to "true". Any exception is only logged.
   */
  public void resetClusterDatabase()
  {
      if (isRAC)
      {
        try
        {
          CommonOPSAttributes opsAtr = comnAtr.getOPSAttributes();
          logger.info("Setting OPS database to be non-OPS in 10g");
          opsAtr.setOPSDatabase(false);
          logger.info("Set cluster_database = true");
          database.setParallelServer("true");
        }
        catch(Exception e)
        {
          logger.log(Level.WARNING,e.getMessage());
        }
      }
  }  
  
  /**
   * Cluster databases only: backs up init<source SID>.ora from the target home's database
   * directory on the local node. It sets comnAtr's SID to the DB unique name, and that SID stays
   * in effect after the method returns. Failures are logged only.
   */
  public void backupInitFile()
  {
        try
        {
            if (isRAC)
            {
              logger.info("Backing up init.ora file for RAC");

              comnAtr.setSID(srcSettings.getDBUniqueName());

              HAUtils haUtils = HAUtils.getInstance();
              String localNodeName = haUtils.getLocalNode();

              InstanceEntryManipulator instanceEntryObj = InstanceEntryManager.getInstanceEntryManipulator(tgtSettings.getOracleHome());
              String databaseDirectory = instanceEntryObj.getDatabaseDirectory();
              String initFile = databaseDirectory +
                CommonAttributes.FILE_SEPARATOR + "init" +srcSettings.getSid() + ".ora";
                compManager.backupFile(localNodeName,initFile);
            }
        }
        catch (Exception e)
        {
          logger.log(Level.WARNING, "Failed to backup Init file.");
        }
  }

  /**
   * Unix returns at once. On Windows the service user's password is stored in a wallet, but only
   * when the target home needs a service user password and the source is policy managed. Each
   * wallet or security exception is logged and rethrown to the caller.
   */
  public void savePasswordInWallet() throws CLSWNotExistException, CLSWAccessDeniedException, CLSWException,
                                            WindowsSecurityException
  {
      if ( OsUtilsBase.isUnix() )
          return;

      OsUtils osUtils = OsUtilsBase.getOsUtils();
      if ( osUtils.isServiceUserPasswordRequired( tgtSettings.getOracleHome() ) )
      {
          if(DBDeploymentType.POLICY_MANAGED == srcSettings.getDbDeploymentType())
          {
            logger.info("Policy DB, Save credls.");
            try
            {
                CommonUtils.createWalletAndSaveWindowsServicePassword(tgtSettings.getOracleHome(),
                                                                  tgtSettings.getPassword(PasswordType.ORACLE_HOME_USER_PASSWORD));
            }
            catch (CLSWNotExistException e)
            {
                logger.log(Level.WARNING, "Failed to save windows security user password in wallet" + e );
                throw e;
            }
            catch (CLSWAccessDeniedException e)
            {
                logger.log(Level.WARNING, "Failed to save windows security user password in wallet" + e);
                throw e;
            }
            catch (CLSWException e)
            {
                logger.log(Level.WARNING, "Failed to save windows security user password in wallet" + e);
                throw e;
            }
            catch (WindowsSecurityException e)
            {
                logger.log(Level.WARNING, "Failed to save windows security user password in wallet" + e);
                throw e;
            }
          }
          else
          {
            logger.info("Not a policy DB, No credls will be saved");
          }
      }
  }


  /**
   * Cluster databases only, and only when no spfile was created. For each node it backs up the
   * init file, copies it to the node when the home is not shared, backs up that instance's ifile
   * when its name differs, and creates the ifile. Instance names must line up with node names by
   * position, and there must be at least as many.
   */
  public void createIfile(boolean bSpfile)
  {
      if (bSpfile)
          return;

      if (!isRAC)
          return;

      List<String> nodeList = srcSettings.getRacDBSettings().getRacNodesList();
      String[] nodeNames = nodeList.toArray(new String[0]);
      String[] instNames = srcSettings.getRacDBSettings().getInstanceNames();
      InitParameterFile initFile = initAttributes.getInitParameterFile();

      OsUtilsOPS osUtilsOPS = null;
      osUtilsOPS = OsUtilsBaseOPS.getOsUtilsOPS();
      boolean bShared=false;
      bShared = ClusterUtils.isShared(tgtSettings.getOracleHome(),nodeNames);
      InstanceEntryManipulatorOPS instanceEntryObjOPS   =  InstanceEntryManagerOPS.getInstanceEntryManipulator(tgtSettings.getOracleHome(),bShared);

      logger.info("RAC on CFS? "+bShared);

      for ( int node=0; node<nodeNames.length; node++)
       {
            logger.info("initFile name= "+initFile.getName());
		    logger.info("instName = " + instNames[node] +
                        " on node="+nodeNames[node]);

            logger.info("copy init.ora to remote node "+ nodeNames[node]);
            String f = initFile.getName();
            compManager.backupFile(nodeNames[node], f);

      logger.info("OracleHome shared? "+bShared);
      if(!bShared)
      {
        osUtilsOPS.copyFileToNode(nodeNames[node], initFile.getName(), initFile.getName());
      }
      f = instanceEntryObjOPS.getIFileName(instNames[node]);
      // The names are compared ignoring case on Windows and exactly elsewhere, so an ifile with
      // the same name as the init file is not backed up a second time.
      if ((OsUtilsBase.isWindows() && !f.equalsIgnoreCase(initFile.getName()))
            || (!OsUtilsBase.isWindows() && !f.equals(initFile.getName())))
         compManager.backupFile(nodeNames[node], f);
       logger.info("create ifile on remote node "+ nodeNames[node]);
       try
       {
          // An IOException for one node is logged and the loop goes on with the next node.
          instanceEntryObjOPS.createIFile(initFile.getName(), instNames[node], nodeNames[node]);
         }
         catch(IOException e)
         {
            logger.log(Level.WARNING, "Failed to create Ifile "+ initFile.getName()+"for instance "+ instNames[node] + "on Node "+ nodeNames[node]);
         }

       }
  }
  /**
   * Cluster databases only. When keeping service state is selected and the source map has entries,
   * database service states are refreshed from it, with the last flag true for non-CDB sources.
   * Otherwise services bound to the CDB are enabled and started. The services reported as failed
   * are shown together in one error message.
   */
  public void startRACServices()
  {
      if (isRAC)
      {
          Vector failedServices = null;
          try
          {
              logger.info("start  RAC db services");

              HADatabaseUtils haDBUtils = null;
              haDBUtils = new HADatabaseUtils(comnAtr.getDBUniqueName());
              if (haDBUtils != null)
              {
                  if (upgrdSettings.getIsKeepDBServicesStateSelected())
                  {
                    Map<String, Integer> dbServiceStatusMap = srcSettings.getDbServiceStatusMap();
                    if (dbServiceStatusMap.size() > 0)
                    {
                      // Refresh DB services state
                      DBUADBServicesHelper.refreshDBServicesState(haDBUtils, dbServiceStatusMap, !srcSettings.isCDB());
                    }
                    else
                    {
                      haDBUtils.enableCDBAssociatedServices();
                      failedServices = haDBUtils.startCDBServices();
                      logger.info("Database services started successfully");
                    }                    
                  }
                  else
                  {
                      haDBUtils.enableCDBAssociatedServices();
                      failedServices = haDBUtils.startCDBServices();
                      logger.info("Database services started successfully");                      
                  }
              }   
          }
          catch (SoftwareModuleException e)
          {
              logger.log(Level.WARNING,
                         "Exception while starting db services with " + " CRS " +
                         e);
              getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
          }
          catch (NotExistsException e)
          {
              logger.log(Level.WARNING, "Exception while starting db services with " + " CRS " + e);
          }
          

          if (failedServices != null && failedServices.size() != 0)
          {
             String args [] = new String[2];
             args[0] = failedServices.toString();
             args[1] = comnAtr.getGlobalDBUniqueName();
             String msg = MessageFormat.format(rBundle.getString("POST_MIG_START_SERVICE_FAILED"), (Object[]) args);
             getMessageHandler().showMessage(msg, MessageHandler.ERROR);
          }
          else
          {
             logger.info("HA services started.");
          }
      }
  }
  /**
   * Starts the cluster database through the HA utilities. It first raises the start timeout for
   * large databases and disables PDB-bound services on a CDB target, and it relocates RAC One to
   * the local node. The running local instance name becomes the SID in comnAtr. A
   * SoftwareModuleException is shown as an error. Any other exception is rethrown to
   * executeStepImpl's cluster catch.
   */
  public void startRACDB() throws Exception
    {
        List<String> nodeList = srcSettings.getRacDBSettings().getRacNodesList();
        String[] nodeNames = nodeList.toArray(new String[0]);

        try
        {

            HAUtils hautl = HAUtils.getInstance();

            logger.info("start RAC DB");

            try
            {
              long dbSizeHeuristic = LARGE_DATABASE_HEURISTIC;

              // DATABASE_SIZE replaces the default threshold. For example, DATABASE_SIZE=500 and a
              // database size of 600 change the timeout attribute. A non-numeric value throws
              // NumberFormatException, which the catch below logs, and the database is then
              // started without that change.
              if(System.getenv("DATABASE_SIZE") != null)
              {
                dbSizeHeuristic = Long.parseLong(System.getenv("DATABASE_SIZE"));
              }

              if(database.getDatabaseSize()>= dbSizeHeuristic)
              hautl.setStartTimeoutDatabaseAttribute(srcSettings.getDBUniqueName());
            }
            catch (Exception e)
            {
                logger.log(Level.WARNING,
                           "Failed to change START_TIMEOUT attr " +
                           e.getMessage());
            }

            HADatabaseUtils haDBUtils = null;
            haDBUtils = new HADatabaseUtils(srcSettings.getDBUniqueName());

            try
            {
                // PDB-bound services are disabled before the start on a CDB target.
                // enablePDBServices later enables them again on the move path.
                if(tgtSettings.isCDB())
                haDBUtils.disablePdbAssociatedServices();

                // A DB-centric database with source type RAC is started on the source node list.
                // Every other case uses the database's own placement.
                if(haDBUtils.isDBCentricDatabase()&& srcSettings.getDbConfigType()==DBConfigType.RAC)
                    haDBUtils.start(nodeNames);
                 else
                    haDBUtils.start();
                 
            }
            catch (AlreadyRunningException e)
            {
                logger.log(Level.WARNING, "Failed to start " + e.getMessage() + e);
            }

            //If RAC One, then we should do a relocate to self
            if (haDBUtils.isRACOneDatabase( ))
            {
                // A RAC One database running on another node is relocated here, so the local
                // instance name read next belongs to this host.
                if (! haDBUtils.isRunningOnNode(hautl.getLocalNode()))
                {
                    logger.info("Relocating RACOne to local node :"+ hautl.getLocalNode());
                    haDBUtils.relocateTo(hautl.getLocalNode());
                }
            }            
            String localInstance = haDBUtils.getLocalInstanceName();
            if(localInstance!=null && !localInstance.equals(""))
            {
              logger.info("After bouncing rac database current local instance = " + localInstance);
              comnAtr.setSID(localInstance);
            }
            logger.info("Database started successfully");
        }
        catch(SoftwareModuleException e)
        {

            logger.log(Level.WARNING, "Exception while starting db with " + "TB CRS " + e);
            getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
        }
        catch (Exception e)
        {

            throw e;
        }
    }

  /**
   * Windows only: stops the service for the source SID, then waits on a local monitor. Nothing
   * notifies that monitor, so the wait normally lasts the full timeout. An interrupt or other
   * exception during the wait is only logged.
   */
  public void stopLocalService()
    {
        if ((OsUtilsBase.isWindows()))
        {
            OsUtils osUtls = OsUtilsBase.getOsUtils();
            String sid = srcSettings.getSid();
            logger.info("Stop the local OracleService" + sid);
            osUtls.stopSidService(sid);

            // sleep for 60 secs
            try
            {
                Object waitMonitor = new Object();
                synchronized (waitMonitor)
                {
                    waitMonitor.wait(60000);
                }
            }
            catch (Exception e)
            {
                logger.info("Exception in stopping local sid service " +
                            e);
            }
        }

    }

  //Enabling RAC resources
  public void enableRACResources()
    {
      // Cluster databases only: builds the HA handle with the database version reported by HAUtils
      // and enables the resource when it is disabled. Every exception is logged and ignored.
      if (isRAC)
      {
          try
          {
              HADatabaseUtils hadbUtils = new HADatabaseUtils(srcSettings.getDBUniqueName(),
                                                              HAUtils.getInstance().getDatabaseVersion(srcSettings.getDBUniqueName()));
              if (!hadbUtils.isEnabled())
                  hadbUtils.enable();
          }
          catch (Exception e)
          {
              // Catching the broad Exception here since we do not want 'any' exception from
              // invoking this method to impact the rest of upgrade. Since, it may not
              // be possible to create HADatabaseUtils object if the database is totally
              // messed up earlier during import etc. Since, this is a corner case fix
              // ignoring the exceptions is the safest approach.
              logger.log(Level.WARNING, "Exception in enabling RAC resources. Ignoring this since fix is " + "for corner case " + e.getMessage());
          }
      }
    }
  
  /**
   * Registers or upgrades a single-instance database with the HA stack unless the command line
   * asks to skip HA registration. An existing HA registration is moved to the target home and
   * started. Otherwise, with HAS configured and running, a new registration is created and
   * started. Otherwise, with CRS configured and running, a server group and registration are
   * created. With none of these, nothing is done. Errors are shown, not rethrown.
   */
  public void configureSIHADatabase(StepContext stepContext)
  {
    if ( !isRAC && !compManager.getCmdLineArgs().skipHARegistration()) 
    {
      HAUtils haUtils = HAUtils.getInstance();
      HADatabaseUtils haDBUtils = null;

    try
    {
         // The spfile registered in every branch is the source settings' spfile location.
         String spfile = srcSettings.getSpFileSettings().getSpFileLocation();
         logger.info("spfile for HAS registration " +spfile);
         String instName = tgtSettings.getSid();
        
         logger.info("instName for HAS registration " +instName);

         if (isSIHADB)
         {
            String tgtOHome = tgtSettings.getOracleHome();
            logger.info("upgrade SIHA db to new Oracle Home: "+ tgtOHome);
           try
           {
              Version version = new Version();
              version =haUtils.getDatabaseVersion(srcSettings.getDBUniqueName());
              logger.info("after get db version "+ version.toString());
              haDBUtils = new HADatabaseUtils(srcSettings.getDBUniqueName(),version);
              //save the old spfile of the database
              logger.info("before save spfile ");
              String oldSpfile = "";
              Version oldVersion = null;
              try
              {
                // The previous spfile and version are kept on the database object before the
                // registration changes. If the lookup fails they stay "" and null.
                oldSpfile = haDBUtils.getSPFileName();
                oldVersion = haDBUtils.getVersion();
              }
              catch (NotExistsException e)
              {
                logger.log(Level.WARNING, "cannot get old spfile registered"+ e.getMessage()+e);
              }


              logger.info("save old spfile "+ oldSpfile);
              database.setOldSpfile(oldSpfile);
              database.setOldVersion(oldVersion);

              logger.info("before upgrade siha db to new home " +tgtOHome );
              // Move-only runs change only the home, while an upgrade also moves the registration
              // to the target version. Both then set the spfile and enable the resource.
              if(upgrdSettings.getMoveDBOnly())
                haDBUtils.modifyOracleHome(tgtOHome);
              else
                haDBUtils.upgrade(tgtOHome);
              logger.info("after upgrade siha db, new set spfile to "+ spfile);
              haDBUtils.modify(spfile);
              //Enable the database resource
              try
              {
                  haDBUtils.enable();
              }
              catch (Exception e)
              {
                  logger.log(Level.WARNING, "Failed to enable resource " + e);
              }

             try
            {
                logger.info("start si db using ha/crs");
                // PDB-bound services are disabled before starting a CDB target. An already running
                // database is only logged.
                if(tgtSettings.isCDB())
                    haDBUtils.disablePdbAssociatedServices();
                
                haDBUtils.start();
                logger.info ("Database started successfully");
                
            }
            catch (AlreadyRunningException e)
            {
              logger.info("si db is already running ");
            }


             //Keep the TNS_ADMIN setting in the database environment
             String tnsAdminSetting = System.getenv().get("TNS_ADMIN");

            logger.info("Saving TNS_ADMIN setting if it present earlier " +tnsAdminSetting);
            try
            {
              // A non-empty TNS_ADMIN from this process's environment is added to the resource's
              // environment, keeping its other entries. A null map is replaced by an empty one.
              // For example, TNS_ADMIN=/u01/net adds that key and keeps the rest.
              if (tnsAdminSetting != null && !tnsAdminSetting.equals(""))
              {
                  {
                      Map map = haDBUtils.getEnv();
                     if (map == null)
                        map = new HashMap();
                     map.put("TNS_ADMIN", tnsAdminSetting);
                     haDBUtils.setEnv(map);
                  }
              }
              }
            catch (SoftwareModuleException ce)
            {
              logger.log(Level.WARNING, "Failed to save setEnv " + ce.getMessage());
            }
            catch (NotExistsException ne)
            {
              logger.log(Level.WARNING, "Failed to save setEnv " + ne.getMessage());
            }

           }
           catch(DatabaseException e)
           {
                logger.log(Level.WARNING, "Exception while upgrade SIHA db " + e.getMessage()+e);
                getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
            }
            catch(ServerException e)
            {
                logger.log(Level.WARNING, "Exception while upgrade SIHA db " + e.getMessage()+e);
                getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
            }
           catch(NotExistsException e)
           {
                logger.log(Level.WARNING, "Exception while upgrade SIHA db " + e.getMessage()+e);
                getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
            }
           catch (AlreadyUpgradedException e)
           {
                logger.log(Level.WARNING, "Exception while upgrade SIHA db " + e.getMessage()+e);
                getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
            }
           catch (CompositeOperationException e)
            {
                logger.log(Level.WARNING, "Exception while upgrade SIHA db " + e.getMessage()+e);
                getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
            }

         }
         else if(haUtils.isHASConfigured() && haUtils.isHASRunning() )
         {
            haDBUtils = new HADatabaseUtils(srcSettings.getDBUniqueName());
            logger.info("Creating database registry with HA Service, oracle home:="+ tgtSettings.getOracleHome() + " spfile :="+spfile);
            // New registrations use the target home, the target SID and the source spfile, with no
            // server group.
            haDBUtils.create(tgtSettings.getOracleHome(),instName, spfile,null);
            logger.info("Database successfully registered with HA service");

            try
            {
              logger.info("start si db using ha");

             String tnsAdminSetting = System.getenv().get("TNS_ADMIN");
            if (tnsAdminSetting != null && !tnsAdminSetting.equals(""))
            {
                logger.info("Saving TNS_ADMIN setting if it present earlier " +tnsAdminSetting);
                try
                {
                  if (tnsAdminSetting != null && !tnsAdminSetting.equals(""))
                  {
                      {
                          Map map = haDBUtils.getEnv();
                        if (map == null)
                          map = new HashMap();
                        map.put("TNS_ADMIN", tnsAdminSetting);
                        haDBUtils.setEnv(map);
                      }
                  }
                }
                catch (SoftwareModuleException ce)
                {
                  logger.log(Level.WARNING, "Failed to save setEnv " + ce.getMessage());
                }
                catch (NotExistsException ne)
                {
                  logger.log(Level.WARNING, "Failed to save setEnv" + ne.getMessage());
                }
              }
              haDBUtils.start();
              logger.info ("Database started successfully");
            }
            catch (AlreadyRunningException e)
            {
              logger.info("si is already runnning ");
            }
         }
         else if(haUtils.isCRSConfigured() && haUtils.isCRSRunning())
         {

             //need to call HAUtils createLegacyTypeServerGroup before
          //Database create CRS

            haDBUtils = new HADatabaseUtils(compManager.getCommonAttributes().getDBUniqueName());
            // The server group is named after the source DB unique name and contains only the
            // local node. The registration created next names that group.
            String sgName = srcSettings.getDBUniqueName();
            logger.info("sgName= "+ sgName);
            String[] sgNames = new String[]{sgName};
            String hostName = "";
            hostName = haUtils.getLocalNode();
            logger.info("hostName="+ hostName);

            String hostNames[] = new String []{hostName};
            Server[] servers = haUtils.getServerArray(hostNames);
            logger.info("after get server array");
            haUtils.createLegacyTypeServerGroup(sgName,1,1,1,null,servers);
            logger.info("after create legacy server group");
            logger.info("Creating database registry with CRS Service as single instance db, oracle home:="+
                        tgtSettings.getOracleHome() + " spfile :="+spfile);
            haDBUtils.create(tgtSettings.getOracleHome(),instName, spfile,sgNames);
            logger.info("Database successfully registered with CRS service as single instance db");

            logger.info("Saving Passwords in wallet for GIMR...");
            try
            {
              // As in the cluster path, a wallet failure is shown as an error and registration
              // continues with the start.
              savePasswordInWallet();
            }
            catch (Exception e)
            {
                // Catching and ignoring the exception because we need this completion in
                // a corner scenario and there is no way to recover from exception.
                getMessageHandler().showMessage(MessageFormat.format(rBundle.getString("WINDOWS_SECURITY_PASSOWRD_STORE_FAILURE"), new String[]{e.getMessage()}), MessageHandler.ERROR);
            }
            try
            {

               logger.info("start si db using crs");
               haDBUtils.start();
               logger.info ("Database started successfully");

            }
            catch (AlreadyRunningException e)
            {
              logger.info("si db is already running ");
            }
            try
            {
                // Checks the running state after the start attempt, since an already running
                // database only logs at the start call. Lookup failures here are logged as
                // warnings.
                if(haDBUtils.isRunning())
                    logger.info ("Database started successfully");
                else
                    logger.warning("Database was not started successfully");
            }
            catch (NotExistsException | DatabaseException  e)
            {
                 logger.warning("There was an error while checking the running status of database: "+e.getMessage());
            }

         }
    }
    catch (AlreadyExistsException e)
    {
      logger.log(Level.WARNING, "Exception while registering with HAS "+ e);
      compManager.getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
    }
    catch (SoftwareModuleException e)
    {
      logger.log(Level.WARNING, "Exception while registering with HAS "+ e);
      compManager.getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
    }
    catch (InstallException e)
    {
      logger.log(Level.WARNING, "Exception while registering with HAS "+ e);
      compManager.getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
    }
    catch (ServerException e)
    {
      logger.log(Level.WARNING, "Exception while registering with HAS "+ e);
      compManager.getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
    }
    catch (NodeException e)
    {
      logger.log(Level.WARNING, "Exception while registering with HAS "+ e);
      compManager.getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
    }
    catch (ClusterUtilException e)
    {
      logger.log(Level.WARNING, "Exception while registering with HAS "+ e);
      compManager.getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
    }
    catch (NotExistsException e)
    {
      logger.log(Level.WARNING, "Exception while registering with HAS "+ e);
      compManager.getMessageHandler().showMessage(e.getMessage(), MessageHandler.ERROR);
    }
    }
  }

  /**
  * Configures both RAC database and SI Database registtering with Oracle Clusterware
  */
  private void configureDBForHA(StepContext stepContext)
  {
    // Dispatches on isRAC, which setGlobalVars must already have set. Single instances take the HA
    // registration path, and cluster databases have their existing registration moved to the
    // target home.
    if ( !isRAC ) { 
    configureSIHADatabase(stepContext);

     }
    else{
     configureRACDB(stepContext);
    }
  }
  

}
