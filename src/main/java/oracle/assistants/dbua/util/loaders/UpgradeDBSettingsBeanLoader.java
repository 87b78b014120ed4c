/*
 * Fills an UpgradeDBSettings bean with facts about a source database. The facts come from SQL
 * queries over a DBInfo connection, cluster (HA/CRS) utilities, Oracle home metadata and the
 * process environment. The constructor appends fifteen loader parameter names to the parent's
 * supported list. loadBean first lets the parent loader run, then calls one load method per
 * requested name in a fixed order, and returns the shared bean from getBean(). Each load method
 * casts that bean to UpgradeDBSettings and writes one or a few fields, and several skip their work
 * when the field already holds a value. The checked exceptions from queries and cluster calls are
 * caught and logged, so one missing fact does not stop the others from loading.
 */
package oracle.assistants.dbua.util.loaders;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.Size;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.DBComponentDetails;
import oracle.assistants.common.bean.ListenerSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.SizeUnitType;
import oracle.assistants.common.bean.enums.StorageType;
import oracle.assistants.common.bean.storage.CloneTempfileSettings;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.common.lib.NetworkInfo;
import oracle.assistants.common.lib.crs.CRSInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.HAManagedDBInfo;
import oracle.assistants.common.lib.db.InitParamDetails;
import oracle.assistants.common.lib.db.PDBInfo;
import oracle.assistants.common.lib.db.PDBInfoFactory;
import oracle.assistants.common.util.OracleHomeUtil;
import oracle.assistants.common.util.loaders.DBSettingsBeanLoader;
import oracle.assistants.common.util.loaders.enums.BeanLoaderParameterType;
import oracle.assistants.dbua.bean.HAServiceSettings;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.install.InstallException;
import oracle.cluster.util.NotExistsException;
import oracle.install.commons.util.Bean;
import oracle.net.ca.cx.backend.Listener;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.ha.HAService;
import oracle.sysman.assistants.util.hasi.HADatabaseUtils;
import oracle.sysman.assistants.util.hasi.HAUtils;

public class UpgradeDBSettingsBeanLoader extends DBSettingsBeanLoader {

  // Define class constants

  private static Logger logger = Logger.getLogger(UpgradeDBSettingsBeanLoader.class.getName());

  /**
   * Each of these strings is handed to mustLoad together with the caller's requested list and
   * parameter type, and decides whether the load method of the same subject runs in loadBean;
   * renaming a constant changes the key a caller must pass.
   */
  private final String ORACLE_BASE_LOADER_PARAM = "oracle_assistants_dbua_OracleBase";

  private final String ORACLE_HASERVICES_LOADER_PARAM = "oracle_assistants_dbua_DBHAServices";

  private final String ORACLE_TZVERSION_LOADER_PARAM = "oracle_assistants_dbua_TimeZoneVersion";

  private final String ORACLE_ALERTLOG_LOADER_PARAM = "oracle_assistants_dbua_AlertLogLocation";

  private final String ORACLE_TNSADMIN_LOADER_PARAM = "oracle_assistants_dbua_TNSAdminSetting";

  private final String ORACLE_ARCHIVELOG_LOADER_PARAM = "oracle_assistants_dbua_ArchiveLogMode";

  private final String ORACLE_FLASHBACKMODE_LOADER_PARAM =
    "oracle_assistants_dbua_IsFlashBackModeSet";

  private final String ORACLE_OMFSET_LOADER_PARAM = "oracle_assistants_dbua_UseOMF";

  private final String ORACLE_LISTENERS_LOADER_PARAM = "oracle_assistants_dbua_DBListeners";

  private final String ORACLE_DBCOMPATIBLE_LOADER_PARAM = "dbCompatibleVersion";

  private final String ORACLE_DBTEMPFILES_LOADER_PARAM = "CloneTempfileSettings";

  private final String ORACLE_PREUPG_DIROBJECT_LOADER_PARAM =
    "oracle_assistants_dbua_preUpgDirObject";

  private final String PDB_SEED_LOADER_PARAM = "oracle_assistants_dbua_pdbSeed";

  private final String ORACLE_FLASHBACKFEATURE_LOADER_PARAM =
    "oracle_assistants_dbua_IsFlashFeatureAvailable";

  private final String ORACLE_DB_SERVICE_STATE_LOADER_PARAM = "dbServiceState";

  // Define class constructor
  public UpgradeDBSettingsBeanLoader(String oracleHome, String sid, String adminUsername,
                                     String adminPassword, boolean isDBConnectionRequired) {
    // Inherit parent's properties
    super(oracleHome, sid, adminUsername, adminPassword, isDBConnectionRequired);

    // The fifteen names below are appended to the list from getSupportedParameters, and the
    // combined list is registered with setLoaderParameters, so the parent's own names stay
    // supported next to these.
    List<String> supportedParams = getSupportedParameters();
    supportedParams.add(ORACLE_BASE_LOADER_PARAM);
    supportedParams.add(ORACLE_HASERVICES_LOADER_PARAM);
    supportedParams.add(ORACLE_TZVERSION_LOADER_PARAM);
    supportedParams.add(ORACLE_ALERTLOG_LOADER_PARAM);
    supportedParams.add(ORACLE_TNSADMIN_LOADER_PARAM);
    supportedParams.add(ORACLE_ARCHIVELOG_LOADER_PARAM);
    supportedParams.add(ORACLE_FLASHBACKMODE_LOADER_PARAM);
    supportedParams.add(ORACLE_OMFSET_LOADER_PARAM);
    supportedParams.add(ORACLE_LISTENERS_LOADER_PARAM);
    supportedParams.add(ORACLE_DBCOMPATIBLE_LOADER_PARAM);
    supportedParams.add(ORACLE_DBTEMPFILES_LOADER_PARAM);
    supportedParams.add(ORACLE_PREUPG_DIROBJECT_LOADER_PARAM);
    supportedParams.add(PDB_SEED_LOADER_PARAM);
    supportedParams.add(ORACLE_FLASHBACKFEATURE_LOADER_PARAM);
    supportedParams.add(ORACLE_DB_SERVICE_STATE_LOADER_PARAM);

    // Register all the loader parameters
    setLoaderParameters(supportedParams);
  }

