/* Replacement for Oracle's oracle.install.commons.flow.FlowContext (not available). */
package oracle.install.commons.flow;

import java.util.Arrays;
import java.util.List;

/**
 * What the states of a flow share: the program's beans, the direction and the flow control.
 */
public class FlowContext {
  private final List<Object> beans;
  volatile FlowDirection direction = FlowDirection.FORWARD;
  FlowControl control;

  /** Creates a context holding the given beans. */
  public FlowContext(Object... beans) {
    this.beans = Arrays.asList(beans);
  }

  /** Returns the first registered bean of the given type, or null. */
  public <T> T getBean(Class<T> type) {
    for (Object bean : beans) {
      if (type.isInstance(bean)) {
        return type.cast(bean);
      }
    }
    return null;
  }

  public FlowDirection getFlowDirection() {
    return direction;
  }

  /** Returns the control of the running engine (null outside an engine). */
  public FlowControl getFlowControl() {
    return control;
  }
}
