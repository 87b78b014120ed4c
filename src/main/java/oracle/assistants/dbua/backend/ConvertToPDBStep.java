/*
 * Turns a non-CDB into a pluggable database inside a target CDB, or, for an in-place conversion,
 * plugs a PDB into the CDB from an existing metadata file. For an out-of-place run,
 * executeStepImpl opens the source read-only, opens its wallet, has DBMS_PDB write an XML
 * description and shuts the source down. It then removes the source's cluster resource, Windows
 * services or oratab entry. In both modes it runs CREATE PLUGGABLE DATABASE on the CDB and
 * repoints the step's SQL interface at the CDB. Both database sessions spool to one per-step log
 * file, and every setting comes from the UpgradeDriver singleton's setup bean.
 */
package oracle.assistants.dbua.backend;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.db.ClusterDBInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.lib.db.HAManagedSIDBInfo;
import oracle.assistants.dbua.bean.ConvertDBSettings;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.resource.BackendResID;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.install.InstallException;
import oracle.cluster.server.ServerException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;
import oracle.install.commons.util.Application;
import oracle.sysman.assistants.dbma.backend.CompManager;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.util.InstanceAccessException;
import oracle.sysman.assistants.util.InstanceEntryManager;
import oracle.sysman.assistants.util.InstanceEntryManipulator;
import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;

/**
 * Upgrade step that performs the non-CDB to PDB conversion and reports progress and errors through
 * the SummarizableStep machinery.
 */
public class ConvertToPDBStep extends SummarizableStep
{
  /**
   * Passed to the superclass constructor as this step's progress unit.
   */
  public static final int PROGRESS_UNIT = 100;
  /**
   * Joined to the SID-specific log directory to form the one spool file that both the source and
   * the CDB sessions write to.
   */
  public static final String LOG_FILENAME = "ConvertToPDB.log";
  private static Logger logger = Logger.getLogger(ConvertToPDBStep.class.getName());

  /**
   * Step name and operation name come from the keys CONVERT_NONCDB_TO_PDB_NAME and
   * CONVERT_NONCDB_TO_PDB_OP_NAME in the application's default resource bundle.
   */
  public ConvertToPDBStep()
  {
    super(DBUAStepID.CONVERT_NONCDB_TO_PDB_STEP,
          Application.getInstance().getDefaultResource().getResourceBundle().getString("CONVERT_NONCDB_TO_PDB_NAME"),
          Application.getInstance().getDefaultResource().getResourceBundle().getString("CONVERT_NONCDB_TO_PDB_OP_NAME"),
          PROGRESS_UNIT);
  }

  @Override
  public String getStepLogFileName()
  {
    return LOG_FILENAME;
  }

