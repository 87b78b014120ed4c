/* Replacement for Oracle's oracle.assistants.common.lib.db.SystemDBsInfo (not available): the databases of this
   machine, read from the oratab file (system property oracle.standin.oratab). */
package oracle.assistants.common.lib.db;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.lib.crs.CRSInfo;
import oracle.assistants.common.util.OracleHomeUtil;
import oracle.cluster.database.Database;
import oracle.sysman.assistants.util.InventoryUtil;
import oracle.sysman.assistants.util.OracleHome;

/**
 * The databases of this machine. Without clusterware every database is a
 * single instance listed in oratab (SID:ORACLE_HOME:Y|N); its instance is its
 * SID and its version that of its home.
 */
public class SystemDBsInfo
{
  private static final SystemDBsInfo instance = new SystemDBsInfo();

  private SystemDBsInfo()
  {
  }

  public static SystemDBsInfo getInstance()
  {
    return instance;
  }

  /**
   * @param databasesOnly leave out the instances that are not databases: ASM
   *        (+ASM), the management repository (-MGMTDB) and those of Grid homes
   * @return the databases of the oratab file
   */
  public List<SystemDB> getAllDatabases(boolean databasesOnly) throws AssistantException
  {
    List<SystemDB> databases = new ArrayList<SystemDB>();
    for (String[] entry : OracleHomeUtil.readOratab())
    {
      String sid = entry[0];
      String home = entry[1];
      if (sid.equals("*") || home.isEmpty() ||
          (databasesOnly && (sid.startsWith("+") || sid.startsWith("-") || InventoryUtil.isCRSHome(home))))
        continue;
      SystemDB database = new SystemDB();
      database.setDbName(sid);
      database.setOracleHome(home);
      database.setLocalInstanceName(sid);
      database.setVersion(new OracleHome(home).getVersion());
      database.setConfigType(DBConfigType.SI);
      File passwordFile = new File(home, "dbs" + File.separator + "orapw" + sid);
      if (passwordFile.isFile())
        database.setPasswordFileLocation(passwordFile.getPath());
      databases.add(database);
    }
    return databases;
  }

  /**
   * @return the databases registered with the clusterware of the home: none
   *         without clusterware
   * @throws AssistantException when clusterware is configured (its registry
   *         cannot be read here)
   */
  public List<Database> getAllClusterManagedDBs(String oracleHome) throws AssistantException
  {
    CRSInfo crs = CRSInfo.getInstance();
    if (crs.isCRSConfigured() || crs.isHAConfigured())
      throw new AssistantException("The clusterware registry of " + crs.getCRSHome() + " cannot be read on this machine");
    return new ArrayList<Database>();
  }
}
