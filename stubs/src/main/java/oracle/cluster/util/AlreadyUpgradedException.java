/* Replacement for Oracle's oracle.cluster.util.AlreadyUpgradedException (not available): a checked exception carrying its message. */
package oracle.cluster.util;

/** Thrown when a clusterware resource to upgrade is upgraded already. */
public class AlreadyUpgradedException extends Exception {
  public AlreadyUpgradedException(String message) {
    super(message);
  }
}
