/* Replacement for Oracle's oracle.sysman.assistants.util.InstallUtils (not available): release comparison
   and the config folder of an Oracle home. */
package oracle.sysman.assistants.util;

import java.io.File;

/**
 * Release comparison and Oracle home locations.
 */
public class InstallUtils
{
  /** Compares dotted releases numerically (missing or non-numeric parts count as 0): &lt;0, 0 or &gt;0. */
  public static int compareVersion(String version1, String version2)
  {
    return compareVersion(version1, version2, Integer.MAX_VALUE);
  }

  /** Compares the first parts (at most count) of two dotted releases. */
  public static int compareVersion(String version1, String version2, int count)
  {
    String[] parts1 = version1 == null ? new String[0] : version1.trim().split("\\.");
    String[] parts2 = version2 == null ? new String[0] : version2.trim().split("\\.");
    for (int i = 0; i < Math.min(count, Math.max(parts1.length, parts2.length)); i++) {
      int result = Long.compare(part(parts1, i), part(parts2, i));
      if (result != 0) {
        return result;
      }
    }
    return 0;
  }

  private static long part(String[] parts, int i)
  {
    try {
      return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** The folder of the home's init, spfile and password files. */
  public static String getDatabaseConfigLocation(String oracleHome)
  {
    return oracleHome + File.separator + "dbs";
  }
}
