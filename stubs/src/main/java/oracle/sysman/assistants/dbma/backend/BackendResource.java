/* Replacement for Oracle's oracle.sysman.assistants.dbma.backend.BackendResource (not available): the strings
   of the upgrade back end (progress step names, dialog title, result summary labels). Texts that DBUA's own
   bundles (oracle.assistants.dbua.resource.BackendResID / DialogLabelResID) already hold are taken from them. */
package oracle.sysman.assistants.dbma.backend;

import java.util.Arrays;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Resources of the upgrade back end.
 */
public class BackendResource
{
  private static final String DBUA_BACKEND = "oracle.assistants.dbua.resource.BackendResID";
  private static final String DBUA_DIALOG = "oracle.assistants.dbua.resource.DialogLabelResID";

  /** Keys whose text is the text of another key in one of DBUA's bundles: key, bundle, key there. */
  private static final String[][] ALIASES = {
    {"STEP_PRE_UPG", DBUA_BACKEND, "PRE_MIG_NAME"},
    {"STEP_POST_UPG", DBUA_BACKEND, "POST_MIG_NAME"},
    {"STEP_CDB_ROOT_POST_UPG", DBUA_DIALOG, "CDB_ROOT_POST_MIG_NAME"},
    {"STEP_GEN_SUMMARY", DBUA_BACKEND, "GENERATE_SUMMARY_NAME"},
    {"STEP_LSNR_CONFIG", DBUA_BACKEND, "LISTENER_CONFIGURATION"},
    {"STEP_EM_CONFIG", DBUA_BACKEND, "EM_CONFIG_UPGRADE_NAME"},
    {"STEP_DB_MOVE", DBUA_DIALOG, "DB_MOVE_NAME"},
    {"STEP_POST_DB_MOVE", DBUA_DIALOG, "POST_DB_MOVE_NAME"},
    {"STEP_PRE_UPG_SCRIPT", DBUA_DIALOG, "PRE_CUSTOM_SCRIPT_NAME"},
    {"STEP_POST_UPG_SCRIPT", DBUA_DIALOG, "POST_CUSTOM_SCRIPT_NAME"},
    {"STEP_CUSTOM_SCRIPTS", DBUA_DIALOG, "CUSTOM_SCRIPT_NAME"},
    {"CUSTOM_SCRIPT_NAME", DBUA_DIALOG, "CUSTOM_SCRIPT_NAME"},
  };

  private static final Object[][] TEXTS = {
    {"DBMA_TITLE", "Database Upgrade Assistant"},
    {"STEP_PRE_UPG_STEPS", "Pre Upgrade Steps"},
    {"STEP_CDB_ROOT_PRE_UPG_STEPS", "CDB Root Pre Upgrade Steps"},
    {"STEP_CDB_ROOT_PRE_UPG_STEPS_DESC", "Pre Upgrade Steps of the CDB Root"},
    {"STEP_DB_UPG_STEPS", "Database Upgrade Steps"},
    {"STEP_CDB_ROOT_DB_UPG_STEPS", "CDB Root Upgrade Steps"},
    {"STEP_CDB_ROOT_DB_UPG_STEPS_DESC", "Upgrade Steps of the CDB Root"},
    {"STEP_POST_UPG_STEPS", "Post Upgrade Steps"},
    {"STEP_CDB_ROOT_POST_UPG_STEPS", "CDB Root Post Upgrade Steps"},
    {"STEP_CDB_ROOT_POST_UPG_STEPS_DESC", "Post Upgrade Steps of the CDB Root"},
    {"STEP_DBMOVE_STEPS", "Database Move Steps"},
    {"SOURCE_DB", "Source Database"},
    {"TARGET_DB", "Target Database"},
    {"NAME:", "Name:"},
    {"VERSION", "Version:"},
    {"ORACLE_HOME", "Oracle Home:"},
    {"PDB_STRING", "Pluggable Databases"},
    {"PDB_NAME", "PDB Name"},
    {"STATUS", "Status"},
    {"VERSION_HEADER", "Version"},
    {"INSTANCE_DETAILS", "Instance Details"},
    {"INSTANCE_LIST_RESULT", "The cluster database runs the following instances after the upgrade:"},
    {"INSTANCE_NAME", "Instance Name"},
    {"NODE_NAME", "Node Name"},
    {"ACTIVE", "Active"},
    {"INACTIVE", "Inactive"},
    {"SERVICES_CONFIGURED", "Services Configured"},
    {"SERVICE_NAME", "Service Name"},
    {"PREFERRED_INSTANCE", "Preferred Instances"},
    {"AVAILABLE_INSTANCE", "Available Instances"},
    {"TAF_POLICY", "TAF Policy"},
    {"NONE", "None"},
    {"BASIC", "Basic"},
    {"PRECONNECT", "Preconnect"},
    {"PREUPGRADE_WARNINGS_IGNORED", "Pre-Upgrade Checks"},
    {"POST_MIGRATION_CHECKS", "The following pre-upgrade findings were not fixed by the upgrade and need attention:"},
    {"PRE_UPG_CUSTOM_SCRIPTS", "Custom scripts run before the upgrade:"},
    {"CUSTOM_SCRIPT_NAME_LABEL", "Script Name"},
    {"POST_CUSTOM_SCRIPTS", "Custom scripts run after the upgrade:"},
    {"MOVE_DB_POST_CUSTOM_SCRIPTS", "Custom scripts run after the database move:"},
    {"INIT_CHANGES_TITLE", "Initialization Parameter Changes"},
    {"INIT_CHANGES_DONE", "The following initialization parameters were changed:"},
    {"UPDATE_PARAMS_DONE", "Updated Parameters"},
    {"RENAME_PARAMS_DONE", "Renamed Parameters"},
    {"OBSOLETE_PARAMS_DONE", "Obsolete Parameters Removed"},
    {"DEPRECATED_PARAMS_DONE", "Deprecated Parameters"},
    {"UNHANDLED_PARAMS_DONE", "Parameters Not Handled"},
    {"NAME", "Name"},
    {"VALUE", "Value"},
    {"IGNORED", "not required, ignored"},
    {"ELAPSED_TIME", "Total time: {0} minutes"},
  };

  private static BackendResource s_instance;
  private ResourceBundle m_strings;

  private BackendResource()
  {
  }

  public static synchronized BackendResource getBackendResource()
  {
    if (s_instance == null)
      s_instance = new BackendResource();
    return s_instance;
  }

  /**
   * Returns the strings of the back end.
   */
  public synchronized ResourceBundle getStringResource()
  {
    if (m_strings == null)
    {
      final Object[][] contents = Arrays.copyOf(TEXTS, TEXTS.length + ALIASES.length);
      for (int i = 0; i < ALIASES.length; i++)
        contents[TEXTS.length + i] = new Object[] {ALIASES[i][0], ResourceBundle.getBundle(ALIASES[i][1]).getString(ALIASES[i][2])};
      m_strings = new ListResourceBundle()
      {
        protected Object[][] getContents()
        {
          return contents;
        }
      };
    }
    return m_strings;
  }
}
