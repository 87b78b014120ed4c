/* Replacement for Oracle's oracle.sysman.assistants.util.ClusterUtils (not available): file checks of a
   cluster. Without clusterware nothing is shared between nodes; raw devices are device files. */
package oracle.sysman.assistants.util;

/**
 * File checks of a cluster, as this machine without clusterware answers them.
 */
public class ClusterUtils
{
  /** True if the path is a raw device (a device file). */
  public boolean isRaw(String path)
  {
    return path != null && path.startsWith("/dev/");
  }

  /** True if the path is shared by the nodes: never without clusterware, this machine being the only node. */
  public static boolean isShared(String path, String[] nodes)
  {
    return false;
  }
}
