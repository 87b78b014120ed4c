/* Replacement for Oracle's oracle.cluster.common.SoftwareModuleException (not available): a checked exception carrying its message. */
package oracle.cluster.common;

/** Thrown when the clusterware software (CRS, Oracle Restart) cannot be used. */
public class SoftwareModuleException extends Exception {
  public SoftwareModuleException(String message) {
    super(message);
  }
}
