/* Replacement for Oracle's oracle.cluster.util.NotExistsException (not available): a checked exception carrying its message. */
package oracle.cluster.util;

/** Thrown when a clusterware resource does not exist. */
public class NotExistsException extends Exception {
  public NotExistsException(String message) {
    super(message);
  }
}
