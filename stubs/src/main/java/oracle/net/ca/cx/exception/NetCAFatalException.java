/* Replacement for Oracle's oracle.net.ca.cx.exception.NetCAFatalException (not available): a checked exception carrying its message. */
package oracle.net.ca.cx.exception;

/** Thrown when the network configuration files cannot be read or written. */
public class NetCAFatalException extends Exception {
  public NetCAFatalException(String message) {
    super(message);
  }
}
