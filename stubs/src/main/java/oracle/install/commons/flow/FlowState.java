/* Replacement for Oracle's install-commons flow definition (not available): one state of a flow. */
package oracle.install.commons.flow;

import java.util.function.Supplier;

import oracle.install.commons.flow.validation.Validator;

/**
 * One state of a flow, for {@link FlowEngine}: its id (its title is the default resource's
 * "&lt;id&gt;.name"), the maker of its View (called in the GUI only, on first display; null: no page),
 * its Action, its ConditionRoutine and its validators (each may be null / none).
 */
public final class FlowState {
  final String id;
  final Supplier<? extends View> view;
  final Action action;
  final ConditionRoutine condition;
  final Validator[] validators;

  public FlowState(String id, Supplier<? extends View> view, Action action, ConditionRoutine condition,
                   Validator... validators) {
    this.id = id;
    this.view = view;
    this.action = action;
    this.condition = condition;
    this.validators = validators;
  }
}
