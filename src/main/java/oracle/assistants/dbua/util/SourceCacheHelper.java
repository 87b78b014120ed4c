package oracle.assistants.dbua.util;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.RACDBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.DBDeploymentType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.PlatformInfo;
import oracle.assistants.common.lib.crs.CRSInfo;
import oracle.assistants.common.lib.db.ClusterDBInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.lib.db.SystemDB;
import oracle.assistants.common.lib.db.SystemDBsInfo;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.cluster.database.Database;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.database.DatabaseType;
import oracle.sysman.assistants.util.OracleHome;

/**
 * Utility class to help provide the logic to suport some functions to interact with the source cache feature.
 */

public class SourceCacheHelper
{
  private static Logger logger = Logger.getLogger(SourceCacheHelper.class.getName());

  //Static instance of this class, singleton pattern
  private static SourceCacheHelper sourceCacheHelperInstance;
  //Store for the source cache that preserves the mapping i.e. the key of the object is the Database SID and the value is the SystemDB object that contains all the information for that db
  private HashMap<String, SystemDB> sourceCacheMapping;
  //Store for the detailed source cache, the key of the object is the Database SID and the value is the UpgradeDBSettings object with the settings for that db
  private Map<String, UpgradeDBSettings> detailedSourceCacheMapping;
  //The element with the reference to the source settings bean store.
  private UpgradeSettings beanStoreReference;
  
  /**
   * The constructor is public, so a separately built instance keeps its own cache; only
   * getInstance hands out the shared one.
   */
  public SourceCacheHelper()
  {
    super();
  }
  
  /** 
   * Get the instance of the cache helper, there must be onw one by design for the cache management
   * to take place.
   * @return the single cache helper instance
   */
  public static SourceCacheHelper getInstance()
  {
    // Created on first call; every later call returns that same instance and its cache.
    if(sourceCacheHelperInstance == null)
    {
      sourceCacheHelperInstance = new SourceCacheHelper();
    }
    
    return sourceCacheHelperInstance;
  }
  
  /*
   * Load the auto-discovered source cache. If it already contins information, clear it and load anything that is found i.e. it should not have duplicates.
   */
  public void loadSourceCache()
  {
    if(sourceCacheMapping == null)
    {
      sourceCacheMapping = new HashMap<String, SystemDB>();
    }
    // Clearing before the rescan drops databases that are no longer discovered and keeps them from
    // being counted twice.
    sourceCacheMapping.clear();
    
    String crsHome = "";
    boolean isCRSConfigured = CRSInfo.getInstance().isCRSConfigured();
      
    if(isCRSConfigured)
    {
      crsHome = CRSInfo.getInstance().getCRSHome();
      logger.log(Level.INFO, "CRS infrastructure detected at: " + crsHome);
    }
      
    try
    {
      List<SystemDB> availableDatabases = SystemDBsInfo.getInstance().getAllDatabases(true);
      
      //The format for the mapping is DB name -> System DB
      for(SystemDB systemDB : availableDatabases)
      {
        // Keys are database names. A later entry with the same name replaces the earlier one.
        sourceCacheMapping.put(systemDB.getDbName(), systemDB);
        logger.log(Level.INFO, "Database " + systemDB.getDbName() + " found on the system and loaded in the cache");
      }
    }
    catch(AssistantException ex)
    {
      // On failure the map stays empty. Every accessor treats an empty map as not loaded, so the
      // next lookup scans again.
      logger.log(Level.SEVERE, ex.getMessage(), ex);
    }
  }
  
