/* Replacement for Oracle's oracle.sysman.assistants.util.wizard.ProgressorDriver (not available):
   the registry of the current progressor. */
package oracle.sysman.assistants.util.wizard;

/**
 * Holds the progressor of the running operation.
 */
public class ProgressorDriver
{
  private static final ProgressorDriver s_instance = new ProgressorDriver();

  private Progressor m_progressor;

  public static ProgressorDriver getInstance()
  {
    return s_instance;
  }

  /** @return the registered progressor; null when none is registered */
  public synchronized Progressor getProgressor()
  {
    return m_progressor;
  }

  public synchronized void registerProgressor(Progressor progressor)
  {
    m_progressor = progressor;
  }
}
