/*
 * Fills a RecoverySettings bean for an upgrade. It settles which backup type to use, where an RMAN
 * backup goes and when the last one finished, which guaranteed restore points exist, a
 * control-file backup name, an RMAN restore script and two tablespace lists. loadBean creates the
 * bean on first use and then runs, in a fixed order, each loader method whose parameter mustLoad
 * accepts. Most loaders read the master UpgradeSettings bean and query the source database through
 * the base class's DBInfo. Several keep values that are already set, so a reload does not
 * overwrite earlier choices. An AssistantException from a query is logged and leaves the affected
 * fields as they were.
 */
package oracle.assistants.dbua.util.loaders;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.util.loaders.BeanLoader;
import oracle.assistants.common.util.loaders.enums.BeanLoaderParameterType;
import oracle.assistants.dbua.bean.RecoverySettings;
import oracle.assistants.dbua.bean.RecoverySettings.BackupType;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.util.DBUAConstants;
import oracle.install.commons.util.Bean;
import oracle.sysman.assistants.dbma.backend.CompManager;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.oii.oiix.OiixUtilityOps;

/**
 * Loader for the recovery part of the upgrade settings. The bean, the master bean reference and
 * the DBInfo connection all come from BeanLoader, so every load method works on shared state set
 * up by the base class.
 */
public class RecoverySettingsBeanLoader extends BeanLoader
{
    /**
     * Shared by all instances. Each load method logs here how it chose or skipped a value.
     */
    private static Logger logger     =
        Logger.getLogger(UpgradeSettingsBeanLoader.class.getName());

    /**
     * Supported Loader Parameters
     */
    public static final String RMAN_SETTINGS_LOADER_PARAM = "RMAN Recovery Settings";
    public static final String GRP_SETTINGS_LOADER_PARAM = "GRP Recovery Settings";
    /**
     * The names in this list are the strings that callers pass in loaderParams to ask for
     * individual fields. loadBean checks each one through mustLoad.
     */
    public static final String BACKUP_SUCCESS_LOADER_PARAM = "oracle_assistants_dbua_IsBackupSuccessful";
    public static final String BACKUP_CONTROL_FILENAME_LOADER_PARAM = "Backup Control Filename";
    public static final String EXISTING_RMAN_SCRIPT_LOADER_PARAM = "oracle_assistants_dbua_ExistingBackupScript";
    public static final String BACKUP_TYPE_LOADER_PARAM = "oracle_assistants_dbua_BackupType";
    public static final String USER_ONLY_TABLESPACES_LOADER_PARAM = "User Only Tablespaces";
    public static final String NON_USER_TABLESPACES_LOADER_PARAM = "Non User Tablespaces";

    /**
     * Defines a predefined GRP ID which is used when a new GRP is going to be created
     */
    private static final String DBUA_NEW_GRP_ID = "DBUA_NEW_GRP";


    /**
     * Creates a new recovery settings bean loader
     * @param oracleHome
     * @param sid
     * @param adminUsername
     * @param adminPassword
     * @param isDBConnectionRequired
     */
    public RecoverySettingsBeanLoader(String oracleHome,
                                         String sid,
                                         String adminUsername,
                                         String adminPassword,
                                         boolean isDBConnectionRequired)
    {
        // The base class keeps the home, SID, credentials and connection flag. getDBInfoInstance
        // later uses these to reach the source database.
        super(oracleHome, sid, adminUsername, adminPassword, isDBConnectionRequired);

        // Registers the eight parameter names that loadBean checks. A new load method needs its
        // name added here and a matching mustLoad check in loadBean.
        ArrayList<String> supportedParams = new ArrayList<String>();
        supportedParams.add(RMAN_SETTINGS_LOADER_PARAM);
        supportedParams.add(GRP_SETTINGS_LOADER_PARAM);
        supportedParams.add(BACKUP_SUCCESS_LOADER_PARAM);
        supportedParams.add(BACKUP_CONTROL_FILENAME_LOADER_PARAM);
        supportedParams.add(EXISTING_RMAN_SCRIPT_LOADER_PARAM);
        supportedParams.add(BACKUP_TYPE_LOADER_PARAM);
        supportedParams.add(NON_USER_TABLESPACES_LOADER_PARAM);
        supportedParams.add(USER_ONLY_TABLESPACES_LOADER_PARAM);

        setLoaderParameters(supportedParams);
    }

