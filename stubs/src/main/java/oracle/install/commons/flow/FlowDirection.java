/* Replacement for Oracle's oracle.install.commons.flow.FlowDirection (not available). */
package oracle.install.commons.flow;

/**
 * How the current state was entered: by Next (FORWARD) or by Back (BACKWARD).
 */
public enum FlowDirection {
  FORWARD, BACKWARD
}
