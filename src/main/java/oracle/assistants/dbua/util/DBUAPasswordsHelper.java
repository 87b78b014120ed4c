package oracle.assistants.dbua.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.util.PasswordHelper;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;

/**
 * Helper for the passwords that DBUA asks on the console.
 */
public final class DBUAPasswordsHelper
{
  private static Logger logger = Logger.getLogger(DBUAPasswordsHelper.class.getName());

  private DBUAPasswordsHelper()
  {
  }

  /**
   * Prompts on the console for the password of the SYSDBA user of the source
   * database (the source non-CDB of a convert operation), unless one is set.
   * @param upgradeSettings the settings of the operation
   */
  public static void checkAndPromptSYSDBAUserPassword(UpgradeSettings upgradeSettings)
  {
    UpgradeDBSettings sourceSettings = upgradeSettings.getIsConvertToPDBOperationSelected() ?
      upgradeSettings.getConvertDBSettings().getSourceNonCDBSettings() : upgradeSettings.getSourceSettings();
    String password = sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);
    if (password != null && !password.isEmpty())
    {
      return;
    }
    try
    {
      password = PasswordHelper.getInstance().promptForPassword(sourceSettings.getSysDBAUserName() + " password >>>", "password");
      sourceSettings.setPassword(PasswordType.SYS_DBA_USER_PASSWORD, password);
    }
    catch (AssistantException e)
    {
      logger.log(Level.SEVERE, "Could not prompt for the SYSDBA password: " + e.getMessage());
    }
  }
}