    @Override
    public Bean loadBean(List<String> loaderParams, BeanLoaderParameterType paramType)
    {
        // The bean is reused across calls, so repeated loads add to the same object. A fresh
        // RecoverySettings is made only the first time.
        RecoverySettings recoverySettings = (RecoverySettings)getBean();
        if(recoverySettings == null)
        {
            recoverySettings = new RecoverySettings();
            setBean(recoverySettings);
        }

        // The backup type is resolved before the RMAN and GRP settings. loadBackupType always
        // leaves RMAN, GRP or CUSTOM, so when it runs first, the UNDEFINED-only type checks in
        // loadRMANSettings and loadGRPSettings no longer change the type.
        if(mustLoad(BACKUP_TYPE_LOADER_PARAM, loaderParams, paramType))
            loadBackupType();

        // RMAN runs before GRP. loadRMANSettings fills an empty backup location and then sets the
        // type to RMAN if it is still UNDEFINED. When it runs, the later GRP type check finds a
        // type already set.
        if(mustLoad(RMAN_SETTINGS_LOADER_PARAM, loaderParams, paramType))
            loadRMANSettings();
            
        if(mustLoad(GRP_SETTINGS_LOADER_PARAM, loaderParams, paramType))
            loadGRPSettings();

        if(mustLoad(BACKUP_SUCCESS_LOADER_PARAM, loaderParams, paramType))
            loadIsBackupSuccessful();

        // The control filename is loaded before the script on purpose. loadExistingBackupScript
        // builds nothing and only logs a warning when this filename is still empty.
        if(mustLoad(BACKUP_CONTROL_FILENAME_LOADER_PARAM, loaderParams, paramType))
            loadBackupControlFilename();

        if(mustLoad(EXISTING_RMAN_SCRIPT_LOADER_PARAM, loaderParams, paramType))
            loadExistingBackupScript();

        if(mustLoad(NON_USER_TABLESPACES_LOADER_PARAM, loaderParams, paramType))
            loadNonUserTablespaces();
            
        if(mustLoad(USER_ONLY_TABLESPACES_LOADER_PARAM, loaderParams, paramType))
            loadUserOnlyTablespaces();

        // Returns the bean held by the base class, which is the same object that the load methods
        // above changed.
        return getBean();
    }

