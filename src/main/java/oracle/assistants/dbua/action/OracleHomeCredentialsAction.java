/*
 * The condition matches on every platform other than Windows without reading any settings. On
 * Windows it matches when OracleHomeCredentialsHelper.isBuiltinUser holds for both the source and
 * the target Oracle home, or when an in-place convert to PDB is selected. The action does nothing
 * in execute and always transitions with SUCCESS.
 */
package oracle.assistants.dbua.action;

import oracle.assistants.common.lib.PlatformInfo;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.util.OracleHomeCredentialsHelper;
import oracle.install.commons.flow.ConditionContext;
import oracle.install.commons.flow.ConditionResult;
import oracle.install.commons.flow.ConditionRoutine;
import oracle.install.commons.flow.DefaultAction;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.Route;

/**
 * Class to handle os credentials input panel enable/disable
 */
public class OracleHomeCredentialsAction extends DefaultAction implements ConditionRoutine {
	
	/**
	 * The no-argument constructor is declared explicitly; the class holds no state to initialize.
	 */
	public OracleHomeCredentialsAction(){
		//DO NOTHING
	}
	
	public ConditionResult check(ConditionContext cContext) {
		// Starts as true so that non-Windows platforms always produce MATCHED.
		boolean shouldSkip = true;
		if (PlatformInfo.getInstance().isWindows()) {
			FlowContext context = cContext.getFlowContext();
			UpgradeSettings upgrdSettings = context.getBean(UpgradeSettings.class);
			String oldOracleHome = upgrdSettings.getSourceSettings().getOracleHome();
			String oracleHome = upgrdSettings.getTargetSettings().getOracleHome();
			boolean isInplaceConvert =  upgrdSettings.getIsConvertToPDBOperationSelected() && 
					upgrdSettings.getConvertDBSettings().getIsInplaceConvertOperation();
			// Both homes must pass isBuiltinUser. If only the source home passes, the result is
			// MISMATCHED unless the in-place convert flag is set.
			shouldSkip = (OracleHomeCredentialsHelper.isBuiltinUser(oldOracleHome)
					&& OracleHomeCredentialsHelper.isBuiltinUser(oracleHome)) || isInplaceConvert;
		}
		return (shouldSkip ? ConditionResult.MATCHED : ConditionResult.MISMATCHED);
	}

	@Override
	public void execute(FlowContext context) {
	}

	@Override
	public Route transition(FlowContext context) {
		return Route.SUCCESS;	
	}

}
