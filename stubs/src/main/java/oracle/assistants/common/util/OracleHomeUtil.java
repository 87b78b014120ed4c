/* Replacement for Oracle's oracle.assistants.common.util.OracleHomeUtil (not available): facts about Oracle homes
   and the oratab file (named by the system property oracle.standin.oratab). */
package oracle.assistants.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.lib.crs.CRSInfo;

/**
 * Facts about Oracle homes: Oracle base, owner, OS authentication, RAC, and the
 * oratab file that lists the databases of this machine.
 */
public class OracleHomeUtil
{
  private static final Logger logger = Logger.getLogger(OracleHomeUtil.class.getName());
  private static final OracleHomeUtil instance = new OracleHomeUtil();
  /** SQLNET.AUTHENTICATION_SERVICES = (NONE) in sqlnet.ora turns OS authentication off */
  private static final Pattern NO_OS_AUTHENTICATION =
    Pattern.compile("(?im)^\\s*SQLNET\\.AUTHENTICATION_SERVICES\\s*=\\s*\\(?\\s*NONE\\s*\\)?\\s*$");

  /** The message of the last failed {@link #checkOracleUser(String)}, null after a successful one. */
  public static String storedOracleUserCheckMsg;
  /** The message of the last failed {@link #checkOratab(String)}, null after a successful one. */
  public static String storedOratabCheckMsg;

  private OracleHomeUtil()
  {
  }

  public static OracleHomeUtil getInstance()
  {
    return instance;
  }

  /**
   * @return the Oracle base of the home: the ORACLE_BASE system property (or
   *         environment variable); the home itself when none is set
   */
  public static String getOracleBase(String oracleHome)
  {
    String base = System.getProperty("ORACLE_BASE", System.getenv("ORACLE_BASE"));
    return base == null || base.isEmpty() ? oracleHome : base;
  }

  /** @return true when the home can run RAC databases: it needs Oracle Clusterware, which this machine lacks */
  public boolean isRACEnabled(String oracleHome)
  {
    return CRSInfo.getInstance().isCRSConfigured();
  }

  /** @return false when the home's sqlnet.ora sets SQLNET.AUTHENTICATION_SERVICES = (NONE) */
  public static boolean isOSAuthenticationEnabled(String oracleHome)
  {
    File sqlnet = new File(oracleHome, "network" + File.separator + "admin" + File.separator + "sqlnet.ora");
    try
    {
      return !sqlnet.isFile() ||
        !NO_OS_AUTHENTICATION.matcher(new String(Files.readAllBytes(sqlnet.toPath()), StandardCharsets.UTF_8)).find();
    }
    catch (IOException e)
    {
      logger.log(Level.WARNING, "Cannot read " + sqlnet + ": " + e.getMessage());
      return true;
    }
  }

  /**
   * Checks that the user running this program owns the Oracle home; the
   * failure message is kept in {@link #storedOracleUserCheckMsg}.
   */
  public static boolean checkOracleUser(String oracleHome)
  {
    String user = System.getProperty("user.name");
    try
    {
      String owner = Files.getOwner(new File(oracleHome).toPath()).getName();
      storedOracleUserCheckMsg = null;
      if (owner.equals(user))
        return true;
      storedOracleUserCheckMsg = "The Oracle home " + oracleHome + " is owned by " + owner + ", not by the current user " + user + ".";
    }
    catch (IOException | RuntimeException e)
    {
      storedOracleUserCheckMsg = "The owner of the Oracle home " + oracleHome + " cannot be determined: " + e.getMessage();
    }
    logger.log(Level.WARNING, storedOracleUserCheckMsg);
    return false;
  }

  /** @return the oratab file (system property oracle.standin.oratab, else /etc/oratab) */
  public static File getOratabFile()
  {
    return new File(System.getProperty("oracle.standin.oratab", "/etc/oratab"));
  }

  /**
   * Checks that the oratab file exists and can be updated (an upgrade edits the
   * entry of its database).
   */
  public static boolean checkOratab(String oracleHome)
  {
    File oratab = getOratabFile();
    boolean usable = oratab.isFile() && oratab.canRead() && oratab.canWrite();
    storedOratabCheckMsg = usable ? null : "The oratab file " + oratab + " does not exist or cannot be updated.";
    if (!usable)
      logger.log(Level.WARNING, storedOratabCheckMsg + " (Oracle home " + oracleHome + ")");
    return usable;
  }

  /**
   * @return the entries of the oratab file as [SID, ORACLE_HOME, Y|N]
   *         (comments and blank lines skipped)
   */
  public static List<String[]> readOratab() throws AssistantException
  {
    File oratab = getOratabFile();
    List<String[]> entries = new ArrayList<String[]>();
    try
    {
      for (String line : Files.readAllLines(oratab.toPath(), StandardCharsets.UTF_8))
      {
        String entry = line.trim();
        String[] fields = entry.split(":", -1);
        if (!entry.isEmpty() && !entry.startsWith("#"))
          entries.add(new String[] { fields[0], fields.length > 1 ? fields[1] : "", fields.length > 2 ? fields[2] : "" });
      }
    }
    catch (IOException e)
    {
      throw new AssistantException("Cannot read the oratab file " + oratab + ": " + e, e);
    }
    return entries;
  }

  /** @return the home as seen by the cluster checks */
  public static OracleHomeInfo getOracleHome(String oracleHome)
  {
    return new OracleHomeInfo(oracleHome);
  }

  /**
   * An Oracle home and the nodes it is installed on.
   */
  public static class OracleHomeInfo
  {
    private final String path;

    OracleHomeInfo(String path)
    {
      this.path = path;
    }

    public String getPath()
    {
      return path;
    }

    /** @return the nodes of the home: this machine only (no cluster) */
    public String[] getNodeNames() throws AssistantException
    {
      return new String[] { CRSInfo.getInstance().getLocalNode() };
    }
  }
}
