/* Replacement for Oracle's oracle.assistants.common.lib.db.ClusterDBInfo (not available): a cluster (RAC) database. */
package oracle.assistants.common.lib.db;

import java.util.Collections;
import java.util.List;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.lib.crs.CRSInfo;

/**
 * A cluster database. This machine has no clusterware, so {@link DBInfoFactory}
 * gives none; the members answer for the one local node running this instance.
 */
public class ClusterDBInfo extends HAManagedDBInfo
{
  ClusterDBInfo(String oracleHome, String sid, String userName, String password)
  {
    super(oracleHome, sid, userName, password);
  }

  public String getLocalInstance() throws AssistantException
  {
    return sid;
  }

  public String[] getNodeNames() throws AssistantException
  {
    return new String[] { CRSInfo.getInstance().getLocalNode() };
  }

  public List<String> getInstanceNames()
  {
    return Collections.singletonList(sid);
  }

  public String[] getInstancesOnNode(String nodeName) throws AssistantException
  {
    return nodeName.equalsIgnoreCase(CRSInfo.getInstance().getLocalNode()) ? new String[] { sid } : new String[0];
  }

  public String getNodeNameFromInstanceName(String instanceName)
  {
    return sid.equals(instanceName) ? CRSInfo.getInstance().getLocalNode() : null;
  }

  public boolean isInstanceRunning(String instanceName)
  {
    return sid.equals(instanceName) && isDBRunning();
  }

  /** @return true: without clusterware there are no server pools (policy management) */
  public boolean isAdminManaged()
  {
    return true;
  }
}
