/* Replacement for Oracle's oracle.install.commons.flow.ConditionResult (not available). */
package oracle.install.commons.flow;

/**
 * Result of a {@link ConditionRoutine}: MATCHED skips the state.
 */
public enum ConditionResult {
  MATCHED, MISMATCHED
}
