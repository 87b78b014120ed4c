/* Replacement for Oracle's oracle.assistants.common.lib.db.HAManagedSIDBInfo (not available): a single instance under Oracle Restart. */
package oracle.assistants.common.lib.db;

/**
 * A single-instance database registered with Oracle Restart (none on this machine).
 */
public class HAManagedSIDBInfo extends HAManagedDBInfo
{
  HAManagedSIDBInfo(String oracleHome, String sid, String userName, String password)
  {
    super(oracleHome, sid, userName, password);
  }
}
