/* Replacement for Oracle's oracle.sysman.assistants.util.OradimOPS (not available): the Windows (oradim)
   instance entries of a cluster database. This machine is not Windows, so no implementation exists here. */
package oracle.sysman.assistants.util;

/**
 * The oradim services and registry entries of the instances of a cluster database on Windows.
 */
public abstract class OradimOPS implements InstanceEntryManipulatorOPS
{
  public abstract void setOradimHome(String oracleHome);

  public abstract boolean stopSidService(String instance, String node, String sourceOracleHome);

  public abstract boolean deleteSidFromRegistry(String node, String instance);

  public abstract void addEntry(String dbUniqueName, String instance, String node, String user, String password)
    throws InstanceAccessException;

  public abstract String[] getAddEntryCommand(String instance, String node, boolean useSPFile);

  public abstract String[] getEditEntryCommand(String instance, String node);

  public abstract String[] getRemoveEntryCommand(String instance, String node);
}
