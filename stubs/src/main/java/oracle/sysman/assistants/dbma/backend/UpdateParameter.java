/* Replacement for Oracle's oracle.sysman.assistants.dbma.backend.UpdateParameter (not available):
   an initialization parameter the upgrade must change, either to a value or to at least a value. */
package oracle.sysman.assistants.dbma.backend;

import oracle.ops.mgmt.cluster.Version;

/**
 * An initialization parameter to update for the new release.
 */
public class UpdateParameter
{
  /** Value types. */
  public static final int TYPE_NUMBER = 0;
  public static final int TYPE_STRING = 1;
  public static final int TYPE_VERSION = 2;

  /** Actions: raise the current value to at least the value, or set the value. */
  public static final int ACTION_ATLEAST = 0;
  public static final int ACTION_SET = 1;

  private final String m_name;
  private final String m_value;
  private final int m_type;
  private final int m_action;

  /**
   * @param name parameter name
   * @param value the value, or the minimum value
   * @param type TYPE_NUMBER, TYPE_STRING or TYPE_VERSION
   * @param action ACTION_ATLEAST or ACTION_SET
   */
  public UpdateParameter(String name, String value, int type, int action)
  {
    m_name = name;
    m_value = value;
    m_type = type;
    m_action = action;
  }

  public String getName()
  {
    return m_name;
  }

  public String getValue()
  {
    return m_value;
  }

  /**
   * Returns the value the parameter gets when its current value is the given one (null if unset).
   */
  String apply(String current)
  {
    if (m_action == ACTION_SET || current == null || m_value == null)
      return m_value;
    String cur = unquote(current);
    String min = unquote(m_value);
    try
    {
      int cmp = (m_type == TYPE_VERSION) ? new Version(cur).compareTo(new Version(min))
                                         : Long.valueOf(cur).compareTo(Long.valueOf(min));
      return cmp >= 0 ? current : m_value;
    }
    catch (IllegalArgumentException e) // not a number or a version: take the required value
    {
      return m_value;
    }
  }

  private static String unquote(String value)
  {
    return value.replace("'", "").replace("\"", "").trim();
  }
}
