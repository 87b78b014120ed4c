/* Replacement for Oracle's oracle.ops.mgmt.has.ClusterUtilException (not available): a checked exception carrying its message. */
package oracle.ops.mgmt.has;

/** Thrown when the cluster or Oracle Restart utilities cannot answer. */
public class ClusterUtilException extends Exception {
  public ClusterUtilException(String message) {
    super(message);
  }
}
