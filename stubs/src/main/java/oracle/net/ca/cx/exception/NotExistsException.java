/* Replacement for Oracle's oracle.net.ca.cx.exception.NotExistsException (not available): a checked exception carrying its message. */
package oracle.net.ca.cx.exception;

/** Thrown when a listener does not exist. */
public class NotExistsException extends Exception {
  public NotExistsException(String message) {
    super(message);
  }
}
