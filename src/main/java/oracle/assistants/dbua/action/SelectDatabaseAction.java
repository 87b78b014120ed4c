package oracle.assistants.dbua.action;

import java.io.File;
import java.util.ArrayList;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.AssistantLogHandler;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.PlatformInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.lib.db.SystemDB;
import oracle.assistants.common.util.OracleHomeUtil;
import oracle.assistants.common.util.PasswordHelper;
import oracle.assistants.common.util.WalletUtil;
import oracle.assistants.common.util.loaders.BeanLoader;
import oracle.assistants.common.util.loaders.enums.BeanLoaderParameterType;
import oracle.assistants.dbua.bean.ConvertDBSettings;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradePasswordArgMapping;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.resource.ErrorCode;
import oracle.assistants.dbua.util.DBUAPasswordsHelper;
import oracle.assistants.dbua.util.SourceCacheHelper;
import oracle.assistants.dbua.util.loaders.ConvertDBSettingsBeanLoader;
import oracle.assistants.dbua.util.loaders.TargetSettingsBeanLoader;
import oracle.assistants.dbua.util.loaders.UpgradeBeanLoaderFactory;
import oracle.assistants.dbua.util.loaders.UpgradeDBSettingsBeanLoader;
import oracle.assistants.dbua.util.loaders.UpgradeSettingsBeanLoader;
import oracle.install.commons.flow.DefaultAction;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.Route;
import oracle.install.commons.flow.validation.ValidationStatusMessage;
import oracle.install.commons.util.Application;
import oracle.install.commons.util.StatusMessages;
import oracle.install.commons.util.UIType;
import oracle.install.commons.util.exception.Advice;
import oracle.install.commons.util.exception.ExceptionManager;
import oracle.sysman.assistants.util.NetAPIException;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;

/**
 * Class that implements the action for the selection of a database to be updated or
 * moved between Oracle homes.
 */
public class SelectDatabaseAction extends DefaultAction {
    // holds the class logger
    private static Logger logger = Logger.getLogger(SelectDatabaseAction.class.getName());

    /**
     * Read once when the action is created, so a later change of UI type is not seen here. NONE
     * means silent execution.
     */
    boolean isSilent = Application.getInstance().getUIType() == UIType.NONE;