  /**
   * The parent's loadBean runs first and its return value is ignored; the steps below work on the
   * same bean through getBean(). The order is fixed and matters in one place: loadDBCompatible
   * runs before loadDBTempFiles, which reads the compatible version it stores, so requesting both
   * in one call gives the tempfile step the value it needs.
   */
  @Override
  public Bean loadBean(List<String> loaderParams, BeanLoaderParameterType paramType) {
    // Get instance from parent loader
    super.loadBean(loaderParams, paramType);

    // Start loading instance
    if (mustLoad(ORACLE_BASE_LOADER_PARAM, loaderParams, paramType)) {
      loadOracleBase();
    }

    if (mustLoad(ORACLE_HASERVICES_LOADER_PARAM, loaderParams, paramType)) {
      loadHAServices();
    }

    if (mustLoad(ORACLE_TZVERSION_LOADER_PARAM, loaderParams, paramType)) {
      loadTimezoneVersion();
    }

    if (mustLoad(ORACLE_ALERTLOG_LOADER_PARAM, loaderParams, paramType)) {
      loadALertLogLocation();
    }

    if (mustLoad(ORACLE_TNSADMIN_LOADER_PARAM, loaderParams, paramType)) {
      loadTNSAdminSetting();
    }

    if (mustLoad(ORACLE_ARCHIVELOG_LOADER_PARAM, loaderParams, paramType)) {
      loadArchiveLogMode();
    }

    if (mustLoad(ORACLE_FLASHBACKMODE_LOADER_PARAM, loaderParams, paramType)) {
      loadFlashbackMode();
    }

    if (mustLoad(ORACLE_FLASHBACKFEATURE_LOADER_PARAM, loaderParams, paramType)) {
      loadFlashbackFeatureAvailable();
    }

    if (mustLoad(ORACLE_OMFSET_LOADER_PARAM, loaderParams, paramType)) {
      loadOMFMode();
    }

    if (mustLoad(ORACLE_LISTENERS_LOADER_PARAM, loaderParams, paramType)) {
      loadDBListeners();
    }

    if (mustLoad(ORACLE_DBCOMPATIBLE_LOADER_PARAM, loaderParams, paramType)) {
      loadDBCompatible();
    }

    if (mustLoad(ORACLE_DBTEMPFILES_LOADER_PARAM, loaderParams, paramType)) {
      loadDBTempFiles();
    }

    if (mustLoad(ORACLE_PREUPG_DIROBJECT_LOADER_PARAM, loaderParams, paramType)) {
      loadPreUpgDirObject();
    }

    if (mustLoad(PDB_SEED_LOADER_PARAM, loaderParams, paramType)) {
      loadPDBSeed();
    }

    if (mustLoad(ORACLE_DB_SERVICE_STATE_LOADER_PARAM, loaderParams, paramType)) {
      loadDBServiceState();
    }

    // The returned bean is the same object every load step above wrote into, not a copy built
    // here.
    return getBean();
  }

  /** This method loads the Oracle base for the current Oracle home of the DB
   * 
   */
  public void loadOracleBase() {
    // No database query is needed here; the base is derived from the current Oracle home alone.
    UpgradeDBSettings sourceSettings = (UpgradeDBSettings)getBean();

    String sourceOracleBase = OracleHomeUtil.getOracleBase(getCurrentOracleHome());

    logger.log(Level.INFO, "Loaded source Oracle base: " + sourceOracleBase);
    // The value is stored as returned, without a null or empty check, replacing any earlier value.
    sourceSettings.setOracleBase(sourceOracleBase);
  }

