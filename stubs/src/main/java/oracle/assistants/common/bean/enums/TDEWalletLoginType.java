/* Replacement for Oracle's oracle.assistants.common.bean.enums.TDEWalletLoginType (not available): How the TDE (encryption) wallet is opened, as v$encryption_wallet.wallet_type reports it. */
package oracle.assistants.common.bean.enums;

/**
 * How the TDE (encryption) wallet is opened, as v$encryption_wallet.wallet_type reports it.
 */
public enum TDEWalletLoginType
{
  PASSWORD, AUTOLOGIN, LOCAL_AUTOLOGIN, UNKNOWN
}
