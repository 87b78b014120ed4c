/* Replacement for Oracle's oracle.assistants.common.bean.DBSettings (not available): the settings of one database,
   common to the assistants. */
package oracle.assistants.common.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.bean.enums.ArchiveLogModeType;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.DBDeploymentType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.bean.enums.StorageType;
import oracle.assistants.common.bean.storage.StorageSettings;
import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.bean.annotation.PropertyDef;
import oracle.install.commons.util.Bean;

/**
 * The settings of one database common to the assistants: identity, SYSDBA
 * credentials and passwords, configuration, files, parameters and components.
 * The property ids double as the parameter names of
 * {@link oracle.assistants.common.util.loaders.DBSettingsBeanLoader}, which
 * fills the database-derived properties.
 */
@BeanDef("DBSettings")
public class DBSettings extends Bean
{
  private String sid;
  private String sourceDB;
  private String gdbName;
  private String dbUniqueName;
  private String sysDBAUserName;
  private DBConfigType dbConfigType;
  private DBDeploymentType dbDeploymentType;
  private boolean cdb;
  private RACDBSettings racDBSettings;
  private List<PDBSettings> pdbSettings;
  private SPFileSettings spFileSettings = new SPFileSettings();
  private String initParamFile;
  private InitParamCollection initParamCollection = new InitParamCollection();
  private StorageSettings storageSettings = new StorageSettings();
  private StorageType dbFileStorageType;
  private List<DBComponentDetails> dbComponentDetails;
  private ArchiveModeParameters archiveModeParameters;
  private int maxUserConn;
  private DSRegistrationSettings dsRegistrationSettings = new DSRegistrationSettings();
  private boolean registeredWithDS;
  private String windowsServiceUserName;
  private final Map<PasswordType, String> passwordMap = new HashMap<PasswordType, String>();

  @PropertyDef("oracle_assistants_common_sid")
  public String getSid()
  {
    return sid;
  }

  public void setSid(String sid)
  {
    this.sid = sid;
  }

  @PropertyDef("oracle_assistants_common_sourceDB")
  public String getSourceDB()
  {
    return sourceDB;
  }

  public void setSourceDB(String sourceDB)
  {
    this.sourceDB = sourceDB;
  }

  @PropertyDef("oracle_assistants_common_gdbName")
  public String getGdbName()
  {
    return gdbName;
  }

  public void setGdbName(String gdbName)
  {
    this.gdbName = gdbName;
  }

  /** @return the database's unique name; as in Oracle, the database name (of the global name) when not set */
  @PropertyDef("oracle_assistants_common_dbUniqueName")
  public String getDBUniqueName()
  {
    return dbUniqueName != null || gdbName == null ? dbUniqueName : gdbName.split("\\.")[0];
  }

  public void setDBUniqueName(String dbUniqueName)
  {
    this.dbUniqueName = dbUniqueName;
  }

  @PropertyDef("oracle_assistants_common_sysDBAUserName")
  public String getSysDBAUserName()
  {
    return sysDBAUserName;
  }

  public void setSysDBAUserName(String sysDBAUserName)
  {
    this.sysDBAUserName = sysDBAUserName;
  }

  @PropertyDef("oracle_assistants_common_dbConfigType")
  public DBConfigType getDbConfigType()
  {
    return dbConfigType;
  }

  public void setDbConfigType(DBConfigType dbConfigType)
  {
    this.dbConfigType = dbConfigType;
  }

  @PropertyDef("oracle_assistants_common_dbDeploymentType")
  public DBDeploymentType getDbDeploymentType()
  {
    return dbDeploymentType;
  }

  public void setDbDeploymentType(DBDeploymentType dbDeploymentType)
  {
    this.dbDeploymentType = dbDeploymentType;
  }

  @PropertyDef("oracle_assistants_common_isCDB")
  public boolean isCDB()
  {
    return cdb;
  }

  public void setCDB(boolean cdb)
  {
    this.cdb = cdb;
  }

  @PropertyDef("RACDBSettings")
  public RACDBSettings getRacDBSettings()
  {
    return racDBSettings;
  }

  public void setRacDBSettings(RACDBSettings racDBSettings)
  {
    this.racDBSettings = racDBSettings;
  }

