/*
 * Defines the fixed set of error codes for the DBT category. Each code carries a numeric id string
 * and a severity in its annotation, and the category annotation on the enum supplies the message
 * bundle, help key and hint key that apply to every code. The codes are grouped by id range, and
 * each group is marked by a comment naming its range. Callers refer to a code by its constant. The
 * id and severity are read from the annotations rather than from fields, since the enum declares
 * no fields or methods of its own.
 */
package oracle.assistants.dbua.resource;

import oracle.install.commons.util.exception.Severity;
import oracle.install.commons.util.exception.annotation.ErrorCodeCategory;
import oracle.install.commons.util.exception.annotation.ErrorCodeDef;

/**
 * Every attribute here is a plain string, so the compiler does not check it. Renaming or moving
 * the named bundle class, or changing the help or hint keys, will not cause a build error.
 */
@ErrorCodeCategory(
        type = "DBT",
        resourceBundle = "oracle.assistants.dbua.resource.ErrorResID",
        helpId = "oracle.assistants.dbua.resource.ErrorCode.helpId",
        hintId = "oracle.assistants.dbua.resource.ErrorCode.hintId"
)
public enum ErrorCode implements oracle.install.commons.util.exception.ErrorCode {

    // Select database error codes - 20001 to 20039
    @ErrorCodeDef(id = "20001",severity = Severity.FATAL) DATABASE_NOT_SELECTED_ERR,
    /**
     * Ids are strings, not numbers, and every id in the enum is distinct. A new code needs an id
     * not used anywhere else in the enum, because ordering and range rules are held only by
     * convention.
     */
    @ErrorCodeDef(id = "20002",severity = Severity.FATAL) SELECT_DATABASE_EMPTY_CACHE_ERR,
    @ErrorCodeDef(id = "20003",severity = Severity.FATAL) SELECT_DATABASE_SID_NOT_FOUND_IN_CACHE_ERR,
    @ErrorCodeDef(id = "20004",severity = Severity.FATAL) SELECT_DATABASE_SYSDBA_CREDENTIALS_REQD_ERR,
    @ErrorCodeDef(id = "20005",severity = Severity.FATAL) SELECT_DATABASE_SYSDBA_INCOMPLETE_CREDENTIALS_REQD_ERR,
    @ErrorCodeDef(id = "20006",severity = Severity.FATAL) SELECT_DATABASE_SYSDBA_PRIVILEGIES_REQD_ERR,
    @ErrorCodeDef(id = "20007",severity = Severity.FATAL) SELECT_DATABASE_SYSDBA_CREDS_VALID_ERR,
    @ErrorCodeDef(id = "20008",severity = Severity.FATAL) SELECT_DATABASE_LOCAL_INSTANCE_REQD_ERR,
    /**
     * Severity is fixed for each constant. This first WARNING in the group sits among FATAL codes,
     * so callers cannot raise a code at a severity other than the one declared here.
     */
    @ErrorCodeDef(id = "20009",severity = Severity.WARNING) SELECT_DATABASE_NOT_RUNNING_WARN,
    @ErrorCodeDef(id = "20010",severity = Severity.FATAL) SELECT_DATABASE_NOT_STARTING_UP_ERR,
    @ErrorCodeDef(id = "20011",severity = Severity.FATAL) SELECT_DATABASE_RAC_NOT_ENABLED_ERR,
    @ErrorCodeDef(id = "20012",severity = Severity.FATAL) SELECT_DATABASE_CRS_NOT_RUNNING_ERR,
    @ErrorCodeDef(id = "20013",severity = Severity.FATAL) SELECT_DATABASE_HIGHER_VER_ERR,
    @ErrorCodeDef(id = "20014",severity = Severity.FATAL) SELECT_DATABASE_NOT_SUPPORTED_VER_ERR,
    @ErrorCodeDef(id = "20015",severity = Severity.FATAL) SELECT_DATABASE_UNKNOWN_VER_ERR,
    @ErrorCodeDef(id = "20016",severity = Severity.FATAL) SELECT_DATABASE_NOT_SELECTABLE_ERR,
    @ErrorCodeDef(id = "20017",severity = Severity.FATAL) SELECT_DATABASE_NOT_OPENED_ERR,
    /**
     * This check exists as two constants, 20018 FATAL and 20019 WARNING, because one constant
     * cannot carry two severities. The caller chooses which of the two to raise.
     */
    @ErrorCodeDef(id = "20018",severity = Severity.FATAL) SELECT_DATABASE_CRS_VERSION_MISMATCH_ERR,
    @ErrorCodeDef(id = "20019",severity = Severity.WARNING) SELECT_DATABASE_CRS_VERSION_MISMATCH_WARN,
    @ErrorCodeDef(id = "20020",severity = Severity.FATAL) SELECT_DATABASE_PDBSEED_NOT_OPENED_ERR,
    @ErrorCodeDef(id = "20021",severity = Severity.FATAL) SELECT_DATABASE_EDITIONS_NOT_COMPATIBLE_ERR,
    @ErrorCodeDef(id = "20022",severity = Severity.FATAL) DISKGROUPS_ACL_ENABLED_ERR,
    @ErrorCodeDef(id = "20023",severity = Severity.WARNING) SELECT_DATABASE_NODES_NOT_EQUIVALENT_WARN,
    @ErrorCodeDef(id = "20024",severity = Severity.FATAL) SELECT_DATABASE_INSTANCE_NOT_STARTING_UP_ERR,
    @ErrorCodeDef(id = "20025",severity = Severity.FATAL) SELECT_DATABASE_UNKNOWN_PBD_VERSION_ERR,
    @ErrorCodeDef(id = "20026",severity = Severity.FATAL) SELECT_DATABASE_SE2_RAC_NOT_SUPPORTED_ERR,
    @ErrorCodeDef(id = "20027",severity = Severity.FATAL) SELECT_DATABASE_NONCDB_NOT_SUPPORTED_ERR,
    @ErrorCodeDef(id = "20028",severity = Severity.FATAL) SELECT_DATABASE_TDE_WALLET_SQLNET_CONFLICT_ERR,
    /**
     * These are the first SELECT_PLUG constants, yet they take ids 20029 to 20039 inside the
     * select-database range rather than a range of their own.
     */
    @ErrorCodeDef(id = "20029",severity = Severity.FATAL) SELECT_PLUG_PDB_SELECTION_NOT_ALLOWED,
    @ErrorCodeDef(id = "20030",severity = Severity.WARNING) SELECT_PLUG_IN_RESTRICTED_MODE_WARN,
    @ErrorCodeDef(id = "20031",severity = Severity.FATAL) SELECT_PLUG_NOT_EXISTING_PDB_ERR,
    @ErrorCodeDef(id = "20032",severity = Severity.FATAL) SELECT_PLUG_UPGRADED_PDB_ERR,
    @ErrorCodeDef(id = "20033",severity = Severity.FATAL) SELECT_PLUG_NO_SELECTED_PDB_ERR,
    @ErrorCodeDef(id = "20034",severity = Severity.FATAL) SELECT_PLUG_INVALID_PDB_PRIORITY_FORMAT_ERR,
    @ErrorCodeDef(id = "20035",severity = Severity.FATAL) SELECT_PLUG_OUT_OF_RANGE_PDB_PRIORITY_ERR,
    @ErrorCodeDef(id = "20036",severity = Severity.FATAL) SELECT_PLUG_PDBS_NOT_PLUGGED_ERR,
    @ErrorCodeDef(id = "20037",severity = Severity.FATAL) SELECT_PLUG_PDBS_NOT_OPENED_ERR,
    @ErrorCodeDef(id = "20038",severity = Severity.FATAL) SELECT_PLUG_PDBS_NOT_IN_SYNC_ERR,
    @ErrorCodeDef(id = "20039",severity = Severity.WARNING) SELECT_PLUG_PDBS_PENDING_WARN,

