package oracle.assistants.dbua.bean;

import java.util.Arrays;
import java.util.stream.Stream;

import oracle.assistants.common.bean.enums.PasswordType;

/**
 * The passwords that -secureCredentials may name, with the password type each
 * one is stored as.
 */
public enum UpgradePasswordArgMapping
{
  ASMSNMP_PASSWORD("asmsnmpPassword", PasswordType.ASMSNMP_PASSWORD),
  CDB_SYSDBA_PASSWORD("cdbSysDBAPassword", PasswordType.SYS_DBA_USER_PASSWORD),
  DBSNMP_PASSWORD("dbsnmpPassword", PasswordType.DBSNMP_PASSWORD),
  EM_PASSWORD("emPassword", PasswordType.EM_PASSWORD),
  NONCDB_SYSDBA_PASSWORD("nonCDBSysDBAPassword", PasswordType.SYS_DBA_USER_PASSWORD),
  ORACLE_HOME_USER_PASSWORD("oracleHomeUserPassword", PasswordType.ORACLE_HOME_USER_PASSWORD),
  SYSDBA_PASSWORD("sysDBAPassword", PasswordType.SYS_DBA_USER_PASSWORD),
  TDE_WALLET_PASSWORD("tdeWalletPassword", PasswordType.TDE_WALLET_PASSWORD),
  DIR_SERVICE_PASSWORD("dirServicePassword", PasswordType.USERDN_PASSWORD),
  WALLET_PASSWORD("walletPassword", PasswordType.WALLET_PASSWORD);

  private final String argument;
  private final PasswordType passwordType;

  UpgradePasswordArgMapping(String argument, PasswordType passwordType)
  {
    this.argument = argument;
    this.passwordType = passwordType;
  }

  /** @return the name of the password on the command line */
  public String getArgument()
  {
    return argument;
  }

  /** @return the type the password is stored as */
  public PasswordType getPasswordType()
  {
    return passwordType;
  }

  /** @return the stream of all the mappings */
  public static Stream<UpgradePasswordArgMapping> stream()
  {
    return Arrays.stream(values());
  }
}