  /**
   * Loads the cluster services of the source database and also clears the HA registration flag
   * when the system or database cannot support registration. The flag is only ever set to false in
   * this method, never to true.
   */
  public void loadHAServices() {
    UpgradeDBSettings sourceSettings = (UpgradeDBSettings)getBean();
    DBInfo dbInfoInstance = getDBInfoInstance();
    
    // If there is no cluster configuration detected, there is no need to register the database with srvctl
    CRSInfo crsInfo = CRSInfo.getInstance();
    // The flag is cleared when neither HA nor CRS is both configured and running. If one of them
    // is, the flag is cleared only when the CRS version check fails. When all checks pass,
    // whatever value the bean already had is kept.
    if (!((crsInfo.isHAConfigured() && crsInfo.isHARunning()) || (crsInfo.isCRSConfigured() && crsInfo.isCRSRunning()))) {
      sourceSettings.setIsHARegistrationRequired(false);
      logger.log(Level.INFO, "No CRS nor HA Services running on the system, therefore unsetting HA Registration for source database.");
    } else if (!crsInfo.checkCRSVersion()) {
      // or if there is an error when obtaining the CRS Version, we can't recommend registering the database
      sourceSettings.setIsHARegistrationRequired(false);
      logger.log(Level.INFO, "No CRS version could be checked for Source Database, therefore unsetting HA Registration for source database.");
    }

    //If the database is not SI there are still other scenarios that do not support registring
    if (sourceSettings.getDbConfigType() != DBConfigType.SI) {
      // This check is independent of the cluster checks above: any config type other than SI
      // clears the flag, even on a running cluster.
      sourceSettings.setIsHARegistrationRequired(false);
      logger.log(Level.INFO, "The database is not SI, therefore unsetting HA Registration for source database.");
    }

    // If database not registered, no HA Services can be set up
    if (dbInfoInstance instanceof HAManagedDBInfo) {
      // Service details are read only when the DBInfo instance is an HAManagedDBInfo. For any
      // other instance the method ends here without even the completion log below.
      String gdbName = null;
      try {
        // A NullPointerException from the getter makes the source DB name the lookup key. A plain
        // null return is not replaced and falls through to the warning in the else branch.
        gdbName = sourceSettings.getGdbName();
      } catch (NullPointerException npe) {
        logger.log(Level.WARNING, "GDB Name not properly initialized on the common backend, using the SourceDB name instead");
        gdbName = sourceSettings.getSourceDB();
      }

      if (gdbName != null) {
        try {
          HAUtils hautils = HAUtils.getInstance();
          // The utility is built from the database name plus the version that HAUtils reports for
          // that name; its getServices call is the source of the service list.
          HADatabaseUtils haDBUtils =
            new HADatabaseUtils(gdbName, hautils.getDatabaseVersion(gdbName));

          HAService[] haServices = null;
  
          haServices = haDBUtils.getServices();
          
          // The bean's service list is replaced only when at least one service exists; with none,
          // any earlier list stays on the bean.
          if (haServices != null && haServices.length > 0) {
            ArrayList<HAServiceSettings> haServicesInfo = new ArrayList<HAServiceSettings>();

            
            for (HAService haService : haServices) {
              HAServiceSettings newHAService = new HAServiceSettings();

              logger.log(Level.INFO, "Loading the information for the HA Service: "+haService.getName());
              newHAService.setServiceName(haService.getName());
              newHAService.setServiceDomain(haService.getDomain());
              
              int serviceTAF = haService.getTAF();

              // The three TAF codes map one to one onto policy values; a code outside these three
              // leaves the new service's policy unset.
              if (serviceTAF == HAService.TAF_NONE) {
                  newHAService.setTAFPolicy(HAServiceSettings.TAFPolicyType.NONE);
              } else if (serviceTAF == HAService.TAF_BASIC) {
                  newHAService.setTAFPolicy(HAServiceSettings.TAFPolicyType.BASIC);
              } else if (serviceTAF == HAService.TAF_PRECONNECT) {
                  newHAService.setTAFPolicy(HAServiceSettings.TAFPolicyType.PRECONNECT);
              }

              // Instance lists are copied only when non-empty, so an empty or null array leaves
              // the setting's own default in place.
              String[] availableInstances = haService.getInstances(HAService.AVAILABLE);
              if (availableInstances != null && availableInstances.length > 0) {
                newHAService.setAvailableInstances(Arrays.asList(availableInstances));
              }

              String[] preferredInstances = haService.getInstances(HAService.PREFERRED);
              if (preferredInstances != null && preferredInstances.length > 0) {
                newHAService.setPreferredInstances(Arrays.asList(preferredInstances));
              }

              // In a MessageFormat pattern each doubled single quote yields one literal quote, so
              // the SQL reads nvl(col,'DBUA_NULL'). The service name has its own quotes doubled
              // for the SQL literal. Null columns become DBUA_NULL or 0, and the eight values are
              // joined with '|' into one text row.
              String[] haServiceQueryResult = dbInfoInstance.executeQuery(MessageFormat.format("select nvl(aq_ha_notifications,''DBUA_NULL'')||''|''||nvl(clb_goal,''DBUA_NULL'')||''|''||nvl(goal,''DBUA_NULL'')||''|''||nvl(dtp,''DBUA_NULL'')||''|''||nvl(failover_delay,0)||''|''||nvl(failover_method,''DBUA_NULL'')||''|''||nvl(failover_retries,0)||''|''||nvl(failover_type,''DBUA_NULL'') from dba_services where name = ''{0}''" , String.valueOf(haService.getName()).replace("'", "''")));
              if (haServiceQueryResult != null && haServiceQueryResult.length > 0) {
                HashMap<HAServiceSettings.HAServiceAttribute, String> attributeMapping = new HashMap<HAServiceSettings.HAServiceAttribute, String>();
                
                // StringTokenizer treats a run of '|' as one separator, so each position keeps its
                // meaning only while every field has text, which the nvl defaults supply for null
                // columns. Example: 'TRUE|SHORT|NONE|N|0|DBUA_NULL|0|DBUA_NULL' maps index 0 to
                // the AQ notification attribute and index 7 to the failover type.
                StringTokenizer st = new StringTokenizer(haServiceQueryResult[0],"|");
                int k=0;
                while(st.hasMoreElements()) {
                  String val = ((String)st.nextElement()).trim();
                  
                  logger.log(Level.INFO, "Loading HA Service attribute : " + (String.valueOf(k)) +"." +val);
                  
                  // Based on the order of the selected parameters from dba_services
                  if (k == 0) {
                    attributeMapping.put(HAServiceSettings.HAServiceAttribute.AQ_HA_NOTIFICATION_ATTRIBUTE, val);
                  } else if (k == 1) {
                    attributeMapping.put(HAServiceSettings.HAServiceAttribute.CLB_GOAL_ATTRIBUTE, val);
                  } else if (k == 2) {
                    attributeMapping.put(HAServiceSettings.HAServiceAttribute.GOAL_ATTRIBUTE, val);
                  } else if (k == 3) {
                    attributeMapping.put(HAServiceSettings.HAServiceAttribute.DTP_ATTRIBUTE, val);
                  } else if (k == 4) {
                    attributeMapping.put(HAServiceSettings.HAServiceAttribute.FAILOVER_DELAY_ATTRIBUTE, val);
                  } else if (k == 5) {
                    attributeMapping.put(HAServiceSettings.HAServiceAttribute.FAILOVER_METHOD_ATTRIBUTE, val);
                  } else if (k == 6) {
                    attributeMapping.put(HAServiceSettings.HAServiceAttribute.FAILOVER_RETRY_ATTRIBUTE, val);
                  } else if (k == 7) {
                    attributeMapping.put(HAServiceSettings.HAServiceAttribute.FAILOVER_TYPE_ATTRIBUTE, val);
                  }
                  // Tokens past the eighth are still counted, but none of the branches above store
                  // them.
                  k++;
                }
                
                newHAService.setServiceAttributeMapping(attributeMapping);
              }
              
              
              // Each service is added even when its dba_services row was missing, in which case it
              // carries no attribute mapping.
              haServicesInfo.add(newHAService);
            }

            sourceSettings.setHAServices(haServicesInfo);
          } else {
            logger.log(Level.INFO, "No HA services were detected with the selected database.");
          }
        } catch (SoftwareModuleException e) {
          // These cluster failures abandon the whole load. setHAServices runs only after the loop,
          // so no partial list reaches the bean.
          logger.log(Level.WARNING,
                     "Failed to get HAServices due the following error: " + e.getMessage());
        } catch (NotExistsException e) {
          logger.log(Level.WARNING,
                     "Failed to get HAServices due the following error: " + e.getMessage());
        } catch (InstallException e) {
          logger.log(Level.WARNING,
                     "Failed to get HAServices due the following error: " + e.getMessage());
        } catch (AssistantException ex) {
          // A failed dba_services query for one service also abandons the list for every service,
          // since it escapes the loop.
          logger.log(Level.SEVERE, "Error when attempting to retrieve the attributes of a HA Service of the selected database.");
        }
      } else {
        logger.log(Level.WARNING, "HA Managed Database didn't returned the required instance to extract the information.");
      }

      logger.log(Level.INFO, "HA Services bean loading completed.");
    }
  }

