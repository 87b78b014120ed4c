/* Replacement for Oracle's oracle.assistants.common.util.loaders.DBSettingsBeanLoader (not available): loads a
   DBSettings bean from its database's dictionary. */
package oracle.assistants.common.util.loaders;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.DBComponentDetails;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.SPFileSettings;
import oracle.assistants.common.bean.enums.ArchiveLogModeType;
import oracle.assistants.common.bean.enums.SizeUnitType;
import oracle.assistants.common.bean.enums.StorageType;
import oracle.assistants.common.bean.storage.ControlfileSettings;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.common.bean.storage.StorageSettings;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.InitParamDetails;
import oracle.assistants.common.lib.db.PDBInfo;
import oracle.assistants.common.lib.db.PDBInfoFactory;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.common.util.loaders.enums.BeanLoaderParameterType;
import oracle.install.commons.util.Bean;

/**
 * Loads the database-derived properties of a {@link DBSettings} bean (set with
 * {@link #setBean}) from the database: global and unique name, CDB and its
 * PDBs, server parameter file, files, components, archive mode, and (on
 * request) the initialization parameters. A parameter name is the id of the
 * property it loads.
 */
public class DBSettingsBeanLoader extends BeanLoader
{
  private static final Logger logger = Logger.getLogger(DBSettingsBeanLoader.class.getName());

  public static final String GDB_NAME_LOADER_PARAM = "oracle_assistants_common_gdbName";
  public static final String DB_UNIQUE_NAME_LOADER_PARAM = "oracle_assistants_common_dbUniqueName";
  public static final String CDB_LOADER_PARAM = "oracle_assistants_common_isCDB";
  public static final String PDB_SETTINGS_LOADER_PARAM = "oracle_assistants_common_pdbSettingsmustLoad";
  public static final String SPFILE_SETTINGS_LOADER_PARAM = "SPFileSettings";
  public static final String STORAGE_SETTINGS_LOADER_PARAM = "StorageSettings";
  public static final String DB_COMPONENTS_LOADER_PARAM = "DBComponentDetails";
  public static final String ARCHIVE_MODE_LOADER_PARAM = "ArchiveModeParameters";

  /** v$parameter.type of size (big integer) parameters, in bytes */
  private static final String BIG_INTEGER_TYPE = "6";

  private final List<String> supportedParameters =
    new ArrayList<String>(Arrays.asList(GDB_NAME_LOADER_PARAM, DB_UNIQUE_NAME_LOADER_PARAM, CDB_LOADER_PARAM,
                                        PDB_SETTINGS_LOADER_PARAM, SPFILE_SETTINGS_LOADER_PARAM,
                                        STORAGE_SETTINGS_LOADER_PARAM, DB_COMPONENTS_LOADER_PARAM,
                                        ARCHIVE_MODE_LOADER_PARAM));

  public DBSettingsBeanLoader(String oracleHome, String sid, String adminUsername, String adminPassword,
                              boolean isDBConnectionRequired)
  {
    super(oracleHome, sid, adminUsername, adminPassword, isDBConnectionRequired);
    setLoaderParameters(supportedParameters);
  }

  /** @return the parameters this loader supports; subclasses add theirs and register the list again */
  protected List<String> getSupportedParameters()
  {
    return supportedParameters;
  }

  /** One load step; its database errors are logged and skip the step. */
  private interface LoadStep
  {
    void load(DBSettings settings, DBInfo db) throws AssistantException;
  }

  private void load(String param, List<String> loaderParams, BeanLoaderParameterType paramType, LoadStep step)
  {
    if (!mustLoad(param, loaderParams, paramType) || getDBInfoInstance() == null)
      return;
    try
    {
      step.load((DBSettings)getBean(), getDBInfoInstance());
      logger.log(Level.INFO, "Loaded " + param);
    }
    catch (AssistantException e)
    {
      logger.log(Level.WARNING, "Could not load " + param + " from the database: " + e.getMessage());
    }
  }

