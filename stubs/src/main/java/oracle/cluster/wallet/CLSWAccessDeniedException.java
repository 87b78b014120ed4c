/* Replacement for Oracle's oracle.cluster.wallet.CLSWAccessDeniedException (not available): a checked exception carrying its message. */
package oracle.cluster.wallet;

/** Thrown when access to the clusterware wallet is denied. */
public class CLSWAccessDeniedException extends CLSWException {
  public CLSWAccessDeniedException(String message) {
    super(message);
  }
}