  /**
   * Runs the whole conversion in a fixed order. Only AssistantException, SQLFatalErrorException,
   * StepExecutionException and IOException are caught; InterruptedException and runtime exceptions
   * pass through unwrapped.
   */
  @Override
  protected void executeStepImpl(StepContext stepContext)
    throws StepExecutionException, InterruptedException
  {
    setRequiredStep(true);
    logger.log(Level.INFO, "Beginning " + getClass().getSimpleName());
    ResourceBundle backendResourceBundle = ResourceBundle.getBundle(oracle.assistants.dbua.resource.BackendResID.class.getName());
    UpgradeDriver upgDriver = UpgradeDriver.getInstance();
    UpgradeSettings upgrdSettings = upgDriver.getSetupBean();
    UpgradeDBSettings srcSettings = upgrdSettings.getSourceSettings();
    UpgradeDBSettings tgtSettings = upgrdSettings.getTargetSettings();
    ConvertDBSettings convertDBSettings = upgrdSettings.getConvertDBSettings();
    String descriptionFileLocation = convertDBSettings.getConvertToPDBWorkingLocation();
    // The step context must be a CompManager; otherwise the cast throws ClassCastException, which
    // the catch below does not handle.
    CompManager compManager  = (CompManager) stepContext;
    MessageHandler currentMessageHandler = compManager.getMessageHandler();
    /* Determines if the source non-CDB was OMF */
    boolean isOMFDatabase = false;
    logger.log(Level.INFO, "ConvertToPDBStep :: Setting Error handler");
    StepErrorHandler errHandler = stepContext.getStepErrorHandler();
    // Earlier errors are cleared and this step is registered as the listener before any database
    // work starts.
    errHandler.clearErrors();
    errHandler.setErrorListener(this);
    logger.log(Level.INFO, "ConvertToPDBStep :: All step errors cleared");
    // Null for in-place conversions; every later use is guarded by the same
    // getIsInplaceConvertOperation check.
    DBInfo nonCDBInfo = (convertDBSettings.getIsInplaceConvertOperation() ? null : DBInfoFactory.getDBInfo(srcSettings.getOracleHome(),
                                                                        srcSettings.getSourceDB(),
                                                                        srcSettings.getSysDBAUserName(),
                                                                        srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD)));
    DBInfo cdbInfo = DBInfoFactory.getDBInfo(tgtSettings.getOracleHome(),
                                             tgtSettings.getDBEnvironmentID(),
                                             tgtSettings.getSysDBAUserName(),
                                             tgtSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));
    // Built from the SID-specific log directory plus LOG_FILENAME, for example
    // <logdir>/ConvertToPDB.log.
    File stepSpoolFile = new File(upgrdSettings.getSIDSpecificLogDir() + File.separator + getStepLogFileName());
    try
    {
      if(!convertDBSettings.getIsInplaceConvertOperation())
      {
        nonCDBInfo.setSpoolLog(stepSpoolFile);
        // prepareNonCDB must run first so the source is open read-only when describeNonCDB runs
        // DBMS_PDB.DESCRIBE.
        prepareNonCDB(nonCDBInfo, srcSettings);
        // Read here, before describeNonCDB shuts the source down; the flag later picks between
        // FILE_NAME_CONVERT and CREATE_FILE_DEST.
        isOMFDatabase = nonCDBInfo.isUseOMF();
        // Describe the source non-cdb.
        describeNonCDB(nonCDBInfo, descriptionFileLocation, srcSettings.getDBEnvironmentID());
        // Runs after the describe step has shut the source down, so its registry entries are
        // removed only once the description exists.
        updateInstanceRegistry(upgrdSettings, nonCDBInfo, currentMessageHandler);
        // Stop spooling the non-CDB session.
        nonCDBInfo.getSQLStepInterface().spoolOff();
      }
      // The CDB session spools to the same log file used for the source session.
      cdbInfo.setSpoolLog(stepSpoolFile);
      createTargetPDB(cdbInfo, upgrdSettings, descriptionFileLocation, isOMFDatabase);
      // Point the step SQL engine at the target CDB.
      resetSQLEngineForConversion(stepContext, tgtSettings.getOracleHome(), tgtSettings.getSid());
      // Stop spooling the CDB session.
      cdbInfo.getSQLStepInterface().spoolOff();
    }
    catch (AssistantException | SQLFatalErrorException
      | StepExecutionException | IOException e)
    {
      // Names the failing database in the log. An in-place run has no source environment, so the
      // target PDB name is used instead.
      String sourceDB = srcSettings.getDBEnvironmentID();
      if (convertDBSettings.getIsInplaceConvertOperation())
      {
        sourceDB = convertDBSettings.getTargetConvertPDB().getPdbName();
      }
      logger.log(Level.SEVERE, "An error occurred when creating " + sourceDB + " as pluggable database: " +
                                e.getMessage());
      // Only the log directory goes into the user-facing message; the original exception text is
      // written to the log alone.
      throw new StepExecutionException(MessageFormat.format(backendResourceBundle.getString("CHECK_LOGS_CONVERT_LOCATION"),
                                                            upgrdSettings.getSIDSpecificLogDir()));
    }
  }

  /**
   * Prepare the non-CDB for the actual conversion process. If the non-CDB is not running, start it in
   * read-only mode; if it is open but not read-only, shut it down and start it in read-only mode.
   * Then opens the TDE wallet if configured.
   * @param nonCDBInfo
   * @param sourceSettings
   * @throws AssistantException
   * @throws SQLFatalErrorException
   * @throws InterruptedException
   */
  private void prepareNonCDB(DBInfo nonCDBInfo, UpgradeDBSettings sourceSettings)
    throws AssistantException, SQLFatalErrorException, InterruptedException
  {
    // Three start states are handled: not running (start read-only), running but not read-only
    // (shut down immediately, then start read-only), already read-only (left untouched). The
    // wallet step runs in all three.
    logger.log(Level.INFO, "Preparing the non CDB for the convertion process...");
    if(!nonCDBInfo.isDBRunning())
    {
      logger.log(Level.INFO, "The non-CDB database is not open, hence opening in read-only mode...");
      nonCDBInfo.startDatabase("OPEN READ ONLY");
      logger.log(Level.INFO, "Database opened in read-only mode successfully.");
    }
    else if(!nonCDBInfo.isDatabaseReadOnly())
    {
      logger.log(Level.INFO, "The non-CDB database is not open in read-only mode, hence bouncing the database in the appropiate state.");
      nonCDBInfo.executeQuery("shutdown immediate");
      logger.log(Level.INFO, "Non-CDB closed successfully");
      nonCDBInfo.startDatabase("OPEN READ ONLY");
      logger.log(Level.INFO, "Database opened in read-only mode successfully");
    }
    // Runs after the database is open. Whether a wallet is configured, its login type and its
    // password all come from the source settings.
    BackendUtils.openDatabaseWallet(nonCDBInfo.getSQLStepInterface(), sourceSettings.isIsTdeWalletConfigured(), sourceSettings.getTDEWalletLoginType(), sourceSettings.getPassword(PasswordType.TDE_WALLET_PASSWORD));
        
  }

  /**
   * Writes the non-CDB description XML file into the given location and shuts the non-CDB down.
   * @param nonCDBInfo
   * @param descriptionFileLocation
   * @param dbName
   * @throws AssistantException
   * @throws StepExecutionException
   */
  private void describeNonCDB(DBInfo nonCDBInfo, String descriptionFileLocation, String dbName)
    throws AssistantException, StepExecutionException
  {
    // The target directory is created when missing. A failed mkdirs stops the step before DESCRIBE
    // runs, so no description is written.
    logger.log(Level.INFO, "Starting non CDB description...");
    File convertLocationPointer = new File(descriptionFileLocation);
    if(!convertLocationPointer.isDirectory())
    {
      logger.log(Level.INFO, "The following directory was not found: " + descriptionFileLocation + ". Therefore creating the specified location");
      if(!convertLocationPointer.mkdirs())
      {
        logger.log(Level.SEVERE, "PDB conversion location could not be created for the non CDB description.");
        throw new StepExecutionException("Unable to create the following location for the non CDB description: " + descriptionFileLocation);
      }
    }

    // The file is named after the environment ID passed in, for example "/u01/conv" + separator +
    // "orcl.xml". createTargetPDB rebuilds this same path from the source DBEnvironmentID, so the
    // two must stay in step.
    String descriptionFileName = descriptionFileLocation + CompManager.FILE_SEPARATOR + dbName + ".xml";
    // MessageFormat turns the doubled single quotes into literal quotes, so {0} becomes a SQL
    // string literal inside an anonymous PL/SQL block that ends with "/".
    String describeCommand = MessageFormat.format("BEGIN \n" +
                                                  "   DBMS_PDB.DESCRIBE( pdb_descr_file => ''{0}'' );\r\nEND;\n\n/\n", descriptionFileName);
    nonCDBInfo.executeSql(describeCommand);
    logger.log(Level.INFO, "Description of the database completed successfully.");
    logger.log(Level.INFO, "Shutting down non-CDB...");
    // The source is shut down right after a successful describe. If DESCRIBE throws, this line is
    // skipped and the source stays open read-only.
    nonCDBInfo.executeQuery("shutdown immediate");
    logger.log(Level.INFO, "non-CDB shutdown successfully.");
  }

  /**
   * Creates the requested PDB on the already created CDB using the non-CDB PDB metadata file.
   * @param cdbInfo
   * @param upgradeSettings
   * @param sourceDescriptionLocation
   * @param isOMF
   */
  private void createTargetPDB(DBInfo cdbInfo, UpgradeSettings upgradeSettings, String sourceDescriptionLocation,
                               boolean isOMF)
    throws AssistantException
  {
    // Builds one CREATE PLUGGABLE DATABASE statement from the settings, then runs it, briefly
    // resetting the CDB's db_create_file_dest in NOCOPY mode.
    logger.log(Level.INFO, "Creating target PDB based on non-CDB description...");

    ConvertDBSettings convertDBSettings = upgradeSettings.getConvertDBSettings();
    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();
    UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();
    // An in-place run uses the metadata file supplied in the settings; otherwise the path written
    // by describeNonCDB is rebuilt from the source DBEnvironmentID.
    String sourceDescriptionFile = (convertDBSettings.getIsInplaceConvertOperation() ? convertDBSettings.getPDBMetadataFile() :
                                                                                    sourceDescriptionLocation + CompManager.FILE_SEPARATOR +
                                                                                    sourceSettings.getDBEnvironmentID() + ".xml");
    String targetPDBName = convertDBSettings.getTargetConvertPDB().getPdbName();
    String targetPDBDataLocation = convertDBSettings.getTargetConvertPDB().getDatafileLocation();
    StringBuilder createPDBCommandBldr = new StringBuilder();
    // The PDB name is double-quoted, so it is used as a case-sensitive identifier; the doubled
    // quotes around {1} give a single-quoted file path.
    createPDBCommandBldr.append(MessageFormat.format("CREATE PLUGGABLE DATABASE \"{0}\" USING ''{1}''", targetPDBName, sourceDescriptionFile));
    // When data files are copied, the clause after COPY is chosen from the source's
    // db_create_file_dest and the OMF flag; otherwise NOCOPY TEMPFILE REUSE is used.
    if(!convertDBSettings.getSkipCopyDataFiles())
    {
      /*
       * Gets the datafile destination of the source non-CDB.
       */
      InitParamCollection sourceParamCollection = sourceSettings.getInitParamCollection();
      String nonCDBDataFileDestination = null;
      // A missing parameter collection or a missing db_create_file_dest entry both leave the
      // destination null, which leads to the CREATE_FILE_DEST branch below.
      if(sourceParamCollection != null)
      {
        InitParamSettings dataFileDestParam = sourceParamCollection.getInitParam("db_create_file_dest");
        if(dataFileDestParam != null)
        {
          nonCDBDataFileDestination = dataFileDestParam.getValue();
        }
      }
      createPDBCommandBldr.append(" COPY");

      /*
       * Determines if a source datafile destination was obtained.
      */
      if(nonCDBDataFileDestination != null && !nonCDBDataFileDestination.isEmpty())
      {
        logger.log(Level.INFO, "Source data file destination detected at: " + nonCDBDataFileDestination);
        /*
         * Detects if the original non CDB was OMF or not to determine the data file destination of the
         * new PDB.
        */
        if (!isOMF)
        {
          // Paths are added between single quotes without escaping, so a quote inside either path
          // would break the statement.
          createPDBCommandBldr.append(" FILE_NAME_CONVERT = ('").append(nonCDBDataFileDestination).append("','")
             .append(targetPDBDataLocation).append("')");
        }
        else
        {
          logger.log(Level.INFO, "Source Non CDB is OMF, so PDB data files will be created directly in "
                                 + targetPDBDataLocation);
          // For an OMF source, the target location is given as the PDB's file destination instead
          // of a path mapping.
          createPDBCommandBldr.append(" CREATE_FILE_DEST='").append(targetPDBDataLocation).append("'");
        }
      }
      else
      {
        /*
         * Without a source data file destination, only the CREATE_FILE_DEST parameter is specified
         * for the PDB creation.
         */
        logger.log(Level.WARNING, "Required source data file destination was not obtained to complete the convert statement. " +
                                   "PDB data files will be created directly in "
                                   + targetPDBDataLocation);
        createPDBCommandBldr.append(" CREATE_FILE_DEST='").append(targetPDBDataLocation).append("'");
      }
    }
    else
    {
      // The PDB takes over the existing data files where they are and reuses existing temp files.
      createPDBCommandBldr.append(" NOCOPY TEMPFILE REUSE");
    }
    String resultingSQL = createPDBCommandBldr.toString();
    String cdbDataFileDestination = null;
    // Only in NOCOPY mode is the CDB's db_create_file_dest read, from the target settings' init
    // parameters rather than from the running database.
    if (convertDBSettings.getSkipCopyDataFiles())
    {
      InitParamCollection targetParamCollection = targetSettings.getInitParamCollection();
      if(targetParamCollection != null)
      {
        InitParamSettings dataFileDestParam = targetParamCollection.getInitParam("db_create_file_dest");
        if(dataFileDestParam != null)
        {
          cdbDataFileDestination = dataFileDestParam.getValue();
          logger.log(Level.INFO, "Default db_create_file_dest location detected at: " + cdbDataFileDestination);
        }
      }
      /*
       * If the CDB has db_create_file_dest set, reset it for the plug-in; it is restored afterwards.
       */
      if(cdbDataFileDestination != null && !cdbDataFileDestination.isEmpty())
      {
        cdbInfo.executeSql("ALTER SYSTEM RESET DB_CREATE_FILE_DEST");
        logger.log(Level.INFO, "Parameter db_create_file_dest reset.");
      }
    }
    // The finally block restores the parameter even when CREATE PLUGGABLE DATABASE fails. An
    // exception thrown while restoring replaces the original one.
    try
    {
      cdbInfo.executeSql(resultingSQL);
      logger.log(Level.INFO, targetPDBName + "PDB created successfully");
    }
    finally
    {
      // Same condition as the reset above, so the parameter is restored only if it was reset.
      if(convertDBSettings.getSkipCopyDataFiles() && (cdbDataFileDestination != null && !cdbDataFileDestination.isEmpty()))
      {
        cdbInfo.executeSql("ALTER SYSTEM SET DB_CREATE_FILE_DEST='" + cdbDataFileDestination + "'");
        logger.log(Level.INFO, "Parameter db_create_file_dest restored to: " + cdbDataFileDestination);
      }
    }
  }
  /**
   * Points the backend SQL interface at the target CDB by updating the SID and Oracle home
   * and resetting the step SQL interface.
   * @param targetStepContext
   * @param targetOracleHome
   * @param targetSID
   */
  private void resetSQLEngineForConversion(StepContext targetStepContext, String targetOracleHome, String targetSID)
    throws IOException
  {
    // The SID and Oracle home are set on the common attributes first, then the step SQL interface
    // is reset after them.
    logger.log(Level.INFO, "Reseting backend SQL Interface to the new CDB: " + targetSID);
    CommonAttributes currentBackendAttributes = targetStepContext.getCommonAttributes();
    currentBackendAttributes.setSID(targetSID);
    currentBackendAttributes.setOracleHome(targetOracleHome);
    targetStepContext.resetStepSQLInterface();
    logger.log(Level.INFO, "SQL interface successfully reset.");
  }

  /**
   * Removes the database resource if the non CDB was a database clustered resource, and the oratab
   * entry if it was a single instance based database.
   * @param upgradeSettings
   * @param nonCDBInfo
   * @param currentMessageHandler
   * @throws StepExecutionException
   */
  private void updateInstanceRegistry(UpgradeSettings upgradeSettings, DBInfo nonCDBInfo, MessageHandler currentMessageHandler)
    throws StepExecutionException
  {
    // Removes the source's registrations: the CRS resource for RAC, RAC One Node or SIHA sources,
    // Windows RAC services first when on Windows, and the oratab entry for SI or SIHA sources.
    MigrateSid migrateSIDHelper = new MigrateSid();
    UpgradeDBSettings srcSettings = upgradeSettings.getSourceSettings();
    String sourceSID = srcSettings.getSid();
    String sourceOracleHome = srcSettings.getOracleHome();
    String dbUniqueName = srcSettings.getDBUniqueName();
    boolean isRACBased = (srcSettings.getDbConfigType() == DBConfigType.RAC ||
      srcSettings.getDbConfigType() == DBConfigType.RACONENODE);
    // SIHA is decided from the runtime type of the DBInfo, not from the configured DB type.
    boolean isSIHA = nonCDBInfo instanceof HAManagedSIDBInfo;
    /*
     * If the source database was cluster or is a SIHA environment, the CRS resource is removed. On Windows
     * clusters, the database services are stopped and deleted first.
     */
    if(isRACBased || isSIHA)
    {
      try
      {
         /*
          * If the source database was cluster, and the current platform is Windows, collect the
          * instances of each node.
         */
        if(OsUtilsBase.isWindows() && !isSIHA)
        {
          // The list holds one entry per instance found on a node, with its running state. A node
          // with no instances gets one entry holding only its node name. Example: n1 runs orcl1
          // and n2 runs none, giving [n1/orcl1, n2].
          List<MigrateSid.DBInstanceInfo> instanceInfoList = new ArrayList<>();
          List<String> racNodeList = srcSettings.getRacDBSettings().getRacNodesList();
          try
          {
            if(racNodeList != null)
            {
              for(String nodeName : racNodeList)
              {
                MigrateSid.DBInstanceInfo instanceInfo = new MigrateSid.DBInstanceInfo();
                instanceInfo.setNodeName(nodeName);
                // A RAC source's DBInfo is expected to be a ClusterDBInfo; a ClassCastException
                // here is not caught by either catch block.
                String[] instancesOnNode = ((ClusterDBInfo)nonCDBInfo).getInstancesOnNode(nodeName);
                if(instancesOnNode != null && instancesOnNode.length > 0)
                {
                  for(String instanceName : instancesOnNode)
                  {
                    MigrateSid.DBInstanceInfo nodeInstanceInfo = new MigrateSid.DBInstanceInfo();
                    nodeInstanceInfo.setNodeName(nodeName);
                    nodeInstanceInfo.setInstanceName(instanceName);
                    nodeInstanceInfo.setActive(((ClusterDBInfo)nonCDBInfo).isInstanceRunning(instanceName));
                    instanceInfoList.add(nodeInstanceInfo);
                  }
                }
                else
                {
                  instanceInfoList.add(instanceInfo);
                }
              }
            }
          }
          catch(AssistantException e)
          {
            // A lookup failure is only logged. Stopping and deleting services then go ahead with
            // whatever entries were gathered before the failure.
            logger.log(Level.SEVERE, "Failed to get instances to stop the corresponding Windows RAC service: " + e);
          }
          // Services are stopped before they are deleted, and both happen before the cluster
          // resource is removed.
          migrateSIDHelper.stopRACDBServices(currentMessageHandler, instanceInfoList, sourceOracleHome);
          migrateSIDHelper.deleteRACDBServices(dbUniqueName, sourceOracleHome, instanceInfoList);
        }
        // Runs for every RAC, RAC One Node and SIHA source, keyed by the source's DB unique name.
        migrateSIDHelper.removeDatabaseClusterResource(dbUniqueName);
      }
      catch (SoftwareModuleException | NotExistsException | AlreadyRunningException |
        InstallException | ServerException | CompositeOperationException |
       SQLFatalErrorException | InstanceAccessException e)
      {
        // Every cluster and service error is turned into a StepExecutionException carrying the
        // cause's message, which stops the oratab step below.
        logger.log(Level.SEVERE, "An error occurred while removing the CRS resource or Windows service from the non CDB: " +
                                 e.getMessage());
        throw new StepExecutionException("The CRS resource or Windows service removal failed with the following error:" +
                                         e.getMessage());
      }
    }

    // A SIHA source passes both this check and the cluster check, so it loses both its CRS
    // resource and its oratab entry; RAC sources keep their oratab entries.
    if (srcSettings.getDbConfigType() == DBConfigType.SI || isSIHA)
    {
      // The entry manipulator is taken for the source Oracle home, where the source SID's entry is
      // removed.
      InstanceEntryManipulator srcInstanceEntryObj = InstanceEntryManager.getInstanceEntryManipulator(srcSettings.getOracleHome());
      try
      {
        logger.log(Level.INFO, "Removing the corresponding Oratab entry for the following database instance: " + sourceSID);
        migrateSIDHelper.removeOratabEntry(srcInstanceEntryObj, srcSettings.getOracleHome(), sourceSID);
        logger.log(Level.INFO, "Oratab entry removed successfully.");
      }
      catch (InstanceAccessException e)
      {
        logger.log(Level.SEVERE, "An error occurred while removing the instance entry for the database instance: " + sourceSID);
        throw new StepExecutionException("The instance registry removal failed with the following error: " +
                                                  e.getMessage());
      }
    }
  }
}