    // User credentials error codes - 20040 to 20041
    @ErrorCodeDef(id = "20040",severity = Severity.FATAL) ORACLE_HOME_USER_PASSWORD_EMPTY_ERR,
    @ErrorCodeDef(id = "20041",severity = Severity.FATAL) ORACLE_HOME_USER_PASSWORD_INCORRECT_ERR,

    // Setup user credentials error codes - 20050 - 20055
    @ErrorCodeDef(id = "20050",severity = Severity.FATAL) ORACLE_HOME_USER_TO_LOCAL_SYSTEM_ERR,
    @ErrorCodeDef(id = "20051",severity = Severity.FATAL) ORACLE_HOME_USERS_DIFFERENT_ERR,
    @ErrorCodeDef(id = "20052",severity = Severity.FATAL) ORACLE_HOME_USERS_TO_VIRTUAL_USER_ERR,
    @ErrorCodeDef(id = "20053",severity = Severity.FATAL) VIRTUAL_USER_TO_ORACLE_HOME_USER_ERR,
    @ErrorCodeDef(id = "20054",severity = Severity.FATAL) VIRTUAL_USER_TO_LOCAL_SYSTEM_ERR,
    @ErrorCodeDef(id = "20055",severity = Severity.FATAL) ORACLE_HOME_USER_IS_NOT_DOMAIN_USER_FOR_RAC,

