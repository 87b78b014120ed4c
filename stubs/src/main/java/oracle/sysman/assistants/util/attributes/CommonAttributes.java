/* Replacement for Oracle's oracle.sysman.assistants.util.attributes.CommonAttributes (not available): the
   database-wide settings that the bean mappers fill and the backend steps read. */
package oracle.sysman.assistants.util.attributes;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Names, passwords and options of the database being upgraded. The database (unique) name is the
 * global database name up to its domain.
 */
public class CommonAttributes
{
  /** The SYSDBA user; the mappers set the one given. */
  public static String SYSDBA_USER_NAME = "SYS";
  public static final String DBSNMP_USER_NAME = "DBSNMP";
  public static final String FILE_SEPARATOR = File.separator;

  private final CommonOPSAttributes opsAttributes = new CommonOPSAttributes();
  private final Map<String, String> passwords = new HashMap<>();
  private String sid;
  private String gdbName;
  private String oracleHome;
  private boolean ops;
  private boolean cdb;
  private boolean dbConsolidation;
  private boolean emCentralMode;
  private boolean dbExpressConfigSelected;
  private String emExpressPort;
  private String osServiceUserName;
  private String osServicePassword;

  public CommonOPSAttributes getOPSAttributes()
  {
    return opsAttributes;
  }

  public String getSID()
  {
    return sid;
  }

  public void setSID(String sid)
  {
    this.sid = sid;
  }

  public String getGDBName()
  {
    return gdbName;
  }

  public void setGDBName(String gdbName)
  {
    this.gdbName = gdbName;
  }

  public String getDBName()
  {
    return gdbName == null ? null : gdbName.split("\\.")[0];
  }

  public String getDBUniqueName()
  {
    return getDBName();
  }

  /** The unique name with the domain of the global database name. */
  public String getGlobalDBUniqueName()
  {
    return gdbName;
  }

  /** @return the home the instance was switched to, null when it was not */
  public String getOracleHome()
  {
    return oracleHome;
  }

  public void setOracleHome(String oracleHome)
  {
    this.oracleHome = oracleHome;
  }

  public String getPassword(String user)
  {
    return passwords.get(user.toUpperCase());
  }

  public void setPassword(String user, String password)
  {
    passwords.put(user.toUpperCase(), password);
  }

  public void setOPS(boolean ops)
  {
    this.ops = ops;
  }

  public void setIsCDB(boolean cdb)
  {
    this.cdb = cdb;
  }

  public void setEnableDBConsolidation(boolean dbConsolidation)
  {
    this.dbConsolidation = dbConsolidation;
  }

  public boolean isEMCentralMode()
  {
    return emCentralMode;
  }

  public void setEMCentralMode(boolean emCentralMode)
  {
    this.emCentralMode = emCentralMode;
  }

  public boolean isDBExpressConfigSelected()
  {
    return dbExpressConfigSelected;
  }

  public void setDBExpressConfigSelected(boolean dbExpressConfigSelected)
  {
    this.dbExpressConfigSelected = dbExpressConfigSelected;
  }

  public void setEmExpressPort(String emExpressPort)
  {
    this.emExpressPort = emExpressPort;
  }

  public void setOsServiceUserName(String osServiceUserName)
  {
    this.osServiceUserName = osServiceUserName;
  }

  public void setOsServicePassword(String osServicePassword)
  {
    this.osServicePassword = osServicePassword;
  }

  /**
   * Replaces the markers {ORACLE_HOME}, {ORACLE_BASE}, {SID}, {DB_NAME} and {DB_UNIQUE_NAME} in the value.
   */
  public String replaceVariables(String value) throws VariableFormatException, VariableNotFoundException
  {
    if (value == null) {
      return null;
    }
    StringBuilder result = new StringBuilder();
    int from = 0;
    for (int open = value.indexOf('{'); open >= 0; open = value.indexOf('{', from)) {
      int close = value.indexOf('}', open);
      if (close < 0) {
        throw new VariableFormatException("Unclosed variable marker in " + value);
      }
      String name = value.substring(open + 1, close);
      String replacement = variable(name);
      if (replacement == null) {
        throw new VariableNotFoundException("No value for {" + name + "} in " + value);
      }
      result.append(value, from, open).append(replacement);
      from = close + 1;
    }
    return result.append(value.substring(from)).toString();
  }

  private String variable(String name)
  {
    switch (name) {
      case "ORACLE_HOME":
        return oracleHome != null ? oracleHome : System.getProperty("ORACLE_HOME");
      case "ORACLE_BASE":
        return System.getProperty("ORACLE_BASE");
      case "SID":
        return sid;
      case "DB_NAME":
        return getDBName();
      case "DB_UNIQUE_NAME":
        return getDBUniqueName();
      default:
        return null;
    }
  }
}