    /**
     * The initializing phase of an action, it should be called only
     * once before the flow execution cycle.
     *
     * @param   flowContext  The Action Flow Context.
     *
     */
    public void initialize(FlowContext flowContext) {
        // retrieve settings bean
        UpgradeSettings upgradeSettings = 
            flowContext.getBean(UpgradeSettings.class);
        // Test mode returns before the oratab and user checks, the source cache load, secure
        // credential prompting and the SID defaulting below.
        if (upgradeSettings.getIsTestModeEnabled()) {
            logger.log(Level.INFO, "Test mode detected, skipping database discovery and initial checks");
            return;
        }
        
        //Check oratab is present
        OracleHomeUtil.checkOratab(System.getProperty("ORACLE_HOME"));
        
        //Check if oracle exist
        OracleHomeUtil.checkOracleUser(System.getProperty("ORACLE_HOME"));
        
        // load data used to check previous source settings affected between diff Oracle Homes
        SourceCacheHelper.getInstance().loadSourceCache();

        // For convert-to-PDB, the settings that get defaulted and receive secure passwords are the
        // target CDB's for an in-place conversion, else the source non-CDB's.
        UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();
        ConvertDBSettings convertDBSettings = upgradeSettings.getConvertDBSettings();

        if (upgradeSettings.getIsConvertToPDBOperationSelected()) {
            if (convertDBSettings.getIsInplaceConvertOperation()) {
                sourceSettings = convertDBSettings.getTargetCDBSettings();
            } else {
                sourceSettings = convertDBSettings.getSourceNonCDBSettings();
            }
        }
        
        String secureCredentials[] = upgradeSettings.getSecureCredentials();
        // A null or empty array means no secure credentials were requested, and nothing is
        // prompted.
        boolean secureCredentialsDetected = secureCredentials != null && secureCredentials.length > 0;
        
        //Check if is silent execution with credentials
        if (isSilent && secureCredentialsDetected) {
            logger.log(Level.INFO, "Processing secure credentials");
            // Only in silent mode; each requested password is read from the console.
            StatusMessages<ValidationStatusMessage> validationStatusMessages = 
                processSecurePasswords(secureCredentials, sourceSettings);
        
            Advice advice;
            
            if (validationStatusMessages == null) {
                advice = Advice.NONE;
            } else {
                advice = ExceptionManager.advise(validationStatusMessages);
            }
        
            // ABORT or WITHDRAW ends the application with a failure status; any other advice lets
            // initialization go on.
            if (advice == Advice.ABORT || advice == Advice.WITHDRAW) {
                logger.log(Level.SEVERE, "Processing secure credentials failed");
                Application.getInstance().shutdown(Application.CommonExitStatus.FAILURE);
            }
        }
        
        // No SID defaulting or caching happens when there are no selected settings.
        if (sourceSettings != null) {
            String sid = sourceSettings.getSid();
            String oracleHome = sourceSettings.getOracleHome();
            String globalDBName = sourceSettings.getGdbName();
            String sysDBAUserName = sourceSettings.getSysDBAUserName();
            String sysDBAPassword = sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);
            
            // check if the sid is valid
            String databaseToPreLoad = null;
            
            //if SID is existed set it to the selected database
            if (sid != null && !sid.isEmpty()) {
                databaseToPreLoad = sid;
            }
            
            //if sid is null set it to gdbName
            if ((databaseToPreLoad == null || databaseToPreLoad.isEmpty()) && 
                (globalDBName != null && !globalDBName.isEmpty())) { 
                // Written back so later steps that read the SID get the global database name when
                // no SID was given.
                databaseToPreLoad = globalDBName;
                sourceSettings.setSid(databaseToPreLoad);
            } 
            
            // A cache entry needs both a database identifier and an Oracle home; the credentials
            // may be null.
            if (databaseToPreLoad != null  && !databaseToPreLoad.isEmpty() && 
                oracleHome != null && !oracleHome.isEmpty()) {
                // save the selected source database configuration
                SourceCacheHelper.getInstance().addToSourceCache(databaseToPreLoad,
                                                                 oracleHome,
                                                                 sysDBAUserName,
                                                                 sysDBAPassword);                
            }
            
            // Windows only: when the cache already knows this database, the SID is replaced by the
            // cached database name.
            if (databaseToPreLoad != null && !databaseToPreLoad.isEmpty() && 
                PlatformInfo.getInstance().isWindows() &&
                SourceCacheHelper.getInstance().doesDatabaseExists(databaseToPreLoad)) {
                // set global database name
                SystemDB existingDB = SourceCacheHelper.getInstance().searchDatabase(databaseToPreLoad);
                sourceSettings.setSid(existingDB.getDbName());
            }
        }
        
    }
    
    /**
     * Method that process password Args for automated upgrades.
     * Process each password argument with the argument indicated by the user and reads using silent mode
     * This operation is independent of the UI Mode and the password is always read using console
     *
     * @param passwords         Passwords to be processed
     * @param sourceSettings    the source database settings
     * @return StatusMessages   the validation messages collected while processing
     */
    private StatusMessages<ValidationStatusMessage> processSecurePasswords(String[] passwords, UpgradeDBSettings sourceSettings) {
        // Messages build up across all arguments; an empty collection means every password was
        // set.
        StatusMessages<ValidationStatusMessage> validationStatusMessages = new StatusMessages<>();
        
        //Check if sourceSettings is null
        if (sourceSettings == null) {
            // Without target settings there is nowhere to store passwords, so a single message is
            // returned before any prompt.
            logger.log(Level.WARNING, "Source settings is null");
            validationStatusMessages.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_ACTION_SECURE_PASSWORDS, new Object[] {}));
            return validationStatusMessages;
        }
        
        // Stops at the first bad argument. Passwords set for earlier arguments stay set. A
        // repeated argument prompts again and the later value overwrites.
        for (int i = 0; i < passwords.length; i++) {
            //Process password Id
            String passwordArgToBeProcessed = passwords[i].trim();
            
            // Entries are trimmed, so " ARG " and "ARG" select the same mapping.
            boolean processingPassIsSuccess = processPasswordId(passwordArgToBeProcessed, 
                                                                sourceSettings, 
                                                                validationStatusMessages);
                
            if (!processingPassIsSuccess) {
                logger.log(Level.WARNING, "Error processing password Argument: "
                                   + passwordArgToBeProcessed);
                return validationStatusMessages;
            }
        }
        
        return validationStatusMessages;
    }
    
    final String EMPTY = ""; 
    
    /**
     * Method that process a particular password  
     *
     * @param passwordId        the password to be processed
     * @param sourceSettings    the source database settings
     * @return boolean          true is the process is success | false otherwise
     */
    private boolean processPasswordId (String passwordId, UpgradeDBSettings sourceSettings,
                                       StatusMessages<ValidationStatusMessage> validationStatusMessages) {
        //gets the password relation object
        Optional<UpgradePasswordArgMapping> upgradePasswordArgMapping = 
            UpgradePasswordArgMapping.stream()
                                     .filter(passEnum -> passEnum.getArgument().equalsIgnoreCase(passwordId))
                                     .findAny();
                                     
        //check if it exists                             
        if (!upgradePasswordArgMapping.isPresent()) {
            // The name is matched case-insensitively against the mapping arguments; any other name
            // is reported with the text the user gave.
            logger.log(Level.WARNING, "Password is not recognized: " + passwordId);
            validationStatusMessages.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_ACTION_SECURE_PASSWORDS_ARG, new Object[] {passwordId}));
            return false;
        }
        
        //extract the password mapping value
        UpgradePasswordArgMapping dbuaPasswordRelation = upgradePasswordArgMapping.get();
        
        //extract the password is
        String passwordIdValue = dbuaPasswordRelation.getArgument();
        
        //prompt for the password
        String passwordValue = askForPassword(passwordIdValue, validationStatusMessages);
        
        //check to make sure is not empty
        if (passwordValue.equals(EMPTY)) {
            // Reached both for an empty entry and for a failed prompt, since askForPassword maps
            // that failure to EMPTY.
            logger.log(Level.WARNING, "The indicated password is empty");
            validationStatusMessages.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_ACTION_SECURE_PASSWORDS, new Object[] {passwordId}));
            return false;
        }
        
        // Stored under the mapping's password type. The prompt used the mapping's own spelling of
        // the argument, not the user's.
        sourceSettings.setPassword(dbuaPasswordRelation.getPasswordType(), passwordValue);
        logger.log(Level.INFO, "The password was processed successfully: " + passwordId);
        
        return true;
    }
    
    /**
     * Method that ask the user for a particular password
     *
     * @param argument the particular password to be asked to the user
     * @param validationStatusMessages the list of messages
     * @return String the password value
     */
    private String askForPassword(String argument, 
                                  StatusMessages<ValidationStatusMessage> validationStatusMessages) {
        
        PasswordHelper passwdHelper = PasswordHelper.getInstance();
        
        // For an argument named X the console shows "X >>>".
        String promptMsg = argument + " >>>";

        try{
            return passwdHelper.promptForPassword(promptMsg, "password");
        } catch (AssistantException e){
            logger.log(Level.SEVERE, "Could not prompt for the argument ", argument);
            logger.log(Level.SEVERE, e.getMessage());
            
            // An empty value is the failure signal that processPasswordId checks for.
            return EMPTY;
        }
    }

    /**
     * Executes the logic of the Action.
     *
     * @param   flowContext  The Action Flow Context.
     */
    public void execute(FlowContext flowContext) {
        // retrieve settings bean
        UpgradeSettings upgradeSettings = 
            flowContext.getBean(UpgradeSettings.class);
            
        // In-place conversion is excluded from the SYSDBA password prompt below.
        boolean isInplaceConvertToPDB = 
            upgradeSettings.getIsConvertToPDBOperationSelected() && upgradeSettings.getConvertDBSettings().getIsInplaceConvertOperation();
        
        if (isSilent && !isInplaceConvertToPDB) {
            // Same choice of settings as in transition: the source non-CDB for a conversion, else
            // the upgrade source.
            UpgradeDBSettings sourceSettings = 
                upgradeSettings.getIsConvertToPDBOperationSelected() ? 
                    upgradeSettings.getConvertDBSettings().getSourceNonCDBSettings() : 
                        upgradeSettings.getSourceSettings();
            String sysDBAPassword = sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);
            String sysDBAUserName = sourceSettings.getSysDBAUserName();
            String sid = sourceSettings.getSid();
            String srcOH = sourceSettings.getOracleHome();
            String tgtOH = upgradeSettings.getTargetSettings().getOracleHome();
            
            // OS authentication must be enabled in both the source and the target home
            boolean osAuthEnabled = false;
            
            // The same SID is checked against both homes; only if both allow OS authentication is
            // no password needed.
            if (DBInfo.isOSAuthenticationEnabled(sid, srcOH) && DBInfo.isOSAuthenticationEnabled(sid, tgtOH)) {
                osAuthEnabled = true;
            }

            // Prompts only when a SYSDBA user name is given, its password is missing, and OS
            // authentication is not available in both homes.
            if (!osAuthEnabled && sysDBAUserName != null && !sysDBAUserName.isEmpty() && 
                (sysDBAPassword == null || sysDBAPassword.isEmpty())) {
                //Ask for the sysDBAPassword
                DBUAPasswordsHelper.checkAndPromptSYSDBAUserPassword(upgradeSettings);
            }
        }
    }

    /**
     * Evaluates the transition Route based on the Action execution, return
     * the value according to the success or failure of the Action execution.
     *
     * @param   flowContext  The Action Flow Context.
     *
     * @return  The transition Route.
     */
    public Route transition(FlowContext flowContext) {
        ResourceBundle resource = 
            Application.getInstance().getDefaultResource().getResourceBundle();

        // retrieve settings bean
        UpgradeSettings upgradeSettings = 
            flowContext.getBean(UpgradeSettings.class);
    
        UpgradeDBSettings sourceSettings = null;
        BeanLoader targetSettingsBeanLoader = null;

        // The wait message is shown only outside standalone commands, matching the hide at the
        // end.
        if(!upgradeSettings.isStandaloneCommand()){
            Application.showStatus(resource.getString("SelectDatabaseAction.waitMsg"));
        }

        // Convert branch: the source non-CDB is fully loaded only when the conversion is not
        // in-place, while the target CDB is always fully loaded.
        if (upgradeSettings.getIsConvertToPDBOperationSelected()) {
            //Get source non-CDB Settings
            ConvertDBSettings convertDBSettings = upgradeSettings.getConvertDBSettings();
            UpgradeDBSettings sourceNONCDBSettings = convertDBSettings.getSourceNonCDBSettings();

            if (!convertDBSettings.getIsInplaceConvertOperation()) {
                //Load the source DB full Settings
                convertDBSettings.setSourceNonCDBSettings(loadFullDBSettings(sourceNONCDBSettings));
            }

            //Get target CDB Settings
            UpgradeDBSettings targetCDBSettings = convertDBSettings.getTargetCDBSettings();

            //Load the target CDB full Settings
            convertDBSettings.setTargetCDBSettings(loadFullDBSettings(targetCDBSettings));

            // Create ConvertDBSettings bean loader and load convert db settings bean
            BeanLoader convertDBSettingsBeanLoader =
                    UpgradeBeanLoaderFactory.getInstance().createBeanLoader(ConvertDBSettingsBeanLoader.class.getName(),
                            targetCDBSettings.getOracleHome(),
                            targetCDBSettings.getDBEnvironmentID(),
                            targetCDBSettings.getSysDBAUserName(),
                            targetCDBSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                            upgradeSettings.getIsTestModeEnabled());

            // The convert settings are loaded through a connection to the target CDB's home and
            // environment.
            convertDBSettingsBeanLoader.setBean(convertDBSettings);
            convertDBSettings = (ConvertDBSettings)convertDBSettingsBeanLoader.loadBean();
            upgradeSettings.setConvertDBSettings(convertDBSettings);
            upgradeSettings.setSourceSettings(sourceNONCDBSettings);
            upgradeSettings.setTargetSettings(targetCDBSettings);

            // Later steps (the upgrade settings loader and the log directory name) work from the
            // source non-CDB.
            sourceSettings = sourceNONCDBSettings;

        } else {

            sourceSettings = upgradeSettings.getSourceSettings();

            //Load the source DB full Settings
            upgradeSettings.setSourceSettings(loadFullDBSettings(sourceSettings));

            // The target loader uses the target home but the source database's environment ID.
            UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();

            // Create the target settings bean loader using the source DB environment
            targetSettingsBeanLoader = UpgradeBeanLoaderFactory.getInstance().createBeanLoader(TargetSettingsBeanLoader.class.getName(),
                            targetSettings.getOracleHome(),
                            upgradeSettings.getSourceSettings().getDBEnvironmentID(),
                            targetSettings.getSysDBAUserName(),
                            targetSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                            upgradeSettings.getIsTestModeEnabled());

            targetSettingsBeanLoader.setBean(upgradeSettings.getTargetSettings());
            targetSettingsBeanLoader.setMasterBeanReference(upgradeSettings);

            ArrayList<String> excludedTargetSettingsBeans = new ArrayList<String>();
            
            // Target PDB settings are left out here and loaded by loadTargetPDBSettings near the
            // end of this method.
            excludedTargetSettingsBeans.add(TargetSettingsBeanLoader.PDB_SETTINGS_LOADER_PARAM);
            
            upgradeSettings.setTargetSettings((UpgradeDBSettings)targetSettingsBeanLoader.loadBean(excludedTargetSettingsBeans,
                                                                                                   BeanLoaderParameterType.EXCLUDE));
        }

        // in-place conversion to PDB skips the full upgrade settings load
        boolean isInplaceConvertToPDB = 
            upgradeSettings.getIsConvertToPDBOperationSelected() && upgradeSettings.getConvertDBSettings().getIsInplaceConvertOperation();

        // Create upgrade settings bean loader and load upgrade settings bean
        BeanLoader upgradeSettingsBeanLoader =
            UpgradeBeanLoaderFactory.getInstance().createBeanLoader(UpgradeSettingsBeanLoader.class.getName(),
                                                                    sourceSettings.getOracleHome(),
                                                                    sourceSettings.getDBEnvironmentID(),
                                                                    sourceSettings.getSysDBAUserName(),
                                                                    sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                                    upgradeSettings.getIsTestModeEnabled());
        upgradeSettingsBeanLoader.setBean(upgradeSettings);
        // For an in-place conversion the upgrade settings bean is not loaded here; only its PDB
        // priority map is loaded below.
        if(!isInplaceConvertToPDB) {
            // load only full upgrade level settings
            // load the UpgradeSettings bean, excluding the following attributes
            ArrayList<String> excludedUpgradeSettingsBeans = new ArrayList<String>();
            // Recovery settings and the PDB priority map are excluded here. The priority map is
            // loaded separately at the end.
            excludedUpgradeSettingsBeans.add("Recover Settings");
            excludedUpgradeSettingsBeans.add(UpgradeSettingsBeanLoader.PDB_PRIORITY_MAP_LOADER_PARAM);
            upgradeSettings =
    (UpgradeSettings)upgradeSettingsBeanLoader.loadBean(excludedUpgradeSettingsBeans, BeanLoaderParameterType.EXCLUDE);
        }
        // set the DB identifier to be used for data logging   
        String logDBName = sourceSettings.getSourceDB();
        // In-place conversion logs under the CDB, so the directory is named after the target PDB
        // instead of the source DB.
        if(isInplaceConvertToPDB) {
            // we will get the Target PDB name, since logging will be done in the CDB's log dir
            logDBName = upgradeSettings.getConvertDBSettings().getTargetConvertPDB().getPdbName();
        }
        // For example, a logging directory "logs" and a database "db1" give "logs" + separator +
        // "db1".
        upgradeSettings.setSIDSpecificLogDir(AssistantLogHandler.getLoggingDir().getPath() + 
                                             File.separator + logDBName);

        // targetSettingsBeanLoader is non-null only in the non-convert branch, so this cast is
        // guarded by the same condition.
        if (!upgradeSettings.getIsConvertToPDBOperationSelected()) {
            ((TargetSettingsBeanLoader)targetSettingsBeanLoader).loadTargetPDBSettings();
        }

        ((UpgradeSettingsBeanLoader)upgradeSettingsBeanLoader).loadPDBPriorityMap();
        
        if(!upgradeSettings.isStandaloneCommand()){
            Application.hideStatus();
        }
        
        return Route.SUCCESS;
    }
    
    /**
     * Loads the attributes of the selected database that are required to perform
     * a full upgrade level action.
     * @param sourceSettings the selected database settings
     * @return the fully loaded database settings
     */
    private UpgradeDBSettings loadFullDBSettings(UpgradeDBSettings sourceSettings) {
        // We are now caching the source database settings
        // before creating upgrade settings bean loader (step required for TDE)
        SourceCacheHelper.getInstance().loadSourceDatabaseInfo(sourceSettings);
        
        // Load all required metadata from the CDB or non-PDB Database selected
        String databaseID = sourceSettings.getSid();
        
        // If the selected configuration is not a single instance one or does not have an SID
        if (databaseID == null || databaseID.isEmpty() ||
            sourceSettings.getDbConfigType() != DBConfigType.SI) {
                // we will use the source DB name
                databaseID = sourceSettings.getSourceDB();
        }
        // The SID is used only for a single-instance configuration that has one; any other case
        // uses the source DB name.
        logger.log(Level.INFO, "Database ID to be used for bean loading: "+databaseID);
        DBInfo sourceDBInfo = DBInfoFactory.getDBInfo(sourceSettings.getOracleHome(),
                databaseID,
                sourceSettings.getSysDBAUserName(),
                sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));

        // Failing to open the wallet is only logged. Metadata loading continues with the wallet as
        // it was.
        try {
            // Try to open the TDE wallet if it exists
            if (WalletUtil.isTDEWalletConfigured(sourceDBInfo) &&
                    !WalletUtil.isEncryptionWalletOpen(sourceDBInfo)) {
                // A missing password or one with an embedded double quote yields null, and the
                // wallet is left closed.
                String quotedWalletPassword =
                    quoteWalletPassword(sourceSettings.getPassword(PasswordType.TDE_WALLET_PASSWORD));
                if (quotedWalletPassword == null) {
                    logger.log(Level.WARNING, "The TDE wallet password is not valid, the wallet will not be opened for metadata loading");
                } else {
                    // The password goes in as a double-quoted value built by quoteWalletPassword.
                    sourceDBInfo.executeSql(String.format("administer key management set keystore %s identified by %s",
                            "open",
                            quotedWalletPassword));
                }
            }
        } catch (AssistantException | SQLFatalErrorException | InterruptedException | NetAPIException ex) {
            // Just log a warning
            logger.log(Level.WARNING, "An error occurred while trying to open the TDE wallet for metadata loading: "+ ex.getMessage());
        }

        // Test mode is passed as false here, unlike the other loaders in this class.
        BeanLoader sourceSettingsBeanLoader =
                UpgradeBeanLoaderFactory.getInstance().createBeanLoader(UpgradeDBSettingsBeanLoader.class.getName(),
                        sourceSettings.getOracleHome(),
                        databaseID,
                        sourceSettings.getSysDBAUserName(),
                        sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                        false);

        sourceSettingsBeanLoader.setBean(sourceSettings);
        // Later steps use the bean returned by loadBean, not the one passed in.
        sourceSettings = (UpgradeDBSettings)sourceSettingsBeanLoader.loadBean();
        ((UpgradeDBSettingsBeanLoader)sourceSettingsBeanLoader).loadInitializationParameters(false);

        // Get the version from the source Oracle Home when the DB did not provide one
        String sourceVersion = sourceSettings.getVersion();
        String sourceHome = sourceSettings.getOracleHome();
        // The Oracle home's version is used only when the database gave none and the home path is
        // known.
        if ((sourceVersion == null || sourceVersion.isEmpty()) && (sourceHome != null && !sourceHome.isEmpty())) {
            OracleHome sourceOracleHome = new OracleHome(sourceHome);
            sourceVersion = sourceOracleHome.getVersion();
        }

        // Always set; stays null or empty when neither the database nor the home provided a
        // version.
        sourceSettings.setVersion(sourceVersion);
        
        return sourceSettings;
    }

    /**
     * Returns the wallet password as a double quoted value for use in a
     * key management statement, or null if it cannot be represented.
     * @param password the wallet password
     * @return the quoted password or null
     */
    private static String quoteWalletPassword(String password) {
        // Null or empty cannot be quoted, so the wallet is not opened.
        if (password == null || password.isEmpty()) {
            return null;
        }
        // Already quoted: "\"abc\"" is returned unchanged. A length above 2 and the first quote
        // after index 0 being the last char means no quote inside.
        if (password.length() > 2 && password.charAt(0) == '"' &&
            password.indexOf('"', 1) == password.length() - 1) {
            return password;
        }
        // Any other embedded quote, e.g. a"b or "\"\"", cannot be wrapped in one pair of quotes
        // and is refused.
        if (password.indexOf('"') >= 0) {
            return null;
        }
        // For example, abc becomes "abc".
        return "\"" + password + "\"";
    }
}
