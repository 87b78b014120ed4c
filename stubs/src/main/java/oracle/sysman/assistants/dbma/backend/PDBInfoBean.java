/* Replacement for Oracle's oracle.sysman.assistants.dbma.backend.PDBInfoBean (not available):
   name, open status and version of a pluggable database to upgrade. */
package oracle.sysman.assistants.dbma.backend;

/**
 * A pluggable database of the database being upgraded.
 */
public class PDBInfoBean
{
  private final String m_name;
  private final String m_status;
  private final String m_version;

  public PDBInfoBean(String name, String status, String version)
  {
    m_name = name;
    m_status = status;
    m_version = version;
  }

  @Override
  public String toString()
  {
    return m_name + " (" + m_status + ", " + m_version + ")";
  }
}
