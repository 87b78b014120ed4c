/* Replacement for Oracle's oracle.cluster.wallet.CLSWNotExistException (not available): a checked exception carrying its message. */
package oracle.cluster.wallet;

/** Thrown when the clusterware wallet does not exist. */
public class CLSWNotExistException extends CLSWException {
  public CLSWNotExistException(String message) {
    super(message);
  }
}
