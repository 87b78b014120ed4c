/* Replacement for Oracle's oracle.sysman.assistants.util.OsUtilsOPS (not available): copies between cluster
   nodes. Without clusterware this machine is the only node: copies to or from it are local, others fail. */
package oracle.sysman.assistants.util;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * OS utilities across the nodes of a cluster; this machine is the only node there is.
 */
public class OsUtilsOPS extends OsUtils
{
  private static final Logger logger = Logger.getLogger(OsUtilsOPS.class.getName());

  /** Copies a file of the node to this machine; false if the node is another machine or the copy fails. */
  public boolean copyFileFromNode(String node, String src, String dst)
  {
    return copyOnLocalNode(node, src, dst);
  }

  /** Copies a file of this machine to the node; false if the node is another machine or the copy fails. */
  public boolean copyFileToNode(String node, String src, String dst)
  {
    return copyOnLocalNode(node, src, dst);
  }

  private boolean copyOnLocalNode(String node, String src, String dst)
  {
    if (!isLocalNode(node)) {
      logger.warning("Cannot reach node " + node + ": no clusterware on this machine");
      return false;
    }
    try {
      if (!src.equals(dst)) {
        copyFile(src, dst);
      }
      return true;
    } catch (IOException e) {
      logger.log(Level.WARNING, "Cannot copy " + src + " to " + dst, e);
      return false;
    }
  }

  /** True if the node name is this machine's host name (short or full) or localhost. */
  static boolean isLocalNode(String node)
  {
    if (node == null || node.equalsIgnoreCase("localhost")) {
      return true;
    }
    try {
      String host = InetAddress.getLocalHost().getHostName();
      return host.equalsIgnoreCase(node) || host.split("\\.")[0].equalsIgnoreCase(node.split("\\.")[0]);
    } catch (IOException e) {
      return false;
    }
  }
}
