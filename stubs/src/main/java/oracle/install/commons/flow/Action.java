/* Replacement for Oracle's oracle.install.commons.flow.Action (not available). */
package oracle.install.commons.flow;

/**
 * The logic of a flow state: {@code execute} runs when the state is entered, {@code transition} when it
 * is left forward after its validation passed.
 */
public interface Action {
  void execute(FlowContext flowContext);

  Route transition(FlowContext flowContext);
}
