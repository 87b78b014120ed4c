/* Replacement for Oracle's oracle.cluster.util.AlreadyRunningException (not available): a checked exception carrying its message. */
package oracle.cluster.util;

/** Thrown when a clusterware resource to start is running already. */
public class AlreadyRunningException extends Exception {
  public AlreadyRunningException(String message) {
    super(message);
  }
}