  @PropertyDef("oracle_assistants_common_pdbSettingsmustLoad")
  public List<PDBSettings> getPdbSettings()
  {
    return pdbSettings;
  }

  public void setPdbSettings(List<PDBSettings> pdbSettings)
  {
    this.pdbSettings = pdbSettings;
  }

  @PropertyDef("SPFileSettings")
  public SPFileSettings getSpFileSettings()
  {
    return spFileSettings;
  }

  public void setSpFileSettings(SPFileSettings spFileSettings)
  {
    this.spFileSettings = spFileSettings;
  }

  @PropertyDef("oracle_assistants_common_initParamFile")
  public String getInitParamFile()
  {
    return initParamFile;
  }

  public void setInitParamFile(String initParamFile)
  {
    this.initParamFile = initParamFile;
  }

  @PropertyDef("InitParamCollection")
  public InitParamCollection getInitParamCollection()
  {
    return initParamCollection;
  }

  public void setInitParamCollection(InitParamCollection initParamCollection)
  {
    this.initParamCollection = initParamCollection;
  }

  @PropertyDef("StorageSettings")
  public StorageSettings getStorageSettings()
  {
    return storageSettings;
  }

  public void setStorageSettings(StorageSettings storageSettings)
  {
    this.storageSettings = storageSettings;
  }

  @PropertyDef("oracle_assistants_common_dbFileStorageType")
  public StorageType getDbFileStorageType()
  {
    return dbFileStorageType;
  }

  public void setDbFileStorageType(StorageType dbFileStorageType)
  {
    this.dbFileStorageType = dbFileStorageType;
  }

  @PropertyDef("DBComponentDetails")
  public List<DBComponentDetails> getDBComponentDetails()
  {
    return dbComponentDetails;
  }

  public void setDBComponentDetails(List<DBComponentDetails> dbComponentDetails)
  {
    this.dbComponentDetails = dbComponentDetails;
  }

  @PropertyDef("ArchiveModeParameters")
  public ArchiveModeParameters getArchiveModeParameters()
  {
    return archiveModeParameters;
  }

  public void setArchiveModeParameters(ArchiveModeParameters archiveModeParameters)
  {
    this.archiveModeParameters = archiveModeParameters;
  }

  @PropertyDef("oracle_assistants_common_maxUserConn")
  public int getMaxUserConn()
  {
    return maxUserConn;
  }

  public void setMaxUserConn(int maxUserConn)
  {
    this.maxUserConn = maxUserConn;
  }

  @PropertyDef("DSRegistrationSettings")
  public DSRegistrationSettings getDSRegistrationSettings()
  {
    return dsRegistrationSettings;
  }

  public void setDSRegistrationSettings(DSRegistrationSettings dsRegistrationSettings)
  {
    this.dsRegistrationSettings = dsRegistrationSettings;
  }

  @PropertyDef("oracle_assistants_common_registeredWithDS")
  public boolean isRegisteredWithDS()
  {
    return registeredWithDS;
  }

  public void setRegisteredWithDS(boolean registeredWithDS)
  {
    this.registeredWithDS = registeredWithDS;
  }

  @PropertyDef("oracle_assistants_common_windowsServiceUserName")
  public String getWindowsServiceUserName()
  {
    return windowsServiceUserName;
  }

  public void setWindowsServiceUserName(String windowsServiceUserName)
  {
    this.windowsServiceUserName = windowsServiceUserName;
  }

  /** @return the password of that kind, null when not set */
  public String getPassword(PasswordType type)
  {
    return passwordMap.get(type);
  }

  public void setPassword(PasswordType type, String password)
  {
    passwordMap.put(type, password);
  }

  /** @return the passwords by {@link PasswordType} */
  public Map<PasswordType, String> getPasswordMap()
  {
    return passwordMap;
  }

  /**
   * How the database archives its redo logs.
   */
  public static class ArchiveModeParameters extends Bean
  {
    private ArchiveLogModeType archiveLogMode;

    public ArchiveModeParameters(ArchiveLogModeType archiveLogMode)
    {
      this.archiveLogMode = archiveLogMode;
    }

    public ArchiveLogModeType getArchiveLogMode()
    {
      return archiveLogMode;
    }
  }
}
