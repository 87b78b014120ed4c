/* Replacement for Oracle's oracle.install.commons.flow.Route (not available). */
package oracle.install.commons.flow;

/**
 * Result of {@link Action#transition}: the flow goes on to the next state.
 */
public enum Route {
  SUCCESS
}
