/* Replacement for Oracle's oracle.assistants.common.lib.db.SystemDB (not available): a database found on this machine. */
package oracle.assistants.common.lib.db;

import java.util.List;

import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.DBDeploymentType;

/**
 * A database found on this machine (oratab): its name, Oracle home, local
 * instance, version and configuration.
 */
public class SystemDB
{
  private String dbName;
  private String oracleHome;
  private String localInstanceName;
  private String version;
  private DBConfigType configType;
  private DBDeploymentType deploymentType;
  private List<String> instanceNames;
  private String passwordFileLocation;

  public String getDbName()
  {
    return dbName;
  }

  public void setDbName(String dbName)
  {
    this.dbName = dbName;
  }

  public String getOracleHome()
  {
    return oracleHome;
  }

  public void setOracleHome(String oracleHome)
  {
    this.oracleHome = oracleHome;
  }

  public String getLocalInstanceName()
  {
    return localInstanceName;
  }

  public void setLocalInstanceName(String localInstanceName)
  {
    this.localInstanceName = localInstanceName;
  }

  public String getVersion()
  {
    return version;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }

  public DBConfigType getConfigType()
  {
    return configType;
  }

  public void setConfigType(DBConfigType configType)
  {
    this.configType = configType;
  }

  /** @return true when the configuration type could not be found out (e.g. clusterware down) */
  public boolean isTypeUndetected()
  {
    return configType == null;
  }

  public DBDeploymentType getDeploymentType()
  {
    return deploymentType;
  }

  public void setDeploymentType(DBDeploymentType deploymentType)
  {
    this.deploymentType = deploymentType;
  }

  public List<String> getInstanceNames()
  {
    return instanceNames;
  }

  public void setInstanceNames(List<String> instanceNames)
  {
    this.instanceNames = instanceNames;
  }

  public String getPasswordFileLocation()
  {
    return passwordFileLocation;
  }

  public void setPasswordFileLocation(String passwordFileLocation)
  {
    this.passwordFileLocation = passwordFileLocation;
  }
}
