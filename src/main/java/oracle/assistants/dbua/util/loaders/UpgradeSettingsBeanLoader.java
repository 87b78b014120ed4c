package oracle.assistants.dbua.util.loaders;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.util.WalletUtil;
import oracle.assistants.common.util.loaders.BeanLoader;
import oracle.assistants.common.util.loaders.enums.BeanLoaderParameterType;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.util.DBUAConstants;
import oracle.install.commons.util.Bean;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.NetAPIException;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;

/**
 * Loads the operation level settings (UpgradeSettings) from the source database
 * and from its source and target settings, which must be loaded already.
 */
public class UpgradeSettingsBeanLoader extends BeanLoader
{
  private static Logger logger = Logger.getLogger(UpgradeSettingsBeanLoader.class.getName());

  public static final String OPERATION_TYPE_LOADER_PARAM = "oracle_assistants_dbua_MoveDBOnly";
  public static final String DIAGNOSTIC_PATH_LOADER_PARAM = "oracle_assistants_dbua_DiagnosticPath";
  public static final String AUDIT_FILE_PATH_LOADER_PARAM = "oracle_assistants_dbua_AuditFilePath";
  public static final String PDB_PRIORITY_MAP_LOADER_PARAM = "oracle_assistants_dbua_pdbUpgradePriotityMap";
  public static final String TDE_WALLET_LOADER_PARAM = "oracle_assistants_dbua_TDEWalletSettings";

  public UpgradeSettingsBeanLoader(String oracleHome, String sid, String adminUsername,
                                   String adminPassword, boolean isDBConnectionRequired)
  {
    super(oracleHome, sid, adminUsername, adminPassword, isDBConnectionRequired);

    ArrayList<String> supportedParams = new ArrayList<String>();
    supportedParams.add(OPERATION_TYPE_LOADER_PARAM);
    supportedParams.add(DIAGNOSTIC_PATH_LOADER_PARAM);
    supportedParams.add(AUDIT_FILE_PATH_LOADER_PARAM);
    supportedParams.add(PDB_PRIORITY_MAP_LOADER_PARAM);
    supportedParams.add(TDE_WALLET_LOADER_PARAM);
    setLoaderParameters(supportedParams);
  }

  @Override
  public Bean loadBean(List<String> loaderParams, BeanLoaderParameterType paramType)
  {
    if (mustLoad(OPERATION_TYPE_LOADER_PARAM, loaderParams, paramType))
    {
      loadOperationType();
    }
    if (mustLoad(DIAGNOSTIC_PATH_LOADER_PARAM, loaderParams, paramType))
    {
      loadDiagnosticPath();
    }
    if (mustLoad(AUDIT_FILE_PATH_LOADER_PARAM, loaderParams, paramType))
    {
      loadAuditFilePath();
    }
    if (mustLoad(PDB_PRIORITY_MAP_LOADER_PARAM, loaderParams, paramType))
    {
      loadPDBPriorityMap();
    }
    if (mustLoad(TDE_WALLET_LOADER_PARAM, loaderParams, paramType))
    {
      loadTDEWalletSettings();
    }
    return getBean();
  }

  /**
   * Derives the kind of operation from the source and target Oracle homes: a
   * database in another home of the target's version is moved; a database in the
   * target home is upgraded in place, and only its PDBs when its catalog is
   * already of the target's version (as the select database validation checks).
   */
  public void loadOperationType()
  {
    UpgradeSettings upgradeSettings = (UpgradeSettings)getBean();
    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();
    String sourceHome = sourceSettings.getOracleHome();
    String targetHome = upgradeSettings.getTargetSettings().getOracleHome();
    if (sourceHome == null || sourceHome.isEmpty() || targetHome == null || targetHome.isEmpty())
    {
      logger.log(Level.WARNING, "Source or target Oracle home not set, the operation type is not loaded");
      return;
    }
    String sourceVersion = new OracleHome(sourceHome).getVersion();
    String targetVersion = new OracleHome(targetHome).getVersion();
    boolean isSameHome = new File(sourceHome).equals(new File(targetHome));
    boolean isSameVersion = sourceVersion != null && InstallUtils.compareVersion(sourceVersion, targetVersion, 4) == 0;
    boolean isConvert = upgradeSettings.getIsConvertToPDBOperationSelected();

    upgradeSettings.setMoveDBOnly(!isConvert && !isSameHome && isSameVersion);
    upgradeSettings.setIsInplaceUpgrade(isSameHome);
    upgradeSettings.setIsInplacePDBUpgrade(!isConvert && isSameHome && sourceSettings.isCDB()
      && InstallUtils.compareVersion(getCatalogVersion(sourceSettings.getVersion()), targetVersion, 4) == 0);
    logger.log(Level.INFO, "Operation type loaded: move " + upgradeSettings.getMoveDBOnly() + ", in place "
      + upgradeSettings.getIsInplaceUpgrade() + ", in place PDB upgrade " + upgradeSettings.getIsInplacePDBUpgrade());
  }

