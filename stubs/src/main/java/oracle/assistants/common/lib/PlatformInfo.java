/* Replacement for Oracle's oracle.assistants.common.lib.PlatformInfo (not available): the platform this machine runs. */
package oracle.assistants.common.lib;

/**
 * The platform of this machine (from the JVM's os.name / os.arch).
 */
public class PlatformInfo
{
  private static final PlatformInfo instance = new PlatformInfo();

  private PlatformInfo()
  {
  }

  public static PlatformInfo getInstance()
  {
    return instance;
  }

  public boolean isWindows()
  {
    return System.getProperty("os.name").startsWith("Windows");
  }

  /** @return the platform's name and architecture, e.g. "Linux amd64" */
  public String getCurrentPlatform()
  {
    return System.getProperty("os.name") + " " + System.getProperty("os.arch");
  }
}
