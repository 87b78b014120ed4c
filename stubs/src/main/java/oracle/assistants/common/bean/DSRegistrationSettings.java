/* Replacement for Oracle's oracle.assistants.common.bean.DSRegistrationSettings (not available): Directory service (OID/AD) registration settings of a database. */
package oracle.assistants.common.bean;

import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.bean.annotation.PropertyDef;
import oracle.install.commons.util.Bean;

/**
 * Directory service (OID/AD) registration settings of a database.
 */
@BeanDef("DSRegistrationSettings")
public class DSRegistrationSettings extends Bean
{
  private boolean registerWithDS;
  private boolean unregisterWithDS;
  private String directoryServiceType;
  private String userDN;
  private String dbCommonName;

  @PropertyDef("oracle_assistants_common_registerWithDS")
  public boolean isRegisterWithDS()
  {
    return registerWithDS;
  }

  public void setRegisterWithDS(boolean registerWithDS)
  {
    this.registerWithDS = registerWithDS;
  }

  @PropertyDef("oracle_assistants_common_unregisterWithDS")
  public boolean isUnregisterWithDS()
  {
    return unregisterWithDS;
  }

  public void setUnregisterWithDS(boolean unregisterWithDS)
  {
    this.unregisterWithDS = unregisterWithDS;
  }

  public String getDirectoryServiceType()
  {
    return directoryServiceType;
  }

  public void setDirectoryServiceType(String directoryServiceType)
  {
    this.directoryServiceType = directoryServiceType;
  }

  @PropertyDef("oracle_assistants_common_userDN")
  public String getUserDN()
  {
    return userDN;
  }

  public void setUserDN(String userDN)
  {
    this.userDN = userDN;
  }

  @PropertyDef("oracle_assistants_common_dbCommonName")
  public String getDBCommonName()
  {
    return dbCommonName;
  }

  public void setDBCommonName(String dbCommonName)
  {
    this.dbCommonName = dbCommonName;
  }
}
