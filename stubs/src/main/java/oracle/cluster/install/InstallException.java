/* Replacement for Oracle's oracle.cluster.install.InstallException (not available): a checked exception carrying its message. */
package oracle.cluster.install;

/** Thrown when the clusterware installation cannot be read. */
public class InstallException extends Exception {
  public InstallException(String message) {
    super(message);
  }
}
