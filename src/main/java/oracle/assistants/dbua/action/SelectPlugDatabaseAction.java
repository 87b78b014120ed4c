package oracle.assistants.dbua.action;

import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.install.commons.flow.Action;
import oracle.install.commons.flow.ConditionContext;
import oracle.install.commons.flow.ConditionResult;
import oracle.install.commons.flow.ConditionRoutine;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.Route;
import oracle.install.commons.util.Application;

/**
 * Class that implements the action to select plugged CDB's source database
 * after Source home.
 */
public class SelectPlugDatabaseAction implements Action, ConditionRoutine {
    // holds the class logger
    private static Logger logger = Logger.getLogger(SelectPlugDatabaseAction.class.getName());

    /**
     * Check if the defined condition is a match to the Condition Context.
     *
     * @param   context  a Condition Context.
     *
     * @return  The result of the condition check, represented by an enum
     *          value ConditionResult.
     */
    public ConditionResult check(ConditionContext context) {
        // Missing settings fall through to MATCHED.
        FlowContext flowContext = context.getFlowContext();
        UpgradeSettings upgradeSettings = 
            flowContext.getBean(UpgradeSettings.class);
        
        if (upgradeSettings != null) {
            // In-place conversion to PDB always matches, whatever the source settings hold.
            if (upgradeSettings.getIsConvertToPDBOperationSelected() && 
                upgradeSettings.getConvertDBSettings().getIsInplaceConvertOperation()) {
               return ConditionResult.MATCHED;
            }
            
            UpgradeDBSettings selectedSourceSettings = 
                upgradeSettings.getSourceSettings();
            if (selectedSourceSettings != null) {
                // Reads as (CDB source and not move-only) or in-place PDB upgrade. Either gives
                // MISMATCHED; any other source gives MATCHED.
                return (selectedSourceSettings.isCDB() && 
                        !upgradeSettings.getMoveDBOnly()) || upgradeSettings.getIsInplacePDBUpgrade() ? 
                       ConditionResult.MISMATCHED :
                        ConditionResult.MATCHED;
            }
        }
        
        return ConditionResult.MATCHED;
    }
    
    /**
     * Executes the logic of the Action.
     *
     * @param   flowContext  The Action Flow Context.
     */
    public void execute(FlowContext flowContext) {
        // get the selected source for upgrade or move
        UpgradeSettings upgradeSettings = 
            flowContext.getBean(UpgradeSettings.class);
        // Unlike check, this assumes upgrade and source settings are present.
        UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();
        List<PDBSettings> availablePDBs = sourceSettings.getPdbSettings();
        // Finding no PDBs only logs a warning; the flow still continues with SUCCESS.
        if (availablePDBs == null || availablePDBs.size() == 0) {
            // save warning message to logs
            Application appInst = Application.getInstance();
            ResourceBundle dlgResource = 
                appInst.getDefaultResource().getResourceBundle();
            logger.log(Level.WARNING, 
                       dlgResource.getString("SelectPlugDatabaseUI.warnNoPDBsFound"));
        }
    }

    /**
     * Evaluates the transition Route based on the Action execution, return
     * the value according to the success or failure of the Action execution.
     *
     * @param   flowContext  The Action Flow Context.
     *
     * @return  The transition Route.
     * 
     */
    public Route transition(FlowContext flowContext) {
        return Route.SUCCESS;
    }
}