    /**
     * This method loads the RMAN backup location and the latest RMAN backup timestamp
     */
    public void loadRMANSettings()
    {
        // The bean is assumed to exist already, as loadBean ensures. Calling this directly before
        // any loadBean would fail on the null bean.
        RecoverySettings recoverySettings = (RecoverySettings)getBean();
        UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();
        DBInfo dbInfoInstance = getDBInfoInstance();
        
        // Without the master UpgradeSettings there are no source or target settings to build paths
        // from, so nothing in the bean is changed.
        if(upgradeSettings == null)
        {
            logger.log(Level.WARNING, "The required BeanStore reference is not set to the loader, therefore skipping the loading process");
            return;
        }
        
        UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();
        UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();
        
        String dbUniqueName = null;
        // The source database name becomes a directory level in the default backup path.
        dbUniqueName = sourceSettings.getSourceDB();

        /**
         * Setting RMAN location
         */

        if(recoverySettings.getRMANBackupLocation() == null || recoverySettings.getRMANBackupLocation().isEmpty())
        {
            // For example, an Oracle base of /u01/app/oracle, a source database orcl and a '/'
            // separator give /u01/app/oracle/admin/orcl.
            String baseDir = targetSettings.getOracleBase() + DBUAConstants.FILE_SEPARATOR + "admin" + DBUAConstants.FILE_SEPARATOR + dbUniqueName;
            // The backup folder gets a suffix from OiixUtilityOps.getSessionTimeStamp, for example
            // /u01/app/oracle/admin/orcl/backup_<session stamp>. A location the user already chose
            // is never replaced.
            String bkupLocation = baseDir + DBUAConstants.FILE_SEPARATOR + "backup_" + OiixUtilityOps.getSessionTimeStamp();

            recoverySettings.setRMANBackupLocation(bkupLocation);
        }
        
        logger.log(Level.INFO, "RMAN Backup location set at: " + recoverySettings.getRMANBackupLocation());

        /**
         * Setting the latest RMAN backup timestamp
         */

        if(recoverySettings.getLatestRMANBackupTimestamp() == null || recoverySettings.getLatestRMANBackupTimestamp().isEmpty())
        {
            try
            {
                // Returns the newest completion time among backup sets with backup_type 'D',
                // leaving out rows whose file# is 0. The time is formatted with the mask
                // DD-MON-YYYY HH24:MI:SS. loadExistingBackupScript reuses this exact mask in its
                // until time clause, so the two must change together.
                String[] rmanQueryResult = dbInfoInstance.executeQuery("select to_char(max(completion_time), 'DD-MON-YYYY HH24:MI:SS') as end_time from " +
                        			"(select vs.completion_time from v$backup_set vs, v$backup_datafile vd " +
                        			"where vs.backup_type='D' and vs.RECID =vd.recid and  vd.file# > 0)");
                // A null result, an empty array or an empty first string all count as no earlier
                // backup. In that case IsExistingBackup is set to false.
                if(rmanQueryResult != null && rmanQueryResult.length > 0 && !rmanQueryResult[0].isEmpty())
                {
                    recoverySettings.setLatestRMANBackupTimestamp(rmanQueryResult[0]);
                    logger.log(Level.INFO, "Existing RMAN Timestamp detected for  database: " + recoverySettings.getLatestRMANBackupTimestamp());
                    // Marks the database as already having a backup, which the recovery choice can
                    // rely on later.
                    recoverySettings.setIsExistingBackup(true);
                }
                else
                {
                    recoverySettings.setIsExistingBackup(false);
                    logger.log(Level.INFO, "No existing RMAN Timestamp was retrieved from the selected source database");
                }
            }
            catch (AssistantException ex)
            {
                // After an error the timestamp stays empty and IsExistingBackup keeps its previous
                // value.
                logger.log(Level.WARNING, "Error when attempting to retrieve the latest RMAN Timestamp " +
                                          "of the selected source database");
            }
        }
        
        // The location was filled above, so an UNDEFINED type becomes RMAN here. The timestamp
        // check that follows only repeats the same rule.
        if(recoverySettings.getRMANBackupLocation() != null && !recoverySettings.getRMANBackupLocation().isEmpty() && 
           recoverySettings.getBackupType() == BackupType.UNDEFINED)
        {
            recoverySettings.setBackupType(BackupType.RMAN);
        }
        
        if(recoverySettings.getLatestRMANBackupTimestamp() != null && !recoverySettings.getLatestRMANBackupTimestamp().isEmpty()
         && recoverySettings.getBackupType() == BackupType.UNDEFINED)
        {
            recoverySettings.setBackupType(BackupType.RMAN);
        }

        logger.log(Level.INFO, "Recovery RMAN Bean loading completed");
    }

