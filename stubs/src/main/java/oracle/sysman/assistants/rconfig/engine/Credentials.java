/* Replacement for Oracle's oracle.sysman.assistants.rconfig.engine.Credentials (not available):
   a user name and password for a given purpose (e.g. "windows_svc", the Windows service user). */
package oracle.sysman.assistants.rconfig.engine;

/**
 * A user name, its password and what they are for.
 */
public class Credentials
{
  private final String m_userName;
  private final String m_password;
  private final String m_type;

  public Credentials(String userName, String password, String type)
  {
    m_userName = userName;
    m_password = password;
    m_type = type;
  }

  public String getUserName()
  {
    return m_userName;
  }

  public String getPassword()
  {
    return m_password;
  }

  public String getType()
  {
    return m_type;
  }
}
