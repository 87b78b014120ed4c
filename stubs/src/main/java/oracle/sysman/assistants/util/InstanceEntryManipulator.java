/* Replacement for Oracle's oracle.sysman.assistants.util.InstanceEntryManipulator (not available): the
   instance entries of an Oracle home (oratab on Unix, services and registry on Windows). */
package oracle.sysman.assistants.util;

/**
 * The instance entries of one Oracle home, and the script lines that change them.
 */
public interface InstanceEntryManipulator
{
  /** A script line that removes the entry of the instance. */
  String getRemoveEntryToScript(String sid);

  /** A script line that adds the entry of the instance. */
  String getEntryToScript(String sid, boolean useSPFile, boolean before10g);

  /** The folder of the home holding init, spfile and password files. */
  String getDatabaseDirectory();

  String getPasswordFile(String sid);

  void addEntry(String sid, boolean overwrite, boolean autoStart) throws InstanceAccessException;

  void removeEntry(String sid) throws InstanceAccessException;

  /** Moves the entry of oldSid to this home under newSid; the flags and credentials are those of a Windows service. */
  void renameEntry(String oldSid, String newSid, boolean flag1, boolean flag2, boolean flag3, boolean flag4,
                   String user, String password) throws InstanceAccessException;

  void editStartmodeEntry(String sid, boolean autoStart) throws InstanceAccessException;

  void addSidToRegistry(String sid);

  void deleteSidFromRegistry(String sid);
}