  /** 
    * Add a database to the source cache only if it did not exists.
    * @param sid The SID of the database to be added.
    * @param oracleHome The Oracle Home of the database that would be added.
    **/
  public void addToSourceCache(String sid, String oracleHome, String sysDBAUserName, String sysDBAPassword)
  {
    // An empty cache counts as not loaded. On a system with no databases, each call rescans.
    if(sourceCacheMapping == null || sourceCacheMapping.isEmpty())
    {
      this.loadSourceCache();
    }
    
    //Check if the database is not in the cache already
    if(!doesDatabaseExists(sid))
    {
      // Stays null when sid is null or empty; only then is the warning below logged.
      SystemDB newSystemDB = null;
      
      //Create a new system DB and start filling the information
      if(sid != null && !sid.isEmpty())
      {
        newSystemDB = new SystemDB();
        newSystemDB.setDbName(sid);//The SID on the provided information will be mapped to the DB Name for the new DB
        
        // Without a home, the entry holds only the name and no connection is attempted.
        if(oracleHome != null && !oracleHome.isEmpty())
        {
          newSystemDB.setOracleHome(oracleHome);
          
          //Here, create a new element for the setting bean and use it to get the rest of the information.
          UpgradeDBSettings newDBSettings = new UpgradeDBSettings();
          newDBSettings.setSid(sid);
          newDBSettings.setOracleHome(oracleHome);
          newDBSettings.setSysDBAUserName(sysDBAUserName);
          newDBSettings.setPassword(PasswordType.SYS_DBA_USER_PASSWORD, sysDBAPassword);
          
          // This connects with the given credentials. If no database info comes back, the entry is
          // still stored with just its name and home.
          completeDatabaseInfoLoading(newSystemDB, newDBSettings);
        }
      }
      
      //Check if the database was created after the logical and get process are completed. If not, just log a warning
      if(newSystemDB != null)
      {
        //The SID sent in the parameter will be used as key on the database mapping.
        sourceCacheMapping.put(sid, newSystemDB);
      }
      else
      {
        logger.log(Level.WARNING, "The provided database sid was not provided, therefore it was added to the source cache");
      }
    }
    else//In case the database does exists, then we check for the following:
    {
      //1. There may be the case of an existing DB which is on the system, but must be updated JUST BY THE OH, receive the OH and update it in the cache
      //If the Oracle Home is not null/empty, then the user entered one that must be cached
      if(oracleHome != null && !oracleHome.isEmpty())
      {
        //Gather the existing database to validate if the home that is being set here differs from the existing one
        SystemDB targetDB = this.searchDatabase(sid);
        // doesDatabaseExists and searchDatabase use the same matching, so this entry is present.
        // On Windows, "orcl" finds an existing "ORCL" key and no second entry is added.
        String loadedOH = targetDB.getOracleHome();
        File loadedOHPointer = loadedOH != null ? new File(loadedOH) : null;
        
        // File.equals compares abstract paths and does not resolve links. It is case-insensitive
        // on Windows, and equals(null) is false, so a home that was never loaded is always
        // replaced.
        File userOHPointer = new File(oracleHome);
        
        if(!userOHPointer.equals(loadedOHPointer))
        {
          //Update the Oracle Home
          targetDB.setOracleHome(oracleHome);
          logger.log(Level.INFO, "The user entered a different Oracle home path for the database: " + sid + ". Such path will be overriden to: " + oracleHome);
        }
      }
    }
  }
  
  /*
   * Return an instance of the source cache mapping.
   * @return The source cache mapping instance.
   */
  public Map<String, SystemDB> getSourceCache()
  {
    // Returns the live map rather than a copy, so changes made by callers change the cache.
    if(sourceCacheMapping == null || sourceCacheMapping.isEmpty())
    {
      this.loadSourceCache();
    }
    
    return sourceCacheMapping;
  }
  
  /*
   * Get if a database already exists on the source cache
   * @param sid The required database SID
   */

