/* Replacement for Oracle's oracle.sysman.assistants.dbma.backend.RenameParameter (not available):
   an initialization parameter that has a new name (and possibly a new value) in the new release. */
package oracle.sysman.assistants.dbma.backend;

/**
 * An initialization parameter to rename for the new release.
 */
public class RenameParameter
{
  private final String m_oldName;
  private final String m_newName;
  private final String m_newValue;

  /**
   * @param oldName name in the old release
   * @param newName name in the new release
   * @param newValue value under the new name; null or empty keeps the old value
   */
  public RenameParameter(String oldName, String newName, String newValue)
  {
    m_oldName = oldName;
    m_newName = newName;
    m_newValue = newValue;
  }

  public String getOldName()
  {
    return m_oldName;
  }

  public String getNewName()
  {
    return m_newName;
  }

  public String getNewValue()
  {
    return m_newValue;
  }
}
