/*
 * Builds the target-database settings bean for an upgrade, mostly by copying values from the
 * source settings held in the master upgrade settings, plus a few live lookups against the source
 * database, listeners, wallets and Windows services. loadBean creates the bean if it is absent,
 * then runs each load method whose key passes mustLoad, in a fixed order. Each load method reads
 * the bean through getBean and the master bean through getMasterBeanReference, and returns early
 * with a warning when a reference it needs is missing. Many methods fill only target fields that
 * are still blank, so values preset earlier, for example from the command line, are kept. The
 * order matters: basic settings supply the Oracle home, version and configuration type that later
 * methods read, and temp files need storage settings to be loaded first.
 */
package oracle.assistants.dbua.util.loaders;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.DBComponentDetails;
import oracle.assistants.common.bean.DSRegistrationSettings;
import oracle.assistants.common.bean.DataVaultSettings;
import oracle.assistants.common.bean.ListenerSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.RACDBSettings;
import oracle.assistants.common.bean.SPFileSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.DBOptionType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.bean.storage.CloneTempfileSettings;
import oracle.assistants.common.bean.storage.ControlfileSettings;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.common.bean.storage.StorageSettings;
import oracle.assistants.common.lib.NetworkInfo;
import oracle.assistants.common.lib.PlatformInfo;
import oracle.assistants.common.lib.WindowsSecurityInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.util.OracleHomeUtil;
import oracle.assistants.common.util.loaders.BeanLoader;
import oracle.assistants.common.util.loaders.enums.BeanLoaderParameterType;
import oracle.assistants.dbua.bean.HAServiceSettings;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.install.commons.util.Bean;
import oracle.net.ca.cx.backend.Listener;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.OracleHome;

/**
 * Loader that fills an UpgradeDBSettings bean with target-side values; it relies on a master
 * UpgradeSettings bean already holding the source settings.
 */
public class TargetSettingsBeanLoader extends BeanLoader
{
  //Logger instance
  private static Logger logger = Logger.getLogger(UpgradeSettingsBeanLoader.class.getName());
  /**
   * Each key below is registered in the constructor and tested by loadBean through mustLoad; each
   * key triggers exactly one load method.
   */
  public static final String BASIC_SETTINGS_LOADER_PARAM = "Basic Settings";
  public static final String INIT_COLLECTION_LOADER_PARAM = "InitParamCollection";
  public static final String RAC_SETTINGS_LOADER_PARAM = "RACDBSettings";
  public static final String PDB_SETTINGS_LOADER_PARAM = "oracle_assistants_common_pdbSettingsmustLoad";
  public static final String ORACLE_LISTENERS_LOADER_PARAM = "oracle_assistants_dbua_DBListeners";
  public static final String SPFILE_SETTINGS_LOADER_PARAM = "SPFileSettings";
  public static final String STORAGE_SETTINGS_LOADER_PARAM = "StorageSettings";
  public static final String ORACLE_HASERVICES_LOADER_PARAM = "oracle_assistants_dbua_DBHAServices";
  public static final String MAXUSERCONN_SETTINGS_LOADER_PARAM = "oracle_assistants_common_maxUserConn";
  public static final String ORACLE_ALERTLOG_LOADER_PARAM = "oracle_assistants_dbua_AlertLogLocation";
  public static final String ORACLE_TNSADMIN_LOADER_PARAM = "oracle_assistants_dbua_TNSAdminSetting";
  public static final String ORACLE_ARCHIVELOG_LOADER_PARAM = "oracle_assistants_dbua_ArchiveLogMode";
  public static final String ORACLE_FLASHBACKMODE_LOADER_PARAM = "oracle_assistants_dbua_IsFlashBackModeSet";
  public static final String DS_REGISTRATION_LOADER_PARAM = "DSRegistrationSettings";
  public static final String ORACLE_DBTEMPFILES_LOADER_PARAM = "CloneTempfileSettings";
  public static final String DB_COMPONENT_LOADER_PARAM = "CDB_DBComponentDetails";
  public static final String WIN_CREDENTIALS_LOADER_PARAM = "oracle_assistants_common_windowsServiceUserName";
  public static final String DB_OPTIONS_LOADER_PARAM = "CDB_DBOptionsDetails";

  /**
   * The credentials and SID go to BeanLoader unchanged; the constructor's own work is registering
   * the eighteen supported keys so that the base class knows which parameters this loader handles.
   */
  public TargetSettingsBeanLoader(String oracleHome, String sid, String adminUsername, String adminPassword)
  {

    super(oracleHome, sid, adminUsername, adminPassword, false);

    // The keys are added in declaration order, but the run order is set by loadBean, which handles
    // the Windows credentials key after the DB options key.
    ArrayList<String> supportedParams = new ArrayList();
    supportedParams.add(BASIC_SETTINGS_LOADER_PARAM);
    supportedParams.add(INIT_COLLECTION_LOADER_PARAM);
    supportedParams.add(RAC_SETTINGS_LOADER_PARAM);
    supportedParams.add(PDB_SETTINGS_LOADER_PARAM);
    supportedParams.add(ORACLE_LISTENERS_LOADER_PARAM);
    supportedParams.add(SPFILE_SETTINGS_LOADER_PARAM);
    supportedParams.add(STORAGE_SETTINGS_LOADER_PARAM);
    supportedParams.add(ORACLE_HASERVICES_LOADER_PARAM);
    supportedParams.add(MAXUSERCONN_SETTINGS_LOADER_PARAM);
    supportedParams.add(ORACLE_ALERTLOG_LOADER_PARAM);
    supportedParams.add(ORACLE_TNSADMIN_LOADER_PARAM);
    supportedParams.add(ORACLE_ARCHIVELOG_LOADER_PARAM);
    supportedParams.add(ORACLE_FLASHBACKMODE_LOADER_PARAM);
    supportedParams.add(DS_REGISTRATION_LOADER_PARAM);
    supportedParams.add(ORACLE_DBTEMPFILES_LOADER_PARAM);
    supportedParams.add(DB_COMPONENT_LOADER_PARAM);
    supportedParams.add(WIN_CREDENTIALS_LOADER_PARAM);
    supportedParams.add(DB_OPTIONS_LOADER_PARAM);
    setLoaderParameters(supportedParams);
  }

