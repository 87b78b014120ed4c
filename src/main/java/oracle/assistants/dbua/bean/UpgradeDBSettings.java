/*
 * Carries one database's upgrade-time facts on top of the inherited DBSettings: homes, version,
 * listeners, HA services, flashback and archive modes, TDE wallet state, service states and the
 * option map. Most of these are plain getter and setter pairs, several tagged with @PropertyDef
 * ids. Three getters derive identifiers from inherited values (SID, global name, source name,
 * config type) instead of storing them. Six init-parameter collections are built once per instance
 * and held in final fields, so they are filled in place and never swapped. Jackson skips any
 * propertyChangeSupport property when reading or writing JSON.
 */
package oracle.assistants.dbua.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.ListenerSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.TDEWalletLoginType;
import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.bean.annotation.PropertyDef;

/**
 * The settings of a database taking part in an upgrade or move (the source
 * database, or its target): the common database settings plus what DBUA loads
 * from the database and its Oracle home. The property ids double as the
 * parameter names of UpgradeDBSettingsBeanLoader.
 */
@BeanDef("UpgradeDBSettings")
@JsonIgnoreProperties("propertyChangeSupport")
public class UpgradeDBSettings extends DBSettings {
  private String oracleHome;
  private String oracleBase;
  private String version;
  private String passwordFileLocation;
  private boolean isOHUserPasswordStoredOnWallet = false;
  private List<HAServiceSettings> haServices;
  /**
   * Defaults to true, unlike the other flags here, so isHARegistrationRequired reports true until
   * a caller clears it with setIsHARegistrationRequired(false).
   */
  private boolean isHARegistrationRequired = true;
  private String timeZoneVersion;
  private String alertLogLocation;
  private String tnsAdminSetting;
  private String archiveLogMode;
  private boolean isFlashbackMode = false;
  private boolean isFlashbackFeatureAvailable = false;
  private boolean isOMFUsed = false;
  private List<ListenerSettings> dbListeners;
  private String dbCompatibleVersion;
  private String preUpgDirObject;
  private PDBSettings pdbSeed;
  /**
   * Starts as an empty map, so getDbServiceStatusMap is non-null until a setter call replaces it;
   * the setter accepts null as well.
   */
  private Map<String, Integer> dbServiceStatusMap = new HashMap<String, Integer>();
  /**
   * Raw Map: no key or value types are checked, so readers must cast whatever they take out.
   */
  private Map dbOptionMap;
  private boolean isTdeWalletConfigured = false;
  private boolean isTdeWalletOpen = false;
  private TDEWalletLoginType tdeWalletLoginType;
  private String tdeWalletLocation;
  // init parameters given by the user (updated, new) and the changes the upgrade makes to them
  private final InitParamCollection updatedInitParamCollection = newInitParamCollection();
  /**
   * Field initializers run in declaration order before the constructor body, and each call builds
   * a separate collection with its own map, so none of the six share storage.
   */
  private final InitParamCollection newInitParamCollection = newInitParamCollection();
  private final InitParamCollection renamedInitParamCollection = newInitParamCollection();
  private final InitParamCollection removedInitParamCollection = newInitParamCollection();
  private final InitParamCollection deprecatedInitParamCollection = newInitParamCollection();
  private final InitParamCollection nonHandledInitParamCollection = newInitParamCollection();

  public UpgradeDBSettings() {
    super();
  }

  /**
   * Gives each new collection its own fresh empty HashMap keyed by string, so the map is set from
   * construction on.
   */
  private static InitParamCollection newInitParamCollection() {
    InitParamCollection collection = new InitParamCollection();
    collection.setInitParams(new HashMap<String, List<InitParamSettings>>());
    return collection;
  }

  /**
   * @return the identifier of the database on this system: the SID of a single
   *         instance database, else the database name
   */
  public String getDBEnvironmentID() {
    // A non-empty SID wins outright when the config type is unset or SI. Otherwise the order is
    // source database name, then SID, then global name, which may itself be null. Example: a
    // non-SI database with SID db1 and source name db returns db; the same with an empty source
    // name returns db1.
    String sid = getSid();
    if (!isEmpty(sid) && (getDbConfigType() == null || getDbConfigType() == DBConfigType.SI)) {
      return sid;
    }
    return !isEmpty(getSourceDB()) ? getSourceDB() : !isEmpty(sid) ? sid : getGdbName();
  }

