package oracle.assistants.dbua.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.lib.WindowsSecurityInfo;

/**
 * Helper for the Oracle home user of an Oracle home (Windows).
 */
public final class OracleHomeCredentialsHelper
{
  private static Logger logger = Logger.getLogger(OracleHomeCredentialsHelper.class.getName());

  private OracleHomeCredentialsHelper()
  {
  }

  /**
   * Tells whether the services of the Oracle home run as a built-in account
   * (LocalSystem or an NT AUTHORITY account) rather than an Oracle home user.
   * @param oracleHome the Oracle home
   * @return true for a built-in account, or when no Oracle home user is set
   */
  public static boolean isBuiltinUser(String oracleHome)
  {
    try
    {
      String user = WindowsSecurityInfo.getInstance().getServiceUserName(oracleHome);
      return user == null || user.isEmpty() || user.equalsIgnoreCase("LocalSystem")
        || user.toUpperCase().startsWith("NT AUTHORITY\\");
    }
    catch (AssistantException e)
    {
      logger.log(Level.WARNING, "The Oracle home user of " + oracleHome + " could not be determined: " + e.getMessage());
      return true;
    }
  }
}
