/* Replacement for Oracle's oracle.sysman.assistants.util.OsUtilsBase (not available): the platform checks
   and the factory of the OS utilities; on this machine they are the Unix ones. */
package oracle.sysman.assistants.util;

import java.io.File;

/**
 * Platform checks and access to the {@link OsUtils} of this machine.
 */
public class OsUtilsBase
{
  private static OsUtils osUtils;

  public static synchronized OsUtils getOsUtils()
  {
    if (osUtils == null) {
      osUtils = new OsUtils();
    }
    return osUtils;
  }

  public static boolean isWindows()
  {
    return System.getProperty("os.name", "").startsWith("Windows");
  }

  public static boolean isUnix()
  {
    return !isWindows();
  }

  public static boolean isFilePresent(String file)
  {
    return file != null && new File(file).exists();
  }
}
