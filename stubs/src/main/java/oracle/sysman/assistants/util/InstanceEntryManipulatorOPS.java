/* Replacement for Oracle's oracle.sysman.assistants.util.InstanceEntryManipulatorOPS (not available): the
   instance entries of a cluster database on the nodes. */
package oracle.sysman.assistants.util;

import java.io.IOException;

/**
 * The instance entries of a cluster database, node by node.
 */
public interface InstanceEntryManipulatorOPS extends InstanceEntryManipulator
{
  /** Removes the entry of the database (instance may be null) on the node; true if done. */
  boolean removeEntry(String dbUniqueName, String instance, String node) throws InstanceAccessException;

  void renameEntry(String dbUniqueName, String oldInstance, String newInstance, String node, String user,
                   String password) throws InstanceAccessException;

  void addSidToRegistry(String node, String instance) throws InstanceAccessException;

  /** The instance's own init file, which includes the database's. */
  String getIFileName(String instance);

  /** Writes the instance's own init file on the node, including initFile. */
  void createIFile(String initFile, String instance, String node) throws IOException;
}
