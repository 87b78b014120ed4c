/*
 * Supplies the English display text for a database upgrade and move wizard as a
 * ListResourceBundle. It covers wizard page names, field labels, table headers, summary and
 * progress text, and error and confirmation messages. The text is held in one static two-column
 * table that getContents hands to the JDK's ResourceBundle machinery, which builds its key lookup
 * from it on the first query. Callers get a value by key through ResourceBundle.getBundle with
 * this class's fully qualified name, then getString. Some values carry {0}-style placeholders that
 * the caller must fill.
 */
package oracle.assistants.dbua.resource;

import java.util.ListResourceBundle;

/**
 * English base bundle: ResourceBundle.getBundle creates it through the public no-argument
 * constructor and falls back to it when no locale-suffixed class such as DialogLabelResID_fr is
 * found. Lookups go through the inherited handleGetObject, which reads the table from getContents
 * once and caches it in a map. An unknown key passed to getString throws MissingResourceException,
 * so a key renamed here must be renamed at every call site too. Keys are case-sensitive:
 * "summary.name" and "SummaryUI.DBName" are separate entries.
 */
public class DialogLabelResID extends ListResourceBundle
{
    /**
     * Constructor for the DialogLabelResID object
     */
    public DialogLabelResID()
    {
    }

    /**
     * Each row is a {key, value} pair: index 0 must be a String key and index 1 the text. A null
     * in either slot makes the inherited lookup throw NullPointerException when the table is
     * loaded. Values are returned verbatim, with &, tabs, \n and <br> untouched, and {n}
     * placeholders left unfilled. Passed through java.text.MessageFormat with the argument 3,
     * "Errors: {0}" becomes "Errors: 3". Several keys appear twice, such as USER_CHOICE and
     * ORACLE_SERVICE_STOP_FAILED, and the lookup map keeps the later row for each. Edit every copy
     * of a key so the text stays the same whichever row wins.
     */
    private static final Object mesgKey[][] =
    {
        // wizard stuff
        {"wizard.titleBar.wizardName", "Database Upgrade Assistant"},
        {"wizard.titleBar.processName", "Database Upgrade"},

        {"application.name", "Database Upgrade Assistant"},
        {"application.splash", "/oracle/sysman/assistants/util/wizard/images/splash.png"},
        {"application.logo", "/oracle/sysman/assistants/util/wizard/images/logo.png"},

        {"selectOperation.name", "Select Operation"},
        {"selectOperation.tag", "Select Operation"},

        {"selectDatabase.name", "Select Database"},
        {"selectDatabase.tag", "Select Database"},

        {"specifyCredentials.name", "Specify Oracle Home User Password"},
        {"specifyCredentials.tag", "Specify Oracle Home User  Password"},

        {"selectPlugDatabase.name", "Pluggable Databases"},
        {"selectPlugDatabase.tag", "Pluggable Databases"},

        {"preUpgradeChecks.name", "Prerequisite Checks"},
        {"preUpgradeChecks.tag", "Prerequisite Checks"},

        {"selectUpgradeOptions.name", "Select Upgrade Options"},
        {"selectUpgradeOptions.tag", "Select Upgrade Options"},

        {"selectMoveOptions.name", "Select Move Options"},
        {"selectMoveOptions.tag", "Select Move Options"},

        {"configureManagement.name", "Configure Management"},
        {"configureManagement.tag", "Configure Management"},

        {"selectRecoveryOptions.name", "Select Recovery Options"},
        {"selectRecoveryOptions.tag", "Select Recovery Options"},

        {"configureNetwork.name", "Configure Network"},
        {"configureNetwork.tag", "Configure Network"},

        {"summary.name", "Summary"},
        {"summary.tag", "Summary"},

        {"progress.name", "Progress"},
        {"progress.tag", "Progress"},

        {"result.name", "Results"},
        {"result.tag", "Results"},

        {"SelectDatabaseUI.deprecationMsg",
                            "Database Upgrade Assistant (DBUA) is deprecated in Oracle Database 23c, and will be desupported and removed in a later release.<br>"},
        {"SelectDatabaseUI.pagePrompt", "Select a database for upgrade or move."},
        {"SelectDatabaseUI.lblFilter", "&Database Filter"},
        {"SelectDatabaseUI.btnRefresh", "&Refresh"},
        {"SelectDatabaseUI.table.selectDatabase", "Source Database"},
        {"SelectDatabaseUI.table.versionColumn", "Version"},
        {"SelectDatabaseUI.table.typeColumn", "Type"},
        {"SelectDatabaseUI.table.homeColumn", "Oracle Home"},
        {
        "SelectDatabaseUI.lblAuthenticationTitle",
        "Database Upgrade Assistant will collect the information of the selected database by connecting to it. Database credentials and wallet may be needed if OS based authentication is disabled and TDE wallet is closed. Specify the credentials and/or TDE wallet, if needed."

        },
        {"SelectDatabaseUI.lblWinOHUser", "\t&Oracle Home User:"},
        {"SelectDatabaseUI.lblWinOHPassword", "\t&Password:"},
        {"SelectDatabaseUI.lblSysDBAUser", "\t&SYSDBA Username:"},
        {"SelectDatabaseUI.lblSysDBAPassword", "\tP&assword:"},
        {"SelectDatabaseUI.lblTDEWalletPassword", "\t&TDE Wallet:"},
        {
        "SelectDatabaseUI.CRSDownMsg",
        "CRS infrastructure is down<br>"
                + "<br>" + " There are databases which type could not be determined due the CRS is not running." },
        {"SelectDatabaseUI.warnNoDBfound", "No databases detected."},
        {"SelectDatabaseAction.waitMsg", "Fetching database information..."},

        {"selectDatabase.accessibleDescription", "Select a database for upgrade or move."},

        {"configureManagement.accessibleDescription", "Specify the management options for the database."},
        {"SpecifyCredentialsUI.pagePrompt", "Specify Oracle Home User Password."},
        {"SpecifyCredentialsUI.lblUser", "&Oracle Home User"},
        {"SpecifyCredentialsUI.lblPasswd", "&Password"},
        {"specifyCredentials.accessibleDescription", "Specify Oracle Home User Password."},

        {
        "SelectPlugDatabaseUI.pagePrompt",
        "Selected database {0} is a container database (CDB). This CDB contains the following pluggable databases (PDB)."
                + " If required, specify the priority order on which the PDBs will be upgraded."},
        {
        "SelectPlugDatabaseUI.inplacePDBUpgPagePrompt",
        "Selected database {0} is a container database (CDB). This CDB contains the following non upgraded pluggable databases (PDB). Select the PDBs to upgrade."
                + " If required, specify the priority order on which the PDBs will be upgraded."},
        {"SelectPlugDatabaseUI.table.pdbName", "PDB"},
        {"SelectPlugDatabaseUI.table.status", "Status"},
        {"SelectPlugDatabaseUI.table.version", "Version"},
        {"SelectPlugDatabaseUI.table.openMode", "Open Mode"},
        {"SelectPlugDatabaseUI.table.restricted", "Restricted"},
        {"SelectPlugDatabaseUI.table.priority", "Priority"},
        {"SelectPlugDatabaseUI.warnNoPDBsFound", "No pluggable databases were detected on the selected CDB."},
        {"CheckBoxColumnHeader.checkAll", "Check All"},
        {"CheckBoxColumnHeader.uncheckAll", "(Un)check All"},
        {
        "selectPlugDatabase.accessibleDescription",
        "Selected database {0} is a container database (CDB). This CDB contains the following pluggable databases (PDB)."
                + " If required, specify the priority order on which the PDBs will be upgraded." },

        {"SelectUpgradeOptionsUI.upgradeParallelism", "&Enable Parallel Upgrade"},
        {"SelectUpgradeOptionsUI.enableRecompileOption", "&Recompile Invalid Objects During Post Upgrade"},
        {"SelectUpgradeOptionsUI.upgradeTimezone", "&Upgrade Timezone Data"},
        {"SelectUpgradeOptionsUI.gatherStatistics", "&Gather Statistics Before Upgrade"},
        {"SelectUpgradeOptionsUI.tableSpacetoRO", "&Set User Tablespaces to Read Only During the Upgrade"},
        {
        "SelectUpgradeOptionsUI.enablePasswordProfile",
        "Enable &Password Profile for Administrative Users" },
        {"SelectUpgradeOptionsUI.customScriptsTitle", "Spe&cify the Custom SQL Scripts to be executed"},
        {"SelectUpgradeOptionsUI.preUpgradeScripts", "&Before Upgrade:"},
        {"SelectUpgradeOptionsUI.postUpgradeScripts", "&After Upgrade:"},
        {"SelectUpgradeOptionsUI.browseButton", "B&rowse..."},
        {"SelectUpgradeOptionsUI.browseButtonAudit", "Br&owse..."},
        {"SelectUpgradeOptionsUI.browseButtonPreUpg", "Bro&wse..."},
        {"SelectUpgradeOptionsUI.browseButtonPostUpg", "Brow&se..."},
        {"SelectUpgradeOptionsUI.diagsAuditChange", "Speci&fy the Diagnostic and Audit Files Locations"},
        {"SelectUpgradeOptionsUI.diagnosticDest", "&Diagnostic Destination:"},
        {"SelectUpgradeOptionsUI.auditFileDest", "Aud&it Destination:"},

        {
        "SelectRecoveryOptionsUI.pagePrompt",
        "Select an option to recover the database in case of upgrade failure."},
        {"SelectRecoveryOptionsUI.rdoRmanBkp", "&Use RMAN Backup"},
        {"SelectRecoveryOptionsUI.rdoNewRmanBkp", "&Create a New Offline RMAN Backup"},
        {
        "SelectRecoveryOptionsUI.rdoNewPartialRmanBkp",
        "Create a New Partial &Offline RMAN Backup with R/O User Tablespaces" },
        {"SelectRecoveryOptionsUI.lblBackupLoc", "B&ackup Location"},
        {"SelectRecoveryOptionsUI.btnBrowse", "B&rowse..."},
        {"SelectRecoveryOptionsUI.rdoLatestRmanBkp", "U&se Latest Available Full RMAN Backup"},
        {"SelectRecoveryOptionsUI.lblBkpTS", "Latest RMAN Backup Timestamp"},
        {"SelectRecoveryOptionsUI.btnRestoreScript", "E&dit Restore Script"},
        {"SelectRecoveryOptionsUI.rdoRestorePt", "Us&e Flashback and Guaranteed Restore Point"},
        {"SelectRecoveryOptionsUI.rdoCreateRestorePt", "Crea&te a New Guaranteed Restore Point"},
        {"SelectRecoveryOptionsUI.rdoExistingRestorePt", "Use Ava&ilable Guaranteed Restore Point"},
        {"SelectRecoveryOptionsUI.rdoOwnBkp", "I have m&y own backup and restore strategy"},

        {
        "selectRecoveryOptions.accessibleDescription",
        "Select an option to recover the database in case of upgrade failure." },

        {"ConfigureNetworkUI.listenerTab", "&Listener Selection"},
        {"ConfigureNetworkUI.dirServiceTab", "&Directory Service"},

        {"SelectMoveOptionsUI.customScriptsTitle", "S&pecify the Custom SQL Scripts to be executed"},
        {"SelectMoveOptionsUI.preMoveScripts", "&Before Move:"},
        {"SelectMoveOptionsUI.postMoveScripts", "&After Move:"},
        {"SelectMoveOptionsUI.browseButton", "B&rowse..."},
        {"SelectMoveOptionsUI.diagsAuditChange", "&Specify the Diagnostic and Audit Files Location"},
        {"SelectMoveOptionsUI.diagnosticDest", "&Diagnostic Destination:"},
        {"SelectMoveOptionsUI.auditFileDest", "Aud&it Destination:"},
        {"RMANScriptDialogUI.dialogTitle", "RMAN Restore Script"},
        {"RMANScriptDialogUI.areaDesc", "Please specify restore script for your existing RMAN backup."},
        {"RMANScriptDialogUI.okButton", "OK"},
        {"RMANScriptDialogUI.cancelButton", "Cancel"},
        {"PreUpgradeChecksUI.progressBorderTxt", "Prerequisite Checks"},
        {
        "PreUpgradeChecksUI.progressLabelTxt",
        "Verifying that the selected database meets minimum configuration"
                + " requirements for upgrade. This can take time."},
        {
        "preUpgradeChecks.accessibleDescription",
        "Verifying that the selected database meets minimum configuration"
                + " requirements for upgrade. This can take time." },

        {"PreUpgradeChecksUI.progressInit", "Initializing Prerequisite Checker..."},
        {"PreUpgradeChecksUI.progressRunning", "Performing "},
        {"PreUpgradeChecksUI.btnClose", "&Close"},
        {"PreUpgradeChecksUI.btnChkAgainTxt", "&Check Again"},
        {"PreUpgradeChecksUI.btnFixChkTxt", "F&ix && Check Again"},
        {"PreUpgradeChecksUI.cbxShowAllItems", "Show All"},
        {"PreUpgradeChecksUI.cbxShowWarnAndFailItems", "Show Warnings and Errors"},
        {"PreUpgradeChecksUI.cbxShowFailItems", "Show Errors only"},
        {"PreUpgradeChecksUI.cbxPDBsAllItems", "Show All Containers"},

        {"PreUpgradeChecksUI.resultsTableCol1", "Validation"},
        {"PreUpgradeChecksUI.resultsTableCol2", "Severity"},
        {"PreUpgradeChecksUI.resultsTableCol3", "Fixable"},
        {"PreUpgradeChecksUI.resultContainers", "Container Name"},
        {"PreUpgradeChecksUI.resultDetails", "Details"},
        {"PreUpgradeChecksUI.resultCause", "Cause"},
        {"PreUpgradeChecksUI.resultAction", "Action"},
        {"PreUpgradeChecksUI.resultExpected", "Expected"},
        {"PreUpgradeChecksUI.resultActual", "Actual"},
        {"PreUpgradeChecksUI.fixupResult", "Fixup Result"},
        {
        "PreUpgradeChecksUI.infoMsg",
        "Select a prerequisite check from the above table to view the details here."},
        {"PreUpgradeChecksUI.moreDetailsLink", "(more details)"},
        {"PreUpgradeChecksUI.detailsDialogTitle", "Prerequisite Check Details"},

        {"SummaryUI.CreateSummaryStatus", "Generating Summary"},
        {"SummaryUI.MoveSummaryTitle", "Database Move Summary"},
        {"SummaryUI.UpgradeSummaryTitle", "Database Upgrade Summary"},
        {"SummaryUI.SourceDBCategory", "Source Database"},
        {"SummaryUI.TargetDBCategory", "Target Database"},
        {"SummaryUI.DBName", "Name"},
        {"SummaryUI.DBRelease", "Release"},
        {"SummaryUI.DBOracleHome", "Oracle Home"},
        {"SummaryUI.InitParamFileCategory", "Target Initialization Parameters"},
        {
        "SummaryUI.InitParamFileDescription",
        "The following initialization parameters will be used to perform the operation on the database" },
        {"SummaryUI.InitParamDBCategory", "Initialization Parameter Changes"},
        {"SummaryUI.InitParamDBPreDescription",
                            "The following changes will be made to the initialization parameters" },
        {"SummaryUI.CmdLineInitParameters", "Parameters passed on command line"},
        {"SummaryUI.UpdatedInitParameters", "Parameters requiring an update"},
        {"SummaryUI.RenamedInitParameters", "Parameters to be renamed"},
        {"SummaryUI.ObsoleteInitParameters", "Obsolete parameters to be removed"},
        {"SummaryUI.ExcludedInitParameters", "Excluded parameters "},
        {"SummaryUI.NonHandledInitParameters", "Parameters to be commented"},
        {"SummaryUI.NewInitParameters", "New parameters passed on command line"},

        {"SummaryUI.CustomPreScriptsCategoryUpg", "The following SQL scripts will be run before upgrade"},
        {
        "SummaryUI.CustomPostScriptsCategoryUpg",
        "The following SQL scripts will executed after the upgrade" },
        {
        "SummaryUI.CustomPreScriptsCategoryMove",
        "The following SQL scripts will be run before moving the database" },
        {
        "SummaryUI.CustomPostScriptsCategoryMove",
        "The following SQL scripts will executed after moving the database" },
        {"SummaryUI.CustomScriptLocation", "Script Location"},
        {"SummaryUI.PDBSummaryCategory", "Selected Pluggable Databases"},
        {"SummaryUI.PDBNameVariable", "Pluggable Database:"},
        {"SummaryUI.PDBStatusVariable", "Status:"},
        {"SummaryUI.PDBReleaseVariable", "Version:"},
        {"SummaryUI.PDBPriorityVariable", "Priority:"},
        {"SummaryUI.InstanceSummaryCategory", "The following cluster database instances will be upgraded:"},
        {"SummaryUI.InstanceNameVariable", "Instance Name:"},
        {"SummaryUI.InstanceStatusVariable", "Status:"},
        {"SummaryUI.InstanceNodeVariable", "Node Name:"},
        {"SummaryUI.HAServiceSummaryCategory", "Database Services:"},
        {"SummaryUI.HAServiceNameLabel", "Service Name:"},
        {"SummaryUI.HAServiceAvalableLabel", "Available Instances:"},
        {"SummaryUI.HAServicePreferredLabel", "Preferred Instances:"},
        {"SummaryUI.HAServiceTAFLabel", "TAF Policy:"},
        {"SummaryUI.HAServiceTAF.NONE", "None"},
        {"SummaryUI.HAServiceTAF.BASIC", "Basic"},
        {"SummaryUI.HAServiceTAF.PRECONNECT", "Pre-connect"},
        {"SummaryUI.DBRenameCategory", "The Database will be renamed"},
        {"SummaryUI.DBRenameCategoryDesc", "Database Identification"},
        {"SummaryUI.DBRenameGlobalNameLabel", "Global Database Name:"},
        {"SummaryUI.DBRenameSIDLabel", "SID:"},
        {"SummaryUI.EMCategory", "Enterprise Manager"},
        {
        "SummaryUI.EMCloudControl",
        "The Database will be managed centrally using the Oracle Enterprise Manager Cloud Control" },
        {
        "SummaryUI.EMExpressDesc",
        "The Database will be managed by Enterprise Manager Database Express" },
        {
        "SummaryUI.EMExpressPort",
        "Enterprise Manager Database Express Port: {0}"},
        {"SummaryUI.ListenerCategory", "Listener Registration"},
        {
        "SummaryUI.ListenerCategoryDesc",
        "The following listeners will be registered with the database" },
        {"SummaryUI.ListenerNameLabel", "Listener Name:"},
        {"SummaryUI.ListenerPortLabel", "Port:"},
        {"SummaryUI.DSRegisterCategory", "Directory Service Registration"},
        {
        "SummaryUI.DSRegisterCN",
        "The database will be registered to the directory service with the following connection string: {0}" },
        {"SummaryUI.RecoveryCategory", "Recovery options"},

        {
        "SummaryUI.ExistingRMANDesc",
        "Use existing RMAN backup to restore the database in case of upgrade failure" },
        {
        "SummaryUI.NewRMANDesc",
        "Create a new offline RMAN backup and restore database using that backup in case of upgrade failure" },
        {
        "SummaryUI.NewPartialRMANDesc",
        "Create a new partial offline RMAN backup and restore database using that backup in case of upgrade failure. The backup will become obsolete once DBUA sets the user tablespaces back to R/W mode." },
        {"SummaryUI.NewRMANLocationLabel", "Backup Location:"},
        {
        "SummaryUI.ExistingGRPDesc",
        "Use existing guaranteed restore point \"{0}\" to flashback the database in case of any upgrade failure" },
        {
        "SummaryUI.NewGRPDesc",
        "Create a new guaranteed restore point before upgrade and flashback the database in case of any upgrade failure" },
        {
        "SummaryUI.CustomBackupDesc",
        "The user has choosen to follow his/her own backup and restore strategy" },
        {"SummaryUI.PreValCategory", "Pre-Upgrade Checks"},
        {"SummaryUI.DiagsAuditCategory", "New Diagnostic and Audit Files Locations:"},
        {"SummaryUI.NewDiagsPath", "Diagnostic Location"},
        {"SummaryUI.NewAuditPath", "Audit Location"},
        {"SummaryUI.UpgradeOptionsCategory", "Selected Upgrade Options:"},
        {"SummaryUI.upgradeParallelismOption", "Enable Parallel Upgrade"},
        {"SummaryUI.enableRecompileOption", "Recompile Invalid Objects During Post Upgrade"},
        {"SummaryUI.upgradeTimezoneOption", "Upgrade Timezone Data"},
        {"SummaryUI.gatherStatisticsOption", "Gather Statistics Before Upgrade"},
        {"SummaryUI.tableSpacetoROOption", "Set User Tablespaces to Read Only During the Upgrade"},

        {"ProgressUI.MoveDBJobs", "Database Move Steps"},
        {"ProgressUI.DBMoveJob", "Starting Database From New Home"},
        {"ProgressUI.PostMoveDBJob", "Performing Post Database Move Operation"},
        {"ProgressUI.ListenerConfigurationJob", "Configuring Listener(s)"},
        {"ProgressUI.CustomScriptJob", "Post Custom Script Operation"},
        {"ProgressUI.GenerateSummaryJob", "Generating Summary"},
        {
        "ProgressUI.upgradeCompeleteMsg",
        "Upgrade is complete. Click \"{0}\" to see the results of the upgrade." },
        {"ProgressUI.lblErrCount", "Errors: {0}"},
        {
        "ProgressUI.fatalErrorsEncountered",
        "Severe errors encountered during the execution of \"{0}\"." },
        {
        "ProgressUI.nonIgnorableErrorsEncountered",
        "Errors encountered during the execution of \"{0}\"." },
        {"ResultUI.btnRestore.RestoreDB", "&Restore Database"},
        {"ResultUI.btnRestore.RestoreSettings", "&Restore Settings Only"},
        {"ResultUI.btnRestore.GRPArgument", "Guaranteed Restore Point"},
        {"ResultUI.btnRestore.RMANArgument", "RMAN Backup"},
        {"ResultUI.btnRestore.RestoreSettingsArgument", "Restore Settings"},
        {"ResultUI.btnRestore.RestoringDatabaseMsg", "Restoring database: Using {0}. Please wait..."},
        {
        "ResultUI.btnRestore.DatabaseRestoredMsg",
        "The database has been restored and all the changes made by this tool have been reverted." },
        {
        "ResultUI.btnRestore.DatabaseSettingsRestoredMsg",
        "All the Oracle Home changes made by the Database Upgrade Assistant has been reverted. Restore the database from the backup you performed before the upgrade." },
        {
        "ResultUI.btnRestore.DatabaseRestoredFailedMsg",
        "One or more issues ocurred while restoring the database. For more information review the logs located in {0}." },
        {
        "ResultUI.btnRestore.DatabaseSettingsRestoredFailedMsg",
        "One or more issues ocurred while reverting the changes made by Database Upgrade Assistant to the Oracle Home. For more information review the logs located in {0}." },
        {
        "ResultUI.ConfirmRestoreDB",
        "Are you sure you want to restore the old database? \n"
                + "Note: This will remove all the upgrade changes made by the Database Upgrade Assistant." },
        {
        "ResultUI.ConfirmRestoreSettings",
        "Are you sure you want to revert any Oracle Home changes made by the Database Upgrade Assistant? \n\n"
                + "Note: The database will not be restored because the backup was not performed by the Database Upgrade Assistant. Restore the old database from the backup you have taken." },
        {"ResultsUI.title", "Upgrade Results"},
        {"UpgradeDetailsDialog.btnClose", "&Close"},

        {
        "CHECK_LOGS_LOCATION",
        "Upgrade operation has failed. Check the log files for the upgrade operation located at: {0} \n" },
        {"PDBS_RDBMS_UPG_NAME", "PDBS RDBMS Upgrade"},
        {
        "PDBS_RDBMS_UPG_OP_NAME",
        "Performing PDBS RDBMS Upgrade" },

        {"DB_MOVE_NAME", "Starting Database From Target Home"},
        {"DB_MOVE_OP_NAME", "Starting Database From Target Home"},

        {"DB_CFG_STEP_IN_TARGET_HOME", "Configure Database in Target Oracle Home"},

        {"CUSTOM_SCRIPT_NAME", "Custom Script"},
        {"CUSTOM_SCRIPT_OP_NAME", "Running Custom Scripts"},

        {"PRE_CUSTOM_SCRIPT_NAME", "Pre Upgrade Custom Script"},
        {"PRE_CUSTOM_SCRIPT_OP_NAME", "Running Pre Upgrade Custom Scripts"},

        {"POST_CUSTOM_SCRIPT_NAME", "Post Upgrade Custom Script"},
        {"POST_CUSTOM_SCRIPT_OP_NAME", "Running Post Upgrade Custom Scripts"},

        {"POST_STEP_ERROR", "This message can be accessed later from the upgrade summary."},

        // error tag SUMM_MIG_ERROR_IGNORE_MESSAGE displays the Error Ignored message
        {"SUMM_MIG_ERROR_IGNORE_MESSAGE", "Error ignored: {0}"},

        {"STEP_PDBS_CFG_DB_IN_NEW_HOME", "Configure PDBS in New Oracle Home Step"},
        {"STEP_PDBS_POST_UPG_STEPS", "PDBS Post Upgrade Steps"},
        {"PDBS_POST_MIG_NAME", "PDBS Post Upgrade"},
        {"PDBS_POST_MIG_OP_NAME", "Performing PDBS Post Upgrade"},

        {"POST_MIG_NAME", "Post Upgrade"},
        {"POST_MIG_OP_NAME", "Performing  Post Upgrade"},
        {
        "POST_DB_MOVE_NAME",
        "Performing Post Database Move Operation" },
        {
        "POST_DB_MOVE_OP_NAME",
        "Performing Post Database Move Operation" },

        {"CDB_ROOT_POST_MIG_NAME", "CDB Root Post Upgrade"},
        {"CDB_ROOT_POST_MIG_OP_NAME", "Performing CDB Root Post Upgrade"},

        {"PDB_SEED_POST_MIG_NAME", "PDB Seed Post Upgrade"},
        {"PDB_SEED_POST_MIG_OP_NAME", "Performing PDB Seed Post Upgrade"},

        {"CONVERT_NONCDB_TO_PDB_NAME", "Convert Database to Pluggable Database"},
        {"CONVERT_NONCDB_TO_PDB_OP_NAME", "Converting Database to Pluggable Database"},

        {
        "RECOMPILE_UTLPRP_MANUAL",
        "Recompilation of invalid objects has failed. " + "To continue upgrade, ignore this error. "
                + "Recompilation of invalid objects can be done manually " + "by executing rdbms/admin/utlprp.sql "
                + "after DBUA execution." },

        {"SPFILE_CREATED", "A persistent initialization parameter file (spfile) has been created at "
        + "the following location: {0}." },
        {"INITFILE_CREATED", "An initialization parameter file has been created at "
        + "the following location: {0}." },
        {"POST_MIG_INITFILE_ERROR", "Use the Initialization parameter file located at: {0}."},
        {"SUMM_MIG_ERROR_IGNORE_MESSAGE", "Error ignored: {0}"},

        {"PDBS_UPGRADE_TZ_NAME", "PDBS Timezone Upgrade"},
        {"PDBS_UPGRADE_TZ_OP_NAME", "Upgrading PDBS Timezone"},
        {"PDBS_UPGRADE_TZ_SUMMARY",
                            "The time zone version and TIMESTAMP WITH TIME ZONE data of the Database has been successfully upgraded."},
        {"UPGRADE_TZ_FAILURE", "Could not upgrade time zone version and TIMESTAMP WITH TIME ZONE data of the database."},

        {"ORACLE_NETWORK_BACKUP_FAILED", "The Upgrade Assistant failed to backup Network Configuration files. "
                + "Press OK to continue."},

        {
        "POST_MIG_NETWORK_CONF_ERROR",
        "Could not complete the network configuration for the database with the listener provided below." },
        {
        "POST_MIG_DIRECTORY_SERVER_ERROR",
        "Could not register the database with the Directory Server." },
        {
        "POST_MIG_SPFILE_ERROR",
        "Error creating persistent initialization parameter file (spfile).\n"
                + " Use the following SQL command to create the spfile:\n"
                + " CREATE SPFILE = <quoted full name of the spfile> FROM PFILE = <quoted full name of the initialization parameter file>;" },
        {"POST_MIG_PFILE_ERROR", "Error creating initialization parameter file (pfile).\n"
        + " "},
        {
        "WINDOWS_SECURITY_PASSOWRD_STORE_FAILURE",
        "Failed to store Oracle Home User credentials in wallet. Underlying issue : {0}" },
        {"POST_MIG_RAC_ERROR", "Could not complete the RAC specific configuration changes."},
        {
        "POST_MIG_START_SERVICE_FAILED",
        "Failed to start services \"{0}\" of cluster database \"{1}\"." },
        {
        "ORACLE_SERVICE_STOP_FAILED",
        "The Upgrade Assistant failed in bringing down the Oracle Service for this database. "
                + "Stop the Oracle Service OracleService{0} and then click CONTINUE." },
        {
        "ORACLE_SERVICE_START_FAILED",
        "The Upgrade Assistant failed in bringing up the Oracle Service for this database. "
                + "Start the Oracle Service OracleService{0} and then click CONTINUE." },
        {
        "ORACLE_SERVICE_STOP_RAC_FAILED",
        "The Upgrade Assistant failed in bringing down the Oracle Service for this database. "
                + "Stop the Oracle Service OracleService{0} on all nodes and then click CONTINUE." },
        {
        "ORACLE_REMOVE_ORATAB_RAC_FAILED",
        "The Upgrade Assistant failed to remove oratab entries of this database on following nodes {0}. "
                + "Remove it manually  and then click CONTINUE." },
        {
        "ORACLE_RENAME_DB_INSTANCE_FAILED",
        "The Upgrade Assistant failed to rename instance entries of this database on following nodes {0}. "
                + "Edit it manually and then click CONTINUE." },
        {
        "POST_MIG_SYS_RESOURCE_ERROR",
        "Could not revert the changes on the rollback segments, drop the tablespace, or autoextend the datafiles." },
        {
        "POST_MIG_SETTINGS_ERROR",
        "Could not revert the database back to archive log mode, or failed to lock the users." },
        {
        "POST_MIG_SQL_LOCATION",
        "Run the SQL commands described in the log file located at {0} after the database upgrade completes." },
        {"MIG_SID_ERROR", "Could not complete the Instance configuration due to the error:\n "},
        {"USER_CHOICE", "Do you wish to continue?"},
        {
        "POST_MIG_DB_NOT_OPEN",
        "Could not start the database. As a result, \n "
                + "\"{0}\" \n \"{1}\"\n \"{2}\"" },
        {
        "RESTORE_CONFIRMATION_DATABASE",
        "Do you want to restore the old database? \n"
                + "Note: This will remove all the upgrade changes made by the Database Upgrade Assistant." },
        {
        "RESTORE_CONFIRMATION_SETTINGS_ONLY",
        "Do you want to revert any Oracle Home changes made by the Database Upgrade Assistant? \n\n"
                + "Note: The database will not be restored because the backup was not performed by the Database Upgrade Assistant. Restore the old database from the backup you have taken." },
        {"RMAN_BACKUP", "RMAN Backup"},
        {"GUARANTEED_RESTORE_POINT", "Guaranteed restore point"},
        {"RESTORE_DB_WITH_OPTION_INFO_MSG", "Restoring database: Using {0}. Please wait..."},
        {"RESTORE_SETTINGS", "Restore settings"},
        {
        "CANNOT_CREATE_POSTMIGSQL_LOG",
        "Log file for the post-upgrade SQL commands could not be created." },
        {
        "RAC_SHUTDOWN_FAILED",
        "The following cluster database instances have failed to shutdown:" + "\"{0}\". "
                + "Shutdown these instances manually to continue with upgrade." },
        {
        "RAC_INSTANCES_ACTIVE",
        "The following cluster database instances are still active:" + "\"{0}\". "
                + "Shutdown these instances manually to continue with upgrade." },
        {
        "RESTORE_DB_DONE_MSG",
        "The database has been restored and all the changes made by this tool have been reverted." },
        {
        "RESTORE_SETTINGS_DONE_MSG",
        " All the Oracle Home changes made by the Database Upgrade Assistant has been reverted. "
                + "Restore the database from the backup you performed before the upgrade.\n" },
        {
        "GRP_RESTORE_CONFIRMATION_DATABASE",
        " Do you want to restore the database to the GRP that was created or selected before the upgrade?" },
        {
        "GRP_RESTORE_DB_DONE_MSG",
        " DBUA has restored the database to the GRP that was created or selected before the upgrade." },

        {
        "ORACLE_SERVICE_STOP_FAILED",
        "The Upgrade Assistant failed in bringing down the Oracle Service for this database. "
                + "Stop the Oracle Service OracleService{0} and then click CONTINUE." },
        {
        "ORACLE_SERVICE_START_FAILED",
        "The Upgrade Assistant failed in bringing up the Oracle Service for this database. "
                + "Start the Oracle Service OracleService{0} and then click CONTINUE." },
        {
        "ORACLE_SERVICE_STOP_RAC_FAILED",
        "The Upgrade Assistant failed in bringing down the Oracle Service for this database. "
                + "Stop the Oracle Service OracleService{0} on all nodes and then click CONTINUE." },
        {
        "ORACLE_REMOVE_ORATAB_RAC_FAILED",
        "The Upgrade Assistant failed to remove oratab entries of this database on following nodes {0}. "
                + "Remove it manually  and then click CONTINUE." },
        {
        "ORACLE_RENAME_DB_INSTANCE_FAILED",
        "The Upgrade Assistant failed to rename instance entries of this database on following nodes {0}. "
                + "Edit it manually and then click CONTINUE." },
        {"MIG_SID_ERROR", "Could not complete the Instance configuration due to the error:\n "},
        {"USER_CHOICE", "Do you wish to continue?"},
        {"APPLICATION_LOG_LOCATION", "DBUA log: "},
        {"ALERT_LOG_LOCATION", "Alert log: "},
    };

    /**
     * Returns the key/value pairs of this bundle.
     *
     * @return the contents value
     */
    @Override
    public Object[][] getContents()
    {
        // Returns the shared static array itself, not a copy, so every instance exposes the same
        // rows. The inherited lookup calls this only once, when it first builds its map. Changing
        // an element of the array after that would not show up in later getString results.
        return mesgKey;
    }

}
