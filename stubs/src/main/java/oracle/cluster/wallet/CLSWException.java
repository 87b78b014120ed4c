/* Replacement for Oracle's oracle.cluster.wallet.CLSWException (not available): a checked exception carrying its message. */
package oracle.cluster.wallet;

/** Thrown when the clusterware wallet cannot be used. */
public class CLSWException extends Exception {
  public CLSWException(String message) {
    super(message);
  }
}
