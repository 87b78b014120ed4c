/*
 * Supplies the English texts of the prerequisite check screens as a ListResourceBundle: labels for
 * check types and result groups, status and fixable column values, pre-upgrade tool and fixup
 * outcomes, and the instance-running messages. Lookups go through the standard ResourceBundle
 * methods, which read the key/value pairs returned by getContents.
 */
package oracle.assistants.dbua.resource;

import java.util.ListResourceBundle;

/**
 * Messages of the prerequisite checks (jobs, results and the results table).
 */
public class PrereqResource extends ListResourceBundle
{
    /**
     * Each row pairs a key with its text; in the instance messages, {0} is a MessageFormat
     * placeholder for the instance name.
     */
    private static final Object mesgKey[][] =
    {
        {"PrereqResource.type.preupgrade", "Pre-Upgrade Checks"},
        {"PrereqResource.type.prereqs", "Prerequisite Checks"},
        {"PrereqResource.type.dbcustom", "Database Checks"},
        {"PrereqResource.type.raccustom", "Cluster Database Checks"},

        {"PREUPG_TOOL_EXECUTION_ERROR", "Failed to run the pre-upgrade tool."},
        {"XML_MISSING_ERROR", "The results file of the pre-upgrade tool was not found."},
        {"XML_LOADING_ERROR", "Failed to load the results of the pre-upgrade tool."},
        {"FIXUP_PASSED", "The fixup succeeded."},
        {"FIXUP_FAILED", "The fixup failed."},
        {"AUTO_FIXUPS_EXECUTION_ERROR", "The pre-upgrade checks did not complete. Check the log files."},

        {"INSTANCE_RUNNING", "Database instance {0} is running."},
        {"INSTANCE_NOT_RUNNING", "Database instance {0} is not running."},
        {"INSTANCE_NOT_RUNNING_CAUSE", "The instance is down or cannot be reached."},
        {"INSTANCE_NOT_RUNNING_ACTION", "Start the instance and check again."},

        {"PrereqResource.resultType.SUCCESSFUL_CHECKS", "Successful Checks"},
        {"PrereqResource.resultType.FAILED_CHECKS_USER_ACTION_REQUIRED", "Failed Checks (User Action Required)"},
        {"PrereqResource.resultType.FAILED_CHECKS_NO_USER_ACTION_REQUIRED", "Failed Checks (Fixed During Upgrade)"},
        {"PrereqResource.resultType.PREUPGRADE_RECOMMENDATIONS_CHECKS", "Pre-Upgrade Recommendations"},
        {"PrereqResource.resultType.POSTUPGRADE_RECOMMENDATIONS_CHECKS", "Post-Upgrade Recommendations"},
        {"PrereqResource.resultType.INFORMATION_CHECKS", "Information"},

        {"PrereqResource.status.SUCCESS", "Passed"},
        {"PrereqResource.status.INFO", "Info"},
        {"PrereqResource.status.RECOMMEND", "Recommended"},
        {"PrereqResource.status.WARNING", "Warning"},
        {"PrereqResource.status.ERROR", "Error"},

        {"PrereqResource.fixable.YES", "Yes"},
        {"PrereqResource.fixable.AUTO", "Auto"},
        {"PrereqResource.fixable.MANUAL", "No"},
        {"PrereqResource.fixable.FIXED", "Fixed"},
        {"PrereqResource.fixable.UNDEFINED", ""},
    };

    /**
     * ResourceBundle builds its key lookup from this array, so a key missing here makes getString
     * throw MissingResourceException unless a parent bundle has it.
     */
    @Override
    public Object[][] getContents()
    {
        return mesgKey;
    }
}