  /**
   * @return the database name (DB_NAME): the global database name without its
   *         domain, else the source database name
   */
  public String getDBName() {
    // split takes a regex, so the dot is escaped, since an unescaped dot would match every
    // character. Example: ORCL.DEV gives ORCL and a name with no dot comes back whole, while a
    // null or empty global name falls back to the source name, which may be null.
    String gdbName = getGdbName();
    return isEmpty(gdbName) ? getSourceDB() : gdbName.split("\\.")[0];
  }

  /**
   * @return the global database name
   */
  public String getGlobalDatabaseName() {
    return getGdbName();
  }

  @PropertyDef("oracle_assistants_dbua_OracleHome")
  public String getOracleHome() {
    return oracleHome;
  }

  public void setOracleHome(String oracleHome) {
    this.oracleHome = oracleHome;
  }

  @PropertyDef("oracle_assistants_dbua_OracleBase")
  public String getOracleBase() {
    return oracleBase;
  }

  public void setOracleBase(String oracleBase) {
    this.oracleBase = oracleBase;
  }

  @PropertyDef("oracle_assistants_dbua_Version")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getPasswordFileLocation() {
    return passwordFileLocation;
  }

  public void setPasswordFileLocation(String passwordFileLocation) {
    this.passwordFileLocation = passwordFileLocation;
  }

  public boolean isOHUserPasswordStoredOnWallet() {
    return isOHUserPasswordStoredOnWallet;
  }

  public void setIsOHUserPasswordStoredOnWallet(boolean isStored) {
    this.isOHUserPasswordStoredOnWallet = isStored;
  }

  @PropertyDef("oracle_assistants_dbua_DBHAServices")
  public List<HAServiceSettings> getHAServices() {
    return haServices;
  }

  public void setHAServices(List<HAServiceSettings> haServices) {
    this.haServices = haServices;
  }

  /**
   * @return true when the database must be registered with Oracle Restart or
   *         Clusterware (the default, unset when no HA or CRS stack runs)
   */
  public boolean isHARegistrationRequired() {
    return isHARegistrationRequired;
  }

  public void setIsHARegistrationRequired(boolean isRequired) {
    this.isHARegistrationRequired = isRequired;
  }

  @PropertyDef("oracle_assistants_dbua_TimeZoneVersion")
  public String getTimeZoneVersion() {
    return timeZoneVersion;
  }

  public void setTimeZoneVersion(String timeZoneVersion) {
    this.timeZoneVersion = timeZoneVersion;
  }

  @PropertyDef("oracle_assistants_dbua_AlertLogLocation")
  public String getAlertLogLocation() {
    return alertLogLocation;
  }

  public void setAlertLogLocation(String alertLogLocation) {
    this.alertLogLocation = alertLogLocation;
  }

  @PropertyDef("oracle_assistants_dbua_TNSAdminSetting")
  public String getTNSAdminSetting() {
    return tnsAdminSetting;
  }

  public void setTNSAdminSetting(String tnsAdminSetting) {
    this.tnsAdminSetting = tnsAdminSetting;
  }

  /**
   * @return the log mode of the database (ARCHIVELOG or NOARCHIVELOG)
   */
  @PropertyDef("oracle_assistants_dbua_ArchiveLogMode")
  public String getArchiveLogMode() {
    return archiveLogMode;
  }

  public void setArchiveLogMode(String archiveLogMode) {
    this.archiveLogMode = archiveLogMode;
  }

  @PropertyDef("oracle_assistants_dbua_IsFlashBackModeSet")
  public boolean isFlashbackModeSet() {
    return isFlashbackMode;
  }

  public void setIsFlashbackMode(boolean isFlashbackMode) {
    this.isFlashbackMode = isFlashbackMode;
  }

  @PropertyDef("oracle_assistants_dbua_IsFlashFeatureAvailable")
  public boolean isFlashbackFeatureAvailable() {
    return isFlashbackFeatureAvailable;
  }

  public void setFlashbackFeatureAvailable(boolean isAvailable) {
    this.isFlashbackFeatureAvailable = isAvailable;
  }

