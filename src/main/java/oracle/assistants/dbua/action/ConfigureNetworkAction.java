/*
 * Evaluates, in check, a condition on the skipNetwork system property and the flow's
 * UpgradeSettings: the result is MATCHED when the property equals "true" ignoring case, or when an
 * in-place convert to PDB is selected. execute does nothing, and transition always returns
 * SUCCESS.
 */
package oracle.assistants.dbua.action;

import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.install.commons.flow.Action;
import oracle.install.commons.flow.ConditionContext;
import oracle.install.commons.flow.ConditionResult;
import oracle.install.commons.flow.ConditionRoutine;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.Route;

public class ConfigureNetworkAction implements Action, ConditionRoutine {
	@Override
	public ConditionResult check(ConditionContext ctx) {
		FlowContext context = ctx.getFlowContext();
		UpgradeSettings upgrdSettings = context.getBean(UpgradeSettings.class);
		String propVal = System.getProperty("skipNetwork"); 
		// Overwriting propVal lets both cases share the one comparison below; the convert settings
		// are read only when the convert operation is selected, because && short-circuits.
		if (upgrdSettings.getIsConvertToPDBOperationSelected() && 
			upgrdSettings.getConvertDBSettings().getIsInplaceConvertOperation()) {
				//In place convert skips the network configuration option.
				propVal = "true"; 
		}
		// Comparing from the literal handles an unset property: null gives MISMATCHED, while
		// "TRUE" or "True" give MATCHED.
		return ("true".equalsIgnoreCase(propVal) ? ConditionResult.MATCHED : ConditionResult.MISMATCHED);
	}
	
	@Override
	public void execute(FlowContext context) {
	}

	@Override
	public Route transition(FlowContext context) {
		return Route.SUCCESS;
	}
}
