/* Replacement for Oracle's oracle.assistants.common.lib.db.DBInfoFactory (not available): gives and closes the DBInfo instances. */
package oracle.assistants.common.lib.db;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Gives one {@link DBInfo} per Oracle home, database identifier and credentials,
 * and closes all their sessions on {@link #disposeDBInfoInstances()}. This
 * machine has no clusterware or Oracle Restart, so every database is a plain
 * single-instance DBInfo.
 */
public final class DBInfoFactory
{
  private static final Map<List<Object>, DBInfo> instances = new LinkedHashMap<List<Object>, DBInfo>();

  private DBInfoFactory()
  {
  }

  /**
   * @param sid the SID (or database identifier) of the instance
   * @throws IllegalArgumentException when no database identifier is given
   */
  public static DBInfo getDBInfo(String oracleHome, String sid, String userName, String password)
  {
    if (sid == null || sid.isEmpty())
      throw new IllegalArgumentException("No database identifier given for Oracle home " + oracleHome);
    return cached(Arrays.<Object>asList(oracleHome, sid, userName, password),
                  () -> new DBInfo(oracleHome, sid, userName, password));
  }

  @SuppressWarnings("unchecked")
  static synchronized <T extends DBInfo> T cached(List<Object> key, Supplier<T> create)
  {
    return (T)instances.computeIfAbsent(key, k -> create.get());
  }

  /** Closes the sessions of all DBInfo (and PDBInfo) instances and forgets them. */
  public static synchronized void disposeDBInfoInstances()
  {
    for (DBInfo dbInfo : instances.values())
      dbInfo.dispose();
    instances.clear();
  }
}