  @PropertyDef("oracle_assistants_dbua_UseOMF")
  public boolean isOMFUsed() {
    return isOMFUsed;
  }

  public void setIsOMFUsed(boolean isOMFUsed) {
    this.isOMFUsed = isOMFUsed;
  }

  @PropertyDef("oracle_assistants_dbua_DBListeners")
  public List<ListenerSettings> getDBListeners() {
    return dbListeners;
  }

  public void setDBListeners(List<ListenerSettings> dbListeners) {
    this.dbListeners = dbListeners;
  }

  /**
   * Unlike the other ids here, this one has no oracle_assistants_dbua_ prefix, so a lookup by id
   * must use dbCompatibleVersion exactly as written.
   */
  @PropertyDef("dbCompatibleVersion")
  public String getDBCompatibleVersion() {
    return dbCompatibleVersion;
  }

  public void setDBCompatibleVersion(String dbCompatibleVersion) {
    this.dbCompatibleVersion = dbCompatibleVersion;
  }

  @PropertyDef("oracle_assistants_dbua_preUpgDirObject")
  public String getPreUpgDirObject() {
    return preUpgDirObject;
  }

  public void setPreUpgDirObject(String preUpgDirObject) {
    this.preUpgDirObject = preUpgDirObject;
  }

  @PropertyDef("oracle_assistants_dbua_pdbSeed")
  public PDBSettings getPdbSeed() {
    return pdbSeed;
  }

  public void setPdbSeed(PDBSettings pdbSeed) {
    this.pdbSeed = pdbSeed;
  }

  /**
   * @return the state of each database service by name, as srvctl reports it
   */
  @PropertyDef("dbServiceState")
  public Map<String, Integer> getDbServiceStatusMap() {
    // Returns the live map, so changes made through it change this bean.
    return dbServiceStatusMap;
  }

  public void setDbServiceStatusMap(Map<String, Integer> dbServiceStatusMap) {
    this.dbServiceStatusMap = dbServiceStatusMap;
  }

  /**
   * @return the database options (DBOptionType to its settings)
   */
  public Map getDbOptionMap() {
    return dbOptionMap;
  }

  public void setDbOptionMap(Map dbOptionMap) {
    this.dbOptionMap = dbOptionMap;
  }

  public boolean isIsTdeWalletConfigured() {
    return isTdeWalletConfigured;
  }

  public void setIsTdeWalletConfigured(boolean isConfigured) {
    this.isTdeWalletConfigured = isConfigured;
  }

  public boolean isTdeWalletOpen() {
    return isTdeWalletOpen;
  }

  public void setTdeWalletOpen(boolean isOpen) {
    this.isTdeWalletOpen = isOpen;
  }

  /**
   * Null until set, since no default login type is assigned.
   */
  public TDEWalletLoginType getTDEWalletLoginType() {
    return tdeWalletLoginType;
  }

  public void setTDEWalletLoginType(TDEWalletLoginType loginType) {
    this.tdeWalletLoginType = loginType;
  }

  public String getTdeWalletLocation() {
    return tdeWalletLocation;
  }

  public void setTdeWalletLocation(String tdeWalletLocation) {
    this.tdeWalletLocation = tdeWalletLocation;
  }

  /** @return the initialization parameters the user sets for the upgrade */
  public InitParamCollection getUpdatedInitParamCollection() {
    // Each of the six collection getters hands out the final collection itself, and none has a
    // setter, so callers change the contents in place.
    return updatedInitParamCollection;
  }

  /** @return the initialization parameters the user adds, allowed only in the target home */
  public InitParamCollection getNewInitParamCollection() {
    return newInitParamCollection;
  }

  public InitParamCollection getRenamedInitParamCollection() {
    return renamedInitParamCollection;
  }

  public InitParamCollection getRemovedInitParamCollection() {
    return removedInitParamCollection;
  }

  public InitParamCollection getDeprecatedInitParamCollection() {
    return deprecatedInitParamCollection;
  }

  public InitParamCollection getNonHandledInitParamCollection() {
    return nonHandledInitParamCollection;
  }

  private static boolean isEmpty(String value) {
    // Only null and zero length count as empty: a blank string such as a single space is a real
    // value to getDBEnvironmentID and getDBName.
    return value == null || value.isEmpty();
  }
}
