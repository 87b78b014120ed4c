/* Replacement for Oracle's oracle.install.commons.flow.ConditionRoutine (not available). */
package oracle.install.commons.flow;

/**
 * Decides, each time the flow moves forward into a state, whether the state is skipped (MATCHED).
 */
public interface ConditionRoutine {
  ConditionResult check(ConditionContext conditionContext);
}