  /**
   * The loaders run in a fixed sequence, whatever order loaderParams lists them in. Because an
   * existing bean is reused, repeated calls add to the same target settings, and the
   * skip-if-already-set checks in each loader keep earlier values.
   */
  public Bean loadBean(List<String> loaderParams, BeanLoaderParameterType paramType)
  {
    // The cast assumes any bean set earlier on this loader is an UpgradeDBSettings; any other type
    // would throw ClassCastException here.
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();
    if (targetSettings == null)
    {
      targetSettings = new UpgradeDBSettings();
      setBean(targetSettings);
    }
    // Basic settings run first because the later loaders read the Oracle home, version and DB
    // configuration type that they set.
    if (mustLoad(BASIC_SETTINGS_LOADER_PARAM, loaderParams, paramType))
    {
      loadBasicSettings();
    }
    if (mustLoad(INIT_COLLECTION_LOADER_PARAM, loaderParams, paramType))
    {
      loadInitializationParameters();
    }
    if (mustLoad(RAC_SETTINGS_LOADER_PARAM, loaderParams, paramType))
    {
      loadTargetRACDBSettings();
    }
    if (mustLoad(PDB_SETTINGS_LOADER_PARAM, loaderParams, paramType))
    {
      loadTargetPDBSettings();
    }
    if (mustLoad(ORACLE_LISTENERS_LOADER_PARAM, loaderParams, paramType))
    {
      loadTargetDBListeners();
    }
    if (mustLoad(SPFILE_SETTINGS_LOADER_PARAM, loaderParams, paramType))
    {
      loadTargetSPFileSettings();
    }
    // Storage settings must be loaded before the temp-file step further down, which returns early
    // when the target has no StorageSettings yet.
    if (mustLoad(STORAGE_SETTINGS_LOADER_PARAM, loaderParams, paramType))
    {
      loadTargetStorageSettings();
    }
    if (mustLoad(ORACLE_HASERVICES_LOADER_PARAM, loaderParams, paramType))
    {
      loadTargetHAServiceSettings();
    }
    if (mustLoad(MAXUSERCONN_SETTINGS_LOADER_PARAM, loaderParams, paramType))
    {
      loadTargetMaxUserConnections();
    }
    if (mustLoad(ORACLE_ALERTLOG_LOADER_PARAM, loaderParams, paramType))
    {
      loadTargetALertLogLocation();
    }
    if (mustLoad(ORACLE_TNSADMIN_LOADER_PARAM, loaderParams, paramType))
    {
      loadTargetTNSAdminSetting();
    }
    if (mustLoad(ORACLE_ARCHIVELOG_LOADER_PARAM, loaderParams, paramType))
    {
      loadTargetArchiveLogMode();
    }
    if (mustLoad(ORACLE_FLASHBACKMODE_LOADER_PARAM, loaderParams, paramType))
    {
      loadTargetFlashbackMode();
    }
    if (mustLoad(DS_REGISTRATION_LOADER_PARAM, loaderParams, paramType))
    {
      loadDSRegistrationSettings();
    }
    if (mustLoad(ORACLE_DBTEMPFILES_LOADER_PARAM, loaderParams, paramType))
    {
      loadTargetTempFileSettings();
    }
    if (mustLoad(DB_COMPONENT_LOADER_PARAM, loaderParams, paramType))
    {
      loadTargetDBComponents();
    }
    if (mustLoad(DB_OPTIONS_LOADER_PARAM, loaderParams, paramType))
    {
      loadTargetDBOptions();
    }
    if (mustLoad(WIN_CREDENTIALS_LOADER_PARAM, loaderParams, paramType))
    {
      loadTargetWindowsCredentials();
    }
    return getBean();
  }

  /**
   * Fills blank target identity fields: home and version come from the running process, while SID,
   * global name and source DB name come from the source settings. Non-empty values are never
   * overwritten, except the configuration type, which is always copied.
   */
  public void loadBasicSettings()
  {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }

    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    if (sourceSettings == null) {
      logger.log(Level.WARNING, "Required source bean reference is not set, therefore skipping the loading process");
      return;
    }

    String oracleHome = targetSettings.getOracleHome();
    // ORACLE_HOME is read as a Java system property, not an environment variable, so the launcher
    // must pass it with -D for this to be non-null.
    String currentOracleHome = System.getProperty("ORACLE_HOME");
    // The version below comes from this current home even when the target home was preset to a
    // different path.
    OracleHome currentOH = new OracleHome(currentOracleHome);

    if ((oracleHome == null) || (oracleHome.isEmpty())) {
      targetSettings.setOracleHome(currentOracleHome);
    }
    String oracleBase = targetSettings.getOracleBase();

    if ((oracleBase == null) || (oracleBase.isEmpty())) {
      // This must run after the home default above, because it derives the base from whatever home
      // the target holds now.
      String targetOracleBase = OracleHomeUtil.getOracleBase(targetSettings.getOracleHome());
      logger.log(Level.INFO, "Target Oracle base: " + targetOracleBase);
      targetSettings.setOracleBase(targetOracleBase);
    }

    String targetVersion = targetSettings.getVersion();

    if ((targetVersion == null) || (targetVersion.isEmpty())) {
      targetSettings.setVersion(currentOH.getVersion());
    }
    String targetSID = targetSettings.getSid();

    if ((targetSID == null) || (targetSID.isEmpty())) {
      targetSettings.setSid(sourceSettings.getSid());
    }
    String targetGDBName = targetSettings.getGdbName();

    if ((targetGDBName == null) || (targetGDBName.isEmpty())) {
      targetSettings.setGdbName(sourceSettings.getGdbName());
    }
    String targetDBName = targetSettings.getSourceDB();

    if ((targetDBName == null) || (targetDBName.isEmpty())) {
      targetSettings.setSourceDB(sourceSettings.getSourceDB());
    }