  /** This method sets the timezone version information
   * 
   */
  public void loadTimezoneVersion()
  {
      // The query runs only when the bean has no timezone version yet. The if has no braces, so it
      // guards only the try block, and the completion log always runs.
      UpgradeDBSettings sourceSettings = (UpgradeDBSettings)getBean();
      DBInfo dbInfoInstance = getDBInfoInstance();

      // Timezone version
      if (sourceSettings.getTimeZoneVersion() == null || sourceSettings.getTimeZoneVersion().isEmpty())
        try
        {
          String[] tzQueryResult =
            dbInfoInstance.executeQuery("select  version from v$timezone_file;");
          if ((tzQueryResult != null) && (tzQueryResult.length > 0))
          {
            // The first row of v$timezone_file is stored as text, exactly as returned.
            sourceSettings.setTimeZoneVersion(tzQueryResult[0]);
          }
          else
          {
            logger.log(Level.WARNING, "No Timezone version was retrieved from the selected database.");
          }
        }
        catch (AssistantException ex)
        {
          logger.log(
                     Level.WARNING, "Error when attempting to retrieve the Timezone version of the selected database.");
        }

      logger.log(Level.INFO, "Timezone version bean loading completed.");
  }

  /** This method sets the alert log location information
   * 
   */
  public void loadALertLogLocation()
  {
      // The background_dump_dest parameter is read only when the bean has no location yet, and its
      // first row is stored unchanged.
      UpgradeDBSettings sourceSettings = (UpgradeDBSettings)getBean();
      DBInfo dbInfoInstance = getDBInfoInstance();

      // Alert log location
      if (sourceSettings.getAlertLogLocation() == null
          || sourceSettings.getAlertLogLocation().isEmpty())
        try
        {
          String[] alertLogQueryResult =
            dbInfoInstance.executeQuery("select value from v$parameter where name='background_dump_dest';");
          if ((alertLogQueryResult != null) && (alertLogQueryResult.length > 0))
          {
            sourceSettings.setAlertLogLocation(alertLogQueryResult[0]);
          }
          else
          {
            logger.log(Level.WARNING, "No Alert log location was retrieved from the selected database.");
          }
        }
        catch (AssistantException ex)
        {
          logger.log(
                     Level.WARNING,
                     "Error when attempting to retrieve the Alert log location of the selected database.");
        }

      logger.log(Level.INFO, "Alert log location bean loading completed.");
  }

  /** This method loads the current TNS Admin Setting for the source installation
   * 
   */
  public void loadTNSAdminSetting() {
    // Loads only when the bean has no non-empty value. Otherwise the method returns early and
    // skips the completion log at the end.
    UpgradeDBSettings sourceSettings = (UpgradeDBSettings)getBean();
    String currentSourceTNSAdminSetting = sourceSettings.getTNSAdminSetting();
    
    if(!(currentSourceTNSAdminSetting !=null && !currentSourceTNSAdminSetting.isEmpty())){
      String sourceTNSAdminSetting = "";

      // For any config type other than SI, the cluster's stored environment for the database is
      // tried first. SI databases go straight to the process environment.
      if (sourceSettings.getDbConfigType() != DBConfigType.SI) {

        // try to get it from CRS settings
        String gdbName = null;
        try {
          gdbName = sourceSettings.getGdbName();
        } catch (NullPointerException npe) {
          logger.log(Level.WARNING, "GDB Name not properly initialized on the common backend, using the SourceDB name instead");
          gdbName = sourceSettings.getSourceDB();
        }

        if (gdbName !=null ) {
          try {
            HAUtils haUtils = HAUtils.getInstance();
            HADatabaseUtils haDBUtils = new HADatabaseUtils(gdbName, haUtils.getDatabaseVersion(gdbName));

            if (haDBUtils.getEnv() != null) {
              // A missing TNS_ADMIN key gives null, which falls through to the process environment
              // check below.
              sourceTNSAdminSetting = (String)haDBUtils.getEnv().get("TNS_ADMIN");
            }
          } catch (SoftwareModuleException e) {
            logger.log(Level.WARNING, "Failed to get TNS Admin Setting due the following error: " + e.getMessage());
          } catch (NotExistsException e) {
            logger.log(Level.WARNING, "Failed to get TNS Admin Setting due the following error: " + e.getMessage());
          } catch (InstallException e) {
            logger.log(Level.WARNING, "Failed to get TNS Admin Setting due the following error: " + e.getMessage());
          }
        }
      }

      // Falls back to the loader process's own TNS_ADMIN environment variable. If that is unset
      // too, null is stored on the bean.
      if (sourceTNSAdminSetting == null || sourceTNSAdminSetting.isEmpty()) {
        // get it from the local env
        sourceTNSAdminSetting = System.getenv("TNS_ADMIN");
      }

      sourceSettings.setTNSAdminSetting(sourceTNSAdminSetting);
    } else {
      logger.log(Level.INFO, "TNS Admin Setting already set, skipping loading");
      return;
    }

    logger.log(Level.INFO, "TNS Admin settings bean loading completed.");
  }

