/* Replacement for Oracle's oracle.sysman.assistants.util.wizard.ProgressorDriver (not available):
   the registry of the current progressor. */
package oracle.sysman.assistants.util.wizard;

import oracle.install.commons.util.Application;
import oracle.install.commons.util.UIType;

/**
 * Holds the progressor of the running operation. With a graphical user interface
 * and none registered, a {@link ProgressWindow} becomes the progressor.
 */
public class ProgressorDriver
{
  private static final ProgressorDriver s_instance = new ProgressorDriver();

  private Progressor m_progressor;

  public static ProgressorDriver getInstance()
  {
    return s_instance;
  }

  /** @return the registered progressor; null when none is registered in silent mode */
  public synchronized Progressor getProgressor()
  {
    if (m_progressor == null && Application.getInstance().getUIType() != UIType.NONE)
      m_progressor = new ProgressWindow();
    return m_progressor;
  }

  public synchronized void registerProgressor(Progressor progressor)
  {
    m_progressor = progressor;
  }
}