    // Always overwritten, so the RAC and TNS admin loaders see the same configuration type as the
    // source.
    targetSettings.setDbConfigType(sourceSettings.getDbConfigType());

    logger.log(Level.INFO, "Loading Target basic beans completed");
  }

  /**
   * Copies init parameters into fresh InitParamSettings objects holding name, value and instance
   * name, category by category. When the spfile query succeeds, hidden parameters (names starting
   * with an underscore) are kept only if the source spfile lists them. Example: category [_a, _b,
   * processes] and spfile names [_a] give [_a, processes].
   */
  public void loadInitializationParameters()
  {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();
    String[] spFileHiddenParams = null;

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }

    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    if (sourceSettings == null) {
      logger.log(Level.WARNING, "Required source bean reference is not set, therefore skipping the loading process");
      return;
    }
    try
    {
      // The backslash escape makes the underscore literal; without it LIKE would treat the
      // underscore as a one-character wildcard and match every parameter name.
      String sqlGetHiddenParamsFromSPFile = "select name from v$spparameter where name like '\\_%' escape '\\'";

      // Opens a SYSDBA connection to the source database using the source home, environment id and
      // stored SYS password.
      DBInfo dbInfo = DBInfoFactory.getDBInfo(upgradeSettings.getSourceSettings().getOracleHome(), upgradeSettings.getSourceSettings().getDBEnvironmentID(), 
        upgradeSettings.getSourceSettings().getSysDBAUserName(), upgradeSettings.getSourceSettings().getPassword(PasswordType.SYS_DBA_USER_PASSWORD));

      spFileHiddenParams = dbInfo.executeQuery(sqlGetHiddenParamsFromSPFile);
    }
    catch (AssistantException ex) {
      // On failure spFileHiddenParams stays null, and then no hidden parameter is filtered out
      // below.
      logger.log(Level.WARNING, "Failed to get hidden params from spfile");
    }

    InitParamCollection targetInitParamCollection = targetSettings.getInitParamCollection();

    if (targetInitParamCollection == null) {
      targetInitParamCollection = new InitParamCollection();
    }

    Map<String, List<InitParamSettings>> targetInitParamContent = new HashMap<>();
    Map<String, List<InitParamSettings>> initParamContent = targetInitParamCollection.getInitParams();
    Map<String, List<InitParamSettings>> initParamContentToUse = null;

    // When the target already has parameters, those are re-filtered instead of the source's. If
    // the spfile query failed, there is nothing to filter with, so they are left unchanged.
    if ((initParamContent != null) && (!initParamContent.isEmpty()))
    {
      logger.log(Level.INFO, "Init Parameters for Target Database have been already populated, reiterate to check if hidden params were touched");

      initParamContentToUse = initParamContent;
      if (spFileHiddenParams == null)
      {
        return;
      }
    }

    InitParamCollection sourceParamCollection = sourceSettings.getInitParamCollection();

    // The source collection is dereferenced without a null check, so the source bean must have an
    // InitParamCollection by the time this runs.
    Map<String, List<InitParamSettings>> sourceInitParamContent = sourceParamCollection.getInitParams();

    // This check also applies when target content exists: an empty source map stops processing
    // even though the target map alone would have been re-filtered.
    if ((sourceInitParamContent == null) || (sourceInitParamContent.isEmpty())) {
      logger.log(Level.WARNING, "No Init parameters were loaded into the Target Database due the Source Database doesn't have any");

      return;
    }

    if (initParamContentToUse == null) {
      initParamContentToUse = sourceInitParamContent;
    }

    // Each source category key is kept, even if every entry in it is dropped; in that case the
    // category maps to an empty list.
    for (Map.Entry<String, List<InitParamSettings>> initParamList : initParamContentToUse.entrySet()) {
      List<InitParamSettings> initParamCategory = initParamList.getValue();
      ArrayList<InitParamSettings> newTargetInitParamCategory = new ArrayList<>();

      for (InitParamSettings initParam : initParamCategory) {
        logger.log(Level.INFO, "Loading the Init Parameter: " + initParam.getName() + " to the Target Settings");

        InitParamSettings newTargetParam = new InitParamSettings();

        newTargetParam.setName(initParam.getName());
        newTargetParam.setValue(initParam.getValue());
        newTargetParam.setInstanceName(initParam.getInstanceName());

        // Parameter names must be non-null here; only names with a leading underscore are compared
        // with the spfile list.
        if (initParam.getName().startsWith("_")) {
          logger.log(Level.INFO, "Checking for hidden param " + initParam.getName() + " in spfile");
          if (spFileHiddenParams != null)
          {
            // Hidden parameters not present in the spfile are not carried over
            if (!Arrays.asList(spFileHiddenParams).contains(initParam.getName())) {
              logger.log(Level.INFO, "Checking for hidden param " + initParam.getName() + "not found in spfile");
              continue;
            }
            else
            {
              logger.log(Level.INFO, "Checking for hidden param " + initParam.getName() + " found in spfile");
            }
          }
        }
        newTargetInitParamCategory.add(newTargetParam);

      }

      targetInitParamContent.put(initParamList.getKey(), newTargetInitParamCategory);
    }

    // The whole map is replaced, so target parameters that were not in the iterated map are lost;
    // a newly created collection is attached only by the following setter.
    targetInitParamCollection.setInitParams(targetInitParamContent);

    targetSettings.setInitParamCollection(targetInitParamCollection);

    logger.log(Level.INFO, "Target Initalization Parameters Beans loading completed");
  }

  /**
   * Copies RAC layout from source to target for non-single-instance databases, filling instance
   * names and node list only where the target has none.
   */
  public void loadTargetRACDBSettings() {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }

    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    if (sourceSettings == null) {
      logger.log(Level.WARNING, "Required source bean reference is not set, therefore skipping the loading process");
      return;
    }

    // A null configuration type (basic settings not run) is not SI, so processing continues.
    if (targetSettings.getDbConfigType() == DBConfigType.SI) {
      return;
    }
    // The deployment type is copied before the source RAC check, so it is set even when the method
    // then returns with a warning.
    targetSettings.setDbDeploymentType(sourceSettings.getDbDeploymentType());

    if (sourceSettings.getRacDBSettings() == null) {
      logger.log(Level.WARNING, "The target database is RAC-based, but there is no RAC information about the Source database");

      return;
    }

    RACDBSettings targetRACSettings = targetSettings.getRacDBSettings();

    if (targetRACSettings == null) {
      targetRACSettings = new RACDBSettings();
    }
    String[] targetInstances = targetRACSettings.getInstanceNames();

    // Instance names and node list are checked separately, so a preset instance list with an empty
    // node list still takes the source's nodes.
    if ((targetInstances == null) || (targetInstances.length == 0)) {
      targetRACSettings.setInstanceNames(sourceSettings.getRacDBSettings().getInstanceNames());
    }
    List targetNodes = targetRACSettings.getRacNodesList();

    if ((targetNodes == null) || (targetNodes.size() == 0)) {
      targetRACSettings.setRacNodesList(sourceSettings.getRacDBSettings().getRacNodesList());
    }
    targetSettings.setRacDBSettings(targetRACSettings);

    logger.log(Level.INFO, "Loading Target RAC beans completed");
  }

  /**
   * Chooses which PDBs the target upgrade covers. A named list preset on the target keeps only the
   * source PDBs with matching names. A preset "none" gives an empty selection. "all", or no preset
   * list, selects every source PDB that is not unplugged, subject to the in-place version filter.
   */
  public void loadTargetPDBSettings() {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }

    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    if (sourceSettings == null) {
      logger.log(Level.WARNING, "Required source bean reference is not set, therefore skipping the loading process");
      return;
    }

    // The CDB flag is always taken from the source; a non-CDB source ends PDB handling here.
    targetSettings.setCDB(sourceSettings.isCDB());

    if (!targetSettings.isCDB()) {
      logger.log(Level.INFO, "Target Database is not a CDB, skipping bean loading");
      return;
    }
    List<PDBSettings> targetPDBs = targetSettings.getPdbSettings();
    targetSettings.setPdbSeed(sourceSettings.getPdbSeed());
    List<PDBSettings> sourcePDBs = sourceSettings.getPdbSettings();
    if ((sourcePDBs == null) || (sourcePDBs.size() == 0)) {
      logger.log(Level.INFO, "No Source PDBs were found, skipping Target PDB bean loading");
      return;
    }

    boolean isPreLoadedPDBList = false;
    boolean isNonePDBSet = false;

    // A version on the first preset entry shows that the list holds real PDB details rather than
    // names typed by the user, so it is kept as is.
    if ((targetPDBs != null) && (targetPDBs.size() > 0)) {
      String pdbVersion = targetPDBs.get(0).getVersion();

      if ((pdbVersion != null) && (!pdbVersion.isEmpty())) {
        logger.log(Level.INFO, "Target PDBs already set,skipping bean loading");
        return;
      }
      boolean isALLPDBsSet = false;

      for (PDBSettings preLoadedPBD : targetPDBs) {
        String preloadedPDBName = preLoadedPBD.getPdbName();

        // The names must be non-null; they are compared case-insensitively, so "ALL" and "None"
        // also act as keywords.
        if (preloadedPDBName.equalsIgnoreCase("all")) {
          isALLPDBsSet = true;
        }

        if (preloadedPDBName.equalsIgnoreCase("none")) {
          isNonePDBSet = true;
        }
      }

      // If both keywords appear, isNonePDBSet wins later and the selection ends up empty.
      isPreLoadedPDBList = (!isALLPDBsSet) && (!isNonePDBSet);
      logger.log(Level.INFO, "Pre loaded PDB list from CLI was detected.");
    }

    ArrayList<PDBSettings> selectedPDBs = new ArrayList<>();

    if (isPreLoadedPDBList)
    {
      for (PDBSettings targetPDB : targetPDBs) {
        String pdbName = targetPDB.getPdbName();
        boolean isPDBFound = false;

        for (PDBSettings sourcePBD : sourcePDBs) {
          // The source PDB object itself is added, so the selection carries the source's version
          // and status instead of the bare preset entry, and it follows the preset order.
          if (sourcePBD.getPdbName().equalsIgnoreCase(pdbName)) {
            selectedPDBs.add(sourcePBD);
            logger.log(Level.INFO, "Pre loaded PDB " + pdbName + " was detected, hence it will be added to the selection");

            isPDBFound = true;
            break;
          }
        }
        if (!isPDBFound)
          logger.log(Level.WARNING, "Pre loaded PDB " + pdbName + " was not detected, hence it will be removed from the selection");
      }
    }
    else
    {
      // With "none" set neither branch adds anything, leaving selectedPDBs empty.
      String targetVersion;
      if (!isNonePDBSet) {
        targetVersion = targetSettings.getVersion();

        boolean isInplacePDBUpgrade = upgradeSettings.getIsInplacePDBUpgrade();

        for (PDBSettings sourcePDB : sourcePDBs) {
          // Status must be non-null; an unplugged PDB is left out of the default selection in both
          // upgrade modes.
          if (sourcePDB.getStatus().equalsIgnoreCase("UNPLUGGED")) {
            logger.log(Level.INFO, "PDB " + sourcePDB.getPdbName() + " unplugged, therefore skipping it from default selection");
          }
          else
          {
            if ((!isInplacePDBUpgrade) || (InstallUtils.compareVersion(targetVersion, sourcePDB.getVersion(), 4) > 0))
            {
              selectedPDBs.add(sourcePDB);
            }
          }
        }
      }
    }
    // Replaces the preset list, so unknown preset names and keyword entries are gone after this
    // call.
    targetSettings.setPdbSettings(selectedPDBs);

    logger.log(Level.INFO, "Target CDB Bean loading completed");
  }

  /**
   * Registers listeners running from the target home that are not already among the source's
   * listeners, marking each one for migration when its home version is below the target version.
   */
  public void loadTargetDBListeners() {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }

    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    if (sourceSettings == null) {
      logger.log(Level.WARNING, "Required source bean reference is not set, therefore skipping the loading process");
      return;
    }

    List<ListenerSettings> targetListeners = targetSettings.getDBListeners();

    if ((targetListeners != null) && (targetListeners.size() > 0)) {
      logger.log(Level.INFO, "Target Listeners already set, skipping loading");
      return;
    }if (targetListeners == null) {
      targetListeners = new ArrayList<>();
    }
    String targetOracleHome = targetSettings.getOracleHome();
    String targetVersion = targetSettings.getVersion();

    if ((targetOracleHome == null) || (targetOracleHome.isEmpty())) {
      logger.log(Level.WARNING, "The Oracle Home information is not available, so no listeners could be loaded from target Oracle home");

      return;
    }
    try
    {
      List<Listener> listeners = NetworkInfo.getInstance(targetOracleHome).getAllListeners(targetOracleHome, false);

      List<ListenerSettings> sourceListeners = sourceSettings.getDBListeners();

      for (Listener listenerInfo : listeners) {
        // A listener is skipped only when both its name (case-insensitive) and its home path match
        // a source listener, so a listener with the same name in another home is still added.
        if (sourceListeners != null && isDuplicateListener(listenerInfo.getName(), listenerInfo.getHome(), sourceListeners)) continue;
        ListenerSettings newlistenerSettings = new ListenerSettings();

        newlistenerSettings.setListenerName(listenerInfo.getName());
        newlistenerSettings.setLsnrObject(listenerInfo);

        OracleHome listenerHome = new OracleHome(listenerInfo.getHome());

        newlistenerSettings.setIsMigrationNeeded(InstallUtils.compareVersion(targetVersion, listenerHome.getVersion(), 4) > 0);

        targetListeners.add(newlistenerSettings);
        logger.log(Level.INFO, "Listener information loaded for Listener " + newlistenerSettings.getListenerName());
      }

      // An empty result is not stored, so the target keeps its earlier null or empty listener
      // list.
      if (targetListeners.size() > 0)
        targetSettings.setDBListeners(targetListeners);
    }
    catch (AssistantException e) {
      logger.log(Level.WARNING, "There was an error while retrieving the information from the available listeners on target Oracle home");
    }

    logger.log(Level.INFO, "Target Listeners beans loading completed");
  }

  /**
   * Returns true on the first source listener whose home path and name both match; an empty source
   * list gives false.
   */
  private boolean isDuplicateListener(String lsnrName, String oracleHome, List<ListenerSettings> sourceListeners)
  {
    boolean isDuplicated = false;

    // File.equals compares the normalised abstract paths, with case sensitivity depending on the
    // platform; it does not resolve relative paths or symbolic links, so two spellings of the same
    // directory do not match.
    File listenerOHPointer = new File(oracleHome);

    for (ListenerSettings sourceListener : sourceListeners) {
      File sourceListenerOHPointer = new File(sourceListener.getLsnrObject().getHome());

      // The flag is recomputed on every pass, so only the break keeps a true result; without it a
      // later non-matching listener would reset the flag to false.
      isDuplicated = (listenerOHPointer.equals(sourceListenerOHPointer)) && (lsnrName.equalsIgnoreCase(sourceListener.getLsnrObject().getName()));

      if (isDuplicated) break;

    }

    return isDuplicated;
  }

  /**
   * Copies the source's use-spfile flag and, only when that flag is true, its location. With the
   * flag false, any location already on the target is left in place.
   */
  public void loadTargetSPFileSettings()
  {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }

    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    if (sourceSettings == null) {
      logger.log(Level.WARNING, "Required source bean reference is not set, therefore skipping the loading process");
      return;
    }

    SPFileSettings targetSPFileSettings = targetSettings.getSpFileSettings();
    SPFileSettings sourceSPFileSettings = sourceSettings.getSpFileSettings();
    if (sourceSPFileSettings == null) {
      logger.log(Level.INFO, "Source Database does not have any SPFile Settings, skipping bean loading");
      return;
    }

    if (targetSPFileSettings == null) {
      targetSPFileSettings = new SPFileSettings();
    }

    // The flag is always overwritten from the source, even when the target already had SPFile
    // settings.
    targetSPFileSettings.setUseSPFile(sourceSPFileSettings.getUseSPFile());

    if (targetSPFileSettings.getUseSPFile()) {
      targetSPFileSettings.setSpFileLocation(sourceSPFileSettings.getSpFileLocation());
    }

    targetSettings.setSpFileSettings(targetSPFileSettings);

    logger.log(Level.INFO, "Target SP File bean loading completed");
  }

  /**
   * Copies control file and transportable data file names into new target objects, skipping each
   * part the target already has. The storage type and OMF flag are always copied.
   */
  public void loadTargetStorageSettings() {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }

    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    if (sourceSettings == null) {
      logger.log(Level.WARNING, "Required source bean reference is not set, therefore skipping the loading process");
      return;
    }

    targetSettings.setDbFileStorageType(sourceSettings.getDbFileStorageType());

    StorageSettings targetStorageSettings = targetSettings.getStorageSettings();

    if (targetStorageSettings == null) {
      targetStorageSettings = new StorageSettings();
    }

    // Counts as already loaded only when both data files and control file images are present; this
    // check dereferences the target's control file settings, so they must exist whenever data
    // files are set.
    if ((targetStorageSettings.getTransportableDataFiles() != null) && (targetStorageSettings.getControlfileSettings().getImages() != null))
    {
      logger.log(Level.INFO, "Target Storage Settings already loaded, skipping bean loading");
      return;
    }
    StorageSettings sourceStorageSettings = sourceSettings.getStorageSettings();

    // The source counts as empty when it has neither data files nor control file images; having
    // either one is enough to continue.
    if ((sourceStorageSettings == null) || ((sourceStorageSettings.getTransportableDataFiles() == null) && (sourceStorageSettings.getControlfileSettings().getImages() == null)))
    {
      logger.log(Level.WARNING, "No Storage information available on the Source Database, skipping bean loading");
      return;
    }

    // Only names are carried over to the new Image objects; other image fields stay at their
    // defaults.
    if (((targetStorageSettings.getControlfileSettings() == null) || (targetStorageSettings.getControlfileSettings().getImages() == null)) && (sourceStorageSettings.getControlfileSettings().getImages() != null))
    {
      ControlfileSettings sourceControlSettings = sourceStorageSettings.getControlfileSettings();
      ControlfileSettings targetControlSettings = new ControlfileSettings();
      List<ControlfileSettings.Image> sourceImages = sourceControlSettings.getImages();

      // A non-null but empty source image list still installs a new ControlfileSettings, with no
      // images set on it.
      if ((sourceImages != null) && (sourceImages.size() > 0)) {
        ArrayList<ControlfileSettings.Image> targetImages = new ArrayList<>();

        for (ControlfileSettings.Image sourceImage : sourceImages) {
          ControlfileSettings.Image newTargetImage = new ControlfileSettings.Image();

          newTargetImage.setName(sourceImage.getName());

          targetImages.add(newTargetImage);

          logger.log(Level.INFO, "Control file " + newTargetImage.getName() + " loaded into the target database");
        }

        targetControlSettings.setImages(targetImages);
      }

      targetStorageSettings.setControlfileSettings(targetControlSettings);
    }

    // Data files are rebuilt with names only, so the target list has the same length and order as
    // the source list.
    if ((targetStorageSettings.getTransportableDataFiles() == null) && (sourceStorageSettings.getTransportableDataFiles() != null))
    {
      List<StorageDataFile> sourceDataFiles = sourceStorageSettings.getTransportableDataFiles();
      ArrayList<StorageDataFile> targetDataFiles = new ArrayList<>();

      for (StorageDataFile sourceDataFile : sourceDataFiles) {
        StorageDataFile newTargetDataFile = new StorageDataFile();

        newTargetDataFile.setName(sourceDataFile.getName());

        targetDataFiles.add(newTargetDataFile);
        logger.log(Level.INFO, "Data file " + newTargetDataFile.getName() + " loaded into the target database");
      }

      targetStorageSettings.setTransportableDataFiles(targetDataFiles);
    }

    targetSettings.setStorageSettings(targetStorageSettings);
    targetSettings.setIsOMFUsed(sourceSettings.isOMFUsed());

    logger.log(Level.INFO, "Target Storage bean loading completed");
  }

  /**
   * Always copies the HA registration flag, then copies the source's HA service list only when the
   * target has none and the source has at least one.
   */
  public void loadTargetHAServiceSettings() {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }

    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    if (sourceSettings == null) {
      logger.log(Level.WARNING, "Required source bean reference is not set, therefore skipping the loading process");
      return;
    }

    targetSettings.setIsHARegistrationRequired(sourceSettings.isHARegistrationRequired());

    logger.log(Level.INFO, "HA Registration set on Target settings: " + String.valueOf(targetSettings.isHARegistrationRequired()));

    List<HAServiceSettings> targetServiceSettings = targetSettings.getHAServices();

    if ((targetServiceSettings != null) && (targetServiceSettings.size() > 0)) {
      logger.log(Level.INFO, "The HA Service beans have been loaded already, skipping bean loading");
      return;
    }

    List<HAServiceSettings> sourceServiceSettings = sourceSettings.getHAServices();

    if ((sourceServiceSettings == null) || (sourceServiceSettings.size() == 0)) {
      logger.log(Level.INFO, "There is no HA Service information on the Source Database, skipping bean loading");
      return;
    }

    // The source list is handed to the target setter as is; no per-service copies are made here.
    targetSettings.setHAServices(sourceServiceSettings);

    logger.log(Level.INFO, "Target HA Service bean loading completed");
  }

  public void loadTargetMaxUserConnections()
  {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }

    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    if (sourceSettings == null) {
      logger.log(Level.WARNING, "Required source bean reference is not set, therefore skipping the loading process");
      return;
    }

    // Copied unconditionally, so any value preset on the target is replaced.
    targetSettings.setMaxUserConn(sourceSettings.getMaxUserConn());

    logger.log(Level.INFO, "Max User Conn bean loading completed");
  }

  public void loadTargetALertLogLocation() {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }

    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    if (sourceSettings == null) {
      logger.log(Level.WARNING, "Required source bean reference is not set, therefore skipping the loading process");
      return;
    }

    // A preset non-empty location is kept, and in that case no log line is written.
    String targetAlertLogLocation = targetSettings.getAlertLogLocation();

    if ((targetAlertLogLocation != null) && (!targetAlertLogLocation.isEmpty())) {
      return;
    }targetSettings.setAlertLogLocation(sourceSettings.getAlertLogLocation());

    logger.log(Level.INFO, "Alert log location copied into Target Settings: " + targetSettings.getAlertLogLocation());
  }

  public void loadTargetTNSAdminSetting()
  {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }

    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    if (sourceSettings == null) {
      logger.log(Level.WARNING, "Required source bean reference is not set, therefore skipping the loading process");
      return;
    }

    // Only non-single-instance targets take the source's TNS_ADMIN setting, and only when the
    // target's is blank; single-instance targets are left untouched.
    if (targetSettings.getDbConfigType() != DBConfigType.SI) {
      String targetTNSAdminSetting = targetSettings.getTNSAdminSetting();

      if ((targetTNSAdminSetting != null) && (!targetTNSAdminSetting.isEmpty())) {
        return;
      }targetSettings.setTNSAdminSetting(sourceSettings.getTNSAdminSetting());

      logger.log(Level.INFO, "TNS Admin Setting copied into Target Settings: " + targetSettings.getTNSAdminSetting());
    }
  }

  public void loadTargetArchiveLogMode() {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }

    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    if (sourceSettings == null) {
      logger.log(Level.WARNING, "Required source bean reference is not set, therefore skipping the loading process");
      return;
    }

    // A blank target mode is filled from the source; a preset mode is kept.
    String targetArchiveLogMode = targetSettings.getArchiveLogMode();

    if ((targetArchiveLogMode != null) && (!targetArchiveLogMode.isEmpty())) {
      return;
    }targetSettings.setArchiveLogMode(sourceSettings.getArchiveLogMode());

    logger.log(Level.INFO, "Archive Log Mode copied into Target Settings: " + targetSettings.getArchiveLogMode());
  }

  public void loadTargetFlashbackMode() {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }

    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    if (sourceSettings == null) {
      logger.log(Level.WARNING, "Required source bean reference is not set, therefore skipping the loading process");
      return;
    }

    // Copied unconditionally from the source.
    targetSettings.setIsFlashbackMode(sourceSettings.isFlashbackModeSet());

    logger.log(Level.INFO, "Flashback mode copied into Target Settings: " + String.valueOf(targetSettings.isFlashbackModeSet()));
  }

  /**
   * Ensures the target has DS registration settings and fills its database common name. The name
   * comes from the source wallet when one exists under the source Oracle base, and otherwise from
   * the DB unique name. The directory service type is always read from the target home's network
   * configuration.
   */
  public void loadDSRegistrationSettings()
  {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }

    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    if (sourceSettings == null) {
      logger.log(Level.WARNING, "Required source bean reference is not set, therefore skipping the loading process");
      return;
    }

    DSRegistrationSettings tgtDSRegistrationSettings = targetSettings.getDSRegistrationSettings();

    // Creates and attaches an empty bean, so later code and callers can rely on it being present.
    if (tgtDSRegistrationSettings == null) {
      DSRegistrationSettings newDSRegistrationSettings = new DSRegistrationSettings();
      targetSettings.setDSRegistrationSettings(newDSRegistrationSettings);
      tgtDSRegistrationSettings = newDSRegistrationSettings;
    }

    // A preset common name is kept; only the directory service type is refreshed, since it depends
    // on the target home.
    if ((tgtDSRegistrationSettings != null) && (tgtDSRegistrationSettings.getDBCommonName() != null) && (!tgtDSRegistrationSettings.getDBCommonName().isEmpty())) 
    {
      tgtDSRegistrationSettings.setDirectoryServiceType(NetworkInfo.getInstance(targetSettings.getOracleHome()).getDirectoryServiceType(targetSettings.getOracleHome()));

      logger.log(Level.INFO, "Required target DS Registrations already loaded, therefore skipping the loading process");
      return;
    }

    String databaseCN = "";
    String dbUniqueName = sourceSettings.getDBUniqueName();

    if ((dbUniqueName != null) && (!dbUniqueName.isEmpty())) {
      try {
        // Builds base/admin/<unique name>/wallet; for example base /u01/app/oracle and unique name
        // orcl give /u01/app/oracle/admin/orcl/wallet on Unix.
        String walletFolder = sourceSettings.getOracleBase() + File.separator + "admin" + File.separator + dbUniqueName + File.separator + "wallet";
        if ((walletFolder != null) && (!walletFolder.isEmpty())) {
          File walletFile = new File(walletFolder);
          if (walletFile.exists()) {
            NetworkInfo networkInfo = NetworkInfo.getInstance(sourceSettings.getOracleHome());
            databaseCN = networkInfo.getDatabaseCNFromWallet(walletFolder);
          }
        }
      }
      catch (AssistantException e) {
        logger.log(Level.WARNING, "Exception occurred while getting database CN from wallet:" + e.getMessage(), e);
      }

      // A missing wallet, a read error or an empty name from the wallet all fall back to the
      // unique name, so the common name is never left blank on this path.
      if ((databaseCN == null) || (databaseCN.isEmpty())) {
        logger.log(Level.INFO, "DatabaseCN calculated from wallet is null or empty. So using dbUniqueName:" + dbUniqueName);
        databaseCN = dbUniqueName;
      }

      tgtDSRegistrationSettings.setDirectoryServiceType(NetworkInfo.getInstance(targetSettings.getOracleHome()).getDirectoryServiceType(targetSettings.getOracleHome()));
      tgtDSRegistrationSettings.setDBCommonName(databaseCN);
    }
    else {
      // Without a unique name, neither the common name nor the directory service type is set.
      logger.log(Level.WARNING, "DB Unique name could not be obtained for DS Registration calculations");
    }

    logger.log(Level.INFO, "Directory Service Bean settings loaded completed");
  }

  /**
   * Copies the source's tempfile clone settings into the target storage settings, but only for
   * sources whose compatible version is below 11.0. For higher or unknown versions the method just
   * logs completion.
   */
  public void loadTargetTempFileSettings()
  {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }

    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    if (sourceSettings == null) {
      logger.log(Level.WARNING, "Required source bean reference is not set, therefore skipping the loading process");
      return;
    }

    String dbCompatibilityVersion = sourceSettings.getDBCompatibleVersion();

    // Example: compatible "10.2.0" compares below "11.0", so tempfiles are copied; "11.2.0" or a
    // null value skips the whole block.
    if ((dbCompatibilityVersion != null) && (InstallUtils.compareVersion(dbCompatibilityVersion, "11.0") < 0))
    {
      StorageSettings sourceStorageSettings = sourceSettings.getStorageSettings();

      if ((sourceStorageSettings == null) || ((sourceStorageSettings.getCloneTempfileSettings() == null) || (sourceStorageSettings.getCloneTempfileSettings().getTempfiles() == null)))
      {
        logger.log(Level.WARNING, "No Tempfile information available on the Source Database, skipping bean loading");

        return;
      }

      StorageSettings targetStorageSettings = targetSettings.getStorageSettings();

      // Depends on the storage loader having run first; loadBean orders it that way.
      if (targetStorageSettings == null) {
        logger.log(Level.WARNING, "The required Storage information has not bean loaded, skipping Tempfile loading");

        return;
      }

      CloneTempfileSettings targetCloneTempfileSettings = targetStorageSettings.getCloneTempfileSettings();

      if ((targetCloneTempfileSettings != null) && (targetCloneTempfileSettings.getTempfiles() != null) && (targetCloneTempfileSettings.getTempfiles().size() > 0))
      {
        logger.log(Level.WARNING, "Temp file information already loaded, therefore skipping the loading process");

        return;
      }
      try {
        // The copy is made with the settings object's own clone method; a
        // CloneNotSupportedException is logged and leaves the target's tempfile settings
        // unchanged.
        targetCloneTempfileSettings = (CloneTempfileSettings)sourceStorageSettings.getCloneTempfileSettings().clone();

        targetStorageSettings.setCloneTempfileSettings(targetCloneTempfileSettings);
      }
      catch (CloneNotSupportedException e) {
        logger.log(Level.WARNING, "An error ocurred while copying the Tempfile metadata from the source database");
      }

    }

    logger.log(Level.INFO, "Target Tempfiles bean settings loading completed");
  }

  /**
   * Copies the source component list into new DBComponentDetails objects with id, name and
   * version, unless the target already has components. An empty or null source list leaves the
   * target unchanged.
   */
  public void loadTargetDBComponents() {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }

    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    if (sourceSettings == null) {
      logger.log(Level.WARNING, "Required source bean reference is not set, therefore skipping the loading process");
      return;
    }

    if ((targetSettings.getDBComponentDetails() != null) && (targetSettings.getDBComponentDetails().size() > 0)) {
      logger.log(Level.WARNING, "The DB Components have been already loaded, therefore skipping the loading process");
      return;
    }
    List<DBComponentDetails> dbComponentBeans = sourceSettings.getDBComponentDetails();

    if ((dbComponentBeans != null) && (dbComponentBeans.size() > 0)) {
      ArrayList<DBComponentDetails> targetDBComponents = new ArrayList<>();

      for (DBComponentDetails sourceComponent : dbComponentBeans) {
        DBComponentDetails newTargetComponent = new DBComponentDetails();

        newTargetComponent.setComponentID(sourceComponent.getComponentID());
        newTargetComponent.setComponentName(sourceComponent.getComponentName());
        newTargetComponent.setComponentVersion(sourceComponent.getComponentVersion());

        targetDBComponents.add(newTargetComponent);

        logger.log(Level.INFO, "Component added into the Target Settings: " + newTargetComponent.getComponentName());
      }

      targetSettings.setDBComponentDetails(targetDBComponents);
    }

    logger.log(Level.INFO, "loading of the DB Components information has finished");
  }

  /**
   * Queries the source database for whether Database Vault is enabled, and records the answer as a
   * DV entry in the target's option map. Entries for other options already in the map are kept.
   */
  public void loadTargetDBOptions()
  {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }

    if (upgradeSettings.getSourceSettings() == null) {
      logger.log(Level.WARNING, "Required source bean reference is not set, therefore skipping the loading process");
      return;
    }

    DataVaultSettings dataVaultSettings = null;
    try
    {
      // The DV entry starts out as not configured; any AssistantException from the connection or
      // query skips the map update entirely.
      dataVaultSettings = new DataVaultSettings();
      dataVaultSettings.setOptionName(DBOptionType.DV);

      DBInfo dbInfo = DBInfoFactory.getDBInfo(upgradeSettings.getSourceSettings().getOracleHome(), 
        upgradeSettings.getSourceSettings().getDBEnvironmentID(), upgradeSettings.getSourceSettings().getSysDBAUserName(), 
        upgradeSettings.getSourceSettings().getPassword(PasswordType.SYS_DBA_USER_PASSWORD));

      // Returns a single count row; the upper() makes the match with TRUE independent of case.
      String[] result = dbInfo.executeQuery("select count(*) from v$option where parameter = 'Oracle Database Vault' and  upper(value)='TRUE'");

      boolean isDVConfigured = false;

      // Example: ["1"] marks DV configured; ["0"] or an empty array leaves it false. The result
      // array itself must be non-null.
      if ((result.length > 0) && (!result[0].equals("0"))) {
        isDVConfigured = true;
        logger.info("DV is enabled.");
      }

      dataVaultSettings.setOptionConfigured(isDVConfigured);

      // The existing map is read from the master bean's target settings, but the updated map is
      // stored on this loader's bean.
      Map dbOptionsMap = upgradeSettings.getTargetSettings().getDbOptionMap();

      if (dbOptionsMap == null) {
        dbOptionsMap = new HashMap();
      }

      dbOptionsMap.put(DBOptionType.DV, dataVaultSettings);

      targetSettings.setDbOptionMap(dbOptionsMap);
    } catch (AssistantException ex) {
      logger.log(Level.WARNING, "Failed to load db options");
    }
  }

  /**
   * On Windows only, records the service user of the target Oracle home and, when a password for
   * it is stored, that password too. Unlike the other loaders it does not need the source
   * settings.
   */
  public void loadTargetWindowsCredentials() {
    UpgradeDBSettings targetSettings = (UpgradeDBSettings)getBean();

    UpgradeSettings upgradeSettings = (UpgradeSettings)getMasterBeanReference();

    // The platform is checked before the master reference, so on other platforms a missing master
    // bean is not even logged.
    if (!PlatformInfo.getInstance().isWindows()) {
      logger.log(Level.INFO, "This is not a Windows environment, therefore skipping the Windows credential information loading");

      return;
    }

    if (upgradeSettings == null) {
      logger.log(Level.WARNING, "Required master bean reference is not set, therefore skipping the loading process");
      return;
    }
    try
    {
      String oracleHome = targetSettings.getOracleHome();

      String ohUsername = WindowsSecurityInfo.getInstance().getServiceUserName(oracleHome);

      // The user name is stored before the password lookup, so it stays set even if the lookup
      // below throws.
      targetSettings.setWindowsServiceUserName(ohUsername);

      logger.log(Level.INFO, "Oracle home user detected on target Oracle home: " + ohUsername);

      // The stored-password flag is set only when a password exists; otherwise it keeps whatever
      // value it had before.
      if (WindowsSecurityInfo.getInstance().checkStoredWindowsSerivcePassword(oracleHome)) {
        targetSettings.setIsOHUserPasswordStoredOnWallet(true);
        targetSettings.setPassword(PasswordType.ORACLE_HOME_USER_PASSWORD, WindowsSecurityInfo.getInstance().getStoredWindowsSerivcePassword(oracleHome));
      }

    }
    catch (AssistantException e)
    {
      logger.log(Level.WARNING, " There was an issue when loading the Windows credentials from Target Home: " + e.getMessage());
    }

    logger.log(Level.INFO, "Win Credentials Bean settings loading completed");
  }
}
