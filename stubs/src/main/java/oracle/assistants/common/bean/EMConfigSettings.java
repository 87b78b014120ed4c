/* Replacement for Oracle's oracle.assistants.common.bean.EMConfigSettings (not available): Enterprise Manager settings. */
package oracle.assistants.common.bean;

import oracle.assistants.common.bean.enums.BooleanType;
import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.bean.annotation.PropertyDef;
import oracle.install.commons.util.Bean;

/**
 * Enterprise Manager settings: Cloud Control registration (OMS host, port,
 * administrator) and EM Database Express.
 */
@BeanDef("EMConfigSettings")
public class EMConfigSettings extends Bean
{
  private String omsHost;
  private int omsPort;
  private String emAdminUserName;
  private boolean registerEMCloudControl;
  private BooleanType configureEMDBExpress = BooleanType.FALSE;
  private int emDBExpressPort;

  @PropertyDef("oracle_assistants_common_omsHost")
  public String getOmsHost()
  {
    return omsHost;
  }

  public void setOmsHost(String omsHost)
  {
    this.omsHost = omsHost;
  }

  @PropertyDef("oracle_assistants_common_omsPort")
  public int getOmsPort()
  {
    return omsPort;
  }

  public void setOmsPort(int omsPort)
  {
    this.omsPort = omsPort;
  }

  @PropertyDef("oracle_assistants_common_emAdminUserName")
  public String getEmAdminUserName()
  {
    return emAdminUserName;
  }

  public void setEmAdminUserName(String emAdminUserName)
  {
    this.emAdminUserName = emAdminUserName;
  }

  @PropertyDef("oracle_assistants_common_registerEMCloudControl")
  public boolean isRegisterEMCloudControl()
  {
    return registerEMCloudControl;
  }

  public void setRegisterEMCloudControl(boolean registerEMCloudControl)
  {
    this.registerEMCloudControl = registerEMCloudControl;
  }

  @PropertyDef("oracle_assistants_common_configureEMDBExpress")
  public BooleanType isConfigureEMDBExpress()
  {
    return configureEMDBExpress;
  }

  public void setConfigureEMDBExpress(BooleanType configureEMDBExpress)
  {
    this.configureEMDBExpress = configureEMDBExpress;
  }

  @PropertyDef("oracle_assistants_common_emDBExpressPort")
  public int getEMDBExpressPort()
  {
    return emDBExpressPort;
  }

  public void setEMDBExpressPort(int emDBExpressPort)
  {
    this.emDBExpressPort = emDBExpressPort;
  }
}
