/* Replacement for Oracle's oracle.install.commons.base.interview.common.action.AbstractSummaryAction (not available). */
package oracle.install.commons.base.interview.common.action;

import oracle.install.commons.flow.DefaultAction;
import oracle.install.commons.flow.FlowContext;

/**
 * The action of the summary state: on entering it fills {@link oracle.install.commons.base.summary.Summary},
 * which the flow engine then shows.
 */
public abstract class AbstractSummaryAction extends DefaultAction {
  protected abstract void buildSummary(FlowContext flowContext);

  @Override
  public void execute(FlowContext flowContext) {
    buildSummary(flowContext);
  }
}
