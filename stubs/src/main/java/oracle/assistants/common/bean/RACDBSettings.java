/* Replacement for Oracle's oracle.assistants.common.bean.RACDBSettings (not available): Cluster settings of a database: its instances and nodes. */
package oracle.assistants.common.bean;

import java.util.List;

import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.bean.annotation.PropertyDef;
import oracle.install.commons.util.Bean;

/**
 * Cluster settings of a database: its instances and nodes.
 */
@BeanDef("RACDBSettings")
public class RACDBSettings extends Bean
{
  private String[] instanceNames;
  private List<String> racNodesList;

  @PropertyDef("oracle_assistants_common_instanceNames")
  public String[] getInstanceNames()
  {
    return instanceNames;
  }

  public void setInstanceNames(String[] instanceNames)
  {
    this.instanceNames = instanceNames;
  }

  @PropertyDef("oracle_assistants_common_racNodesList")
  public List<String> getRacNodesList()
  {
    return racNodesList;
  }

  public void setRacNodesList(List<String> racNodesList)
  {
    this.racNodesList = racNodesList;
  }
}
