/*
 * Runs the checks made on a database chosen for upgrade, move or conversion to a PDB, using its
 * Oracle home, SID, SYSDBA credentials and the target home. Most checks return a StatusMessages
 * list that is empty when the check passes, and they often turn a failed query into the same error
 * they use for a failed check. A few checks throw ValidationException at the first failure
 * instead. Each check gets its own DBInfo from DBInfoFactory, and the class keeps no state besides
 * its logger. Some checks change the database: they open the PDB seed or mounted PDBs so that
 * later checks can read them.
 */
package oracle.assistants.dbua.util.helper;

import java.io.File;
import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.Size;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.TDEWalletLoginType;
import oracle.assistants.common.lib.asm.ASMInfo;
import oracle.assistants.common.lib.crs.CRSInfo;
import oracle.assistants.common.lib.db.ClusterDBInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.lib.db.PDBInfo;
import oracle.assistants.common.lib.db.PDBInfoFactory;
import oracle.assistants.common.resource.AssistantErrorCode;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.common.util.OracleHomeUtil;
import oracle.assistants.common.util.WalletUtil;
import oracle.assistants.common.validator.extsupport.StorageLocationCheck;
import oracle.assistants.dbua.backend.BackendUtils;
import oracle.assistants.dbua.resource.ErrorCode;
import oracle.assistants.dbua.util.DBUASQLQueryProvider;
import oracle.assistants.dbua.util.SelectDatabaseHelper;
import oracle.assistants.dbua.util.UpgradeProperties;
import oracle.install.commons.flow.validation.ValidationException;
import oracle.install.commons.flow.validation.ValidationStatusMessage;
import oracle.install.commons.util.StatusMessages;
import oracle.install.commons.util.exception.Severity;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.NetAPIException;
import oracle.sysman.assistants.util.NetworkUtils;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;

/**
 * Helper class for validations when Databases have been selected for upgrade
 */
public class SelectDatabaseValidationHelper { 
    // Logging Infra
    private static Logger logger = Logger.getLogger(SelectDatabaseValidationHelper.class.getName());

    /**
     * A failure is thrown rather than added to the list, so the returned list is always empty.
     * Callers learn that the database list is empty only through the ValidationException with
     * SELECT_DATABASE_EMPTY_CACHE_ERR.
     */
    public static StatusMessages<ValidationStatusMessage> validateEmptyDatabasesInUI() throws ValidationException {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();

        if (SelectDatabaseHelper.isEmptyDatabasesInUI()) {
            throw new ValidationException(ErrorCode.SELECT_DATABASE_EMPTY_CACHE_ERR, new Object[] {});
        }

        return msgs;
    }

    /**
     * The existence test, and how it uses the credentials, belongs to SelectDatabaseHelper. This
     * method only turns a false result into one error message that takes no arguments; a true
     * result gives an empty list.
     */
    public static StatusMessages<ValidationStatusMessage> validateLocalInstance(String oracleHome, String sid, String sysDBAUserName, String sysDBAPassword) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();

