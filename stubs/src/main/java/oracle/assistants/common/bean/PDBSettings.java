/* Replacement for Oracle's oracle.assistants.common.bean.PDBSettings (not available): A pluggable database of a container database. */
package oracle.assistants.common.bean;

import java.util.List;

import oracle.assistants.common.bean.enums.StorageType;
import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.bean.annotation.PropertyDef;
import oracle.install.commons.util.Bean;

/**
 * A pluggable database of a container database.
 */
@BeanDef("PDBSettings")
public class PDBSettings extends Bean
{
  private String pdbName;
  private String status;
  private String version;
  private String openMode;
  private boolean restricted;
  private StorageType pdbStorageType;
  private List<DBComponentDetails> dbComponentDetails;
  private String datafileLocation;

  @PropertyDef("oracle_assistants_common_pdbName")
  public String getPdbName()
  {
    return pdbName;
  }

  public void setPdbName(String pdbName)
  {
    this.pdbName = pdbName;
  }

  public String getStatus()
  {
    return status;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public String getVersion()
  {
    return version;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }

  public String getOpenMode()
  {
    return openMode;
  }

  public void setOpenMode(String openMode)
  {
    this.openMode = openMode;
  }

  public boolean isRestricted()
  {
    return restricted;
  }

  public void setRestricted(boolean restricted)
  {
    this.restricted = restricted;
  }

  public StorageType getPdbStorageType()
  {
    return pdbStorageType;
  }

  public void setPdbStorageType(StorageType pdbStorageType)
  {
    this.pdbStorageType = pdbStorageType;
  }

  public List<DBComponentDetails> getDBComponentDetails()
  {
    return dbComponentDetails;
  }

  public void setDBComponentDetails(List<DBComponentDetails> dbComponentDetails)
  {
    this.dbComponentDetails = dbComponentDetails;
  }

  @PropertyDef("oracle_assistants_common_datafileLocation")
  public String getDatafileLocation()
  {
    return datafileLocation;
  }

  public void setDatafileLocation(String datafileLocation)
  {
    this.datafileLocation = datafileLocation;
  }
}
