/*
 * Runs prerequisite checks through the shared PrereqChecker.INSTANCE only when the flow moves
 * forward. It also supplies a condition that matches for in-place PDB upgrades, in-place upgrades
 * and in-place convert to PDB. On a forward pass, the checker is initialized and run once per
 * source SID, and the SID is saved so that later passes for the same SID reuse the earlier
 * results. Then, if auto fixup is requested and either the preupgrade or the composite job reports
 * fixable results, the checks run again with fixups enabled.
 */
package oracle.assistants.dbua.action;

import java.util.logging.Logger;

import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.prereq.PrereqChecker;
import oracle.install.commons.flow.Action;
import oracle.install.commons.flow.ConditionContext;
import oracle.install.commons.flow.ConditionResult;
import oracle.install.commons.flow.ConditionRoutine;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.FlowDirection;
import oracle.install.commons.flow.Route;

public class PreUpgradeChecksAction implements Action, ConditionRoutine {
	
	private final static Logger logger = Logger.getLogger(PreUpgradeChecksAction.class.getName());

	@Override
	public void execute(FlowContext fContext) {
		if (fContext.getFlowDirection() == FlowDirection.FORWARD) {			
			UpgradeSettings upgrdSettings = fContext.getBean(UpgradeSettings.class);
			PrereqChecker prereqChecker = PrereqChecker.INSTANCE;
			String dbSid = upgrdSettings.getSourceSettings().getSid();
			//Skip pre-reqs rerun when they already ran for this SID.
			if (!prereqChecker.isSavedSid(dbSid)) {
				// initialize is called before execute so that the run is based on the current
				// upgrdSettings.
				prereqChecker.initialize(upgrdSettings);
				/**
				 * Perform a prereq check to find any fixable results.
				 */
				prereqChecker.execute(false);
				prereqChecker.logPrereqResults();
				PrereqChecker.INSTANCE.saveSid(dbSid);
			}
			logger.info("Perform Auto fixup: " + upgrdSettings.getPerformFixUp());
			// This test is not guarded by the saved SID, so each forward pass with getPerformFixUp
			// true and fixable results runs the fixup pass again.
			if (upgrdSettings.getPerformFixUp() &&
					(prereqChecker.getPreupradeJob().isFixable() || prereqChecker.getComposteJob().isFixable())) {
				//Re-run Prereq checks with AutoFixup enabled
				logger.info("One or more prereq results are fixable.\nRe-running prereq checks with auto fixups...");
				prereqChecker.execute(true);
				prereqChecker.logPrereqResults();
			}
		}
	}

	@Override
	public Route transition(FlowContext context) {
		return Route.SUCCESS;
	}


	@Override
	public ConditionResult check(ConditionContext cContext) {
		FlowContext context = cContext.getFlowContext();
		UpgradeSettings upgrdSettings = context.getBean(UpgradeSettings.class);
		boolean isInplaceConvert =  upgrdSettings.getIsConvertToPDBOperationSelected() && 
				upgrdSettings.getConvertDBSettings().getIsInplaceConvertOperation();
		// Any one of the three in-place flags gives MATCHED.
		boolean shouldSkip = upgrdSettings.getIsInplacePDBUpgrade() || 
				upgrdSettings.getIsInplaceUpgrade() || isInplaceConvert;
		return (shouldSkip ? ConditionResult.MATCHED : ConditionResult.MISMATCHED);
	}

}