    // Prerequisite validation errors - 20060 to 20062
    @ErrorCodeDef(id = "20060",severity = Severity.WARNING) PREREQ_HAS_WARNINGS,
    @ErrorCodeDef(id = "20061",severity = Severity.FATAL) PREREQ_HAS_ERRORS,
    @ErrorCodeDef(id = "20062",severity = Severity.WARNING) PREREQ_IGNORED,
    
    // Upgrade options error codes - 20070 to 20072
    @ErrorCodeDef(id = "20070",severity = Severity.FATAL) OPTIONS_CUSTOME_SCRIPT_ERR,
    @ErrorCodeDef(id = "20071",severity = Severity.WARNING) OPTIONS_TZ_UPGRADE_NOT_FEASIBLE_WARN,
    @ErrorCodeDef(id = "20072",severity = Severity.WARNING) OPTIONS_TZ_UPGRADE_OBJ_RECOMPILE_DEPENDENCY_WARN,

    // recovery error codes - 20080 to 20098
    @ErrorCodeDef(id = "20080",severity = Severity.FATAL) SELECT_RECOVERY_EMPTY_RMAN_PATH_ERR,
    @ErrorCodeDef(id = "20081",severity = Severity.FATAL) SELECT_RECOVERY_NOT_ABLE_TO_CREATE_RMAN_PATH_ERR,
    @ErrorCodeDef(id = "20082",severity = Severity.FATAL) SELECT_RECOVERY_NOT_A_DIR_RMAN_PATH_ERR,
    @ErrorCodeDef(id = "20083",severity = Severity.FATAL) SELECT_RECOVERY_NOT_WRITEABLE_RMAN_PATH_ERR,
    @ErrorCodeDef(id = "20084",severity = Severity.FATAL) SELECT_RECOVERY_EMPTY_RMAN_SCRIPT_ERR,
    @ErrorCodeDef(id = "20085",severity = Severity.FATAL) SELECT_RECOVERY_NOT_GRP_CAPABLE_ERR,
    @ErrorCodeDef(id = "20086",severity = Severity.FATAL) SELECT_RECOVERY_INVALID_GRP_ERR,
    /**
     * The same pairing as 20018 and 20019 appears here. The storage condition has a WARNING code,
     * 20087, and a FATAL code, 20088, kept as adjacent ids.
     */
    @ErrorCodeDef(id = "20087",severity = Severity.WARNING) SELECT_RECOVERY_STORAGE_WARN,
    @ErrorCodeDef(id = "20088",severity = Severity.FATAL) SELECT_RECOVERY_STORAGE_ERR,
    @ErrorCodeDef(id = "20089",severity = Severity.FATAL) SELECT_RECOVERY_MISSING_RECOVERY_FILES_ERR,
    @ErrorCodeDef(id = "20090",severity = Severity.FATAL) SELECT_RECOVERY_NO_RECOVERY_FILES_ERR,
    @ErrorCodeDef(id = "20091",severity = Severity.FATAL) SELECT_RECOVERY_NO_DB_CONNECTION_FOR_RECOVERY_FILES_ERR,
    @ErrorCodeDef(id = "20092",severity = Severity.FATAL) SELECT_RECOVERY_INVALID_RMAN_BACKUPSET_ERR,
    @ErrorCodeDef(id = "20093",severity = Severity.FATAL) SELECT_RECOVERY_NO_RMAN_BACKUPSET_ERR,
    @ErrorCodeDef(id = "20094",severity = Severity.FATAL) SELECT_RECOVERY_NO_DB_CONNECTION_FOR_RMAN_BACKUPSET_ERR,
    @ErrorCodeDef(id = "20095",severity = Severity.FATAL) SELECT_RECOVERY_NO_RECOVERY_DEST_ERR,
    @ErrorCodeDef(id = "20096",severity = Severity.FATAL) SELECT_RECOVERY_GRP_COMPATIBLE_PARAM_ERR,
    /**
     * This constant and the next have no RECOVERY_ prefix, or only part of one, yet they still
     * take ids inside the recovery range. Group membership follows the id, not the name.
     */
    @ErrorCodeDef(id = "20097",severity = Severity.FATAL) SELECT_INSUFFICIENT_RECOVERY_BACKUP_LOCATION_SPACE,
    @ErrorCodeDef(id = "20098",severity = Severity.FATAL) SELECT_RECOVERY_NO_DB_CONNECTION_FOR_BACKUP_LOCATION_CHECK,

