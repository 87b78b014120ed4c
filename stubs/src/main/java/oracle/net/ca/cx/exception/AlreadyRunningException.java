/* Replacement for Oracle's oracle.net.ca.cx.exception.AlreadyRunningException (not available): a checked exception carrying its message. */
package oracle.net.ca.cx.exception;

/** Thrown when a listener to start is running already. */
public class AlreadyRunningException extends Exception {
  public AlreadyRunningException(String message) {
    super(message);
  }
}
