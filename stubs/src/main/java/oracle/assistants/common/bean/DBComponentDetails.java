/* Replacement for Oracle's oracle.assistants.common.bean.DBComponentDetails (not available): A component of a database as its registry (dba_registry) lists it. */
package oracle.assistants.common.bean;

import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.util.Bean;

/**
 * A component of a database as its registry (dba_registry) lists it.
 */
@BeanDef("DBComponentDetails")
public class DBComponentDetails extends Bean
{
  private String componentID;
  private String componentName;
  private String componentVersion;

  public DBComponentDetails()
  {
  }

  public DBComponentDetails(String componentID, String componentName, String componentVersion)
  {
    this.componentID = componentID;
    this.componentName = componentName;
    this.componentVersion = componentVersion;
  }

  public String getComponentID()
  {
    return componentID;
  }

  public void setComponentID(String componentID)
  {
    this.componentID = componentID;
  }

  public String getComponentName()
  {
    return componentName;
  }

  public void setComponentName(String componentName)
  {
    this.componentName = componentName;
  }

  public String getComponentVersion()
  {
    return componentVersion;
  }

  public void setComponentVersion(String componentVersion)
  {
    this.componentVersion = componentVersion;
  }
}
