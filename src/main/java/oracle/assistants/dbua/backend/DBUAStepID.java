/*
 * Holds named StepID constants, each pairing an ID string with the fully qualified class name of
 * the step that runs it; DBMoveStep passes them to StepFactory.getStep. Several IDs share one
 * class: CustomScriptStep, PostMigration, RecompileStep and UpgradeTZStep each serve more than one
 * ID, so the same implementation runs under different IDs. Two helpers build derived IDs by adding
 * text to an existing ID while keeping its step class.
 */
package oracle.assistants.dbua.backend;

import oracle.sysman.assistants.util.step.StepID;

public class DBUAStepID {

  public static final StepID GATHER_STATS = new StepID("GATHER_STATS", "oracle.assistants.dbua.backend.GatherStatsStep");
  public static final StepID RDBMS_UPG = new StepID("RDBMS_UPG", "oracle.assistants.dbua.backend.DBUpgradeStep");
  public static final StepID PDBS_RDBMS_UPG = new StepID("PDBS_RDBMS_UPG", "oracle.assistants.dbua.backend.PDBUpgradeStep");
  /**
   * PDBS_RECOMPILE and DB_RECOMPILE map to the same RecompileStep class, and DBMoveStep uses both.
   */
  public static final StepID PDBS_RECOMPILE = new StepID("PDBS_RECOMPILE", "oracle.assistants.dbua.backend.RecompileStep");
  public static final StepID PDBS_UPGRADE_TZ = new StepID("PDBS_UPGRADE_TZ", "oracle.assistants.dbua.backend.UpgradeTZStep");
  public static final StepID PDBS_ENABLE_SERVICES = new StepID("PDBS_ENABLE_SERVICES", "oracle.assistants.dbua.backend.HAServicesStep");
  public static final StepID DB_MOVE = new StepID("DB_MOVE", "oracle.assistants.dbua.backend.DBMoveStep");
  public static final StepID POST_MOVE_CUSTOM_SCRIPTS = new StepID("POST_MOVE_CUSTOM_SCRIPTS", "oracle.assistants.dbua.backend.CustomScriptStep");
  public static final StepID PRE_MIG = new StepID("PRE_MIG", "oracle.assistants.dbua.backend.PreMigration");
  public static final StepID CUSTOM_SCRIPT = new StepID("CUSTOM_SCRIPT", "oracle.assistants.dbua.backend.CustomScriptStep");
  public static final StepID PRE_UPG_CUSTOM_SCRIPT = new StepID("PRE_UPG_CUSTOM_SCRIPT", "oracle.assistants.dbua.backend.CustomScriptStep");
  public static final StepID POST_DB_MOVE_STEP = new StepID("POST_DB_MOVE_STEP", "oracle.assistants.dbua.backend.PostMigration");
  public static final StepID POST_MIG = new StepID("POST_MIG", "oracle.assistants.dbua.backend.PostMigration");
  public static final StepID CDB_ROOT_POST_MIG = new StepID("CDB_ROOT_POST_MIG", "oracle.assistants.dbua.backend.PostMigration");
  public static final StepID DB_RECOMPILE = new StepID("DB_RECOMPILE", "oracle.assistants.dbua.backend.RecompileStep");
  public static final StepID DB_UPGRADE_TZ = new StepID("DB_UPGRADE_TZ", "oracle.assistants.dbua.backend.UpgradeTZStep");
  public static final StepID EM_CONFIGURATION = new StepID("EM_CONFIGURATION", "oracle.assistants.dbua.backend.EMConfigStep");
  /**
   * Unlike the other constants, this one names a class in the common backend package rather than
   * the dbua one.
   */
  public static final StepID EM_COMMON_CONFIGURATION = new StepID("EM_COMMON_CONFIGURATION", "oracle.assistants.common.backend.EMConfigStep");
  public static final StepID GENERATE_SUMMARY = new StepID("GENERATE_SUMMARY", "oracle.assistants.dbua.backend.GenerateSummaryStep");
  /**
   * The ID string here is "BACKUP", not the constant's name.
   */
  public static final StepID BACKUP_STEP = new StepID("BACKUP", "oracle.assistants.dbua.backend.BackupStep");
  public static final StepID LISTENER_CONFIGURATION = new StepID("LISTENER_CONFIGURATION", "oracle.assistants.dbua.backend.ListenerConfigurationStep");
  public static final StepID RESTORE_DATABASE_STEP = new StepID("RESTORE_DATABASE_STEP", "oracle.assistants.dbua.backend.RestoreDatabaseStep");
  public static final StepID MIGRATE_SID_STEP = new StepID("MIGRATE_SID_STEP", "oracle.assistants.dbua.backend.MigrateSidStep");
  public static final StepID CONVERT_NONCDB_TO_PDB_STEP = new StepID("CONVERT_NONCDB_TO_PDB_STEP", "oracle.assistants.dbua.backend.ConvertToPDBStep");

  /**
   * The prefix goes before the StepID's string form, and the new ID keeps the original's step
   * class.
   */
  public static StepID getPreffixedStepID(StepID stepID, String prefix){
    return new StepID(prefix+stepID, stepID.getStepClass());
  }

  /**
   * The suffix goes after the StepID's string form and the class is kept. DBMoveStep passes "
   * P2"-style suffixes, and an empty one for the top priority, to get one recompile ID per PDB
   * priority level.
   */
  public static StepID getSuffixedStepID(StepID stepID, String suffix){
    return new StepID(stepID + suffix, stepID.getStepClass());
  }

}
