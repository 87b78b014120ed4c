/* Replacement for Oracle's oracle.assistants.common.lib.db.HAManagedDBInfo (not available): a database registered with clusterware. */
package oracle.assistants.common.lib.db;

/**
 * A database registered with Oracle Clusterware or Oracle Restart. This machine
 * has neither, so {@link DBInfoFactory} gives none.
 */
public class HAManagedDBInfo extends DBInfo
{
  HAManagedDBInfo(String oracleHome, String sid, String userName, String password)
  {
    super(oracleHome, sid, userName, password);
  }
}
