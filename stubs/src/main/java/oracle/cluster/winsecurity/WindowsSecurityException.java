/* Replacement for Oracle's oracle.cluster.winsecurity.WindowsSecurityException (not available): a checked exception carrying its message. */
package oracle.cluster.winsecurity;

/** Thrown when a Windows security (service user) operation fails. */
public class WindowsSecurityException extends Exception {
  public WindowsSecurityException(String message) {
    super(message);
  }
}
