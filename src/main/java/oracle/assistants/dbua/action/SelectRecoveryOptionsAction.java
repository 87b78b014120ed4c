package oracle.assistants.dbua.action;

import java.util.logging.Logger;

import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.dbua.bean.RecoverySettings;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.util.loaders.RecoverySettingsBeanLoader;
import oracle.assistants.dbua.util.loaders.UpgradeBeanLoaderFactory;
import oracle.install.commons.flow.ConditionContext;
import oracle.install.commons.flow.ConditionResult;
import oracle.install.commons.flow.ConditionRoutine;
import oracle.install.commons.flow.DefaultAction;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.Route;

/**
 * Class that implements the action for getting recovery options.
 */

public class SelectRecoveryOptionsAction extends DefaultAction implements ConditionRoutine {
    // holds the class logger
    private static Logger logger = Logger.getLogger(SelectRecoveryOptionsAction.class.getName());
   

    /**
     * The initializing phase of an action, it should be called only
     * once before the flow execution cycle.
     *
     * @param   flowContext  The Action Flow Context.
     *
     */
    public void initialize(FlowContext flowContext) {
    }


    /**
     * Executes the logic of the Action.
     *
     * @param   flowContext  The Action Flow Context.
     */
    public void execute(FlowContext flowContext) {
        // retrieve upgrade settings bean
        UpgradeSettings upgradeSettings = 
            flowContext.getBean(UpgradeSettings.class);
        UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();
        
        // Create recovery settings bean loader and load recovery settings
        // information.
        RecoverySettings recoverySettings = upgradeSettings.getRecoverySettings();
        // Loads only while the backup type is UNDEFINED, so settings already chosen are kept when
        // the step runs again.
        if (recoverySettings.getBackupType() == RecoverySettings.BackupType.UNDEFINED) {
            // Connects with the source DB name rather than the SID.
            RecoverySettingsBeanLoader recoverySettingsBeanLoader =
                (RecoverySettingsBeanLoader)UpgradeBeanLoaderFactory.getInstance().createBeanLoader(RecoverySettingsBeanLoader.class.getName(),
                                                                                                    sourceSettings.getOracleHome(),
                                                                                                    sourceSettings.getSourceDB(),
                                                                                                    sourceSettings.getSysDBAUserName(),
                                                                                                    sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                                                                    upgradeSettings.getIsTestModeEnabled());
        
            recoverySettingsBeanLoader.setBean(recoverySettings);
            // The backup type is loaded first, followed by the control file name, restore points
            // and the two tablespace lists.
            recoverySettingsBeanLoader.loadBackupType();
            recoverySettingsBeanLoader.loadBackupControlFilename();
            recoverySettingsBeanLoader.loadExistingGRPs();
            recoverySettingsBeanLoader.loadUserOnlyTablespaces();
            recoverySettingsBeanLoader.loadNonUserTablespaces();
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

    /**
     * Check if the defined condition is a match to the Condition Context.
     *
     * @param   context  a Condition Context.
     *
     * @return  The result of the condition check, represented by an enum
     *          value ConditionResult.
     */
    public ConditionResult check(ConditionContext context) {        
        FlowContext flowContext = context.getFlowContext();
        UpgradeSettings upgradeSettings =
            flowContext.getBean(UpgradeSettings.class);
        
        // check if the operation is an inplace conversion to PDB
        boolean isInplaceConvertOperation = 
            upgradeSettings.getIsConvertToPDBOperationSelected() && 
                upgradeSettings.getConvertDBSettings().getIsInplaceConvertOperation();
        
        // recovery options are skipped for inplace operations
        boolean skipState =  
            upgradeSettings.getIsInplacePDBUpgrade() || 
            upgradeSettings.getIsInplaceUpgrade() ||
            isInplaceConvertOperation;
        
        // MATCHED is returned exactly for the in-place cases, otherwise MISMATCHED.
        return skipState ?
               ConditionResult.MATCHED : 
               ConditionResult.MISMATCHED;
    }
}
