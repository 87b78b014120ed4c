/* Replacement for Oracle's oracle.sysman.assistants.util.OracleHome (not available): an Oracle home, whose
   version and edition are read from the stand-in home's standin.properties. */
package oracle.sysman.assistants.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * An Oracle home folder and what the home says of itself in {@code <home>/standin.properties}.
 */
public class OracleHome
{
  private static final Logger logger = Logger.getLogger(OracleHome.class.getName());

  private final String path;

  public OracleHome(String path)
  {
    this.path = path;
  }

  public String getPath()
  {
    return path;
  }

  /** The release of the home (e.g. 19.0.0.0.0), or null if the home does not say. */
  public String getVersion()
  {
    return property("version");
  }

  public boolean hasEELicense()
  {
    return "EE".equalsIgnoreCase(property("edition"));
  }

  public boolean isVersion23OrHigher()
  {
    return InstallUtils.compareVersion(getVersion(), "23") >= 0;
  }

  /** The command that prints the size in bytes of the raw device given after it, on this machine. */
  public String getRawUtlCmd()
  {
    return "blockdev --getsize64";
  }

  /** A property of the home's standin.properties, or null. */
  String property(String key)
  {
    Properties properties = new Properties();
    try (InputStream in = Files.newInputStream(new File(path, "standin.properties").toPath())) {
      properties.load(in);
    } catch (IOException | RuntimeException e) {
      logger.warning("Cannot read the properties of Oracle home " + path + ": " + e);
    }
    return properties.getProperty(key);
  }
}
