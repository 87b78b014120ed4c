/* Replacement for Oracle's oracle.install.commons.base.driver.common.SetupDriverException (not available). */
package oracle.install.commons.base.driver.common;

import oracle.install.commons.util.exception.ErrorCode;
import oracle.install.commons.util.exception.ExceptionManager;

/**
 * A failure of the setup driver (loading, start-up tasks, setup), by error code or cause.
 */
public class SetupDriverException extends Exception {
  public SetupDriverException(ErrorCode code, Object... args) {
    super(ExceptionManager.getMessage(code, args));
  }

  public SetupDriverException(Throwable cause) {
    super(cause);
  }
}
