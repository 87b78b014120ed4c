/* Replacement for Oracle's oracle.cluster.database.Database (not available): a database registered with the
   clusterware. This machine has no clusterware, so no instance of it is ever made. */
package oracle.cluster.database;

/** A database resource registered with the clusterware. */
public interface Database {
  /** @return the database name as registered (db_unique_name) */
  String getUserAssignedName() throws DatabaseException;

  /** @return the kind of cluster database */
  DatabaseType databaseType() throws DatabaseException;
}