  public void loadArchiveLogMode() {
    // Reads v$database only when no mode is stored yet. An empty first row counts as no result and
    // leaves the field unset.
    UpgradeDBSettings sourceSettings = (UpgradeDBSettings)getBean();
    DBInfo dbInfoInstance = getDBInfoInstance();
    
    // Archive log mode
    if (sourceSettings.getArchiveLogMode() == null || sourceSettings.getArchiveLogMode().isEmpty()) {
      try {
        String[] archiveLogModeQueryResult = dbInfoInstance.executeQuery("select log_mode from v$database;");
        if (archiveLogModeQueryResult != null && archiveLogModeQueryResult.length > 0 && !archiveLogModeQueryResult[0].isEmpty()) {
          sourceSettings.setArchiveLogMode(archiveLogModeQueryResult[0]);
        } else {
          logger.log(Level.WARNING, "No Archive Log Mode was retrieved from the selected database.");
        }
      } catch (AssistantException ex) {
        logger.log(Level.WARNING, "Error when attempting to retrieve the Archive Log Mode of the selected database.");
      }
    }
    logger.log(Level.INFO, "Archive Log Mode bean loading completed.");
  }


  /**
   * Always re-queries, even when a value is already set. On a query error the flag is left as it
   * was.
   */
  public void loadFlashbackMode() {
    UpgradeDBSettings sourceSettings = (UpgradeDBSettings)getBean();
    DBInfo dbInfoInstance = getDBInfoInstance();
        
    // Flashback mode
    try {
      String[] flashbackModeQueryResult = dbInfoInstance.executeQuery("select flashback_on from v$database;");
      // Any first value other than NO, compared ignoring case, means on. For example YES gives
      // true and no gives false. An empty result array gives false.
      if (flashbackModeQueryResult != null && flashbackModeQueryResult.length > 0 && !flashbackModeQueryResult[0].equalsIgnoreCase("NO")) {
        sourceSettings.setIsFlashbackMode(true);
      } else {
        sourceSettings.setIsFlashbackMode(false);
      }
    } catch (AssistantException ex) {
      logger.log(Level.WARNING, "Error when attempting to retrieve the Flashback Mode of the selected database.");
    }
    logger.log(Level.INFO, "Flashback Mode bean loading completed.");
  }


  /**
   * OMF use is inferred from db_create_file_dest. A non-empty first row means true; a missing or
   * empty value means false. A query error leaves the flag unchanged.
   */
  public void loadOMFMode(){
    UpgradeDBSettings sourceSettings = (UpgradeDBSettings)getBean();
    DBInfo dbInfoInstance = getDBInfoInstance();
    
        // Check for value of db_create_file_dest  to check whether OMF is used or not
        try {
          String[] omfQueryResult = dbInfoInstance.executeQuery("select value from v$parameter where name='db_create_file_dest';");
          if (omfQueryResult != null && omfQueryResult.length > 0 && !omfQueryResult[0].isEmpty()) {
            sourceSettings.setIsOMFUsed(true);
          } else {
            sourceSettings.setIsOMFUsed(false);
          }
        } catch (AssistantException ex) {
          logger.log(Level.WARNING, "Error when attempting to retrieve the OMF information of the selected  database.");
        }
        logger.log(Level.INFO, "Storage OMF bean loading completed.");
  }


