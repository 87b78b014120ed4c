/* Replacement for Oracle's oracle.cluster.util.AlreadyExistsException (not available): a checked exception carrying its message. */
package oracle.cluster.util;

/** Thrown when a clusterware resource to create exists already. */
public class AlreadyExistsException extends Exception {
  public AlreadyExistsException(String message) {
    super(message);
  }
}
