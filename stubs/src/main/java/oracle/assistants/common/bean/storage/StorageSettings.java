/* Replacement for Oracle's oracle.assistants.common.bean.storage.StorageSettings (not available): the files of a database. */
package oracle.assistants.common.bean.storage;

import java.util.List;

import oracle.install.commons.util.Bean;

/**
 * The files of a database: control files, data files and temp files to
 * re-create. The data file list is null until loaded.
 */
public class StorageSettings extends Bean
{
  private ControlfileSettings controlfileSettings = new ControlfileSettings();
  private List<StorageDataFile> transportableDataFiles;
  private CloneTempfileSettings cloneTempfileSettings;

  public ControlfileSettings getControlfileSettings()
  {
    return controlfileSettings;
  }

  public void setControlfileSettings(ControlfileSettings controlfileSettings)
  {
    this.controlfileSettings = controlfileSettings;
  }

  public List<StorageDataFile> getTransportableDataFiles()
  {
    return transportableDataFiles;
  }

  public void setTransportableDataFiles(List<StorageDataFile> transportableDataFiles)
  {
    this.transportableDataFiles = transportableDataFiles;
  }

  public CloneTempfileSettings getCloneTempfileSettings()
  {
    return cloneTempfileSettings;
  }

  public void setCloneTempfileSettings(CloneTempfileSettings cloneTempfileSettings)
  {
    this.cloneTempfileSettings = cloneTempfileSettings;
  }
}
