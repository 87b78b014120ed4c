package oracle.assistants.dbua.util;

import oracle.assistants.common.lib.db.DBInfo;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.OracleHome;

/**
 * Adapts the dictionary queries of DBUA to the version of the database they
 * run on. The queries are MessageFormat patterns and are returned as such.
 */
public class DBUASQLQueryProvider
{
  private final String dbVersion;

  /**
   * @param oracleHome the Oracle home the database runs from
   * @param dbInfo the database the queries run on
   */
  public DBUASQLQueryProvider(String oracleHome, DBInfo dbInfo)
  {
    this.dbVersion = new OracleHome(oracleHome).getVersion();
  }

  /**
   * Returns the query for the database: before 12.1 the dictionary has no
   * containers, so the con_id conditions are dropped.
   * @param query the query written for a 12.1 or later database
   * @return the query to run
   */
  public String getQuery(String query)
  {
    if (dbVersion != null && !dbVersion.isEmpty() && InstallUtils.compareVersion(dbVersion, "12.1.0.1.0", 4) < 0)
    {
      return query.replaceAll("(?i)\\s+and\\s+con_id\\s*[=<>!]+\\s*\\d+", "");
    }
    return query;
  }
}
