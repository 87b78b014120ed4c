/* Replacement for Oracle's oracle.install.commons.flow.DefaultAction (not available). */
package oracle.install.commons.flow;

/**
 * An action with nothing to do by default; {@code initialize} runs once before the flow's first state.
 */
public class DefaultAction implements Action {
  public void initialize(FlowContext flowContext) {
  }

  @Override
  public void execute(FlowContext flowContext) {
  }

  @Override
  public Route transition(FlowContext flowContext) {
    return Route.SUCCESS;
  }
}
