/* Replacement for Oracle's oracle.cluster.database.DatabaseException (not available): a checked exception carrying its message. */
package oracle.cluster.database;

/** Thrown when a clusterware database resource cannot be read or changed. */
public class DatabaseException extends Exception {
  public DatabaseException(String message) {
    super(message);
  }
}
