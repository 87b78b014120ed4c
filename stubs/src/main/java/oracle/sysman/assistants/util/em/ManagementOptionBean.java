/* Replacement for Oracle's oracle.sysman.assistants.util.em.ManagementOptionBean (not available): the
   Enterprise Manager Cloud Control registration settings. */
package oracle.sysman.assistants.util.em;

/**
 * Where and as whom to register the database with Enterprise Manager Cloud Control.
 */
public class ManagementOptionBean
{
  private final String omsHost;
  private final String omsPort;
  private final String emUser;
  private final String emPassword;
  private String asmSnmpPassword;

  public ManagementOptionBean(String omsHost, String omsPort, String emUser, String emPassword)
  {
    this.omsHost = omsHost;
    this.omsPort = omsPort;
    this.emUser = emUser;
    this.emPassword = emPassword;
  }

  public void setAsmSnmpPassword(String asmSnmpPassword)
  {
    this.asmSnmpPassword = asmSnmpPassword;
  }
}
