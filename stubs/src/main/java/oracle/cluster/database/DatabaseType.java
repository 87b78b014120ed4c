/* Replacement for Oracle's oracle.cluster.database.DatabaseType (not available). */
package oracle.cluster.database;

/** The kinds of cluster database the callers tell apart. */
public enum DatabaseType {
  RAC, RACOneNode
}
