/*
 * Evaluates, in check, a condition that matches in more cases than the one in
 * ConfigureNetworkAction. Besides a skipNetwork property of "true" and an in-place convert to PDB,
 * it also matches when the source database's config type is SI or when getIsDSConfigured is true.
 * execute is empty, and transition always yields SUCCESS.
 */
package oracle.assistants.dbua.action;

import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.install.commons.flow.Action;
import oracle.install.commons.flow.ConditionContext;
import oracle.install.commons.flow.ConditionResult;
import oracle.install.commons.flow.ConditionRoutine;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.Route;

public class ConfigureNetworkSilentAction implements Action, ConditionRoutine {
	@Override
	public ConditionResult check(ConditionContext ctx) {
		FlowContext context = ctx.getFlowContext();
		UpgradeSettings upgrdSettings = context.getBean(UpgradeSettings.class);
		boolean mustSkipState = true;
		String propVal = System.getProperty("skipNetwork");
		// The property decides first: when it is "true" in any letter case, the settings are never
		// read.
		mustSkipState = "true".equalsIgnoreCase(propVal);
		if (!mustSkipState) {
			if (upgrdSettings.getIsConvertToPDBOperationSelected() && 
					upgrdSettings.getConvertDBSettings().getIsInplaceConvertOperation()) {
				mustSkipState = true;
			} else if (upgrdSettings.getSourceSettings().getDbConfigType() == DBConfigType.SI ||
				upgrdSettings.getIsDSConfigured()) {
				// Reached for a source of config type SI, or for any config type when
				// getIsDSConfigured is true.
				mustSkipState= true;
			} else {
				// This is the only branch that gives MISMATCHED: the property is not "true", there
				// is no in-place convert, the source is not SI and DS is not configured.
				mustSkipState= false;
			}
		}
		return (mustSkipState ? ConditionResult.MATCHED : ConditionResult.MISMATCHED);
	}
	
	@Override
	public void execute(FlowContext context) {
	}

	@Override
	public Route transition(FlowContext context) {
		return Route.SUCCESS;
	}
}