  public boolean doesDatabaseExists(String sid)
  {
    if(sourceCacheMapping == null || sourceCacheMapping.isEmpty())
    {
      this.loadSourceCache();
    }
    
    boolean isDBFound = false;
    //If the platform is windows, then apply an special search since the SID does not need to be case sensitive, on any other platform it will be case sensitive
    if (PlatformInfo.getInstance().isWindows())
    {
      //Case insensitive
      for (String existingSid : sourceCacheMapping.keySet())
      {
        if (existingSid.equalsIgnoreCase(sid))
        {
          isDBFound = true;
          break;
        }
      }		
    }
    else
    {
      isDBFound = sourceCacheMapping.containsKey(sid);
    }	  
    
    return isDBFound;
  }
  
  //This method should only be used at the beginning of a source database selection on the 1st page.
  public void loadSourceDatabaseInfo(UpgradeDBSettings sourceSettings)
  {
    String selectedSID = null;
    
    //There is an scenario where the selectedSID is null on the 1st page, so catch this specific scenario
    try
    {
      // If getSid throws, getSourceDB is tried; the global name is the last fallback.
      selectedSID = sourceSettings.getSid();
    }
    catch (NullPointerException npe) 
    {
      logger.log(Level.WARNING, "Source SID not properly initialized on the common backend, skipping SID search on cache");
      selectedSID = sourceSettings.getSourceDB();
    }
      
    if(selectedSID == null || selectedSID.isEmpty())
    {
      logger.log(Level.WARNING, "SID could not be onbtained from source DB, trying with dbName");
      selectedSID = sourceSettings.getGdbName();
    }
    
    if(selectedSID != null && !selectedSID.isEmpty())
    {
      //At this point the source cache helper alaways have the source db, but on test mode
      //the source is null, and it will account for SID and Oracle Home for the operation
      if(this.beanStoreReference.getIsTestModeEnabled())
      {
        logger.log(Level.INFO, "Test mode detected, therefore the basic info for Source DB will get loaded form test source cache");
        // Test mode replaces the source settings in the bean store with the detailed cache entry
        // and leaves sourceSettings untouched.
        UpgradeDBSettings selectedSourceSettings = getInstance().getSelectedSourceSettings(selectedSID);
        this.beanStoreReference.setSourceSettings(selectedSourceSettings);
        return;
      }
      
      //Obtain the Oracle Home of the selected database
      SystemDB selectedSourceDB = this.searchDatabase(selectedSID);

      if(selectedSourceDB == null)
      {
        //There was an scenario where the selected source was not found on the cache
        logger.log(Level.SEVERE, "SID does not correspond to an existing database on the cache: " + selectedSID);
        return;
      }
      
      String localInstaceName = selectedSourceDB.getLocalInstanceName();
      // No local instance name means the entry was not filled in by discovery or by an earlier
      // connection. Load it now with the credentials in sourceSettings.
      if(localInstaceName == null || localInstaceName.isEmpty())
      {
        this.completeDatabaseInfoLoading(selectedSourceDB, sourceSettings);
      }
      
      //At this moment we have the last status for the database sorted out for the config types, also made sure that the instance names are set as needee. 
      sourceSettings.setSourceDB(selectedSID);
      
      //If by any reason the user has not used the history autocompletion feature for the DB or OH fields and then typed any of those values manually, try to gather such values from the cache directly
      if(sourceSettings.getOracleHome() == null || sourceSettings.getOracleHome().isEmpty())
      {
        // A home the user already entered is kept; the cached home only fills a blank.
        sourceSettings.setOracleHome(selectedSourceDB.getOracleHome());
      }
      
      //Load mandatory parameters whose value cannot be null at any time
      sourceSettings.setSid(selectedSourceDB.getLocalInstanceName());
      // Before this line the sid is replaced by the local instance name, while the selected key is
      // kept in sourceDB.
      sourceSettings.setVersion(selectedSourceDB.getVersion());
      sourceSettings.setDbConfigType(selectedSourceDB.getConfigType());
      
      //If the source DB to be upgraded is R/N RAC SI, then set the instance names
      if(sourceSettings.getDbConfigType() != DBConfigType.SI)
      {
        // A null config type also takes this branch.
        sourceSettings.setDbDeploymentType(selectedSourceDB.getDeploymentType());
        List<String> instanceNames = selectedSourceDB.getInstanceNames();
        
        // Existing RAC settings are replaced only when instance names are known.
        if(instanceNames != null && instanceNames.size() > 0)
        {
          RACDBSettings newRACSettings = new RACDBSettings();
          newRACSettings.setInstanceNames(instanceNames.toArray(new String[instanceNames.size()]));
          sourceSettings.setRacDBSettings(newRACSettings);
        }
        
        //If the database to be upgraded has a password file location, then save it
        if(selectedSourceDB.getPasswordFileLocation() != null && !selectedSourceDB.getPasswordFileLocation().isEmpty())
        {
          sourceSettings.setPasswordFileLocation(selectedSourceDB.getPasswordFileLocation());
        }
      }
      
      logger.log(Level.INFO, "Source Settings bean created with the information of the database: " + selectedSID);
    }
    else
    {
      logger.log(Level.SEVERE, "The ID for the selected database could not be obtained.");
    }
  }
  
