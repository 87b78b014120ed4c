/* Replacement for Oracle's oracle.sysman.assistants.common.cfgdata.ConfigContext (not available):
   the shared context of the pre-upgrade checks: homes, log folder, nodes, source database and a parameter map. */
package oracle.sysman.assistants.common.cfgdata;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Context shared by the pre-upgrade checks and the back end.
 */
public class ConfigContext
{
  private Map<String, Object> m_parameters = new HashMap<String, Object>();
  private String m_sourceHome;
  private String m_targetHome;
  private String m_logDir;
  private List<String> m_nodeList;
  private DatabaseInfo m_sourceDbInfo;

  public Map<String, Object> getParameters()
  {
    return m_parameters;
  }

  public void setParameters(Map<String, Object> parameters)
  {
    m_parameters = parameters;
  }

  public String getSourceHome()
  {
    return m_sourceHome;
  }

  public void setSourceHome(String sourceHome)
  {
    m_sourceHome = sourceHome;
  }

  public String getTargetHome()
  {
    return m_targetHome;
  }

  public void setTargetHome(String targetHome)
  {
    m_targetHome = targetHome;
  }

  public String getLogDir()
  {
    return m_logDir;
  }

  public void setLogDir(String logDir)
  {
    m_logDir = logDir;
  }

  /**
   * Sets the cluster nodes the source database runs on.
   */
  public void setNodeListFromArray(String[] nodes)
  {
    m_nodeList = Arrays.asList(nodes);
  }

  public DatabaseInfo getSourceDbInfo()
  {
    return m_sourceDbInfo;
  }

  public void setSourceDbInfo(DatabaseInfo sourceDbInfo)
  {
    m_sourceDbInfo = sourceDbInfo;
  }

  @Override
  public String toString()
  {
    return "ConfigContext[source=" + m_sourceHome + ", target=" + m_targetHome + ", logDir=" + m_logDir
           + ", nodes=" + m_nodeList + ", db=" + m_sourceDbInfo + ", parameters=" + m_parameters.keySet() + "]";
  }
}