    /**
     * This method loads all the required GRP related parameters for the Recovery bean
     */
    public void loadGRPSettings()
    {
        // Takes the same master-bean and DBInfo inputs as loadRMANSettings and has the same early
        // exit when the master bean is missing.
        RecoverySettings recoverySettings = (RecoverySettings)getBean();
        UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();
        DBInfo dbInfoInstance = getDBInfoInstance();

        if(upgradeSettings == null)
        {
            logger.log(Level.WARNING, "The required BeanStore reference is not set to the loader, therefore skipping the loading process");
            return;
        }
        
        UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();
        UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();
        
        // Becomes true only when the count query returns a first value that parses to a number
        // above zero. A count of 0 leaves it false and logs nothing.
        boolean grpExists = false;
        try
        {
            // Counts only restore points with guarantee_flashback_database set to YES, compared in
            // upper case, so normal restore points are not counted.
            String[] grpCountQueryResult = dbInfoInstance.executeQuery("select count(*) from " +
                                                                       "v$restore_point where upper(guarantee_flashback_database) = 'YES';");
            if(grpCountQueryResult != null && grpCountQueryResult.length > 0)
            {
                if(Integer.valueOf(grpCountQueryResult[0]).intValue() > 0)
                {
                    grpExists = true;
                    logger.log(Level.INFO, "Number of GRPs found on the source database: " + grpCountQueryResult[0]);
                }
            }
            else
            {
                logger.log(Level.INFO, "There are no GRPs in the source database");
            }
        }
        catch (AssistantException ex)
        {
            logger.log(Level.WARNING, "Error when attempting to retrieve the number of GRPs " +
                                      "of the selected source database");
        }

        /**
         * Load the names of the available GRPs
         */
        if(grpExists)
        {
            try
            {
                // Uses the same filter as the count query, so the names listed here match the
                // restore points that were counted.
                String[] grpsQueryResult = dbInfoInstance.executeQuery("select name from " +
                                                                       "v$restore_point where upper(guarantee_flashback_database) = 'YES';");
                if(grpsQueryResult != null && grpsQueryResult.length > 0)
                {
                    // Replaces the list of available restore points on every call, even when a
                    // list was loaded before.
                    recoverySettings.setAvailableGRPs(grpsQueryResult);
                    String currentSelectedGRP = recoverySettings.getSelectedGRP();

                    // A selection equal to DBUA_NEW_GRP_ID, compared ignoring case, means a new
                    // restore point is wanted. Only other non-null selections mark the backup as
                    // existing.
                    if(currentSelectedGRP != null && !currentSelectedGRP.equalsIgnoreCase(DBUA_NEW_GRP_ID))
                    {
                        recoverySettings.setIsExistingBackup(true);
                    }

                    // With nothing selected, the first name returned is chosen. For example, names
                    // {A, B} give a selection of A.
                    if(currentSelectedGRP == null || currentSelectedGRP.isEmpty())
                    {
                        recoverySettings.setSelectedGRP(grpsQueryResult[0]);
                    }
                }
                else
                {
                    logger.log(Level.INFO, "There are no GRP names in the source database");
                }
            }
            catch (AssistantException ex)
            {
                logger.log(Level.WARNING, "Error when attempting to retrieve the names " +
                                          "of available GRPs of the selected database");
            }
        }

        // This runs even when no restore point exists. The GRP type is picked only when the source
        // supports flashback, runs in ARCHIVELOG mode and has no type yet. Putting the literal
        // first keeps a null archive log mode from throwing.
        if(sourceSettings.isFlashbackFeatureAvailable() && 
           "ARCHIVELOG".equalsIgnoreCase(sourceSettings.getArchiveLogMode()) &&
           recoverySettings.getBackupType() == BackupType.UNDEFINED)
        {
            recoverySettings.setBackupType(BackupType.GRP);
        }

        logger.log(Level.INFO, "Recovery GRP related beans loading completed");
    }

    /**
     * Loads a flag indicating if a backup was previously taken successfully
     */
    public void loadIsBackupSuccessful()
    {
        RecoverySettings recoverySettings = (RecoverySettings)getBean();
        // Copies the backup status recorded by the CompManager singleton's database. This value is
        // overwritten on every call.
        recoverySettings.setIsBackupSuccessful(CompManager.getInstance().getDatabase().getBackupStatus());
    }

    public void loadBackupControlFilename()
    {
        RecoverySettings recoverySettings = (RecoverySettings)getBean();
        String backupControlFilename = recoverySettings.getBackupControlFilename();
        
        if(backupControlFilename != null && !backupControlFilename.isEmpty())
        {
            logger.log(Level.INFO, "Backup control filename already loaded,therefore skipping the loading process");
            return;
        }
        
        // Wrapping the current Date in a Timestamp still yields plain epoch milliseconds. For
        // example, 1234567890123 ms gives ctl_backup_1234567890123.
        Timestamp timestamp = new Timestamp(new Date().getTime());
        backupControlFilename = "ctl_backup_" + timestamp.getTime();

        // The name is set only once. Later calls return early at the check above, so the script
        // and the backup keep using the same file.
        recoverySettings.setBackupControlFilename(backupControlFilename);
        logger.log(Level.INFO, "Backup Control Filename loading finished");
    }

