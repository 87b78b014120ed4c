/* Replacement for Oracle's oracle.sysman.assistants.util.step.StepID (not available): the identity of a step
   and the name of the class that does its work. */
package oracle.sysman.assistants.util.step;

/**
 * Identifies a step and names the class that {@link StepFactory} instantiates for it.
 */
public class StepID
{
  /** Creates and migrates the listeners (NetCA). */
  public static final StepID LISTENER_CONFIGURATION =
    new StepID("LISTENER_CONFIGURATION", "oracle.assistants.dbua.backend.ListenerConfigurationStep");
  /** Carries the network files of the database over to the new Oracle home. */
  public static final StepID UPDATE_NET_FILES = new StepID("UPDATE_NET_FILES", UpdateNetFilesStep.class.getName());
  /** The same for a cluster database: on a machine without a cluster, the local node's home. */
  public static final StepID UPDATE_NET_FILES_OPS = new StepID("UPDATE_NET_FILES_OPS", UpdateNetFilesStep.class.getName());
  /** Updates the database's registration in a directory service. */
  public static final StepID DIR_SERVICE = new StepID("DIR_SERVICE", DirServiceStep.class.getName());

  private final String m_id;
  private final String m_stepClass;

  public StepID(String id, String stepClass)
  {
    m_id = id;
    m_stepClass = stepClass;
  }

  /** @return the fully qualified name of the step class */
  public String getStepClass()
  {
    return m_stepClass;
  }

  @Override
  public String toString()
  {
    return m_id;
  }
}
