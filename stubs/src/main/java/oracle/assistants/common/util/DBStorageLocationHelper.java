/* Replacement for Oracle's oracle.assistants.common.util.DBStorageLocationHelper (not available): file and ASM locations. */
package oracle.assistants.common.util;

import java.io.File;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.lib.asm.ASMInfo;
import oracle.assistants.common.util.asm.DiskGroup;
import oracle.install.commons.util.Version;

/**
 * Locations of database files: file system paths and ASM paths (+DISKGROUP/...).
 */
public final class DBStorageLocationHelper
{
  private DBStorageLocationHelper()
  {
  }

  /** @return true for an ASM location (+DISKGROUP/...) */
  public static boolean isASMPath(String location)
  {
    return location != null && location.trim().startsWith("+");
  }

  /** @return the file system path with this platform's separators (ASM paths unchanged) */
  public static String updatePathWithOSFileSeparator(String location)
  {
    if (location == null || isASMPath(location))
      return location;
    return location.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  /** @return the (upper case) disk group name of an ASM location +DG/... */
  public static String getDiskGroupName(String location)
  {
    return location.trim().substring(1).split("/")[0].toUpperCase();
  }

  /**
   * @return the disk group of an ASM location, with its ASM compatibility
   *         (v$asm_diskgroup of the ASM instance)
   * @throws AssistantException when the location is no ASM path or the ASM instance cannot tell
   */
  public static DiskGroup getDiskGroupFromLoc(String location) throws AssistantException
  {
    if (!isASMPath(location))
      throw new AssistantException(location + " is not an ASM location");
    String name = getDiskGroupName(location);
    String[] compatibility =
      ASMInfo.getInstance().executeQuery("select compatibility from v$asm_diskgroup where name='" + name.replace("'", "''") + "'");
    if (compatibility.length == 0)
      throw new AssistantException("ASM disk group " + name + " does not exist");
    return new DiskGroup(name, Version.parseVersion(compatibility[0]));
  }
}
