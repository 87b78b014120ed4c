/* Replacement for Oracle's oracle.assistants.common.lib.FileSystemInfo (not available): file system facts. */
package oracle.assistants.common.lib;

import java.util.List;

import oracle.assistants.common.lib.crs.CRSInfo;

/**
 * File system facts across the nodes of a cluster.
 */
public class FileSystemInfo
{
  private static final FileSystemInfo instance = new FileSystemInfo();

  private FileSystemInfo()
  {
  }

  public static FileSystemInfo getInstance()
  {
    return instance;
  }

  /**
   * @return true when every node sees the path: only this node can be reached
   *         here (no cluster), so the path is shared when no other node is named
   */
  public boolean isSharedPath(String path, List<String> nodes)
  {
    String localNode = CRSInfo.getInstance().getLocalNode();
    for (String node : nodes)
      if (!node.equalsIgnoreCase(localNode))
        return false;
    return true;
  }
}