  public void loadDBListeners() {
    UpgradeDBSettings sourceSettings = (UpgradeDBSettings)getBean();
    DBInfo dbInfoInstance;

    dbInfoInstance = getDBInfoInstance();

    // The target home comes from the JVM system property ORACLE_HOME, not from the environment.
    // The source home is whatever getCurrentOracleHome returns.
    String targetHome = System.getProperty("ORACLE_HOME");

    // Loads only when no listeners are on the bean yet.
    if (sourceSettings.getDBListeners() == null || sourceSettings.getDBListeners().isEmpty()) {
      String oracleHome = getCurrentOracleHome();
      String uniqueDBName = sourceSettings.getDBUniqueName();

      // These will be used to check whether a database update is required or not
      OracleHome currentOH = new OracleHome(targetHome);
      OracleHome sourceOH = new OracleHome(oracleHome);

      File targetOHPointer = new File(targetHome);
      File sourceOHPointer = new File(oracleHome);

      // The target home's version is compared twice: with the source home for the move check, and
      // with each listener's home below.
      String currentOHVersion = currentOH.getVersion();
      File haHomePointer = null;

      // The HA home, when reported, exempts any listener that runs from it from migration.
      String haHome = CRSInfo.getInstance().getHAHome();
      if (haHome != null && !haHome.isEmpty()) {
        haHomePointer = new File(haHome);
        
        logger.log(Level.INFO, "HA Home detected at: " + haHome);
      }
      
      // Check if there is a database move involved since that will guarantee that a database upgrade will be required
      boolean isMoveDBOperation =
                  (InstallUtils.compareVersion(currentOHVersion, sourceOH.getVersion(), 4) == 0 &&
                   !targetOHPointer.equals(sourceOHPointer));
      
      // The move check just above holds when compareVersion with argument 4 returns 0 for the
      // target and source versions, but the home paths differ. Listeners collected here are stored
      // only if at least one is found.
      ArrayList<ListenerSettings> availableListeners = new ArrayList<ListenerSettings>();
      try {

        List<String> serviceList = new ArrayList<String>();
        // The service list is built from the service_names init parameter, split on commas, with
        // the unique DB name appended if it is absent. Example: 'svc1,svc2' with unique name
        // 'orcl' gives [svc1, svc2, orcl]. A missing parameter or an empty value gives [orcl].
        InitParamDetails initParamDetails = dbInfoInstance.getInitParam("service_names");
        if (null != initParamDetails) {
            String serviceNames = initParamDetails.getValue();
            if (null != serviceNames && !serviceNames.isEmpty()) {
                serviceList = new ArrayList<String>(Arrays.asList(serviceNames.split(",")));
                if (!serviceList.contains(uniqueDBName)) {
                    serviceList.add(uniqueDBName);
                }
            } else {
                serviceList.add(uniqueDBName);
            }
        }
        else { 
            logger.log(Level.WARNING,"No database services configured, defaulting to db unique name...");
            serviceList.add(uniqueDBName);
        } 

        logger.log(Level.INFO,"Detected database services: " + Arrays.toString(serviceList.toArray()));
        // NetworkInfo for the source home returns the listeners registered for any of these
        // services; each one becomes a ListenerSettings below.
        List<Listener> listeners =
          NetworkInfo.getInstance(oracleHome).getAllDatabaseRegisteredListeners(oracleHome,
                                                                                serviceList);

        for (Listener listenerInfo : listeners) {
          // Init new DB setting
          ListenerSettings newlistenerSettings = new ListenerSettings();
          newlistenerSettings.setListenerName(listenerInfo.getName());
          newlistenerSettings.setLsnrObject(listenerInfo);
          
          OracleHome listenerHome = new OracleHome(listenerInfo.getHome());
          File listenerHomePointer = new File(listenerInfo.getHome());
         
          // set the migration flag for the listener 
          boolean isMigrationNeeded =
                  (!(haHomePointer != null && haHomePointer.equals(listenerHomePointer))) && 
                    (isMoveDBOperation ||
                     (InstallUtils.compareVersion(currentOHVersion, listenerHome.getVersion(), 4) > 0));
          // Migration is needed when the listener is not in the HA home and either the database is
          // being moved or the target version compares newer than the listener home's version
          // (result above 0). Example: a listener in an older home outside the HA home gives true.
          // A listener in the HA home gives false, whatever the versions.
          newlistenerSettings.setIsMigrationNeeded(isMigrationNeeded);

          availableListeners.add(newlistenerSettings);
          logger.log(Level.INFO, "Listener information loaded for Listener "+newlistenerSettings.getListenerName());
        }

        if (availableListeners.size() > 0) {
          sourceSettings.setDBListeners(availableListeners);
        }
      } catch (AssistantException e) {
        // An error aborts the whole listener list; listeners built before it are dropped.
        logger.log(Level.WARNING,
                   "There was an error while retrieving the information from the available listeners.");
      }
    } else {
      logger.log(Level.INFO, "The Listeners information has been loaded already, therefore skipping the loading process.");
    }

  }


  /**
   * Stores the compatible init parameter only when the bean has none yet; loadDBTempFiles reads
   * this value to decide whether it runs.
   */
  public void loadDBCompatible() {
    UpgradeDBSettings sourceSettings = (UpgradeDBSettings)getBean();
    DBInfo dbInfoInstance = getDBInfoInstance();
    // DBCompatible
    if (sourceSettings.getDBCompatibleVersion() == null || sourceSettings.getDBCompatibleVersion().isEmpty()) {
      try {
        String[] dbCompatibleQueryResult =
          dbInfoInstance.executeQuery("select value from v$parameter where name='compatible';");
        if ((dbCompatibleQueryResult != null) && (dbCompatibleQueryResult.length > 0)) {
          sourceSettings.setDBCompatibleVersion(dbCompatibleQueryResult[0]);
        } else {
          logger.log(Level.WARNING, "No DB Compatible version was retrieved from the selected database.");
        }
      } catch (AssistantException ex) {
        logger.log(Level.WARNING, "Error when attempting to retrieve the DB Compatible version of the selected database.");
      }
    }

    logger.log(Level.INFO, "DB Compatible version bean loading completed");
  }




