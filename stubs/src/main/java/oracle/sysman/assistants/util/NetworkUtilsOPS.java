/* Replacement for Oracle's oracle.sysman.assistants.util.NetworkUtilsOPS (not available): the network files
   of an Oracle home on the nodes of a cluster; without clusterware this machine is the only node. */
package oracle.sysman.assistants.util;

/**
 * The network files of an Oracle home of a cluster database, on this machine (the only node).
 */
public class NetworkUtilsOPS extends NetworkUtils
{
  private final String[] nodes;
  private ClusterDatabaseUtils clusterDatabase;

  public NetworkUtilsOPS(String[] nodes, String oracleHome, boolean sharedHome) throws NetAPIException
  {
    super(oracleHome);
    this.nodes = nodes;
  }

  public void setClustDbUtils(ClusterDatabaseUtils clusterDatabase)
  {
    this.clusterDatabase = clusterDatabase;
  }
}
