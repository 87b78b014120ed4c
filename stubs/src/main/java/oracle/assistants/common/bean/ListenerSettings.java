/* Replacement for Oracle's oracle.assistants.common.bean.ListenerSettings (not available): one listener of a database. */
package oracle.assistants.common.bean;

import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.bean.annotation.PropertyDef;
import oracle.install.commons.util.Bean;
import oracle.net.ca.cx.backend.Listener;

/**
 * One listener: its name and port, the NetCA listener object behind it, and
 * whether it must be migrated to the target home.
 */
@BeanDef("ListenerSettings")
public class ListenerSettings extends Bean
{
  private String listenerName;
  private int listenerPort;
  private Listener lsnrObject;
  private boolean migrationNeeded;

  @PropertyDef("oracle_assistants_common_listenerName")
  public String getListenerName()
  {
    return listenerName;
  }

  public void setListenerName(String listenerName)
  {
    this.listenerName = listenerName;
  }

  @PropertyDef("oracle_assistants_common_listenerPort")
  public int getListenerPort()
  {
    return listenerPort;
  }

  public void setListenerPort(int listenerPort)
  {
    this.listenerPort = listenerPort;
  }

  public Listener getLsnrObject()
  {
    return lsnrObject;
  }

  public void setLsnrObject(Listener lsnrObject)
  {
    this.lsnrObject = lsnrObject;
  }

  public boolean isMigrationNeeded()
  {
    return migrationNeeded;
  }

  public void setIsMigrationNeeded(boolean migrationNeeded)
  {
    this.migrationNeeded = migrationNeeded;
  }
}
