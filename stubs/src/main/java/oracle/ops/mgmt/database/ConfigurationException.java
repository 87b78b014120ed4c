/* Replacement for Oracle's oracle.ops.mgmt.database.ConfigurationException (not available): a checked exception carrying its message. */
package oracle.ops.mgmt.database;

/** Thrown when a database configuration in the cluster registry cannot be read or changed. */
public class ConfigurationException extends Exception {
  public ConfigurationException(String message) {
    super(message);
  }
}
