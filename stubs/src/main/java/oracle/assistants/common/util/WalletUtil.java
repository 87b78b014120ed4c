/* Replacement for Oracle's oracle.assistants.common.util.WalletUtil (not available): the TDE (encryption) wallet of a
   database, as v$encryption_wallet reports it. */
package oracle.assistants.common.util;

import java.io.File;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.sysman.assistants.util.NetAPIException;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;

/**
 * The TDE (encryption) wallet of a database, as v$encryption_wallet reports it
 * (status NOT_AVAILABLE: no wallet at the configured location).
 */
public final class WalletUtil
{
  private WalletUtil()
  {
  }

  /** @return true when the database has an encryption wallet */
  public static boolean isTDEWalletConfigured(DBInfo dbInfo) throws AssistantException
  {
    for (String status : dbInfo.executeQuery("select status from v$encryption_wallet"))
      if (!status.equalsIgnoreCase("NOT_AVAILABLE"))
        return true;
    return false;
  }

  /**
   * @return true when the encryption wallet is open
   * @throws NetAPIException declared for the callers, which also handle wallet
   *         locations of the Oracle Net configuration
   */
  public static boolean isEncryptionWalletOpen(DBInfo dbInfo)
    throws SQLFatalErrorException, InterruptedException, NetAPIException
  {
    for (String status : dbInfo.getSQLStepInterface().executeQuery("select status from v$encryption_wallet"))
      if (status.toUpperCase().startsWith("OPEN"))
        return true;
    return false;
  }

  /**
   * @return true when the wallet opens with the password (or is open already)
   */
  public static boolean checkTDEWalletPassword(DBInfo dbInfo, String password)
  {
    try
    {
      dbInfo.executeSql("administer key management set keystore open identified by \"" + password.replace("\"", "") + "\"");
      return true;
    }
    catch (AssistantException e)
    {
      // ORA-28354: the wallet is open already
      return e.getMessage() != null && e.getMessage().contains("ORA-28354");
    }
  }

  /** @return the wallet directory the database reports, else the default &lt;Oracle base&gt;/admin/&lt;SID&gt;/wallet */
  public static String getEncryptionWalletDirectory(DBInfo dbInfo, String oracleBase, String sid) throws AssistantException
  {
    String[] location = dbInfo.executeQuery("select wrl_parameter from v$encryption_wallet");
    if (location.length > 0 && !location[0].isEmpty())
      return location[0];
    return oracleBase + File.separator + "admin" + File.separator + sid + File.separator + "wallet";
  }
}
