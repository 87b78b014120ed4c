/* Replacement for Oracle's oracle.sysman.assistants.common.cfgdata.DatabaseInfo (not available):
   what the pre-upgrade configuration knows of a database: its home, SID, unique name, type and credentials. */
package oracle.sysman.assistants.common.cfgdata;

import java.util.ArrayList;
import java.util.List;

import oracle.sysman.assistants.rconfig.engine.Credentials;

/**
 * A database as seen by the configuration context.
 */
public class DatabaseInfo
{
  private final String m_oracleHome;
  private final int m_port;
  private final String m_hostName;
  private String m_sid;
  private String m_uniqueName;
  private String m_dbType;
  private boolean m_cdb;
  private final List<Credentials> m_credentials = new ArrayList<Credentials>();

  /**
   * @param oracleHome home the database runs from
   * @param port listener port, 0 for the default
   * @param hostName host of the database, null for this machine
   */
  public DatabaseInfo(String oracleHome, int port, String hostName)
  {
    m_oracleHome = oracleHome;
    m_port = port;
    m_hostName = hostName;
  }

  public void setDbSid(String sid)
  {
    m_sid = sid;
  }

  public void setDbUniqueName(String uniqueName)
  {
    m_uniqueName = uniqueName;
  }

  /**
   * @param dbType "SI" or "RAC"
   */
  public void setDBType(String dbType)
  {
    m_dbType = dbType;
  }

  public void setCDB(boolean cdb)
  {
    m_cdb = cdb;
  }

  /**
   * Adds the credentials of a user connecting with the given role (e.g. "SYSDBA").
   */
  public void addCredentials(String user, String password, String role)
  {
    m_credentials.add(new Credentials(user, password, role));
  }

  @Override
  public String toString()
  {
    return "DatabaseInfo[home=" + m_oracleHome + ", host=" + (m_hostName == null ? "local" : m_hostName)
           + ", port=" + m_port + ", sid=" + m_sid + ", uniqueName=" + m_uniqueName + ", type=" + m_dbType
           + ", cdb=" + m_cdb + ", credentials=" + m_credentials.size() + "]";
  }
}
