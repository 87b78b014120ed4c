/* Replacement for Oracle's oracle.sysman.assistants.util.hasi.HAUtils (not available): the Oracle Restart /
   clusterware (srvctl-like) queries. They answer what this machine says: the clusterware is configured when
   /etc/oracle/olr.loc (Oracle Restart) or /etc/oracle/ocr.loc (cluster) exists, running when its crsctl checks
   pass; without it no database, server pool or SCAN is registered. */
package oracle.sysman.assistants.util.hasi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Properties;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.install.InstallException;
import oracle.cluster.server.Server;
import oracle.cluster.server.ServerException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBase;

/**
 * Oracle Restart and clusterware queries of this machine.
 */
public class HAUtils
{
  private static final HAUtils INSTANCE = new HAUtils();
  private static final String OLR_LOC = "/etc/oracle/olr.loc";
  private static final String OCR_LOC = "/etc/oracle/ocr.loc";

  public static HAUtils getInstance()
  {
    return INSTANCE;
  }

  public boolean isHASConfigured()
  {
    return new File(OLR_LOC).exists();
  }

  public boolean isCRSConfigured()
  {
    return new File(OCR_LOC).exists();
  }

  public boolean isHASRunning()
  {
    return isHASConfigured() && crsctl("check", "has");
  }

  public boolean isCRSRunning()
  {
    return isCRSConfigured() && crsctl("check", "crs");
  }

  public boolean isCluster()
  {
    return isCRSConfigured();
  }

  /** The host name of this machine, without its domain. */
  public String getLocalNode() throws ClusterUtilException
  {
    try {
      return InetAddress.getLocalHost().getHostName().split("\\.")[0];
    } catch (IOException e) {
      throw new ClusterUtilException("Cannot get the name of this node: " + e);
    }
  }

  /** True if the path (or its nearest existing parent) is on an ACFS file system. */
  public boolean isPathOnACFS(String path)
  {
    try {
      return "acfs".equalsIgnoreCase(Files.getFileStore(OsUtils.existing(path)).type());
    } catch (IOException e) {
      return false;
    }
  }

  /** The version of the registered database resource; no database is registered without clusterware. */
  public Version getDatabaseVersion(String dbUniqueName)
    throws SoftwareModuleException, InstallException, NotExistsException
  {
    throw new NotExistsException(HADatabaseUtils.notRegistered(dbUniqueName));
  }

  public boolean isServerGroupExist(String name)
  {
    return false;
  }

  public void deleteServerGroup(String name) throws NotExistsException
  {
    throw new NotExistsException("Server pool " + name + " does not exist: " + HADatabaseUtils.NO_CLUSTERWARE);
  }

  /** The grid home script that sets the ASM group of an oracle binary. */
  public String getASMGIDScript() throws NotExistsException
  {
    String crsHome = crsHome();
    if (crsHome == null) {
      throw new NotExistsException("No grid home: " + HADatabaseUtils.NO_CLUSTERWARE);
    }
    return crsHome + File.separator + "bin" + File.separator + "setasmgidwrap";
  }

  public void setStartTimeoutDatabaseAttribute(String dbUniqueName) throws NotExistsException
  {
    throw new NotExistsException(HADatabaseUtils.notRegistered(dbUniqueName));
  }

  public String getScanEZConnectString() throws SoftwareModuleException, NotExistsException
  {
    throw new NotExistsException("No SCAN: " + HADatabaseUtils.NO_CLUSTERWARE);
  }

  public Server[] getServerArray(String[] hostNames) throws NodeException
  {
    throw new NodeException("Not cluster nodes: " + String.join(", ", hostNames) + ": " + HADatabaseUtils.NO_CLUSTERWARE);
  }

  public void createLegacyTypeServerGroup(String name, int min, int max, int importance, String[] parents,
                                          Server[] servers) throws ServerException
  {
    throw new ServerException("Cannot create server pool " + name + ": " + HADatabaseUtils.NO_CLUSTERWARE);
  }

  /** The grid home named in olr.loc, or null. */
  private static String crsHome()
  {
    Properties olr = new Properties();
    try (InputStream in = new FileInputStream(OLR_LOC)) {
      olr.load(in);
    } catch (IOException e) {
      return null;
    }
    return olr.getProperty("crs_home");
  }

  private static boolean crsctl(String... args)
  {
    String crsHome = crsHome();
    if (crsHome == null) {
      return false;
    }
    String[] cmd = new String[args.length + 1];
    cmd[0] = crsHome + File.separator + "bin" + File.separator + "crsctl";
    System.arraycopy(args, 0, cmd, 1, args.length);
    try {
      return OsUtilsBase.getOsUtils().execProg(cmd) == 0;
    } catch (IOException e) {
      return false;
    }
  }
}
