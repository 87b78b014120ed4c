/* Replacement for Oracle's oracle.net.ca.cx.exception.InvalidDataException (not available): a checked exception carrying its message. */
package oracle.net.ca.cx.exception;

/** Thrown when listener data (e.g. a port in listener.ora) is not valid. */
public class InvalidDataException extends Exception {
  public InvalidDataException(String message) {
    super(message);
  }
}
