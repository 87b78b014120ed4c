/* Replacement for Oracle's oracle.assistants.common.lib.WindowsSecurityInfo (not available): the Windows service
   user of an Oracle home; this is not a Windows machine. */
package oracle.assistants.common.lib;

import oracle.assistants.common.base.exception.AssistantException;

/**
 * The Windows security facts of an Oracle home (Oracle Home User, its stored
 * password). They only exist on Windows; elsewhere every query fails.
 */
public class WindowsSecurityInfo
{
  private static final WindowsSecurityInfo instance = new WindowsSecurityInfo();

  private WindowsSecurityInfo()
  {
  }

  public static WindowsSecurityInfo getInstance() throws AssistantException
  {
    if (!PlatformInfo.getInstance().isWindows())
      throw new AssistantException("Windows security information is not available on " +
                                   PlatformInfo.getInstance().getCurrentPlatform());
    return instance;
  }

  public String getServiceUserName(String oracleHome) throws AssistantException
  {
    throw noRegistry(oracleHome);
  }

  public boolean checkStoredWindowsSerivcePassword(String oracleHome) throws AssistantException
  {
    throw noRegistry(oracleHome);
  }

  public String getStoredWindowsSerivcePassword(String oracleHome) throws AssistantException
  {
    throw noRegistry(oracleHome);
  }

  public boolean isOracleHomeUserVirtualAccount(String oracleHome) throws AssistantException
  {
    throw noRegistry(oracleHome);
  }

  private static AssistantException noRegistry(String oracleHome)
  {
    return new AssistantException("The Windows registry entries of the Oracle home " + oracleHome + " cannot be read");
  }
}
