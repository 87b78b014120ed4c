/* Replacement for Oracle's oracle.install.commons.flow.validation.ValidationStatusMessage (not available). */
package oracle.install.commons.flow.validation;

import oracle.install.commons.util.exception.ErrorCode;
import oracle.install.commons.util.exception.ExceptionManager;
import oracle.install.commons.util.exception.Severity;

/**
 * One validation finding: its formatted message ("[DBT-20001] ...") and its severity.
 */
public class ValidationStatusMessage {
  private final String message;
  private final Severity severity;

  public ValidationStatusMessage(ErrorCode code, Object... args) {
    this(ExceptionManager.getMessage(code, args), ExceptionManager.getSeverity(code));
  }

  public ValidationStatusMessage(String message, Severity severity) {
    this.message = message;
    this.severity = severity;
  }

  public String getMessage() {
    return message;
  }

  public Severity getSeverity() {
    return severity;
  }

  @Override
  public String toString() {
    return message;
  }
}
