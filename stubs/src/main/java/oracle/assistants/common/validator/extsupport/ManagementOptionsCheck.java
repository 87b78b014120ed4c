/* Replacement for Oracle's oracle.assistants.common.validator.extsupport.ManagementOptionsCheck (not available):
   checks of the Enterprise Manager Cloud Control registration. */
package oracle.assistants.common.validator.extsupport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.resource.AssistantErrorCode;
import oracle.install.commons.flow.validation.ValidationStatusMessage;

/**
 * Checks of the Enterprise Manager Cloud Control registration of a database.
 */
public final class ManagementOptionsCheck
{
  private static final int CONNECT_TIMEOUT_MS = 5000;

  private ManagementOptionsCheck()
  {
  }

  private static boolean isEmpty(String value)
  {
    return value == null || value.isEmpty();
  }

  /**
   * Checks the OMS address (it must answer on its port), the administrator's
   * credentials and the monitoring passwords.
   * @param validateDBSNMPCredentials check the DBSNMP password by connecting to the database
   * @param isASM the database is on ASM (the ASMSNMP password is needed)
   */
  public static List<ValidationStatusMessage> validateEMControl(String omsHost, int omsPort, String emAdminUser,
                                                                String emAdminPassword, String dbsnmpPassword,
                                                                String asmsnmpPassword, DBInfo dbInfo,
                                                                boolean validateDBSNMPCredentials, boolean isASM)
  {
    List<ValidationStatusMessage> messages = new ArrayList<ValidationStatusMessage>();
    if (isEmpty(omsHost))
      messages.add(new ValidationStatusMessage(AssistantErrorCode.EM_OMS_HOST_REQUIRED_ERR));
    if (omsPort <= 0 || omsPort > 65535)
      messages.add(new ValidationStatusMessage(AssistantErrorCode.EM_OMS_PORT_INVALID_ERR, String.valueOf(omsPort)));
    if (isEmpty(emAdminUser) || isEmpty(emAdminPassword))
      messages.add(new ValidationStatusMessage(AssistantErrorCode.EM_ADMIN_USER_REQUIRED_ERR));
    if (isEmpty(dbsnmpPassword))
      messages.add(new ValidationStatusMessage(AssistantErrorCode.EM_DBSNMP_PASSWORD_REQUIRED_ERR));
    else if (validateDBSNMPCredentials && dbInfo != null && !dbInfo.checkConnection("DBSNMP", dbsnmpPassword, null))
      messages.add(new ValidationStatusMessage(AssistantErrorCode.EM_DBSNMP_PASSWORD_INVALID_ERR, dbInfo.getSID()));
    if (isASM && isEmpty(asmsnmpPassword))
      messages.add(new ValidationStatusMessage(AssistantErrorCode.EM_ASMSNMP_PASSWORD_REQUIRED_ERR));
    if (messages.isEmpty())
    {
      try (Socket socket = new Socket())
      {
        socket.connect(new InetSocketAddress(omsHost, omsPort), CONNECT_TIMEOUT_MS);
      }
      catch (IOException e)
      {
        messages.add(new ValidationStatusMessage(AssistantErrorCode.EM_OMS_NOT_REACHABLE_ERR, omsHost, String.valueOf(omsPort),
                                                 e.getMessage()));
      }
    }
    return messages;
  }
}
