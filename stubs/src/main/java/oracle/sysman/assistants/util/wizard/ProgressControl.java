/* Replacement for Oracle's oracle.sysman.assistants.util.wizard.ProgressControl (not available):
   an item of the progress tree. */
package oracle.sysman.assistants.util.wizard;

import oracle.sysman.assistants.util.step.Step;

/**
 * An item of the progress tree: a step, or a group of items when it has no step.
 */
public class ProgressControl
{
  private final String m_id;
  private final String m_name;
  private final ProgressControl m_parent;
  private final Step m_step;

  /**
   * @param parent the enclosing item, null for a top item
   * @param step the step of this item, null for a group
   */
  public ProgressControl(String id, String name, ProgressControl parent, Step step)
  {
    m_id = id;
    m_name = name;
    m_parent = parent;
    m_step = step;
  }

  public String getID()
  {
    return m_id;
  }

  public String getName()
  {
    return m_name;
  }

  public ProgressControl getParent()
  {
    return m_parent;
  }

  public Step getStep()
  {
    return m_step;
  }
}