  /**
   * Loads the default diagnostic destination: the one of the source database.
   */
  public void loadDiagnosticPath()
  {
    UpgradeSettings upgradeSettings = (UpgradeSettings)getBean();
    String path = upgradeSettings.getDiagnosticPath();
    if (path == null || path.isEmpty())
    {
      upgradeSettings.setDiagnosticPath(getParameterValue("diagnostic_dest", upgradeSettings.getSourceSettings().getOracleBase()));
    }
  }

  /**
   * Loads the default audit file destination: the one of the source database.
   */
  public void loadAuditFilePath()
  {
    UpgradeSettings upgradeSettings = (UpgradeSettings)getBean();
    String path = upgradeSettings.getAuditFilePath();
    if (path == null || path.isEmpty())
    {
      UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();
      upgradeSettings.setAuditFilePath(getParameterValue("audit_file_dest", sourceSettings.getOracleBase()
        + DBUAConstants.FILE_SEPARATOR + "admin" + DBUAConstants.FILE_SEPARATOR + sourceSettings.getSourceDB()
        + DBUAConstants.FILE_SEPARATOR + "adump"));
    }
  }

  /**
   * Keys the PDB upgrade priorities given by the user with the names of the
   * selected PDBs, which the user may have written in another case; the
   * priorities of PDBs that are not selected are dropped.
   */
  public void loadPDBPriorityMap()
  {
    UpgradeSettings upgradeSettings = (UpgradeSettings)getBean();
    Map<String, String> priorities = upgradeSettings.getPDBUpgradePriorityMap();
    List<PDBSettings> pdbs = upgradeSettings.getTargetSettings().getPdbSettings();
    if (priorities == null || priorities.isEmpty() || pdbs == null)
    {
      return;
    }
    Map<String, String> loadedPriorities = new HashMap<String, String>();
    for (Map.Entry<String, String> priority : priorities.entrySet())
    {
      String pdbName = pdbs.stream().map(PDBSettings::getPdbName)
        .filter(name -> name.equalsIgnoreCase(priority.getKey().trim())).findFirst().orElse(null);
      if (pdbName == null)
      {
        logger.log(Level.WARNING, "PDB " + priority.getKey() + " is not selected, its priority is ignored");
      }
      else
      {
        loadedPriorities.put(pdbName, priority.getValue() == null ? null : priority.getValue().trim());
      }
    }
    upgradeSettings.setPDBUpgradePriorityMap(loadedPriorities);
    logger.log(Level.INFO, "PDB upgrade priorities loaded: " + loadedPriorities);
  }

  /**
   * Loads the TDE wallet settings of the source database, with which the backend
   * opens its wallet.
   */
  public void loadTDEWalletSettings()
  {
    UpgradeDBSettings sourceSettings = ((UpgradeSettings)getBean()).getSourceSettings();
    DBInfo dbInfo = getDBInfoInstance();
    try
    {
      boolean isConfigured = dbInfo != null && WalletUtil.isTDEWalletConfigured(dbInfo);
      sourceSettings.setIsTdeWalletConfigured(isConfigured);
      if (isConfigured)
      {
        sourceSettings.setTdeWalletOpen(WalletUtil.isEncryptionWalletOpen(dbInfo));
        sourceSettings.setTDEWalletLoginType(dbInfo.getEncryptionWalletLoginType());
        sourceSettings.setTdeWalletLocation(WalletUtil.getEncryptionWalletDirectory(dbInfo, sourceSettings.getOracleBase(),
                                                                                    sourceSettings.getSid()));
      }
    }
    catch (AssistantException | SQLFatalErrorException | InterruptedException | NetAPIException e)
    {
      logger.log(Level.WARNING, "The TDE wallet settings of the source database could not be loaded: " + e.getMessage());
    }
  }

  /**
   * @return the value of the initialization parameter in the source database,
   *         or the given default when it cannot be read
   */
  private String getParameterValue(String name, String defaultValue)
  {
    String[] result = query("select value from v$parameter where name='" + name + "'");
    return result != null && result.length > 0 && !result[0].isEmpty() ? result[0] : defaultValue;
  }

  /**
   * @return the version of the catalog of the source database, or the given one
   *         when it cannot be read
   */
  private String getCatalogVersion(String defaultVersion)
  {
    String[] result = query("select version from registry$ where cid='CATPROC'");
    return result != null && result.length > 0 && !result[0].isEmpty() ? result[0] : defaultVersion;
  }

  private String[] query(String sql)
  {
    DBInfo dbInfo = getDBInfoInstance();
    try
    {
      return dbInfo == null ? null : dbInfo.executeQuery(sql);
    }
    catch (AssistantException e)
    {
      logger.log(Level.WARNING, "Query on the source database failed: " + sql + ": " + e.getMessage());
      return null;
    }
  }
}
