/* Replacement for Oracle's oracle.sysman.assistants.util.Oratab (not available): the oratab entries
   (SID:ORACLE_HOME:Y|N) of an Oracle home, in the file named by the system property oracle.standin.oratab. */
package oracle.sysman.assistants.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * The oratab entries of one Oracle home. An entry is looked up by SID (the one of this home first);
 * added or renamed entries point to this home. There is no Windows registry on Unix.
 */
public class Oratab implements InstanceEntryManipulatorOPS
{
  private static final Logger logger = Logger.getLogger(Oratab.class.getName());

  private final String oracleHome;

  public Oratab(String oracleHome)
  {
    this.oracleHome = oracleHome;
  }

  /** True if the instance's entry has the autostart flag Y. */
  public boolean isAutoStart(String sid) throws InstanceAccessException
  {
    List<String> lines = read();
    int i = find(lines, sid);
    return i >= 0 && "Y".equalsIgnoreCase(field(lines.get(i), 2));
  }

  /** A shell command which, given to echo, removes the entry SID:thisHome:autoStartYN from the oratab. */
  public String getRemoveEntryCommand(String sid, String autoStartYN)
  {
    return removeCommand(sid, autoStartYN);
  }

  public String getRemoveEntryToScript(String sid)
  {
    return "echo " + removeCommand(sid, "Y", "N");
  }

  /** A shell command that appends the entry (with the instance's current autostart flag) to the oratab. */
  public String getEntryToScript(String sid, boolean useSPFile, boolean before10g)
  {
    String flag = "N";
    try {
      flag = isAutoStart(sid) ? "Y" : "N";
    } catch (InstanceAccessException e) {
      logger.warning(e.getMessage());
    }
    return "echo '" + entry(sid, flag) + "' >> '" + file() + "'";
  }

  public String getDatabaseDirectory()
  {
    return oracleHome + File.separator + "dbs";
  }

  public String getPasswordFile(String sid)
  {
    return getDatabaseDirectory() + File.separator + "orapw" + sid;
  }

  public String getIFileName(String instance)
  {
    return getDatabaseDirectory() + File.separator + "init" + instance + ".ora";
  }

  /** Adds the entry for this home, replacing an entry of the SID if overwrite is set. */
  public void addEntry(String sid, boolean overwrite, boolean autoStart) throws InstanceAccessException
  {
    List<String> lines = read();
    int i = find(lines, sid);
    String line = entry(sid, autoStart ? "Y" : "N");
    if (i < 0) {
      lines.add(line);
    } else if (overwrite) {
      lines.set(i, line);
    } else {
      throw new InstanceAccessException("The oratab already has an entry for " + sid + ": " + lines.get(i));
    }
    write(lines);
  }

  /** Removes the entry of the SID for this home, if there is one. */
  public void removeEntry(String sid) throws InstanceAccessException
  {
    List<String> lines = read();
    int i = find(lines, sid);
    if (i >= 0 && isThisHome(lines.get(i))) {
      lines.remove(i);
      write(lines);
    }
  }

  public void renameEntry(String oldSid, String newSid, boolean flag1, boolean flag2, boolean flag3, boolean flag4,
                          String user, String password) throws InstanceAccessException
  {
    List<String> lines = read();
    int i = find(lines, oldSid);
    if (i < 0) {
      throw new InstanceAccessException("The oratab " + file() + " has no entry for " + oldSid);
    }
    lines.set(i, entry(newSid, field(lines.get(i), 2)));
    write(lines);
  }

  public void editStartmodeEntry(String sid, boolean autoStart) throws InstanceAccessException
  {
    List<String> lines = read();
    int i = find(lines, sid);
    if (i < 0) {
      throw new InstanceAccessException("The oratab " + file() + " has no entry for " + sid);
    }
    lines.set(i, sid + ":" + field(lines.get(i), 1) + ":" + (autoStart ? "Y" : "N"));
    write(lines);
  }

  /** Cluster databases have their oratab entry under the unique name; this machine is the only node. */
  public boolean removeEntry(String dbUniqueName, String instance, String node) throws InstanceAccessException
  {
    checkLocal(node);
    removeEntry(dbUniqueName);
    return true;
  }

  public void renameEntry(String dbUniqueName, String oldInstance, String newInstance, String node, String user,
                          String password) throws InstanceAccessException
  {
    checkLocal(node);
    renameEntry(dbUniqueName, dbUniqueName, false, false, false, false, user, password);
  }

  /** Writes the instance's init file as an IFILE of initFile. */
  public void createIFile(String initFile, String instance, String node) throws IOException
  {
    if (!OsUtilsOPS.isLocalNode(node)) {
      throw new IOException("Cannot reach node " + node + ": no clusterware on this machine");
    }
    Files.write(Paths.get(getIFileName(instance)), Collections.singletonList("IFILE='" + initFile + "'"));
  }

  /** There is no registry on Unix: nothing to add. */
  public void addSidToRegistry(String sid)
  {
  }

  /** There is no registry on Unix: nothing to add. */
  public void addSidToRegistry(String node, String instance)
  {
  }

  /** There is no registry on Unix: nothing to delete. */
  public void deleteSidFromRegistry(String sid)
  {
  }

  private static Path file()
  {
    return Paths.get(System.getProperty("oracle.standin.oratab", "/etc/oratab"));
  }

  private String entry(String sid, String flag)
  {
    return sid + ":" + oracleHome + ":" + flag;
  }

  private String removeCommand(String sid, String... flags)
  {
    StringBuilder grep = new StringBuilder("\"$(grep -v -x -F");
    for (String flag : flags) {
      grep.append(" -e '").append(entry(sid, flag)).append("'");
    }
    return grep.append(" '").append(file()).append("')\" > '").append(file()).append("'").toString();
  }

  /** The field (0 SID, 1 home, 2 flag) of an oratab line, "" if absent. */
  private static String field(String line, int index)
  {
    String[] fields = line.trim().split(":");
    return fields.length > index ? fields[index] : "";
  }

  private boolean isThisHome(String line)
  {
    return Paths.get(field(line, 1)).normalize().equals(Paths.get(oracleHome).normalize());
  }

  /** The index of the SID's entry, the one of this home first; -1 if none. */
  private int find(List<String> lines, String sid)
  {
    int found = -1;
    for (int i = 0; i < lines.size(); i++) {
      String line = lines.get(i);
      if (!line.trim().startsWith("#") && field(line, 0).equals(sid)) {
        if (isThisHome(line)) {
          return i;
        }
        found = found < 0 ? i : found;
      }
    }
    return found;
  }

  private static List<String> read() throws InstanceAccessException
  {
    try {
      return Files.readAllLines(file());
    } catch (IOException e) {
      throw new InstanceAccessException("Cannot read the oratab " + file() + ": " + e);
    }
  }

  private static void write(List<String> lines) throws InstanceAccessException
  {
    try {
      Files.write(file(), lines);
    } catch (IOException e) {
      throw new InstanceAccessException("Cannot write the oratab " + file() + ": " + e);
    }
  }

  private static void checkLocal(String node) throws InstanceAccessException
  {
    if (!OsUtilsOPS.isLocalNode(node)) {
      throw new InstanceAccessException("Cannot reach node " + node + ": no clusterware on this machine");
    }
  }
}
