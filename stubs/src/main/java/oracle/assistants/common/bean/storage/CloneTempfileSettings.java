/* Replacement for Oracle's oracle.assistants.common.bean.storage.CloneTempfileSettings (not available): temp files to re-create. */
package oracle.assistants.common.bean.storage;

import java.util.ArrayList;
import java.util.List;

import oracle.install.commons.util.Bean;

/**
 * The temp files of a database that must be re-created on the target.
 */
public class CloneTempfileSettings extends Bean implements Cloneable
{
  private List<StorageDataFile> tempfiles;

  public List<StorageDataFile> getTempfiles()
  {
    return tempfiles;
  }

  public void setTempfiles(List<StorageDataFile> tempfiles)
  {
    this.tempfiles = tempfiles;
  }

  /**
   * @return a copy holding its own list of the same temp files
   */
  @Override
  public Object clone() throws CloneNotSupportedException
  {
    CloneTempfileSettings copy = (CloneTempfileSettings)super.clone();
    if (tempfiles != null)
      copy.tempfiles = new ArrayList<StorageDataFile>(tempfiles);
    return copy;
  }
}