  public void loadDBTempFiles() {
    UpgradeDBSettings sourceSettings = (UpgradeDBSettings)getBean();
    DBInfo dbInfoInstance = getDBInfoInstance();

    String dbCompatibilityVersion = sourceSettings.getDBCompatibleVersion();

    // Tempfile metadata is gathered only when the compatible version is known and compares below
    // 11.0. A null or higher value skips everything except the final log.
    if (dbCompatibilityVersion != null &&
        InstallUtils.compareVersion(dbCompatibilityVersion, "11.0") < 0) {
      ArrayList<StorageDataFile> dbTempFiles = new ArrayList<StorageDataFile>();

      // DB Temp files meta-data
      // Make sure we have loaded the Storage Settings before
      if (sourceSettings.getStorageSettings() == null) {
        // Storage settings must already be on the bean. Without them nothing is queried or stored.
        logger.log(Level.WARNING, "The required Storage information has not bean loaded for loading the TempFile information.");
        return;
      }

      CloneTempfileSettings cloneTempFileSettings =
        sourceSettings.getStorageSettings().getCloneTempfileSettings();
      if (cloneTempFileSettings != null && cloneTempFileSettings.getTempfiles() != null &&
          cloneTempFileSettings.getTempfiles().size() > 0) {
        // A non-empty tempfile list means an earlier load already ran, so it is kept rather than
        // re-queried.
        logger.log(Level.INFO, "The information for the Temp files has been already loaded, therefore skipping the loading process.");
        return;
      }
      try {

        // Four separate queries each return one column ordered by file_id, so the same index
        // refers to the same temp file in every array. The loop length follows the file-name
        // array.
        String[] tempFiles =
          dbInfoInstance.executeQuery("select file_name FROM sys.dba_temp_files order by file_id;");
        String[] tempFileIds =
          dbInfoInstance.executeQuery("select file_id FROM sys.dba_temp_files order by file_id;");
        // Size is converted to MB, and NLS_NUMERIC_CHARACTERS forces '.' as the decimal separator,
        // so Double.parseDouble can read the text whatever the session's numeric format is.
        String[] tempsize =
          dbInfoInstance.executeQuery("select to_char(bytes/1024/1024,'TM','NLS_NUMERIC_CHARACTERS=''.,''') FROM sys.dba_temp_files order by file_id;");
        String[] tempTableSpaces =
          dbInfoInstance.executeQuery("select tablespace_name from dba_temp_files order by file_id;");
        if (tempFiles != null && tempFiles.length > 0) {

          int numTempFiles = tempFiles.length;
          for (int tempFileIndex = 0; tempFileIndex < numTempFiles; tempFileIndex++) {
            StorageDataFile storageTempFile = new StorageDataFile();
            storageTempFile.setName(tempFiles[tempFileIndex]);
            storageTempFile.setId(tempFileIds[tempFileIndex]);

            // Incorporate the size information to the tempfile entity.
            Size fileSize = new Size();
            // Rounded up to whole megabytes. Example: 1048577 bytes gives 1.00000095…, which
            // becomes 2; 33554432 bytes gives exactly 32.
            fileSize.setValue((long)Math.ceil(Double.parseDouble(tempsize[tempFileIndex])));
            fileSize.setUnit(SizeUnitType.MB);

            storageTempFile.setSize(fileSize);

            storageTempFile.setTablespace(tempTableSpaces[tempFileIndex]);

            dbTempFiles.add(storageTempFile);
          }
        }
      } catch (AssistantException ex) {
        logger.log(Level.WARNING, "Error when attempting to retrieve the TempFile metadata of the selected database.");
      }

      // Now we need to AddUpdate StorageELements into StorageSettings
      cloneTempFileSettings = new CloneTempfileSettings();
      // This runs even after a query error. In that case the storage settings get a new
      // CloneTempfileSettings with an empty list, replacing the one read above.
      cloneTempFileSettings.setTempfiles(dbTempFiles);
      sourceSettings.getStorageSettings().setCloneTempfileSettings(cloneTempFileSettings);
    }

    logger.log(Level.INFO, "DB Tempfile metadata loading has finished.");
  }




  public void loadPreUpgDirObject() {
    // Looks up the path of the PREUPG_OUTPUT_DIR directory object. When none is found, the field
    // keeps its earlier value, which the final log prints.
    UpgradeDBSettings sourceSettings = (UpgradeDBSettings)getBean();
    DBInfo dbInfoInstance = getDBInfoInstance();

    // Pre-upgrade output directory object
    try {
      String[] queryResult =
        dbInfoInstance.executeQuery("select directory_path from dba_directories where directory_name='PREUPG_OUTPUT_DIR'");
      if ((queryResult != null) && (queryResult.length > 0) && !queryResult[0].isEmpty()) {
        sourceSettings.setPreUpgDirObject(queryResult[0]);
      } else {
        logger.log(Level.WARNING, "No pre-upgrade directory object was retrieved from the selected database.");
      }
    } catch (AssistantException ex) {
      logger.log(Level.WARNING, "Error when attempting to retrieve the pre-upgrade directory object from the selected database.");
    }
    logger.log(Level.INFO, "Loaded existing pre-upgrade directory object in DB: " + sourceSettings.getPreUpgDirObject());
  }