    /**
     * Generates the backup script that will be executed if the user wants to restore from an existing backup
     */
    public void loadExistingBackupScript()
    {
        RecoverySettings recoverySettings = (RecoverySettings)getBean();
        UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();
        
        if(upgradeSettings == null)
        {
            logger.log(Level.WARNING, "The required BeanStore reference is not set to the loader, therefore skipping the loading process");
            return;
        }
        
        UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();
        
        // A null compatible version later leaves out the open resetlogs step.
        String dbCompatibleVersion = sourceSettings.getDBCompatibleVersion();
        String existingBackupScript = recoverySettings.getExistingBackupScript();
        String backupControlFilename = recoverySettings.getBackupControlFilename();

        /**
         * Don't overwrite values for this field
         */
        if(existingBackupScript != null && !existingBackupScript.isEmpty())
        {
            logger.log(Level.INFO, "Existing backup script already loaded, therefore skipping loading process");
            return;
        }

        // The restore command needs the control file name. Without it no script is stored, and the
        // warning below is logged instead.
        if(backupControlFilename != null && !backupControlFilename.isEmpty())
        {
            // An empty clause makes the recover step run without a time limit.
            String recoveryTimestampStatement = "";
            String sourceArchiveLogMode = sourceSettings.getArchiveLogMode();

            /**
             * Performing a point in time recovery only when the source database is in
             * ARCHIVELOG mode
             */
            if(sourceArchiveLogMode != null && sourceArchiveLogMode.equalsIgnoreCase("ARCHIVELOG"))
            {
                // The time limit is added only when loadRMANSettings found a previous backup time.
                // With no timestamp, recovery stays unlimited even in ARCHIVELOG mode.
                String latestRMANBackupTS = recoverySettings.getLatestRMANBackupTimestamp();

                if(latestRMANBackupTS != null && !latestRMANBackupTS.isEmpty())
                {
                    // A timestamp <ts> turns the recover line into: recover database until time
                    // "to_date('<ts>','DD-MON-YYYY HH24:MI:SS')".
                    recoveryTimestampStatement = " until time \"to_date('" + latestRMANBackupTS + "','DD-MON-YYYY HH24:MI:SS')\"";
                }
            }

            // The order follows RMAN's needs. The instance starts unmounted, the control file is
            // restored, the database is mounted, and only then are the datafiles restored and
            // recovered.
            StringBuffer restoreScript = new StringBuffer();
            restoreScript.append("connect target /;\n");
            restoreScript.append("startup nomount;\n");
            restoreScript.append("set nocfau;\n");
            // The control file is read from <logging folder>/<source db>/<control filename>, built
            // with FILE_SEPARATOR. The backup step therefore has to write it at that same path.
            restoreScript.append("restore controlfile from '" + CompManager.getInstance().getLoggingFolder() + DBUAConstants.FILE_SEPARATOR + sourceSettings.getSourceDB() + DBUAConstants.FILE_SEPARATOR + backupControlFilename + "';\n");
            restoreScript.append("alter database mount;\n");
            restoreScript.append("restore database;\n");
            restoreScript.append("recover database" + recoveryTimestampStatement + ";\n");
            
            // The step is added only when InstallUtils.compareVersion ranks the compatible value
            // at or above 11.0. A null value skips it.
            if(dbCompatibleVersion != null && InstallUtils.compareVersion(dbCompatibleVersion, "11.0") >= 0)
                restoreScript.append("alter database open resetlogs;\n");
            
            restoreScript.append("exit;\n");
            existingBackupScript = restoreScript.toString();

            // The script is stored once. Later calls keep it, because a non-empty script makes the
            // method return early.
            recoverySettings.setExistingBackupScript(existingBackupScript);
        }
        else
        {
            logger.log(Level.WARNING, "There is no backup control file specified, the backup script could not be generated");
        }
    }

    /**
     * This method resolves the type of backup to be performed
     */
    public void loadBackupType()
    {
        // Unlike most loaders here, this one always overwrites the current type. That includes a
        // type set earlier by loadRMANSettings or loadGRPSettings.
        RecoverySettings recoverySettings = (RecoverySettings)getBean();
        
        String selectedGRP = recoverySettings.getSelectedGRP();
        String rmanBackupLocation = recoverySettings.getRMANBackupLocation();
        
        // An RMAN location takes priority. A bean with both a location and a selected restore
        // point still resolves to RMAN.
        if(rmanBackupLocation != null && !rmanBackupLocation.isEmpty())
        {
            recoverySettings.setBackupType(BackupType.RMAN);
            logger.log(Level.INFO, "RMAN Backup Type has been detected");
            return;
        }
        
        if(selectedGRP != null && !selectedGRP.isEmpty())
        {
            recoverySettings.setBackupType(BackupType.GRP);
            logger.log(Level.INFO, "GRP Backup Type has been detected");
            return;
        }
        
        // CUSTOM is the fallback when there is neither a location nor a selected restore point.
        recoverySettings.setBackupType(BackupType.CUSTOM);
        logger.log(Level.INFO, "CUSTOM Backup Type has been detected");
    }