        if (!SelectDatabaseHelper.isLocalInstanceExists(oracleHome, sid, sysDBAUserName, sysDBAPassword)) {
            msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_LOCAL_INSTANCE_REQD_ERR, new Object[] {}));
        }

        return msgs;
    }

    /**
     * The database counts as down only when three things agree: DBInfo.isDBRunning says false, the
     * second check in SelectDatabaseHelper also fails, and, for in-place operations, the instance
     * status is not OPEN MIGRATE. The message names the SID. It is the instance-level variant when
     * the database is RAC and the database-level variant otherwise.
     */
    public static StatusMessages<ValidationStatusMessage> validateSelectedDatabaseUp(String oracleHome, String sid, String sysDBAUserName, String sysDBAPassword, boolean inplaceOperation) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        // if Database is Down do not allow
        DBInfo sourceDBInfo = DBInfoFactory.getDBInfo(oracleHome, sid, sysDBAUserName, sysDBAPassword);
        boolean isDBRunning = sourceDBInfo.isDBRunning();
        if (!isDBRunning) {
            if (!SelectDatabaseHelper.validateSelectedDatabaseUp(oracleHome, sid, sysDBAUserName, sysDBAPassword, inplaceOperation)) {
                //If the database appears to be down, additional checks will be performed if DB in Place is selected
                boolean isIndeedDown = true;
                if(inplaceOperation) {
                    try {
                        // An instance already started in upgrade mode reports OPEN MIGRATE, which
                        // an in-place operation accepts. Only the first row is compared, ignoring
                        // case. A null or empty result leaves isIndeedDown true, and so does a
                        // query failure caught below.
                        String [] statusResult = sourceDBInfo.executeQuery("select status from v$instance;");
                        if (statusResult != null && statusResult.length > 0) {
                            isIndeedDown = !statusResult[0].equalsIgnoreCase("OPEN MIGRATE");
                            logger.info("The selected DB instance open mode detected was :" + statusResult[0]);
                        }
                    }
                    catch(AssistantException e) {
                        // The database is still considered down when its status cannot be determined
                        logger.log(Level.WARNING,"There was an error while attempting to detect the current status of the database instance: " + e.getMessage());
                    }
                }
                    
                // Outside in-place operations this flag is never changed, so a database that both
                // checks above report as down always gets a message.
                if(isIndeedDown) {
                    if(sourceDBInfo.isRACDB()) {
                        msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_INSTANCE_NOT_STARTING_UP_ERR, new Object[]{sid}));
                    }
                    else {
                        msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_NOT_STARTING_UP_ERR, new Object[]{sid}));
                    }
                }
            }
        }

        return msgs;
    }

    /**
     * Runs only when the user name and the password are both null or empty; if either one is
     * given, the method returns an empty list and validateSYSDBACredentials reports the incomplete
     * pair. A non-null SID checks OS authentication for that database through DBInfo, and a null
     * SID checks the whole home through OracleHomeUtil. Either failure adds
     * SYSDBA_CREDENTIALS_REQD_ERR.
     */
    public static StatusMessages<ValidationStatusMessage> validateOSAuthenticationRequired(String oracleHome, String sid, String sysDBAUserName, String sysDBAPassword) throws ValidationException {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        logger.log(Level.INFO, "SYSDBA credentials verification");

        // Check if OS Authentication is required when SYSDBA credentials were not explicitly provided
        if((sysDBAUserName == null || sysDBAUserName.isEmpty()) && (sysDBAPassword == null || sysDBAPassword.isEmpty()) ) {
            logger.log(Level.INFO, "SYSDBA credentials were not explicitly provided");
            boolean hasCheckFailed = false;
            // An empty but non-null SID still takes the per-database branch; only null switches to
            // the home-level check.
            if(sid != null) {
                logger.log(Level.INFO, "Verifying OS Authentication for the specific database, SID: " + sid);
                if(!DBInfo.isOSAuthenticationEnabled(sid, oracleHome)) {
                    hasCheckFailed = true;
                }
            }
            else {
                logger.log(Level.INFO, "Verifying OS Authentication at Oracle Home level");
                if(!OracleHomeUtil.isOSAuthenticationEnabled(oracleHome)) {
                    hasCheckFailed = true;
                }
            }

            if(hasCheckFailed) {
                logger.log(Level.WARNING, "Verifying OS Authentication has failed");
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_SYSDBA_CREDENTIALS_REQD_ERR, new Object[] {}));
            }
        }

        return msgs;
    }

    /**
     * Runs only when at least one of the two values is non-empty, the complement of
     * validateOSAuthenticationRequired. Example: user SYSTEM with an empty password adds exactly
     * one incomplete-credentials message. The connection test is then skipped because the list is
     * no longer empty, and the factory lookup still runs.
     */
    public static StatusMessages<ValidationStatusMessage> validateSYSDBACredentials(String oracleHome, String sid, String sysDBAUserName, String sysDBAPassword) throws ValidationException {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        if ((sysDBAUserName != null && !sysDBAUserName.isEmpty()) || (sysDBAPassword != null && !sysDBAPassword.isEmpty())){
            if (sysDBAUserName == null || sysDBAUserName.isEmpty()) {
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_SYSDBA_INCOMPLETE_CREDENTIALS_REQD_ERR, new Object[] {}));
            }

            if (sysDBAPassword == null || sysDBAPassword.isEmpty()) {
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_SYSDBA_INCOMPLETE_CREDENTIALS_REQD_ERR, new Object[] {}));
            }

            // The lookup runs even with incomplete credentials, so an unknown SID is still
            // reported. An IllegalArgumentException from the factory returns at once with the
            // not-found message, after any incomplete-credential message already added.
            DBInfo sourceDBInfo = null;
            try {
                sourceDBInfo = DBInfoFactory.getDBInfo(oracleHome, sid, sysDBAUserName, sysDBAPassword);
            }
            catch(IllegalArgumentException e) {
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_SID_NOT_FOUND_IN_CACHE_ERR, new Object[] { sid, oracleHome }));
                return msgs;
            }
            
            // SYS in any letter case is tested with the SYSDBA role. Every other user passes a
            // null role to checkConnection.
            boolean isSYSUsername = "SYS".equalsIgnoreCase(sysDBAUserName);
            // Do not check credentials if incomplete credentials were passed
            if(msgs.size() == 0) {
                String userRole = null;
                if(isSYSUsername) {
                    // The SYS user connects with the SYSDBA role
                    userRole = "SYSDBA";
                }
                if(!sourceDBInfo.checkConnection(sysDBAUserName, sysDBAPassword, userRole)) {
                    msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_SYSDBA_CREDS_VALID_ERR, new Object[] {}));
                }
            }
        }
        return msgs;
    }

    /**
     * Needs both a user name and a password; otherwise it returns an empty list. SYS is exempt.
     * Any other user must have a row in v$pwfile_users with sysdba TRUE and con_id 0. A count of
     * zero, no rows, or an AssistantException each add SYSDBA_PRIVILEGIES_REQD_ERR naming the
     * user.
     */
    public static StatusMessages<ValidationStatusMessage> validateSYSDBAPrivilegies(String oracleHome, String sid, String sysDBAUserName, String sysDBAPassword) throws ValidationException {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        if ((sysDBAUserName != null && !sysDBAUserName.isEmpty()) && (sysDBAPassword != null && !sysDBAPassword.isEmpty())){
            if(sysDBAUserName.equalsIgnoreCase("SYS")) {
                logger.log(Level.INFO, "The introduced user is SYS, therefore there is no need to validate SYSDBA privilegies");
                return msgs;
            }
            
            DBInfo sourceDBInfo = null;
            try {
                sourceDBInfo = DBInfoFactory.getDBInfo(oracleHome, sid, sysDBAUserName, sysDBAPassword);
            }
            catch(IllegalArgumentException e) {
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_SID_NOT_FOUND_IN_CACHE_ERR, new Object[] { sid, oracleHome }));
                return msgs;
            }
            
            try {
                DBUASQLQueryProvider sqlQueryProvider = new DBUASQLQueryProvider(oracleHome, sourceDBInfo);
                // In the MessageFormat template each pair of quotes becomes one quote and {0}
                // becomes the user name. Formatted as written, user DBA_ADMIN gives:
                // username=upper('DBA_ADMIN') and sysdba='TRUE' and con_id=0. The template passes
                // through DBUASQLQueryProvider.getQuery before it is formatted.
                String sysdbaUserQuery = sqlQueryProvider.getQuery("select count(*) from v$pwfile_users where username=upper(''{0}'') and sysdba=''TRUE'' and con_id=0;");
                // Quotes in the user name are doubled so it stays inside the SQL literal
                String [] userQueryResult = sourceDBInfo.executeQuery(MessageFormat.format(sysdbaUserQuery, sysDBAUserName.replace("'", "''")));
                if(userQueryResult != null  && userQueryResult.length > 0) {
                    // Only the first row is read, and it holds the COUNT(*). A value of 0 means
                    // the password file lists no SYSDBA grant for this user at con_id 0.
                    int recordsFound = Integer.parseInt(userQueryResult[0]);
                    if(recordsFound == 0) {
                        logger.log(Level.SEVERE, "No results were retrieved from the sysdba privielegies check");
                        msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_SYSDBA_PRIVILEGIES_REQD_ERR, new Object[] {sysDBAUserName}));
                    }
                }
                else {
                    msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_SYSDBA_PRIVILEGIES_REQD_ERR, new Object[] {sysDBAUserName}));
                    logger.log(Level.SEVERE, "No results were retrieved from the sysdba privielegies check");
                }
            }
            catch(AssistantException ex) {
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_SYSDBA_PRIVILEGIES_REQD_ERR, new Object[] {sysDBAUserName}));
                logger.log(Level.SEVERE, "Error when attempting to retrieve the sysdba privilegies from the given username on the selected database");
            }
        }
        return msgs;
    }

    /**
     * Decides whether a TDE wallet password must be supplied. The source version is taken from the
     * source home when it is not passed, and releases below 12.1 are skipped.
     * SOURCE_TDE_WALLET_PASSWORD_NOT_SPECIFIED_ERR with the SID is added when the password is
     * empty and one of these holds: the wallet is open with PASSWORD login; the wallet is
     * configured but closed; or no wallet is configured and the data-file query fails. An
     * exception during the wallet checks adds the same message even when a password was given.
     */
    public static StatusMessages<ValidationStatusMessage> validateIsTDEWalletRequired(String oracleHome, String sid, String sysDBAUserName, String sysDBAPassword, String tdeWalletPassword, String srcDatabaseVersion) throws ValidationException {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        if( srcDatabaseVersion == null || srcDatabaseVersion.isEmpty() ) {
            logger.log(Level.INFO, "Empty string for source database detected, loading version from source home");
            srcDatabaseVersion = new OracleHome(oracleHome).getVersion();
        }
        // TDE validation only applies to releases from 12.1 onwards
        if(InstallUtils.compareVersion(srcDatabaseVersion, "12.1.0.0.0", 4) < 0 ) {
            logger.log(Level.INFO, "Skipping TDE validation for release version: " + srcDatabaseVersion);
            return msgs;
        }
        // The DBInfo is obtained only after the version gate, so pre-12.1 sources are never
        // contacted.
        DBInfo sourceDBInfo = DBInfoFactory.getDBInfo(oracleHome, sid, sysDBAUserName, sysDBAPassword);
        try {
            if(WalletUtil.isTDEWalletConfigured(sourceDBInfo)) {
                if(WalletUtil.isEncryptionWalletOpen(sourceDBInfo)) {
                    // Only the PASSWORD login type on an open wallet needs a password. Any other
                    // login type, or a null one, passes without it.
                    TDEWalletLoginType currentLoginType  = sourceDBInfo.getEncryptionWalletLoginType();
                    if(currentLoginType != null &&  currentLoginType == TDEWalletLoginType.PASSWORD && (tdeWalletPassword == null || tdeWalletPassword.isEmpty()) ) {
                        msgs.add(new ValidationStatusMessage(AssistantErrorCode.SOURCE_TDE_WALLET_PASSWORD_NOT_SPECIFIED_ERR, new Object[] { sid }));
                    }
                }
                else if (tdeWalletPassword == null || tdeWalletPassword.isEmpty()) {
                    msgs.add(new ValidationStatusMessage(AssistantErrorCode.SOURCE_TDE_WALLET_PASSWORD_NOT_SPECIFIED_ERR, new Object[] { sid }));
                }
            }
            else {
                // When the information about the encryption wallet is not available the database will be queried for some datafile information;
                // a failure is taken as a sign that the files cannot be accessed without the wallet
                try {
                    // The rows are discarded; only whether the query throws matters. Listing the
                    // data, temp and redo files succeeds only if they are readable.
                    sourceDBInfo.executeQuery("SELECT file_name FROM sys.dba_data_files UNION SELECT file_name FROM sys.dba_temp_files UNION SELECT member FROM v$logfile");
                }
                catch(AssistantException ex) {
                    if (tdeWalletPassword == null || tdeWalletPassword.isEmpty()) {
                        msgs.add(new ValidationStatusMessage(AssistantErrorCode.SOURCE_TDE_WALLET_PASSWORD_NOT_SPECIFIED_ERR, new Object[] { sid }));
                    }
                }
            }
        } catch (AssistantException | SQLFatalErrorException | InterruptedException | NetAPIException ex) {
            msgs.add(new ValidationStatusMessage(AssistantErrorCode.SOURCE_TDE_WALLET_PASSWORD_NOT_SPECIFIED_ERR, new Object[] { sid }));
            logger.log(Level.SEVERE, "Error when attempting to check if TDE Wallet is configured on the selected database");
        }
        return msgs;
    }

    /**
     * Complements validateIsTDEWalletRequired: that method reports a missing password, and this
     * one reports a wrong one. It runs only when a password is supplied, uses the same 12.1 gate,
     * and checks the password only when WalletUtil finds a configured wallet. With no configured
     * wallet it returns an empty list. A rejected password or an AssistantException adds
     * INVALID_TDE_WALLET_PASSWORD_ERR with no arguments.
     */
    public static StatusMessages<ValidationStatusMessage> validateTDEWalletCredentials(String oracleHome, String sid, String sysDBAUserName, String sysDBAPassword, String tdeWalletPassword, String srcDatabaseVersion) throws ValidationException {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();

        if(tdeWalletPassword != null && !tdeWalletPassword.isEmpty()) {
            if( srcDatabaseVersion == null || srcDatabaseVersion.isEmpty() ) {
                logger.log(Level.INFO, "Empty string for source database detected, loading version from source home");
                srcDatabaseVersion = new OracleHome(oracleHome).getVersion();
            }
            // TDE validation only applies to releases from 12.1 onwards
            if(InstallUtils.compareVersion(srcDatabaseVersion, "12.1.0.0.0", 4) < 0 ) {
                logger.log(Level.INFO, "Skipping TDE validation for release version: " + srcDatabaseVersion);
                return msgs;
            }
            DBInfo sourceDBInfo = DBInfoFactory.getDBInfo(oracleHome, sid, sysDBAUserName, sysDBAPassword);
            try {
                if(WalletUtil.isTDEWalletConfigured(sourceDBInfo)) {
                    if(!WalletUtil.checkTDEWalletPassword(sourceDBInfo, tdeWalletPassword)) {
                        msgs.add(new ValidationStatusMessage(AssistantErrorCode.INVALID_TDE_WALLET_PASSWORD_ERR, new Object[] {}));
                    }
                }
            } catch (AssistantException ex) {
                msgs.add(new ValidationStatusMessage(AssistantErrorCode.INVALID_TDE_WALLET_PASSWORD_ERR, new Object[] {}));
                logger.log(Level.SEVERE, "Error when attempting to validate the provided TDE Wallet");
            }
        }    
        return msgs;
    }

    /**
     * Checks that the wallet location in the target home's sqlnet.ora matches the encryption
     * wallet directory of the source database, so the upgraded database can still find its keys.
     * It uses the same 12.1 gate. It checks nothing when the source has no configured wallet or
     * when the target sqlnet.ora names no wallet location. A mismatch, an AssistantException or a
     * NetAPIException adds the conflict error naming the target home and the SID.
     */
    public static StatusMessages<ValidationStatusMessage> validateTDEWalletSQLNETSpecification(String oracleHome, String sid, String sysDBAUserName, String sysDBAPassword, String targetOracleHome, String srcDatabaseVersion) throws ValidationException {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();

        if( srcDatabaseVersion == null || srcDatabaseVersion.isEmpty() ) {
            logger.log(Level.INFO, "Empty string for source database detected, loading version from source home");
            srcDatabaseVersion = new OracleHome(oracleHome).getVersion();
        }
        // TDE validation only applies to releases from 12.1 onwards
        if(InstallUtils.compareVersion(srcDatabaseVersion, "12.1.0.0.0", 4) < 0 ) {
            logger.log(Level.INFO, "Skipping TDE validation for release version: " + srcDatabaseVersion);
            return msgs;
        }
        
        DBInfo sourceDBInfo = DBInfoFactory.getDBInfo(oracleHome, sid, sysDBAUserName, sysDBAPassword);
        try {
            if(WalletUtil.isTDEWalletConfigured(sourceDBInfo)) {
                // NetworkUtils is built on the target home, so the sqlnet.ora read is the
                // target's, while the wallet directory comes from the source database.
                NetworkUtils networkUtils = new NetworkUtils(targetOracleHome);
                String currentTargetTDEWalletLocation  = networkUtils.getTDEWalletLocationInSqlNet();
                if(currentTargetTDEWalletLocation != null && !currentTargetTDEWalletLocation.isEmpty()) {
                    // The wallet location specified in the target sqlnet.ora file must match the
                    // encryption wallet location configured for the source database
                    String oracleBase = OracleHomeUtil.getOracleBase(oracleHome);
                    String configuredWalletLocation = WalletUtil.getEncryptionWalletDirectory(sourceDBInfo, oracleBase, sid);
                    File sqlnetWalletPointer = new File(currentTargetTDEWalletLocation);
                    File configuredWalletPointer = new File(configuredWalletLocation);
                    
                    // File.equals compares the two path names as written, without resolving links
                    // or relative parts, so both must spell the same directory in the same way.
                    if(!sqlnetWalletPointer.equals(configuredWalletPointer)) {
                        msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_TDE_WALLET_SQLNET_CONFLICT_ERR, new Object[] { targetOracleHome , sid}));
                        logger.log(Level.SEVERE, "Error when attempting to validate the provided TDE Wallet");
                    }
                }
            }
        } catch (AssistantException | NetAPIException ex) {
            msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_TDE_WALLET_SQLNET_CONFLICT_ERR, new Object[] { targetOracleHome , sid}));
            logger.log(Level.SEVERE, "Error when attempting to validate the provided TDE Wallet specification in sqlnet.ora file");
        }
        return msgs;
    }
    
    /**
     * Throws SELECT_DATABASE_SID_NOT_FOUND_IN_CACHE_ERR when the SID and home pair is not among
     * the discovered databases, unless the environment variable IGNORE_SID_IN_CACHE is "true" in
     * any letter case. Boolean.valueOf gives false for an unset (null) variable, so by default the
     * check is enforced. The discovery lookup runs first even when the override is set.
     */
    public static void validateSelectedDatabasePartOfDiscoveredDatabases(String sid, String oracleHome)
            throws ValidationException {
        String ignoreSidInCache = System.getenv("IGNORE_SID_IN_CACHE");
        if (!SelectDatabaseHelper.validateSelectedDatabasePartOfDiscoveredDatabases(sid, oracleHome) && !(Boolean.valueOf(ignoreSidInCache))) {
            throw new ValidationException(ErrorCode.SELECT_DATABASE_SID_NOT_FOUND_IN_CACHE_ERR, new Object[] { sid, oracleHome });
        }
    }

    /**
     * Success only writes a log line. A home that is not RAC-enabled throws
     * SELECT_DATABASE_RAC_NOT_ENABLED_ERR naming the target home.
     */
    public static void validateTargetHomeIsRACEnabled(String targetOracleHome)
            throws ValidationException {
        if (OracleHomeUtil.getInstance().isRACEnabled(targetOracleHome)) {
            logger.info("Validation: Target home " + targetOracleHome + " is rac enabled.");
        }
        else {
            throw new ValidationException(ErrorCode.SELECT_DATABASE_RAC_NOT_ENABLED_ERR, new Object[] { targetOracleHome });
        }
    }

    /**
     * Applies only when the home is non-empty, is RAC-enabled, and a CRS home is known; only then
     * does a stopped CRS throw. A null or non-RAC home, or no CRS home, returns without a check.
     */
    public static void validateIsCRSUp(String oracleHome)
            throws ValidationException {
        if ((oracleHome != null && !oracleHome.isEmpty())
                && OracleHomeUtil.getInstance().isRACEnabled(oracleHome)) {
            String crsHome = CRSInfo.getInstance().getCRSHome();
            if(crsHome != null && !crsHome.isEmpty() && !CRSInfo.getInstance().isCRSRunning()) {
                throw new ValidationException(ErrorCode.SELECT_DATABASE_CRS_NOT_RUNNING_ERR, new Object[] { oracleHome });
            }
        }
    }

    /**
     * The target version always comes from the target home. The source version is used as passed,
     * or else read from the source home; if it is still unknown, SELECT_DATABASE_UNKNOWN_VER_ERR
     * is thrown. Equal versions pass, and a newer source throws HIGHER_VER. An older source passes
     * only if it begins with one entry of the supported-versions property.
     */
    public static void validateDatabaseVersion(String srcVersion, String srcOracleHome, String targetOracleHome)
            throws ValidationException {
        String targetVersion = new OracleHome(targetOracleHome).getVersion();
        if ((srcVersion == null || srcVersion.isEmpty()) && srcOracleHome != null && !srcOracleHome.isEmpty()) {
            srcVersion = new OracleHome(srcOracleHome).getVersion();
        }

        if (srcVersion != null && !srcVersion.isEmpty()) {
            int compareResult = InstallUtils.compareVersion(srcVersion, targetVersion, 4);
            if (compareResult == 0) {
                return;
            }
            else if (compareResult > 0) {
                throw new ValidationException(ErrorCode.SELECT_DATABASE_HIGHER_VER_ERR, new Object[] { srcVersion, targetVersion });
            }
            else {
                String suppVers = UpgradeProperties.getProperty(UpgradeProperties.PROPERTY_SUPPORTED_VERSIONS);
                String[] suppVerList = suppVers.split("\\s*,\\s*");

                boolean supported = false;
                for (String suppVer : suppVerList) {
                    if (srcVersion.startsWith(suppVer)) {
                        supported = true;
                        break;
                    }
                }

                if (!supported) {
                    throw new ValidationException(ErrorCode.SELECT_DATABASE_NOT_SUPPORTED_VER_ERR, new Object[] { srcVersion, targetVersion, suppVers });
                }
                logger.info("Source database version " + srcVersion + " is one of the supported versions: " + suppVers);
            }
        }
        else {
            throw new ValidationException(ErrorCode.SELECT_DATABASE_UNKNOWN_VER_ERR, new Object[] {});
        }
    }
    
    /**
     * Validates the owner of the source Oracle home
     */
    public static void validateSourceOracleHomeOwner(String srcOracleHome) throws ValidationException{
        // The exception text is not built here. It is read from the static field
        // OracleHomeUtil.storedOracleUserCheckMsg right after the check and thrown with FATAL
        // severity.
        if (!OracleHomeUtil.checkOracleUser(srcOracleHome)) {
            throw new ValidationException(OracleHomeUtil.storedOracleUserCheckMsg, Severity.FATAL);
        }
    }

    /**
     * Flags a database with nothing left to upgrade in the chosen home. It applies only when the
     * source and target home paths are equal as File objects and the source version equals the
     * target version. A non-CDB then gets NOT_SELECTABLE. For a CDB, each PDB (from the given
     * list, or all existing ones) is compared with the target version. NOT_SELECTABLE is added
     * only when no PDB is older, and any unknown PDB version adds UNKNOWN_PBD_VERSION instead.
     */
    public static StatusMessages<ValidationStatusMessage> validateIsDBFullyUpgraded(String sourceOracleHome, String sid, String sysDBAUserName,
            String sysDBAPassword, String sourceDBVersion, String targetOracleHome, List<String> pdbList) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        DBInfo sourceDBInfo = null;
        File sourceOHPointer = new File(sourceOracleHome);
        File targetOHPointer = new File(targetOracleHome);
        if( sourceDBVersion == null || sourceDBVersion.isEmpty() ) {
            logger.log(Level.INFO, "Empty string for source database detected, loading version from source home");
            sourceDBVersion = new OracleHome(sourceOracleHome).getVersion();
        }
        
        sourceDBInfo = DBInfoFactory.getDBInfo(sourceOracleHome, sid, sysDBAUserName, sysDBAPassword);
        try {
            // The CATPROC version from registry$ replaces the passed or home version; on failure
            // the earlier value stays. Example: the source and target home are the same 19.0.0.0.0
            // home but the registry says 12.2.0.1.0. The versions differ, the block below is
            // skipped, and the database stays selectable.
            String[] queryResult = sourceDBInfo.executeQuery("select version from registry$ where cid='CATPROC'");
            if (queryResult != null && queryResult.length > 0) {
                sourceDBVersion  = queryResult[0];
            }
        }
        catch(AssistantException ex) {
            logger.log(Level.WARNING, "There was an error attempting to obtain the version from the RDBMS component. The version from Oracle home will be used instead.");
        }
        
        OracleHome targetOH = new OracleHome(targetOracleHome);
        String targetVersion = targetOH.getVersion();
        if(sourceOHPointer.equals(targetOHPointer) && (InstallUtils.compareVersion(sourceDBVersion, targetVersion, 4) == 0)) {
            if(sourceDBInfo.isCDB()) {
                try {
                    // Check if PDBs are open, necessary to obtain their version information
                    validateArePDBsOpen(sourceOracleHome, sid, sysDBAUserName, sysDBAPassword, pdbList);
                    
                    // An explicit, non-empty PDB list takes precedence. A null or empty list falls
                    // back to every PDB the database reports.
                    List<String> pdbNames = (pdbList != null && pdbList.size() > 0) ? pdbList : sourceDBInfo.getExistingPDBs(true);
                    int nonUpgradedPDBs = 0;
                    boolean unknownPDBVersions = false;
                    for(String sourcePDB : pdbNames) {
                        logger.log(Level.INFO, "Querying PDB: " + sourcePDB + " for current version");
                        PDBInfo sourcePDBInfo =   PDBInfoFactory.getPDBInfo(sourcePDB, sourceDBInfo);
                        String pdbVersion = sourcePDBInfo.getVersion();
                        if(pdbVersion != null && !pdbVersion.isEmpty()) {
                            // Example: with target 19.0.0.0.0 and PDBs at 19.0.0.0.0 and
                            // 12.2.0.1.0, nonUpgradedPDBs is 1, no message is added and the CDB
                            // stays selectable. If both PDBs are at 19.0.0.0.0 the count is 0 and
                            // NOT_SELECTABLE is reported with the target version.
                            if(InstallUtils.compareVersion(pdbVersion, targetVersion, 4) < 0) {
                                nonUpgradedPDBs ++;
                            }
                        }
                        else {
                            unknownPDBVersions = true;
                            logger.log(Level.WARNING, "PDB version could not be determined, skipping it from version comparison");
                        }
                    }
                    
                    // An unknown version takes precedence over the count, because a PDB skipped
                    // above might still need upgrading. With an empty PDB list the count stays 0,
                    // so NOT_SELECTABLE is reported.
                    if(unknownPDBVersions) {
                        logger.log(Level.SEVERE, "There were PDBs which version could not be determined, please check");
                        msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_UNKNOWN_PBD_VERSION_ERR, new Object[] {}));
                    }
                    else if(nonUpgradedPDBs == 0) {
                        logger.log(Level.WARNING, "No PDBs found with different version than the target Oracle home");
                        msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_NOT_SELECTABLE_ERR, new Object[] {targetVersion}));
                    }
                    else {
                        logger.log(Level.WARNING, "There were PDBs on the current system that needs to be upgraded");
                    }
                }
                catch(AssistantException ex) {
                    logger.log(Level.SEVERE, "Error when attempting to check the PDB version for Process eligibility");
                    msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_UNKNOWN_PBD_VERSION_ERR, new Object[] {}));
                }
            }          
            else {
                logger.log(Level.WARNING, "Current non CDB database is already running at target oracle home version");
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_NOT_SELECTABLE_ERR, new Object[] {targetVersion}));
            }
        }
        
        return msgs;
    }

    /**
     * A database that isDatabaseOpen reports as open passes. Otherwise, only for in-place
     * operations, an instance status of OPEN MIGRATE in the first row of v$instance also passes.
     * Any other state, an empty result, or an AssistantException adds
     * SELECT_DATABASE_NOT_OPENED_ERR with the SID.
     */
    public static StatusMessages<ValidationStatusMessage> validateIsDBOpen(String sourceOracleHome, String sid, String sysDBAUserName,
            String sysDBAPassword, boolean inPlaceOperation) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        DBInfo sourceDBInfo = null;
        
        sourceDBInfo = DBInfoFactory.getDBInfo(sourceOracleHome, sid, sysDBAUserName, sysDBAPassword);
        try {
            boolean isOpenInValidState = false;         
            // For in place operations a database in OPEN MIGRATE status is also accepted
            if (!sourceDBInfo.isDatabaseOpen()) {
                if(inPlaceOperation) {
                    String [] statusResult = sourceDBInfo.executeQuery("select status from v$instance;");
                    if (statusResult != null && statusResult.length > 0) {
                        isOpenInValidState = statusResult[0].equalsIgnoreCase("OPEN MIGRATE");
                        logger.info("The selected DB instance open mode detected was :" + statusResult[0]);
                    }
                }
                
                if(!isOpenInValidState) {
                    logger.log(Level.SEVERE, "It was detected that the database " + sid + " is not in OPEN mode");
                    msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_NOT_OPENED_ERR, new Object[] {sid}));
                }
            }
        }
        catch(AssistantException ex) {
            logger.log(Level.SEVERE, "Error while attempting to determine if the database " + sid + " is in OPEN mode");
            msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_NOT_OPENED_ERR, new Object[] {sid}));
        }
        return msgs;
    }

    /**
     * Runs only when either the HA stack or CRS is both configured and running; when neither is
     * running, nothing is checked. If checkCRSVersion fails, the message carries the grid
     * infrastructure version found and the version of currentOracleHome. It is an error for every
     * config type other than SI, a null type included, and only a warning for SI.
     */
    public static StatusMessages<ValidationStatusMessage> validateIsCRSUpgraded(String currentOracleHome, DBConfigType dbConfigType) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        CRSInfo crsInfo =  CRSInfo.getInstance();
        if((crsInfo.isHAConfigured() && crsInfo.isHARunning()) || (crsInfo.isCRSConfigured() && crsInfo.isCRSRunning())) {
            boolean isCRSVersionOK = crsInfo.checkCRSVersion();
            if(!isCRSVersionOK) {
                String versionFound = crsInfo.getGridInfrastructureVersion();
                String targetVersion = new OracleHome(currentOracleHome).getVersion();
                if(dbConfigType != DBConfigType.SI) {
                    msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_CRS_VERSION_MISMATCH_ERR, new Object[] {versionFound, targetVersion}));
                    logger.log(Level.SEVERE, "CRS has not been upgraded, version detected: " + versionFound);
                }
                else {
                    msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_CRS_VERSION_MISMATCH_WARN, new Object[] {versionFound, targetVersion}));
                    logger.log(Level.WARNING, "CRS has not been upgraded, version detected: " + versionFound);
                }
            }
        }
        return msgs;
    }
    
    /**
     * Not only a check: for a CDB it changes the database. Container 2 is PDB$SEED. If it is
     * MOUNTED, the seed is opened READ ONLY on all instances. A non-CDB returns an empty list. No
     * status row, or any AssistantException during the query or the open, adds PDBSEED_NOT_OPENED
     * with the SID.
     */
    public static StatusMessages<ValidationStatusMessage>  validateIsPDBSeedOpen(String sourceOracleHome, String sid, String sysDBAUserName,
            String sysDBAPassword) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        DBInfo sourceDBInfo = null;
        sourceDBInfo = DBInfoFactory.getDBInfo(sourceOracleHome, sid, sysDBAUserName, sysDBAPassword);
        if(!sourceDBInfo.isCDB()) {
            logger.log(Level.INFO, "The selected database is not a CDB, therefore bypassing the PDB Seed check and enabling");
            return msgs;
        }
        
        try {
            String [] disabledPDBSeedQueryResult = sourceDBInfo.executeQuery("SELECT COUNT(name) FROM v$pdbs WHERE open_mode = 'MOUNTED' AND con_id = 2;");
            if(disabledPDBSeedQueryResult != null && disabledPDBSeedQueryResult.length > 0) {
                if(Integer.parseInt(disabledPDBSeedQueryResult[0]) > 0) {
                    logger.log(Level.INFO, "It was detected that the PDB Seed was not fully enabled, therefore it will be re enabled");      
                    
                    // The session flag _ORACLE_SCRIPT is set TRUE only around the ALTER PLUGGABLE
                    // DATABASE on the seed and is set back to FALSE right after it. The
                    // MessageFormat calls only insert the fixed literals TRUE, READ ONLY and
                    // FALSE.
                    sourceDBInfo.executeQuery(MessageFormat.format("ALTER SESSION SET \"_ORACLE_SCRIPT\"={0};", "TRUE"));
                    sourceDBInfo.executeQuery(MessageFormat.format("ALTER PLUGGABLE DATABASE PDB$SEED OPEN {0} INSTANCES=ALL", "READ ONLY"));
                    sourceDBInfo.executeQuery(MessageFormat.format("ALTER SESSION SET \"_ORACLE_SCRIPT\"={0};", "FALSE"));
                    logger.log(Level.INFO, "PDB Seed has been re enabled");      
                }
            }
            else {
                logger.log(Level.WARNING, "No PDB Seed status information was retrieved, PDB Seed Checking/Enabling is not possible");   
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_PDBSEED_NOT_OPENED_ERR, new Object[]{sid}));
            } 
        }
        catch(AssistantException ex) {
            logger.log(Level.SEVERE, "Error when attempting to check and enable the PDB Seed on the database");
            msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_PDBSEED_NOT_OPENED_ERR, new Object[]{sid}));
        }

        return msgs;
    }
    
    /**
     * Opens user PDBs (con_id above 2) that are not READ WRITE, and returns only an empty list:
     * outcomes are logged, never reported. If the instance is OPEN MIGRATE, or a PDB list is
     * given, each listed PDB that is still MOUNTED gets "startup upgrade". Otherwise
     * BackendUtils.openPDBs opens every existing PDB. Any failure leads to one retry through
     * openPDBs, and a failure of that retry is also only logged.
     */
    public static StatusMessages<ValidationStatusMessage>  validateArePDBsOpen(String sourceOracleHome, String sid, String sysDBAUserName,
            String sysDBAPassword, List<String> pdbList) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        DBInfo sourceDBInfo = null;
        sourceDBInfo = DBInfoFactory.getDBInfo(sourceOracleHome, sid, sysDBAUserName, sysDBAPassword);
        if(!sourceDBInfo.isCDB()) {
            logger.log(Level.INFO, "The selected database is not a CDB, therefore skipping the PDBs check and enabling");
            return msgs;
        }
        
        List<String> sourcePDBs = null;
        try {
            String [] disabledPDBQueryResult = sourceDBInfo.executeQuery("SELECT COUNT(name) FROM v$pdbs WHERE open_mode != 'READ WRITE' AND con_id > 2;");
            if(disabledPDBQueryResult != null && disabledPDBQueryResult.length > 0) {
                if(Integer.parseInt(disabledPDBQueryResult[0]) > 0) {
                    boolean isDBInMigrateState = false;
                    String [] statusResult = sourceDBInfo.executeQuery("select status from v$instance;");
                    if (statusResult != null && statusResult.length > 0) {
                        isDBInMigrateState = statusResult[0].equalsIgnoreCase("OPEN MIGRATE");           
                    }
                    // A non-empty list limits the work to those PDBs. Example: a list of PDB1 on a
                    // CDB holding PDB1 and PDB2 touches only PDB1, and it also takes the
                    // one-by-one startup path even when the instance is open normally.
                    boolean isPDBList = (pdbList != null && pdbList.size() > 0);
                    sourcePDBs = (isPDBList) ? pdbList : sourceDBInfo.getExistingPDBs(true);
                    if(isDBInMigrateState || isPDBList) {
                        // PDBs that are still mounted are opened in upgrade mode one by one
                        for(String sourcePDB : sourcePDBs) {
                            logger.log(Level.INFO, "Openning PDB in MIGRATE mode:"  + sourcePDB);
                            PDBInfo sourcePDBInfo =   PDBInfoFactory.getPDBInfo(sourcePDB, sourceDBInfo);
                            String currentPDBOpenMode = sourcePDBInfo.getOpenMode();
                            // Only PDBs that are exactly MOUNTED are started in upgrade mode. PDBs
                            // open in another mode, such as READ ONLY, count towards the total
                            // above but are left as they are.
                            if(currentPDBOpenMode != null && currentPDBOpenMode.equalsIgnoreCase("MOUNTED")) {
                                sourcePDBInfo.executeSql("startup upgrade");
                            }
                        }
                    }
                    else {
                        // Both this call and the retry below pass the SQL step interface, the RAC
                        // flag and the same DBInfo, with false as the second argument.
                        BackendUtils.openPDBs(sourceDBInfo.getSQLStepInterface(), false, sourcePDBs, sourceDBInfo.isRACDB(), sourceDBInfo);
                    }
                    logger.log(Level.INFO, "There were PDBs that were not fully enabled, therefore all PDBs had to be re enabled");      
                }
            }
            else {
                logger.log(Level.WARNING, "No PDB status information was retrieved, PDB Checking/Enabling is not possible");   
            } 
        }
        catch(AssistantException | SQLFatalErrorException | InterruptedException e) {
            logger.log(Level.WARNING, "Error when attempting to check and enable the PDBs on the database,attempting to bounce the PDBs");
            try {
                // The PDB list is computed again here because the failure may have happened before
                // sourcePDBs was set.
                sourcePDBs = (pdbList != null && pdbList.size() > 0) ? pdbList : sourceDBInfo.getExistingPDBs(true);
                BackendUtils.openPDBs(sourceDBInfo.getSQLStepInterface(), false, sourcePDBs, sourceDBInfo.isRACDB(), sourceDBInfo);
                logger.log(Level.INFO, "All PDBs were re-enabled");    
            }
            catch(AssistantException |SQLFatalErrorException |InterruptedException ex) {
                logger.log(Level.WARNING, "There was an error while attempting to re enable all the PDBs on the selected database");
            }
        }
        return msgs;
    }  

    /**
     * Checks edition licensing between the two homes. An Enterprise source with a non-Enterprise
     * target adds EDITIONS_NOT_COMPATIBLE, labelled "database move" when the homes differ in path
     * but share a version, and "database upgrade" otherwise. On its own, a RAC database with a
     * non-Enterprise target adds SE2_RAC_NOT_SUPPORTED, so both messages can come back together.
     */
    public static StatusMessages<ValidationStatusMessage> validateDBEditionsCompatibility(String sourceOracleHome, String targetOracleHome, boolean isRac) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        boolean isDBMove  = false;
        File sourceOHPointer = new File(sourceOracleHome);
        File targetOHPointer = new File(targetOracleHome);
        OracleHome sourceHome = new OracleHome(sourceOracleHome);
        OracleHome targetHome = new OracleHome(targetOracleHome);
        boolean isSameLocation = sourceOHPointer.equals(targetOHPointer);
        boolean isSameVersion = (InstallUtils.compareVersion(sourceHome.getVersion(), targetHome.getVersion(), 4) == 0);
        // This is a DB Move
        isDBMove = (!isSameLocation & isSameVersion);

        if(sourceHome.hasEELicense() && !targetHome.hasEELicense()) {
            logger.log(Level.SEVERE, "The licensing between both Oracle homes does not allow the desired operation");
            if(isDBMove) {
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_EDITIONS_NOT_COMPATIBLE_ERR, new Object[] {targetOracleHome, "Enterprise", "database move"}));
            }
            else {
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_EDITIONS_NOT_COMPATIBLE_ERR, new Object[] {targetOracleHome, "Enterprise", "database upgrade"}));
            }
        }
        
        if (isRac && !targetHome.hasEELicense()) {
            msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_SE2_RAC_NOT_SUPPORTED_ERR, new Object[] {}));
        }
        
        return msgs;
    }

    /**
     * Checks whether any ASM disk group used by the specified database has ACL enabled.
     *
     * @param dbName the name of the database
     * @param oh the oracle home of the database
     * @param sid the sid of the database
     * @param sysDBAUserName the system user name for the database
     * @param sysDBAPassword for the system user to connect to the database
     *
     * @return status message containing the information of the diskgroups with ASM ACL enabled that belong to the specified database
     */
    public static StatusMessages<ValidationStatusMessage> validateIfASMDisksAreACLEnabled(String dbName, String oh, String sid, String sysDBAUserName, String sysDBAPassword) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        try {
            // An AssistantException from the lookup, the query or the ACL checks is logged as a
            // warning and gives an empty list, so a database that cannot be inspected passes this
            // check.
            DBInfo dbInfo = DBInfoFactory.getDBInfo(oh, sid, sysDBAUserName, sysDBAPassword);
            ASMInfo asmInfo = ASMInfo.getInstance();
            String asmEnabledDGs = "";

            logger.log(Level.INFO, "Fetching disk groups for DB: {0} ", dbName);
            // Quotes in the database name are doubled so it stays inside the SQL literal
            String [] dgList = dbInfo.executeQuery(String.format("select distinct A.NAME FROM V$ASM_DISKGROUP A , V$ASM_CLIENT B where a.GROUP_NUMBER=b.group_number and upper(b.db_name)=upper('%s')", String.valueOf(dbName).replace("'", "''")));

            if(dgList != null && dgList.length > 0) {
                for (String dgName : dgList) {
                    logger.log(Level.INFO, "Checking if {0} is ACL enabled.", dgName);
                    if (asmInfo.isASMDiskGroupACLEnabled(dgName)) {
                        // The names are joined with a comma and a space, so DATA and RECO both
                        // enabled give "DATA, RECO". One message lists every enabled group
                        // together with dbName.
                        asmEnabledDGs += asmEnabledDGs.isEmpty() ? dgName : ", " + dgName;
                    }
                }
            }

            if (!asmEnabledDGs.isEmpty()) {
                msgs.add(new ValidationStatusMessage(ErrorCode.DISKGROUPS_ACL_ENABLED_ERR, new Object[] { asmEnabledDGs, dbName }));
            }

            return msgs;
        }
        catch(AssistantException ex) {
            logger.log(Level.WARNING, ex.getMessage());
            return msgs;
        }
    }

    /**
     * Applies only to ClusterDBInfo instances: each source node must appear in the target home's
     * node list. Matching uses List.contains, so it is exact and case-sensitive. Example: source
     * n1,n2 with target n1,n2,n3 passes; target n1,n3,n4 warns at n2. A non-cluster database or a
     * connection error only logs. The break and the if/else limit the result to one
     * NODES_NOT_EQUIVALENT warning.
     */
    public static StatusMessages<ValidationStatusMessage> validateNodeEquivalence(String sourceOracleHome, String sid, String sysDBAUserName,
            String sysDBAPassword, String targetOracleHome) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        try {
            DBInfo dbInfoInstance = DBInfoFactory.getDBInfo(sourceOracleHome, sid, sysDBAUserName, sysDBAPassword);
            if(dbInfoInstance instanceof ClusterDBInfo) {
                String [] sourceHomeNodes = ((ClusterDBInfo)dbInfoInstance).getNodeNames();
                String [] targetHomeNodes = OracleHomeUtil.getOracleHome(targetOracleHome).getNodeNames();
                if(sourceHomeNodes != null && targetHomeNodes != null) {
                    // A target with fewer nodes than the source cannot hold them all, so that case
                    // warns without comparing names.
                    if(sourceHomeNodes.length<=targetHomeNodes.length) {                            
                        List<String> targetNodeList = Arrays.asList(targetHomeNodes);
                        for(String sourceNode : sourceHomeNodes) {
                            if(!targetNodeList.contains(sourceNode)) {
                                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_NODES_NOT_EQUIVALENT_WARN, new Object[] {targetOracleHome}));
                                logger.log(Level.WARNING, "The source database node: " + sourceNode + " is not part of the target Oracle home nodes");
                                break;
                            }
                        }
                    }
                    else {
                        msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_NODES_NOT_EQUIVALENT_WARN, new Object[] {targetOracleHome}));
                        logger.log(Level.WARNING, "The target Oracle home does not contain the same amount of nodes as the source Oracle home");
                    }                   
                }
                else {
                    msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_NODES_NOT_EQUIVALENT_WARN, new Object[] {targetOracleHome}));
                    logger.log(Level.WARNING, "There was an error while obtaining the node names from the source and target Oracle homes");
                }
            }
            else {
                logger.log(Level.WARNING, "The provided database is not a Cluster based one, therefore the check could not be perfomed"); 
            }
        }
        catch(AssistantException ex) {
            logger.log(Level.WARNING, "There was an error while connecting to the database to confirm the configured nodes: " + ex.getMessage());
        }
        return msgs;
    }
    // CONVERT UPGRADE VALIDATIONS
    
    //Validation to check that the source database is a non CDB database or it is a CDB database. 
    //If the convert PDB option is checked then the source database is expected to be non CDB 
    //since a CDB database can not be converted into a PDB.
    //Validation to check that the source database is a CDB database, 
    //if we didn't use the convert to PDB option
    public static StatusMessages<ValidationStatusMessage> validateIsNonCDB(String sourceOracleHome, String sid, String sysDBAUserName,
            String sysDBAPassword, boolean isConvertToPDBSelected) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        DBInfo sourceDBInfo = null;
        sourceDBInfo = DBInfoFactory.getDBInfo(sourceOracleHome, sid, sysDBAUserName, sysDBAPassword);
        // Two combinations fail. A non-CDB without the convert option gets NONCDB_NOT_SUPPORTED,
        // and a CDB with the convert option gets NO_SOURCE_NONCDB. A CDB without conversion and a
        // non-CDB with conversion both pass. The result is an empty list or one message.
        if(!sourceDBInfo.isCDB() && !isConvertToPDBSelected) {
            logger.log(Level.SEVERE, "The selected database is non CDB, therefore the operation is not supported.");
            msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_DATABASE_NONCDB_NOT_SUPPORTED_ERR, new Object[] {}));
        } else if (isConvertToPDBSelected && sourceDBInfo.isCDB()) {
            logger.log(Level.SEVERE, "The selected source database is a CDB, which is not supported for the convert to PDB upgrade.");
            msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_NO_SOURCE_NONCDB_ERR, new Object[] {}));
        } 
        return msgs;
    } 
    //Validation to check that the target database is a CDB database.
    public static StatusMessages<ValidationStatusMessage> validateTargetDBIsCDB(String targetOracleHome, String sid, String sysDBAUserName,
            String sysDBAPassword) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        DBInfo targetDBInfo = null;
        targetDBInfo = DBInfoFactory.getDBInfo(targetOracleHome, sid, sysDBAUserName, sysDBAPassword);
        // The target is looked up under targetOracleHome with the given SID and credentials. A
        // non-CDB target adds NO_TARGET_CDB naming the SID.
        if(!targetDBInfo.isCDB()) {
            logger.log(Level.SEVERE, "The selected target database is non CDB, therefore the operation is not supported.");
            msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_NO_TARGET_CDB_ERR,new Object[]{sid}));
        } 
        return msgs;
    } 
    
    /*
     * Validation to check if there is a conflict between the convert PDB name entered 
     * by the user and the existing PDB list to avoid any duplicate PDB names.
     */
    public static StatusMessages<ValidationStatusMessage> validateConflictingPDBName(String targetOracleHome, String sid, String sysDBAUserName,
            String sysDBAPassword, String targetPDBName) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        DBInfo targetDBInfo = null;
        targetDBInfo = DBInfoFactory.getDBInfo(targetOracleHome, sid, sysDBAUserName, sysDBAPassword);
        // A non-CDB target returns an empty list without checking, leaving that case to
        // validateTargetDBIsCDB. Names are compared ignoring case, so "sales" conflicts with an
        // existing SALES. The loop stops at the first match. A failed PDB query is also reported
        // as a conflict, so an unverified name never passes.
        if(targetDBInfo.isCDB()) {
            logger.log(Level.INFO,"The target database is a CDB. The following dbname will be validated for PDB conflicts: " + targetPDBName);      
            try {
                List<String> existingPDBs = targetDBInfo.getExistingPDBs();
                for (String existingPDB : existingPDBs) {
                    if (existingPDB.equalsIgnoreCase(targetPDBName)) {
                        msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_CONFLICTING_PDB_NAME_ERR, new Object[] {targetPDBName}));
                        logger.log(Level.INFO, "Match found, error message added...");
                        break;
                    }
                }
            } catch (AssistantException e) {
                logger.log(Level.SEVERE,"An error occurred while querying the existing PDBs for the required validation of the convert to PDB operation");
                msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_CONFLICTING_PDB_NAME_ERR, new Object[] {targetPDBName}));
            }
        } 
        return msgs;
    } 
    
    // Validation to check if both source and target databases are running on the same type of storage.
    // We will run a query on each of the databases that will return a path for an asm or non-asm path for the logs/db files and check if they are both from ASM type.
    public static StatusMessages<ValidationStatusMessage> validateStorageTypeCompatibility(String sourceOracleHome, String sourceSID,
            String sourceSysDBAUserName, String sourceSysDBAPassword, String targetOracleHome, String targetSID, String targetSysDBAUserName,
            String targetSysDBAPassword) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        DBInfo sourceDBInfo = null;
        DBInfo targetDBInfo = null;
        sourceDBInfo = DBInfoFactory.getDBInfo(sourceOracleHome, sourceSID, sourceSysDBAUserName, sourceSysDBAPassword);
        targetDBInfo = DBInfoFactory.getDBInfo(targetOracleHome, targetSID, targetSysDBAUserName, targetSysDBAPassword);
        // Only the first row of each query decides the storage type, judged by
        // DBStorageLocationHelper.isASMPath. If the source returns no rows, the flag stays false
        // and the target is still checked. A non-ASM target then adds nothing more, while an ASM
        // target adds a second copy of the message.
        boolean isASMStorageType = false;
        try {
            String [] queryResult = sourceDBInfo.executeQuery("SELECT file_name FROM sys.dba_data_files UNION SELECT file_name FROM sys.dba_temp_files UNION SELECT member FROM v$logfile");
            if (queryResult != null && queryResult.length > 0) {
                isASMStorageType = DBStorageLocationHelper.isASMPath(queryResult[0]);
            }
            else {
                msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_INCOMPATIBLE_STORAGE_ERR,new Object[]{sourceSID, targetSID}));
                logger.log(Level.SEVERE, "No results were obtained while verifying the storage type of the source database for the convert operation.");
            }
            queryResult = targetDBInfo.executeQuery("SELECT file_name FROM sys.dba_data_files UNION SELECT file_name FROM sys.dba_temp_files UNION SELECT member FROM v$logfile");
            if (queryResult != null && queryResult.length > 0) {
                // Example: when isASMPath accepts the first source path but rejects the first
                // target path, the flags differ and CONVERT_UPGRADE_INCOMPATIBLE_STORAGE_ERR names
                // both SIDs. Two ASM paths or two non-ASM paths pass.
                if(isASMStorageType != DBStorageLocationHelper.isASMPath(queryResult[0])) {
                    msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_INCOMPATIBLE_STORAGE_ERR,new Object[]{sourceSID, targetSID}));
                }
            }
            else {
                logger.log(Level.SEVERE, "No results were obtained while verifying the storage type of the target database for the convert operation.");
                msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_INCOMPATIBLE_STORAGE_ERR,new Object[]{sourceSID, targetSID}));
            }
        } catch (AssistantException e) {
            // One catch covers both queries, so a failure on either database gives the same
            // incompatible-storage message.
            logger.log(Level.SEVERE, "An error occurred while verifying the storage type of the target database for the convert operation.");
            msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_INCOMPATIBLE_STORAGE_ERR,new Object[]{sourceSID, targetSID}));
        } 
        return msgs;
    }
    
    // The storage required is approximated by the sum of the source datafile sizes
    public static StatusMessages<ValidationStatusMessage> validateConvertFreeStorageCapacity(String sourceOracleHome, String sourceSID,
            String sourceSysDBAUserName, String sourceSysDBAPassword, String targetOracleHome, String targetSID, String targetSysDBAUserName, String targetSysDBAPassword,
            String targetStorageLocation) throws ValidationException {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        
        DBInfo sourceDBInfo = null;
        DBInfo targetDBInfo = null;
        sourceDBInfo = DBInfoFactory.getDBInfo(sourceOracleHome, sourceSID, sourceSysDBAUserName, sourceSysDBAPassword);
        targetDBInfo = DBInfoFactory.getDBInfo(targetOracleHome, targetSID, targetSysDBAUserName, targetSysDBAPassword);
        
        // The same label is passed to both StorageLocationCheck calls so that their messages refer
        // to one field.
        String validationMsgLabel = "targetPDBDataLocation";
        // With no location given, the target's db_create_file_dest is used. A missing or empty
        // value returns STORAGE_CHECK_INVALID, and a query error returns STORAGE_CHECK_UNEXPECTED,
        // both at once, because the checks below need a location.
        if(targetStorageLocation == null || targetStorageLocation.isEmpty()) {
            try {
                // Obtain the DEFAULT storage location for the target database
                String [] queryResult = targetDBInfo.executeQuery("select value from v$parameter where name='db_create_file_dest'");
                if(queryResult != null && queryResult.length > 0 && !queryResult[0].isEmpty()) {
                    targetStorageLocation = queryResult[0];
                }
                else {
                    logger.log(Level.SEVERE, "No default data location was retrieved from the database for storage validation.");              
                    msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_STORAGE_CHECK_INVALID_ERR, new Object[] {}));
                    return msgs;
                }
            }
            catch(AssistantException e) {
                logger.log(Level.SEVERE,"An error occurred while querying the default data location for the target CDB: " + targetSID);
                msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_STORAGE_CHECK_UNEXPECTED_ERR, new Object[] {}));
                return msgs;
            }
        }
 
        // For RAC targets the node names are passed to the location check, and an empty node list
        // ends the check with STORAGE_CHECK_UNEXPECTED. Single-instance targets pass null nodes.
        boolean isRACDB = targetDBInfo.isRACDB();
        List<String> dbNodes = null;
        if (isRACDB) {
            try {
                String [] nodeNames = ((ClusterDBInfo)targetDBInfo).getNodeNames();
                if(nodeNames != null && nodeNames.length > 0) {
                    dbNodes = Arrays.asList(nodeNames);
                }
                else {
                    logger.log(Level.SEVERE, "No configured nodes were detected for the target CDB: " + targetSID);                
                    msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_STORAGE_CHECK_UNEXPECTED_ERR, new Object[] {}));
                    return msgs;
                }
            }
            catch(AssistantException e) {
                logger.log(Level.SEVERE,"An error occurred while querying the configured RAC nodes for the target CDB: " + targetSID);
                msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_STORAGE_CHECK_UNEXPECTED_ERR, new Object[] {}));
                return msgs;
            }
        }
        boolean isASMStorage = DBStorageLocationHelper.isASMPath(targetStorageLocation);
        // The location check adds its own messages, and any message from it or from the steps
        // above skips the size calculation.
        msgs.addAll(StorageLocationCheck.validateLocation(targetStorageLocation,
                isASMStorage,
                isRACDB,
                validationMsgLabel,
                OracleHomeUtil.getOracleHome(targetOracleHome),
                ASMInfo.getInstance().getASMHome(),
                dbNodes));
            
        if (msgs.size() == 0) {
            //Calculate the size required by the new PDB
            try {
                // to_char with TM and NLS_NUMERIC_CHARACTERS '.,' always writes '.' as the decimal
                // point, which Double.parseDouble requires whatever the session settings. The
                // doubled quotes here are plain SQL escaping. Example: a total of 1611137024 bytes
                // gives 1536.5 MB, and Math.ceil rounds it up to 1537 MB required.
                String [] datafileSum = sourceDBInfo.executeQuery("select to_char(sum(bytes)/1024/1024,'TM','NLS_NUMERIC_CHARACTERS=''.,''') from v$datafile;");
                if(datafileSum != null && datafileSum.length > 0) {
                    logger.log(Level.INFO, "Total storage consumed by the source database (MB): " + datafileSum[0]);
                    Long requiredStorageInMB = (long)Math.ceil(Double.parseDouble(datafileSum[0]));
                    
                    // Free space currently available on the target location
                    Size availableSize = StorageLocationCheck.getFreeSpaceAvailableOnLoc(targetStorageLocation, isASMStorage, null);
                    
                    msgs.addAll(StorageLocationCheck.validateRequiredSize(availableSize.getValueInMB(), requiredStorageInMB, validationMsgLabel, targetStorageLocation));
                }
                else {
                    logger.log(Level.SEVERE,"No datafile size information was obtained from the source database: " + sourceSID);
                    msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_STORAGE_CHECK_UNEXPECTED_ERR, new Object[] {}));
                }
            }
            catch(AssistantException | NumberFormatException e) {
                logger.log(Level.SEVERE,"An error occurred while querying the default data files information for the source database: " + sourceSID);
                msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_STORAGE_CHECK_UNEXPECTED_ERR, new Object[] {}));
            }            
        }
        return msgs;
    }
    
    // Checks that the PDB metadata file exists
    public static StatusMessages<ValidationStatusMessage> validatePdbMetadataFileExistence(String pdbMetadataFile) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        // File.exists is true for a directory as well, so only a missing path is reported.
        File metadataFilePointer = new File(pdbMetadataFile);
        if(!metadataFilePointer.exists()) {
            msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_NON_EXISTING_METADATA_XML_ERR, new Object[] {pdbMetadataFile}));
        }
        return msgs;
    }
    
    // Check if the PDB described by the metadata file can be plugged into the target CDB
    public static StatusMessages<ValidationStatusMessage> validateNonCDBPlugInCompatibility(String targetOracleHome, String sid, String sysDBAUserName,
            String sysDBAPassword, String targetPDBName, String pdbMetadataFile) {
        // Runs DBMS_PDB.CHECK_PLUG_COMPATIBILITY on the target CDB for the metadata file, then
        // reads the ERROR rows recorded under a test name in PDB_PLUG_IN_VIOLATIONS. Any such row
        // adds INVALID_METADATA_XML with the file and a numbered list of the violations. An
        // AssistantException adds the same error with an empty list.
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        DBInfo targetDBInfo = null;
        targetDBInfo = DBInfoFactory.getDBInfo(targetOracleHome, sid, sysDBAUserName, sysDBAPassword);
        
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        LocalDateTime now = LocalDateTime.now();
        // The test name is the target PDB name followed by a 14-digit yyyyMMddHHmmss timestamp.
        // Example: PDB1 becomes PDB1 plus 14 digits, so each run's violation rows fall under a
        // name that an earlier run in another second did not use.
        String pdbTestID = targetPDBName + dateFormatter.format(now);
        logger.log(Level.INFO, "Target PDB test ID set to: " + pdbTestID);
        // Quotes in the values are doubled so they stay inside the SQL literals
        String quotedMetadataFile = String.valueOf(pdbMetadataFile).replace("'", "''");
        String quotedTestID = pdbTestID.replace("'", "''");
        
        try {
            targetDBInfo.executeSql(MessageFormat.format("SET SERVEROUPUT ON\r\n"
                    + "DECLARE\r\n"
                    + "compatible CONSTANT VARCHAR2(3) :=\r\n"
                    + "CASE DBMS_PDB.CHECK_PLUG_COMPATIBILITY(\r\n"
                    + "	pdb_descr_file => ''{0}'',\r\n"
                    + "	pdb_name => ''{1}'')\r\n"
                    + "WHEN TRUE THEN ''YES''\r\n"
                    + "ELSE ''NO''\r\n"
                    + "END;\r\n"
                    + "BEGIN\r\n"
                    + "	DBMS_OUTPUT.PUT_LINE(compatible);\r\n"
                    + "END;\r\n"
                    + "/\r\n"
                    + "SET SERVEROUTPUT OFF\r\n", quotedMetadataFile, quotedTestID));
            
            logger.log(Level.INFO,  "Plug in compatibility check executed successfully");
            // Only ERROR rows with a positive error number for the test name count. The name is
            // compared with upper() applied to the literal, and warnings are ignored.
            String [] plugInViolations = targetDBInfo.executeQuery(MessageFormat.format("SELECT MESSAGE FROM PDB_PLUG_IN_VIOLATIONS WHERE NAME=upper(''{0}'') AND TYPE=''ERROR'' AND ERROR_NUMBER > 0;", quotedTestID));
            if(plugInViolations != null && plugInViolations.length > 0) {
                StringBuilder  violationsBuilder = new StringBuilder();
                violationsBuilder.append("\r\n");
                // Example: violations A and B give "\r\n1.-A\r\n2.-B". The summary starts with a
                // line break, and no line break follows the last entry.
                for(int violation = 0; violation < plugInViolations.length ;violation++) {
                    violationsBuilder.append(String.valueOf(violation+1)).append(".-").append(plugInViolations[violation]);
                    if(violation<plugInViolations.length -1) {
                        violationsBuilder.append("\r\n");
                    }
                }
                String pluginViolationsSummary = violationsBuilder.toString();
                logger.log(Level.SEVERE, "The following plug in check violations here found: " + violationsBuilder.toString());
                msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_INVALID_METADATA_XML_ERR, new Object[] {pdbMetadataFile, pluginViolationsSummary}));
            }
            else {
                logger.log(Level.INFO, "No plug in violations were detected.");
            }
        }
        catch(AssistantException e) {
            logger.log(Level.SEVERE,"An error occurred while performing the validation for plug in compatibility");
            msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_INVALID_METADATA_XML_ERR, new Object[] {pdbMetadataFile, ""}));
        }
        return msgs;
    }
    
    // Check that a db_create_file_dest value set on the instance is also set in the SPFILE
    public static StatusMessages<ValidationStatusMessage> validateDataFileCreationConfiguration(String targetOracleHome, String sid, String sysDBAUserName,
            String sysDBAPassword){
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        DBInfo targetDBInfo = null;
        targetDBInfo = DBInfoFactory.getDBInfo(targetOracleHome, sid, sysDBAUserName, sysDBAPassword);
        
        logger.log(Level.INFO, "Validating db_create_file_dest configuration consistency...");
        
        try {
            // The instance value and the SPFILE value are joined with '|'. Oracle treats a NULL in
            // || as empty, so a parameter unset in both gives just "|". Each view is filtered to
            // the one parameter name, so the join gives one row per matching pair.
            String [] queryResult = targetDBInfo.executeQuery("SELECT P.VALUE ||'|'|| SP.VALUE FROM V$PARAMETER P, V$SPPARAMETER SP WHERE P.NAME = 'db_create_file_dest' AND SP.NAME = 'db_create_file_dest';");
            if(queryResult != null  && queryResult.length > 0 && queryResult[0] != null) {
                
                // With returnDelims true the bars come back as tokens, and k counts them. Example:
                // "+DATA|" gives "+DATA" at k=0 and nothing after the bar, so the SPFILE value
                // stays empty. "+DATA|+DATA" fills both values.
                StringTokenizer st = new StringTokenizer(queryResult[0],"|",true);
                int k = 0;
                String parameterValue = "";
                String spfileValue = "";
                while(st.hasMoreElements()){
                    String val = ((String)st.nextElement()).trim();
                    if(val.equals("|")) {
                        k++;
                        continue;
                    }
                    logger.log(Level.INFO,"Loading db_create_file_dest value: " + String.valueOf(k) + "." + val);
                    // Text at k=0 is the instance value and at k=1 the SPFILE value. Any later
                    // token is ignored.
                    if(k == 0) {
                        parameterValue = val;
                    }
                    else if(k == 1) {
                        spfileValue = val;
                    }
                }
            
                // Only one direction is flagged: a value set on the instance but missing from the
                // SPFILE, which would be lost at the next restart. An SPFILE-only value, or
                // neither value set ("|"), passes.
                if(parameterValue != null && !parameterValue.isEmpty() && (spfileValue == null || spfileValue.isEmpty())){
                    //adding inconsistency message
                    logger.log(Level.SEVERE,"Inconsistency detected on the db_create_file_dest paraemter on SPFIL for the following database instance: " + sid);
                    msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_DB_CREATE_FILE_INCONSISTENT_ERR, new Object[] {sid}));
                }
            } else {
                logger.log(Level.SEVERE, "No datafile size information was obtained from the target database: " + sid);
                msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_DB_CREATE_FILE_INCONSISTENT_ERR, new Object[] {sid}));
            }      
        }
        catch (AssistantException e) {
            logger.log(Level.SEVERE,"An unexpected error occurred while detecting the consistency for the data file creation configuration on the following database: " + sid);
            
            msgs.add(new ValidationStatusMessage(ErrorCode.CONVERT_UPGRADE_DB_CREATE_FILE_INCONSISTENT_ERR, new Object[] {sid}));
        }
       
        return msgs;
    }
}