  @Override
  public Bean loadBean(List<String> loaderParams, BeanLoaderParameterType paramType)
  {
    load(GDB_NAME_LOADER_PARAM, loaderParams, paramType, (settings, db) -> {
        if (settings.getGdbName() == null || settings.getGdbName().isEmpty())
        {
          String domain = paramValue(db, "db_domain");
          settings.setGdbName(paramValue(db, "db_name") + (domain.isEmpty() ? "" : "." + domain));
        }
      });
    load(DB_UNIQUE_NAME_LOADER_PARAM, loaderParams, paramType,
         (settings, db) -> settings.setDBUniqueName(paramValue(db, "db_unique_name")));
    load(CDB_LOADER_PARAM, loaderParams, paramType, (settings, db) -> settings.setCDB(db.isCDB()));
    load(PDB_SETTINGS_LOADER_PARAM, loaderParams, paramType, this::loadPDBSettings);
    load(SPFILE_SETTINGS_LOADER_PARAM, loaderParams, paramType, this::loadSPFileSettings);
    load(STORAGE_SETTINGS_LOADER_PARAM, loaderParams, paramType, this::loadStorageSettings);
    load(DB_COMPONENTS_LOADER_PARAM, loaderParams, paramType, (settings, db) -> {
        List<DBComponentDetails> components = new ArrayList<DBComponentDetails>();
        for (String row : db.executeQuery("select comp_id||'|'||version||'|'||comp_name from dba_registry order by comp_id"))
        {
          String[] fields = row.split("\\|", 3);
          components.add(new DBComponentDetails(fields[0], fields[2], fields[1]));
        }
        settings.setDBComponentDetails(components);
      });
    load(ARCHIVE_MODE_LOADER_PARAM, loaderParams, paramType, (settings, db) -> {
        boolean archiving = Arrays.asList(db.executeQuery("select log_mode from v$database")).contains("ARCHIVELOG");
        settings.setArchiveModeParameters(archiving ? new DBSettings.ArchiveModeParameters(ArchiveLogModeType.AUTO) : null);
      });
    return getBean();
  }

  /** @return the value of the instance's parameter, "" when it has none */
  private static String paramValue(DBInfo db, String name) throws AssistantException
  {
    InitParamDetails param = db.getInitParam(name);
    return param == null ? "" : param.getValue();
  }

  /** The PDBs of a CDB (PDB$SEED apart): name, version, status, open mode, storage, components. */
  private void loadPDBSettings(DBSettings settings, DBInfo db) throws AssistantException
  {
    if (!db.isCDB())
      return;
    List<PDBSettings> pdbs = new ArrayList<PDBSettings>();
    for (String name : db.getExistingPDBs(true))
    {
      PDBInfo pdb = PDBInfoFactory.getPDBInfo(name, db);
      if (pdb == null)
        continue;
      PDBSettings pdbSettings = new PDBSettings();
      pdbSettings.setPdbName(name);
      pdbSettings.setVersion(pdb.getVersion());
      pdbSettings.setStatus(pdb.getStatus());
      pdbSettings.setOpenMode(pdb.getOpenMode());
      pdbSettings.setRestricted(pdb.isRestricted());
      pdbSettings.setPdbStorageType(pdb.isDatafilesOnASM() ? StorageType.ASM : StorageType.FS);
      pdbSettings.setDBComponentDetails(pdb.getCurrentDBComponents(true));
      pdbs.add(pdbSettings);
    }
    settings.setPdbSettings(pdbs);
  }

  /** The server parameter file in use (spfile parameter); without one, the parameter file dbs/init&lt;SID&gt;.ora. */
  private void loadSPFileSettings(DBSettings settings, DBInfo db) throws AssistantException
  {
    String spfile = paramValue(db, "spfile");
    SPFileSettings spFileSettings = new SPFileSettings();
    spFileSettings.setUseSPFile(!spfile.isEmpty());
    spFileSettings.setSpFileLocation(spfile.isEmpty() ? null : spfile);
    settings.setSpFileSettings(spFileSettings);
    File initFile = new File(getCurrentOracleHome(), "dbs" + File.separator + "init" + db.getSID() + ".ora");
    settings.setInitParamFile(spfile.isEmpty() && initFile.isFile() ? initFile.getPath() : null);
  }