    /**
     * Load the existing GRPs if the associated source database is detected to have an existing GRP
     */
    public void loadExistingGRPs()
    {
       // loadBean never calls this method. It runs only when a caller invokes it directly.
       RecoverySettings recoverySettings = (RecoverySettings)getBean();
       
       // Restore point names are fetched only for a GRP backup already marked as existing.
       // Otherwise only the finishing message is logged.
       if(recoverySettings.getBackupType() == BackupType.GRP && recoverySettings.getIsExistingBackup())
       {
           DBInfo dbInfoInstance = getDBInfoInstance();
           try
           {
               String[] grpsQueryResult = dbInfoInstance.executeQuery("select name from " +
                                                                      "v$restore_point where upper(guarantee_flashback_database) = 'YES';");
               if(grpsQueryResult != null && grpsQueryResult.length > 0)
               {
                   recoverySettings.setAvailableGRPs(grpsQueryResult);
               }
               else
               {
                   logger.log(Level.INFO, "There are no GRP names in the source database");
               }
           }
           catch (AssistantException ex)
           {
               logger.log(Level.WARNING, "Error when attempting to retrieve the names " +
                                         "of available GRPs of the selected database");
           }
       }

       logger.log(Level.INFO, "Loading of existing GRPs information has finished");
    }
    
    public void loadNonUserTablespaces()
    {
        RecoverySettings recoverySettings = (RecoverySettings)getBean();
        DBInfo dbInfoInstance = getDBInfoInstance();
        try
        {
            // All tablespaces MINUS the set that loadUserOnlyTablespaces returns, so the two lists
            // split dba_tablespaces between them. pivot_users gathers the users listed in the
            // registry views and sys.user$. segment_tbs gathers the tablespaces that hold those
            // users' segments.
            String[] queryResult = dbInfoInstance.executeQuery("with pivot_users as\n" +
                                                               "(SELECT /*+ materialize */ username\n" + 
                                                               "FROM dba_users\n" +
                                                               "where user_id in (\n" + 
                                                               "      SELECT schema# FROM sys.registry$\n" + 
                                                               "      WHERE namespace = 'SERVER'\n" + 
                                                               "      UNION\n" + 
                                                               "      SELECT schema# FROM sys.registry$schemas\n" + 
                                                               "      WHERE namespace = 'SERVER'\n" + 
                                                               "      UNION\n" + 
                                                               "      SELECT user# FROM sys.user$\n" + 
                                                               "      WHERE type#=1 AND bitand(spare1,256)=256)),\n" + 
                                                               "segment_tbs as \n" + 
                                                               "(SELECT /*+ materialize */ distinct(tablespace_name) tablespace_name \n" + 
                                                               "FROM dba_segments \n" + 
                                                               "WHERE owner IN (select username from pivot_users)) \n" + 
                                                               "select tablespace_name from dba_tablespaces \n" +
                                                               "MINUS\n" +
                                                               "SELECT tablespace_name FROM dba_tablespaces\n"  + 
                                                               "WHERE contents != 'UNDO' AND contents != 'TEMPORARY' AND\n" + 
                                                               "status = 'ONLINE' AND tablespace_name != 'SYSTEM' AND\n" + 
                                                               "tablespace_name != 'SYSAUX' AND tablespace_name NOT IN\n" + 
                                                               "(SELECT PROPERTY_VALUE FROM database_properties \n" + 
                                                               "WHERE PROPERTY_NAME = 'DEFAULT_PERMANENT_TABLESPACE'\n" + 
                                                               "UNION \n" + 
                                                               "SELECT unique(default_tablespace) from dba_users\n" + 
                                                               "WHERE username IN (select username from pivot_users)\n" + 
                                                               "UNION \n" + 
                                                               "SELECT tablespace_name from segment_tbs\n" +
                                                               "UNION\n" +
                                                               "select distinct t.name \n" + 
                                                               "from modeltab$ m,  ts$ t, sys_objects s \n" + 
                                                               "where m.obj#=s.object_id and s.ts_number=t.ts#)");
            if(queryResult != null && queryResult.length > 0)
            {
                ArrayList<String> filteredResult = new ArrayList<String>();

                /*
                 * Remove all TEMP entries from the query result
                 */
                for (String tableSpaceName : queryResult)
                {
                    // TEMP is dropped by name, ignoring case. For example, {SYSTEM, SYSAUX,
                    // UNDOTBS1, TEMP} becomes {SYSTEM, SYSAUX, UNDOTBS1}. A temporary tablespace
                    // with any other name stays in the list.
                    if(!tableSpaceName.equalsIgnoreCase("TEMP"))
                        filteredResult.add(tableSpaceName);
                }
                // When every entry was TEMP, an empty array is stored rather than the old value
                // being kept.
                queryResult = filteredResult.toArray(new String[0]);
                logger.log(Level.INFO, "Non-user tablespaces calculated for optimized backup: " + Arrays.deepToString(queryResult));
                recoverySettings.setNonUserTableSpacesForBackup(queryResult);
            }
            else
            {
                // When the query returns nothing, the previously stored list is kept.
                logger.log(Level.WARNING, "There are no non-user tablespaces on the source database.");
            }
        }
        catch (AssistantException ex)
        {
            logger.log(Level.WARNING, "Error when attempting to retrieve the names of non-user tablespaces for optimized backup");
        }

        logger.log(Level.INFO, "Loading of non-user tablespaces has finished");
    }
    
