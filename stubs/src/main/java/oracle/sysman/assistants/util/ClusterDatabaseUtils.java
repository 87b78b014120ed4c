/* Replacement for Oracle's oracle.sysman.assistants.util.ClusterDatabaseUtils (not available): the handle of
   a cluster database, kept by the attributes and given to the network utilities. */
package oracle.sysman.assistants.util;

/**
 * Names a cluster database by its unique name.
 */
public class ClusterDatabaseUtils
{
  private final String dbUniqueName;

  public ClusterDatabaseUtils(String dbUniqueName)
  {
    this.dbUniqueName = dbUniqueName;
  }
}
