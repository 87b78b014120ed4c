/* Replacement for Oracle's oracle.install.commons.flow.validation.CompositeValidator (not available). */
package oracle.install.commons.flow.validation;

import oracle.install.commons.util.StatusMessages;

/**
 * A validator that also collects findings: after {@code validate} the engine reads them, FATAL ones block.
 */
public interface CompositeValidator extends Validator {
  StatusMessages<ValidationStatusMessage> getValidationStatusMessages();
}