    public void loadUserOnlyTablespaces()
    {
        RecoverySettings recoverySettings = (RecoverySettings)getBean();
        DBInfo dbInfoInstance = getDBInfoInstance();
        try
        {
            // Keeps online tablespaces that are neither UNDO nor TEMPORARY and not SYSTEM or
            // SYSAUX. It also drops the default permanent tablespace, any default tablespace of a
            // pivot user, any tablespace holding pivot-user segments, and any tablespace named
            // through modeltab$.
            String[] queryResult = dbInfoInstance.executeQuery("with pivot_users as\n" +
                                                               "(SELECT /*+ materialize */ username\n" + 
                                                               "FROM dba_users\n" +
                                                               "where user_id in (\n" + 
                                                               "      SELECT schema# FROM sys.registry$\n" + 
                                                               "      WHERE namespace = 'SERVER'\n" + 
                                                               "      UNION\n" + 
                                                               "      SELECT schema# FROM sys.registry$schemas\n" + 
                                                               "      WHERE namespace = 'SERVER'\n" + 
                                                               "      UNION\n" + 
                                                               "      SELECT user# FROM sys.user$\n" + 
                                                               "      WHERE type#=1 AND bitand(spare1,256)=256)),\n" + 
                                                               "segment_tbs as \n" + 
                                                               "(SELECT /*+ materialize */ distinct(tablespace_name) tablespace_name \n" + 
                                                               "FROM dba_segments \n" + 
                                                               "WHERE owner IN (select username from pivot_users)) \n" + 
                                                               "SELECT tablespace_name FROM dba_tablespaces\n" + 
                                                               "WHERE contents != 'UNDO' AND contents != 'TEMPORARY' AND\n" + 
                                                               "status = 'ONLINE' AND tablespace_name != 'SYSTEM' AND\n" + 
                                                               "tablespace_name != 'SYSAUX' AND tablespace_name NOT IN\n" + 
                                                               "(SELECT PROPERTY_VALUE FROM database_properties \n" + 
                                                               "WHERE PROPERTY_NAME = 'DEFAULT_PERMANENT_TABLESPACE'\n" + 
                                                               "UNION \n" + 
                                                               "SELECT unique(default_tablespace) from dba_users\n" + 
                                                               "WHERE username IN (select username from pivot_users)\n" + 
                                                               "UNION \n" + 
                                                               "SELECT tablespace_name from segment_tbs\n" +
                                                               "UNION\n" +
                                                               "select distinct t.name \n" + 
                                                               "from modeltab$ m,  ts$ t, sys_objects s \n" + 
                                                               "where m.obj#=s.object_id and s.ts_number=t.ts#)");

            if(queryResult != null && queryResult.length > 0)
            {
                logger.log(Level.INFO, "User-only tablespaces calculated for optimized backup: " + Arrays.deepToString(queryResult));
                // No TEMP filter is needed here, because the query already drops TEMPORARY
                // tablespaces. An empty result keeps the previous list.
                recoverySettings.setUserOnlyTableSpacesForBackup(queryResult);
            }
            else
            {
                logger.log(Level.WARNING, "There are no user-only tablespaces on the source database.");
            }
        }
        catch (AssistantException ex)
        {
            logger.log(Level.WARNING, "Error when attempting to retrieve the names of non-user tablespaces for optimized backup");
        }

        logger.log(Level.INFO, "Loading of non-user tablespaces has finished");
    }
}
