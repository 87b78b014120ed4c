/* Replacement for Oracle's oracle.install.commons.flow.validation.ValidationException (not available). */
package oracle.install.commons.flow.validation;

import oracle.install.commons.util.exception.ErrorCode;
import oracle.install.commons.util.exception.Severity;

/**
 * Thrown by a {@link Validator} for a finding that ends its validation.
 */
public class ValidationException extends Exception {
  private final ValidationStatusMessage statusMessage;

  public ValidationException(ErrorCode code, Object... args) {
    this(new ValidationStatusMessage(code, args));
  }

  public ValidationException(String message, Severity severity) {
    this(new ValidationStatusMessage(message, severity));
  }

  private ValidationException(ValidationStatusMessage statusMessage) {
    super(statusMessage.getMessage());
    this.statusMessage = statusMessage;
  }

  /** Returns the finding (message and severity). */
  public ValidationStatusMessage getStatusMessage() {
    return statusMessage;
  }
}