  public void loadPDBSeed() {
    // Cast source settings bean to UpgradeDBSettings
    UpgradeDBSettings sourceSettings = (UpgradeDBSettings)getBean();
    // Builds a fresh PDBSettings for the seed and stores it only when no getter throws. A failure
    // logs the exception and leaves any earlier seed on the bean.
    DBInfo dbInfoInstance = getDBInfoInstance();

    // Only load the PDB bean information if the database is CDB
    if (!sourceSettings.isCDB()) {
      logger.log(Level.INFO, "The selected database is not a CDB, therefore the PDB Seed bean loading will be skipped.");
      return;
    }

    // Initialize new PDB Bean
    PDBSettings newPDBBean = new PDBSettings();

    String pdbName = "PDB$SEED";
    // A null from the factory is handled by the else branch, which logs a warning and stores
    // nothing.
    PDBInfo newPDB = PDBInfoFactory.getPDBInfo(pdbName, dbInfoInstance);
    if (newPDB != null) {
      try {
        newPDBBean.setPdbName(pdbName);
        newPDBBean.setVersion(newPDB.getVersion());
        newPDBBean.setStatus(newPDB.getStatus());
        newPDBBean.setOpenMode(newPDB.getOpenMode());
        newPDBBean.setRestricted(newPDB.isRestricted());

        // Set the database files storage information
        if (newPDB.isDatafilesOnASM()) {
          // The seed's storage type is ASM when its datafiles are on ASM, and file system
          // otherwise.
          newPDBBean.setPdbStorageType(StorageType.ASM);
        } else {
          newPDBBean.setPdbStorageType(StorageType.FS);
        }

        // Assign all the other database components to the new component list
        List<DBComponentDetails> pdbComponents = newPDB.getCurrentDBComponents(true);

        // CATPROC and CATALOG are folded into one RDBMS entry that is placed first and takes
        // CATPROC's version. CATALOG is dropped, and every other component is kept in order.
        // Example: [CATALOG, CATPROC, XDB] becomes [RDBMS with CATPROC's version, XDB].
        DBComponentDetails aliasComponent = new DBComponentDetails();
        aliasComponent.setComponentID("RDBMS");
        aliasComponent.setComponentName("Oracle Server");

        // With no components, the new bean's component list stays unset, but the seed itself is
        // still stored below.
        if (pdbComponents != null && pdbComponents.size() > 0) {
          ArrayList<DBComponentDetails> newDBComponents = new ArrayList<DBComponentDetails>();
          newDBComponents.add(aliasComponent);

          for (DBComponentDetails component : pdbComponents) {
            String componentID = component.getComponentID();
            if (componentID.equalsIgnoreCase("CATPROC")) {
              // Update the alias component version since it is going to be a common identifier for
              // both components
              aliasComponent.setComponentVersion(component.getComponentVersion());
            } else if (componentID.equalsIgnoreCase("CATALOG")) {
              continue;
            } else {
              newDBComponents.add(component);
            }
          }

          newPDBBean.setDBComponentDetails(newDBComponents);
        }


        // Assign the bean to the source settings
        sourceSettings.setPdbSeed(newPDBBean);
      } catch (AssistantException ex) {
        logger.log(Level.WARNING, ex.getMessage(), ex);
      }
    } else {
      logger.log(Level.WARNING, "There was an error when obtaining the information of PDB Seed: " + pdbName);
    }

    logger.log(Level.INFO, "PDB Seed Bean settings loading completed for UpgradeDBSettings bean.");
  }

  public void loadFlashbackFeatureAvailable() {
    // Reads whether the Flashback Database option is available. The text result is turned into a
    // Boolean flag on the bean.
    UpgradeDBSettings sourceSettings = (UpgradeDBSettings)getBean();
    DBInfo dbInfoInstance = getDBInfoInstance();

    // Flashback feature availability
    try {
      String[] flashbackFeatureQueryResult =
        dbInfoInstance.executeQuery("select value from v$option where parameter='Flashback Database';");
      if ((flashbackFeatureQueryResult != null) && (flashbackFeatureQueryResult.length > 0) &&
          !flashbackFeatureQueryResult[0].isEmpty()) {
        // Boolean.valueOf gives true only for TRUE in any letter case; any other non-empty text
        // gives false. An empty or missing row leaves the field unchanged.
        sourceSettings.setFlashbackFeatureAvailable(Boolean.valueOf(flashbackFeatureQueryResult[0]));
      } else {
        logger.log(
                   Level.WARNING,
                   "No flashback database feature availablity value was retrieved from the selected database.");
      }
    } catch (AssistantException ex) {
      logger.log(
                 Level.WARNING,
                 "Error when attempting to retrieve the flashback database feature availablity value of the selected database.");
    }

    logger.log(Level.INFO, "Flashback feature availibilty loading completed for the UpgradeDBSettings bean.");
  }
  public void loadDBServiceState(){
  
    // Only non-SI databases are examined. The cluster is asked for its services by the DB unique
    // name, whereas the other cluster lookups in this class use the GDB name.
    UpgradeDBSettings sourceSettings = (UpgradeDBSettings)getBean();
    if (sourceSettings.getDbConfigType() != DBConfigType.SI) {
        String dbName = sourceSettings.getDBUniqueName();
        if (dbName !=null ) {
          try {
            HAUtils haUtils = HAUtils.getInstance();
            HADatabaseUtils haDBUtils =   new HADatabaseUtils(dbName, haUtils.getDatabaseVersion(dbName));
            HAService[] availableServices = haDBUtils.getServices();
            
            if (availableServices != null && availableServices.length>0) {
              // The map is keyed by service name, so a repeated name keeps the last status seen.
              // With no services, any earlier map on the bean is left in place.
              HashMap<String, Integer> dbServiceStatusMap = new HashMap<String, Integer>();
              for(HAService currentService : availableServices){
                String serviceName = currentService.getName();
                logger.log(Level.INFO, "Database service detected: "+serviceName);

                dbServiceStatusMap.put(serviceName, currentService.getServiceStatus());
              }
              
              sourceSettings.setDbServiceStatusMap(dbServiceStatusMap);
            }
          } catch (SoftwareModuleException e) {
            // Cluster failures are logged and leave the bean's map unchanged; the completion log
            // still runs.
            logger.log(Level.WARNING, "Failed to get the current state of the DB service due the following error: " + e.getMessage());
          } catch (NotExistsException e) {
            logger.log(Level.WARNING, "Failed to get the current state of the DB service due the following error: " + e.getMessage());
          } catch (InstallException e) {
            logger.log(Level.WARNING, "Failed to get the current state of the DB service due the following error: " + e.getMessage()); 
          }
        }  
    }

    logger.log(Level.INFO, "DB Service state loading completed for the UpgradeDBSettings bean.");
  }
}
