/* Replacement for Oracle's oracle.assistants.common.base.bean.InitParamCollection (not available): a database's initialization parameters. */
package oracle.assistants.common.base.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.install.commons.util.Bean;

/**
 * The initialization parameters of a database, by name (one entry per
 * instance-specific value), and the names of parameters to leave out.
 */
public class InitParamCollection extends Bean
{
  private Map<String, List<InitParamSettings>> initParams;
  private List<String> excludedInitParams = new ArrayList<String>();

  public Map<String, List<InitParamSettings>> getInitParams()
  {
    return initParams;
  }

  public void setInitParams(Map<String, List<InitParamSettings>> initParams)
  {
    this.initParams = initParams;
  }

  /**
   * @param name the parameter name
   * @return the (first) setting of that parameter; a setting that is not
   *         included and has no value when the collection does not hold it
   */
  public InitParamSettings getInitParam(String name)
  {
    List<InitParamSettings> settings = initParams == null ? null : initParams.get(name);
    if (settings != null && !settings.isEmpty())
      return settings.get(0);
    InitParamSettings absent = new InitParamSettings();
    absent.setName(name);
    return absent;
  }

  public List<String> getExcludedInitParams()
  {
    return excludedInitParams;
  }

  public void setExcludedInitParams(List<String> excludedInitParams)
  {
    this.excludedInitParams = excludedInitParams;
  }
}
