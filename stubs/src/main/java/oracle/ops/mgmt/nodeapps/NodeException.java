/* Replacement for Oracle's oracle.ops.mgmt.nodeapps.NodeException (not available): a checked exception carrying its message. */
package oracle.ops.mgmt.nodeapps;

/** Thrown when a cluster node cannot be found or used. */
public class NodeException extends Exception {
  public NodeException(String message) {
    super(message);
  }
}