    // Error codes - 20100 to 20105
    @ErrorCodeDef(id = "20100",severity = Severity.FATAL) SETUP_DRIVER_DB_UPDATE_PARAMS_ERR,
    @ErrorCodeDef(id = "20101",severity = Severity.FATAL) SETUP_DRIVER_DB_SETUP_ERR,
    @ErrorCodeDef(id = "20102",severity = Severity.FATAL) DBUA_NOTSUPPORTED_IN_GRID_HOME_ERR,
    @ErrorCodeDef(id = "20103",severity = Severity.FATAL) FLASHBACK_FEATURE_NOT_AVAILABLE,
    /**
     * This is the only WARNING in the range, and it is paired by name with the FATAL code just
     * above it.
     */
    @ErrorCodeDef(id = "20104",severity = Severity.FATAL) SELECT_RECOVERY_NO_GRP_ALLOWED_ERR,
    @ErrorCodeDef(id = "20105",severity = Severity.WARNING) SELECT_RECOVERY_GRP_LOSS_WARN,

    // Convert upgrade error codes - 20120 to 20128
    @ErrorCodeDef(id = "20120",severity = Severity.FATAL) CONVERT_UPGRADE_NO_TARGET_CDB_ERR,
    @ErrorCodeDef(id = "20121",severity = Severity.FATAL) CONVERT_UPGRADE_NO_SOURCE_NONCDB_ERR,
    @ErrorCodeDef(id = "20122",severity = Severity.FATAL) CONVERT_UPGRADE_CONFLICTING_PDB_NAME_ERR,
    @ErrorCodeDef(id = "20123",severity = Severity.FATAL) CONVERT_UPGRADE_INCOMPATIBLE_STORAGE_ERR,
    @ErrorCodeDef(id = "20124",severity = Severity.FATAL) CONVERT_UPGRADE_STORAGE_CHECK_UNEXPECTED_ERR,
    @ErrorCodeDef(id = "20125",severity = Severity.FATAL) CONVERT_UPGRADE_NON_EXISTING_METADATA_XML_ERR,
    @ErrorCodeDef(id = "20126",severity = Severity.FATAL) CONVERT_UPGRADE_INVALID_METADATA_XML_ERR,
    @ErrorCodeDef(id = "20127",severity = Severity.FATAL) CONVERT_UPGRADE_STORAGE_CHECK_INVALID_ERR,
    @ErrorCodeDef(id = "20128",severity = Severity.FATAL) CONVERT_UPGRADE_DB_CREATE_FILE_INCONSISTENT_ERR,

    // Database error codes - 20150
    @ErrorCodeDef(id = "20150",severity = Severity.FATAL) SELECT_DATABASE_GIMR_HOME_MOVE_ERR,

    // dbua custom database credential error codes - 20160 to 20161
    @ErrorCodeDef(id = "20160",severity = Severity.FATAL) SELECT_DATABASE_ACTION_SECURE_PASSWORDS,
    /**
     * This is the last constant. Its name extends the one above with _ARG, and both are FATAL.
     */
    @ErrorCodeDef(id = "20161",severity = Severity.FATAL) SELECT_DATABASE_ACTION_SECURE_PASSWORDS_ARG,

    /**
     * The semicolon ends the constant list. Fields or methods could follow it, while new constants
     * must go before it. Declaration order sets the ordinal and the order of values(), so
     * inserting or moving a constant shifts the ordinals of the constants after it.
     */
    ;
}
