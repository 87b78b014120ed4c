/* Replacement for Oracle's oracle.install.commons.flow.ConditionContext (not available). */
package oracle.install.commons.flow;

/**
 * What a {@link ConditionRoutine} gets: the flow's context.
 */
public class ConditionContext {
  private final FlowContext flowContext;

  public ConditionContext(FlowContext flowContext) {
    this.flowContext = flowContext;
  }

  public FlowContext getFlowContext() {
    return flowContext;
  }
}
