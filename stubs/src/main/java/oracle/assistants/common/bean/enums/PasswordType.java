/* Replacement for Oracle's oracle.assistants.common.bean.enums.PasswordType (not available): The passwords a settings bean holds. */
package oracle.assistants.common.bean.enums;

/**
 * The passwords a settings bean holds.
 */
public enum PasswordType
{
  SYS_DBA_USER_PASSWORD, TDE_WALLET_PASSWORD, USERDN_PASSWORD, WALLET_PASSWORD, EM_PASSWORD, ASMSNMP_PASSWORD, DBSNMP_PASSWORD, ORACLE_HOME_USER_PASSWORD
}