  /*
   * Search a database on the cache. The comparison will be case insensitive on Windows platform.
   * @param targetSID The targe SID of te database that must be searched.
   * @return the system database object from the cache if the target database exists on the cache, null otherwise.
   */
  public SystemDB searchDatabase(String targetSID)
  {
    if(sourceCacheMapping == null || sourceCacheMapping.isEmpty())
    {
      this.loadSourceCache();
    }
    
    // If two keys differ only in case, the first one in HashMap iteration order wins.
    SystemDB dbFound = null;
    //If the platform is windows, then apply an special search since the SID does not need to be case sensitive, on any other platform it will be case sensitive
    if (PlatformInfo.getInstance().isWindows())
    {
      //Case insensitive
      for (String existingSid : sourceCacheMapping.keySet())
      {
        if (existingSid.equalsIgnoreCase(targetSID))
        {
          dbFound = sourceCacheMapping.get(existingSid);
          break;
        }
      }		
    }
    else
    {
      dbFound = sourceCacheMapping.get(targetSID);
    }
    
    return dbFound;
  }
  
  /*
   * Compare to if two database are equal based on the database SID. Consider platform to make the search case 
   * sensitive or case insensitive.
   */
  public static boolean safeIsSIDEqual(String sidA, String sidB)
  {
    // sidA must not be null; a null sidB gives false.
    return PlatformInfo.getInstance().isWindows() ? sidA.equalsIgnoreCase(sidB) : sidA.equals(sidB);
  }
  
  /**
   * A non-empty map set here suppresses discovery; an empty one is rescanned on the next access.
   */
  public void setSourceCache( HashMap<String, SystemDB> newSourceCache )
  {
    this.sourceCacheMapping = newSourceCache;
  }
  
  public void setDetailedSourceCache( Map<String, UpgradeDBSettings> detailedSourceCache )
  {
    this.detailedSourceCacheMapping = detailedSourceCache;
  }
  
  public UpgradeDBSettings getSelectedSourceSettings(String selectedSID)
  {
    // Exact-case lookup with no platform handling. It returns null when the SID is absent, and the
    // detailed cache must have been set first.
    return this.detailedSourceCacheMapping.get(selectedSID);
  }
  
  /*
   * Store internally the reference of thebean store for the source settings
   */
  public void SetBeanStoreReference(UpgradeSettings upgradeSettings)
  {
    this.beanStoreReference = upgradeSettings;
  }
  
  /*
   * This method must only be used in the case where there is a new incoming database either in the text field or not, that is not on the cache.
   * In this, is required to use a different approach for getting the configuration type of the database and complete the loading of the basic DB information
   * for such database.
   */
  private void completeDatabaseInfoLoading(SystemDB selectedDB, UpgradeDBSettings sourceSettings)
  {
    //Here we must get the instance of the DBInfo class in order to validate if the database configuration is RAC or not.
    DBInfo dbInfoInstance = DBInfoFactory.getDBInfo(sourceSettings.getOracleHome(), sourceSettings.getSid(), sourceSettings.getSysDBAUserName(), sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));
    
