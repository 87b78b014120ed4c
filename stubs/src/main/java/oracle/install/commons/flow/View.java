/* Replacement for Oracle's oracle.install.commons.flow.View (not available). */
package oracle.install.commons.flow;

import java.awt.Component;

/**
 * The page of a state in the GUI. The engine calls it on the event dispatch thread.
 */
public interface View {
  void localize(FlowContext flowContext);

  Component getView();

  void onEvent(FlowContext flowContext, EventType eventType);

  /** Copies the user's input into the beans; called when the user presses Next. */
  void processInput(FlowContext flowContext);
}