  /** Control files, data files and where they are stored (ASM or file system). */
  private void loadStorageSettings(DBSettings settings, DBInfo db) throws AssistantException
  {
    StorageSettings storage = settings.getStorageSettings() == null ? new StorageSettings() : settings.getStorageSettings();
    List<ControlfileSettings.Image> images = new ArrayList<ControlfileSettings.Image>();
    for (String name : db.executeQuery("select name from v$controlfile"))
    {
      ControlfileSettings.Image image = new ControlfileSettings.Image();
      image.setName(name);
      images.add(image);
    }
    storage.getControlfileSettings().setImages(images);
    List<StorageDataFile> dataFiles = new ArrayList<StorageDataFile>();
    for (String row : db.executeQuery("select file_id||'|'||tablespace_name||'|'||file_name from dba_data_files order by file_id"))
    {
      String[] fields = row.split("\\|", 3);
      StorageDataFile dataFile = new StorageDataFile();
      dataFile.setId(fields[0]);
      dataFile.setTablespace(fields[1]);
      dataFile.setName(fields[2]);
      dataFiles.add(dataFile);
    }
    storage.setTransportableDataFiles(dataFiles);
    settings.setStorageSettings(storage);
    settings.setDbFileStorageType(!dataFiles.isEmpty() && DBStorageLocationHelper.isASMPath(dataFiles.get(0).getName()) ?
                                  StorageType.ASM : StorageType.FS);
  }

  /**
   * Loads the instance's initialization parameters (v$parameter) into the
   * bean's collection, with the instance-specific values of its server
   * parameter file (v$spparameter, SID other than '*').
   * @param includeDefaults also load the parameters left at their default
   */
  public void loadInitializationParameters(boolean includeDefaults)
  {
    DBSettings settings = (DBSettings)getBean();
    DBInfo db = getDBInfoInstance();
    if (isBeanLoadingDisabled() || db == null)
      return;
    Map<String, List<InitParamSettings>> params = new TreeMap<String, List<InitParamSettings>>();
    try
    {
      for (String row : db.executeQuery("select name||'|'||isdefault||'|'||type||'|'||value from v$parameter order by name"))
      {
        String[] fields = row.split("\\|", 4);
        boolean specified = "FALSE".equalsIgnoreCase(fields[1]);
        if (specified || includeDefaults)
          params.computeIfAbsent(fields[0], name -> new ArrayList<InitParamSettings>())
            .add(param(fields[0], fields[3], null, specified, BIG_INTEGER_TYPE.equals(fields[2])));
      }
      for (String row : db.executeQuery("select name||'|'||sid||'|'||value from v$spparameter where isspecified='TRUE' and sid<>'*' order by name, sid"))
      {
        String[] fields = row.split("\\|", 3);
        List<InitParamSettings> values = params.computeIfAbsent(fields[0], name -> new ArrayList<InitParamSettings>());
        boolean sizeParam = !values.isEmpty() && values.get(0).isSizeParam();
        values.add(param(fields[0], fields[2], fields[1], true, sizeParam));
      }
    }
    catch (AssistantException e)
    {
      logger.log(Level.WARNING, "Could not load the initialization parameters: " + e.getMessage());
      return;
    }
    if (settings.getInitParamCollection() == null)
      settings.setInitParamCollection(new InitParamCollection());
    settings.getInitParamCollection().setInitParams(params);
    logger.log(Level.INFO, "Loaded " + params.size() + " initialization parameters");
  }

  private static InitParamSettings param(String name, String value, String instanceName, boolean include, boolean sizeParam)
  {
    InitParamSettings param = new InitParamSettings();
    param.setName(name);
    param.setValue(value);
    param.setInstanceName(instanceName);
    param.setInclude(include);
    param.setSizeParam(sizeParam);
    param.setUnit(sizeParam ? SizeUnitType.BYTES : null);
    return param;
  }
}
