/* Replacement for Oracle's oracle.install.commons.flow.validation.Validator (not available). */
package oracle.install.commons.flow.validation;

import oracle.install.commons.flow.FlowContext;

/**
 * Checks a state's input when the user leaves it forward.
 */
public interface Validator {
  void validate(FlowContext flowContext) throws ValidationException;
}
