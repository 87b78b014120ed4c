/* Replacement for Oracle's oracle.net.ca.cx.exception.ListenerException (not available): a checked exception carrying its message. */
package oracle.net.ca.cx.exception;

/** Thrown when a listener cannot be created or moved, e.g. because one of that name exists. */
public class ListenerException extends Exception {
  public ListenerException(String message) {
    super(message);
  }
}