    // Without database info, selectedDB keeps only the fields it already had.
    if(dbInfoInstance == null)
    {
      logger.log(Level.SEVERE, "Despite the database " + sourceSettings.getSid() + " at Oracle home " + sourceSettings.getOracleHome() + " is a valid database, " +
                               "there was a problem trying to connect to get the required information");
      return;
    }
    
    //Now set to the system DB object information that we already know about the database
    selectedDB.setLocalInstanceName(dbInfoInstance.getSID());
    //Here is required to create the OH utility to dynamically get the database version from the Oracle Home
    OracleHome ohUtil = new OracleHome(sourceSettings.getOracleHome());
    // The version is read from the Oracle home, not from the running database.
    selectedDB.setVersion(ohUtil.getVersion());
    
    //A database that is not reported as RAC is considered SI
    if(!dbInfoInstance.isRACDB())
    {
      // A RAC database keeps its prior config type until a cluster match below sets it.
      selectedDB.setConfigType(DBConfigType.SI);
    }
    
    if(dbInfoInstance instanceof ClusterDBInfo)
    {
      ClusterDBInfo clusterDBInfo = (ClusterDBInfo)dbInfoInstance;
      //We base our info on the oracle.assistants.common.lib.db.SystemDBsInfo.getAllClusterManagedDBs(String crsHomePath) method, because this method provides us with all the basic information that must be needed to fully establish the DB configuration
      try
      {
        List<Database> clusterDatabases = SystemDBsInfo.getInstance().getAllClusterManagedDBs(sourceSettings.getOracleHome());
        
        for(Database clusterDB : clusterDatabases)
        {
          // Matching here ignores case on every platform, unlike searchDatabase.
          if(clusterDB.getUserAssignedName().equalsIgnoreCase(selectedDB.getDbName()))
          {
            //Exact match found, so we expect to find if we are under RAC or RACONENODE MODES
            DatabaseType dbType = clusterDB.databaseType();

            // Cluster database types other than these two leave the config type unchanged.
            if(dbType == DatabaseType.RAC)
            {
              selectedDB.setConfigType(DBConfigType.RAC);
            }
            else if(dbType == DatabaseType.RACOneNode)
            {
              selectedDB.setConfigType(DBConfigType.RACONENODE);
            }
          }
          
          if(selectedDB.getConfigType() == DBConfigType.SI)
          {
            //If for any reason we could not determine the db config type, the SI mode stays
            logger.log(Level.WARNING, "The cluser did not report the selected database " + sourceSettings.getSid() + " in the Oracle Hme " + sourceSettings.getOracleHome());
          }
        }
      }
      catch (AssistantException e) 
      {
        // Even after either failure, the deployment type and instance names are still set below.
        logger.log(Level.SEVERE, "There was an issue when attempting to load the RAC basic information of the selected database " + sourceSettings.getSid() + 
                                 " at Oracle home " + sourceSettings.getOracleHome() + " :" + e.toString());
      }
      catch (DatabaseException e) 
      {
        logger.log(Level.SEVERE, "There was an issue when attempting to load the RAC basic information of the selected database " + sourceSettings.getSid() + 
                                 " at Oracle home " + sourceSettings.getOracleHome() + " :" + e.toString());
      }
      
      //Now set the deployment type and all the information related to the instance names that belong to this deployment
      selectedDB.setDeploymentType(clusterDBInfo.isAdminManaged() ? DBDeploymentType.ADMIN_MANAGED : DBDeploymentType.POLICY_MANAGED);
      selectedDB.setInstanceNames(clusterDBInfo.getInstanceNames());
    }
    

    logger.log(Level.INFO, "Completion of the Database Info loading has finished");
  }
  
}
