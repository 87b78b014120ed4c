/* Replacement for Oracle's oracle.sysman.assistants.util.attributes.CommonOPSAttributes (not available): the
   cluster (OPS/RAC) settings of the database being upgraded. */
package oracle.sysman.assistants.util.attributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.sysman.assistants.util.ClusterDatabaseUtils;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.hasi.HADatabaseUtils;

/**
 * Nodes, instances and clusterware handles of a cluster database.
 */
public class CommonOPSAttributes
{
  private ClusterDatabaseUtils clustdbUtils;
  private HADatabaseUtils hadbUtils;
  private String localNodeName;
  private String localInstanceName;
  private String[] nodeNames = new String[0];
  private String[] instanceNames = new String[0];
  private String[] remoteInstanceNames = new String[0];
  private String oracleHome;
  private boolean opsDatabase;

  public ClusterDatabaseUtils getClustdbUtils()
  {
    return clustdbUtils;
  }

  public void setClustdbUtils(ClusterDatabaseUtils clustdbUtils)
  {
    this.clustdbUtils = clustdbUtils;
  }

  public HADatabaseUtils getHAdbUtils()
  {
    return hadbUtils;
  }

  public void setHAdbUtils(HADatabaseUtils hadbUtils)
  {
    this.hadbUtils = hadbUtils;
  }

  public void setLocalNodeName(String localNodeName)
  {
    this.localNodeName = localNodeName;
  }

  public String getLocalInstanceName()
  {
    return localInstanceName;
  }

  public void setLocalInstanceName(String localInstanceName)
  {
    this.localInstanceName = localInstanceName;
  }

  public String[] getNodeNames()
  {
    return nodeNames;
  }

  public void setNodeNames(String[] nodeNames)
  {
    this.nodeNames = nodeNames;
  }

  public String[] getInstanceNames()
  {
    return instanceNames;
  }

  public void setInstanceNames(String[] instanceNames)
  {
    this.instanceNames = instanceNames;
  }

  /** The remote instances are the instances but the local one. */
  public void setRemoteInstanceNames()
  {
    List<String> remote = new ArrayList<>(Arrays.asList(instanceNames));
    remote.remove(localInstanceName);
    remoteInstanceNames = remote.toArray(new String[0]);
  }

  public void setOracleHome(String oracleHome)
  {
    this.oracleHome = oracleHome;
  }

  public boolean isSharedOracleHome()
  {
    return ClusterUtils.isShared(oracleHome, nodeNames);
  }

  public void setOPSDatabase(boolean opsDatabase)
  {
    this.opsDatabase = opsDatabase;
  }
}
