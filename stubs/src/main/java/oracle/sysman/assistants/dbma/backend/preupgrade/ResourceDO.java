/* Part of the replacement for Oracle's oracle.sysman.assistants.dbma.backend.preupgrade (not available):
   the common base of the data objects that tell how much more space a resource needs for the upgrade. */
package oracle.sysman.assistants.dbma.backend.preupgrade;

/**
 * A resource (tablespace, archive logs, flashback logs) and the additional space the upgrade needs in it.
 */
public abstract class ResourceDO
{
  private final String m_name;
  private final String m_additionalSize;
  private final String m_unit;

  protected ResourceDO(String name, String additionalSize, String unit)
  {
    m_name = name;
    m_additionalSize = additionalSize;
    m_unit = unit;
  }

  public String getName()
  {
    return m_name;
  }

  public String getAdditionalSize()
  {
    return m_additionalSize;
  }

  public String getUnit()
  {
    return m_unit;
  }

  @Override
  public String toString()
  {
    return m_name + " +" + m_additionalSize + " " + m_unit;
  }
}
