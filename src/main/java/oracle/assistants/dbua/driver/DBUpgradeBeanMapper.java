/*
 * Translates the wizard's UpgradeSettings into state on the shared CompManager instance and on the
 * Database object it creates, so that the later upgrade run reads its configuration from there.
 * The single mapBeans call first sets the mode and global options, then builds the Database from
 * either the source or the target settings, then fills in its storage, recovery, PDB, listener and
 * EM details. It hands the common mapping to CommonBeanMapper except for in-place PDB conversion,
 * and ends with initConfigContext once everything has been set.
 */
package oracle.assistants.dbua.driver;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.EMConfigSettings;
import oracle.assistants.common.bean.ListenerSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.BooleanType;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.bean.enums.StorageType;
import oracle.assistants.common.bean.storage.CloneTempfileSettings;
import oracle.assistants.common.bean.storage.ControlfileSettings;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.common.bean.storage.StorageFile;
import oracle.assistants.common.bean.storage.StorageSettings;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.dbua.bean.RecoverySettings;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.net.ca.cx.backend.Listener;
import oracle.sysman.assistants.dbma.backend.CompManager;
import oracle.sysman.assistants.dbma.backend.Database;
import oracle.sysman.assistants.dbma.backend.PDBInfoBean;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.attributes.CloneTempfileAttributes;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.em.ManagementOptionBean;

/**
 * BeanMapper for database upgrade and move runs; it keeps no state of its own beyond the logger
 * and writes everything into CompManager and the Database it registers there.
 */
public class DBUpgradeBeanMapper implements BeanMapper
{
  private static Logger logger = Logger.getLogger(DBUpgradeBeanMapper.class.getName());

  @Override
  public void mapBeans(UpgradeSettings upgradeSettings)
  {
    DBInfo dbInfo;
    CompManager compManager = CompManager.getInstance();
    // In-place conversion counts only when the convert-to-PDB operation is selected and its
    // convert settings are also marked in place; this flag decides which settings describe the
    // database and whether the common mapping runs.
    boolean isInplaceConvertOperation =
      upgradeSettings.getIsConvertToPDBOperationSelected() &&
      upgradeSettings.getConvertDBSettings().getIsInplaceConvertOperation();

    // A move-only run sets MODE_MOVE; every other run, including conversions, sets MODE_UPGRADE.
    if (upgradeSettings.getMoveDBOnly()){
        compManager.setModes(CompManager.MODE_MOVE);
    } else{
        compManager.setModes(CompManager.MODE_UPGRADE);
    }

    // upgradeDBSettings supplies the database's home, SID, version, spfile, compatible level and
    // the final SID in common attributes, while the Oracle version set just below always comes
    // from the target settings.
    UpgradeDBSettings upgradeDBSettings = upgradeSettings.getSourceSettings();
    if (isInplaceConvertOperation) {
      // In-place conversion works on the target settings
      upgradeDBSettings = upgradeSettings.getTargetSettings();
    }
    compManager.setCurrentOracleVersion(upgradeSettings.getTargetSettings().getVersion());

    compManager.setNewAuditLocation(upgradeSettings.getAuditFilePath());
    compManager.setDiagDest(upgradeSettings.getDiagnosticPath());
    compManager.setParallelism(upgradeSettings.getUpgradeParallelismLevel());
    compManager.setPreUpgCustomScripts(upgradeSettings.getPreScripts());
    compManager.setCustomScripts(upgradeSettings.getPostScripts());

    compManager.setServiceUserName(upgradeSettings.getTargetSettings().getWindowsServiceUserName());
    compManager.setServiceUserPassword(
        upgradeSettings.getTargetSettings().getPasswordMap().get(PasswordType.ORACLE_HOME_USER_PASSWORD));

    compManager.setExistingBackup(upgradeSettings.getRecoverySettings().getIsExistingBackup());
    compManager.setHARegistrationRequired(upgradeSettings.getTargetSettings().isHARegistrationRequired());

    String existingBackupScript = upgradeSettings.getRecoverySettings().getExistingBackupScript();
    // The restore script is set only when it is non-null and non-empty, so a blank value leaves
    // the CompManager setting as it already was.
    if(existingBackupScript != null && !existingBackupScript.isEmpty()) {
        compManager.setExistingBackupRestoreScript(existingBackupScript);
    }

    logger.log(Level.INFO, "sid = "+upgradeSettings.getSourceSettings().getSid());
    logger.log(Level.INFO, "Source db = "+upgradeSettings.getSourceSettings().getSourceDB());

    // dbInfo always describes the source database, even for in-place conversion, and is used
    // further down only by CommonBeanMapper.mapBeansForSelectedDB.
    dbInfo = DBInfoFactory.getDBInfo(upgradeSettings.getSourceSettings().getOracleHome(),
                                     upgradeSettings.getSourceSettings().getDBEnvironmentID(),
                                     upgradeSettings.getSourceSettings().getSysDBAUserName(),
                                     upgradeSettings.getSourceSettings().getPassword(PasswordType.SYS_DBA_USER_PASSWORD));

    // The Database is built from CompManager's own attribute and helper objects plus the chosen
    // home and SID, and is registered on CompManager before any of its fields are filled.
    Database database = Database.getDatabase(compManager.getCommonAttributes(),
                                             compManager.getInitParamAttributes(),
                                             compManager.getClusterUtils(),
                                             upgradeDBSettings.getOracleHome(),
                                             upgradeDBSettings.getSid(),
                                             compManager.getMessageHandler());
    compManager.setDatabase(database);
    database.setDBVersion(upgradeDBSettings.getVersion());

    // Any configuration type other than SI counts as RAC here.
    boolean isRAC = upgradeSettings.getSourceSettings().getDbConfigType() != DBConfigType.SI;

    // TBDB is set only outside in-place conversion, when compareVersion ranks the source version
    // at or above 11.2, and the source is RAC; in every other case the flag is left untouched.
    if(!isInplaceConvertOperation && InstallUtils.compareVersion(
         upgradeSettings.getSourceSettings().getVersion(),"11.2") >= 0 && isRAC) {
         database.setTBDB(true);
    }

    // The same spfile location is stored as both the current and the old spfile.
    database.setSpfile(upgradeDBSettings.getSpFileSettings().getSpFileLocation());

    // A backup location is given only when a new RMAN backup is to be taken; an existing backup is
    // handled through the restore script set earlier instead.
    if(upgradeSettings.getRecoverySettings().getBackupType() == RecoverySettings.BackupType.RMAN
        && !upgradeSettings.getRecoverySettings().getIsExistingBackup())
    {       
        database.setBackupLocation(upgradeSettings.getRecoverySettings().getRMANBackupLocation());
    }

    database.setStateUltrp(false);
    database.setOldSpfile(upgradeDBSettings.getSpFileSettings().getSpFileLocation());

    boolean isDbUseAsm = upgradeSettings.getTargetSettings().getDbFileStorageType() == StorageType.ASM;

    // The ASM flag comes from the target storage type, while the spfile examined comes from the
    // chosen upgradeDBSettings.
    if (isDbUseAsm) {
        database.setDBUsesASM(isDbUseAsm);
        String spfile = upgradeDBSettings.getSpFileSettings().getSpFileLocation();
        // Only an spfile path starting with "+" is treated as living in a disk group.
        if(spfile != null && spfile.startsWith("+"))
        {
            database.setDGSpfileName(spfile);
            // The disk group name is the text between the "+" and the first "/", for example
            // "+DATA/orcl/spfileorcl.ora" gives "DATA"; a path with no "/" sets the DG spfile name
            // but no disk group name.
            int index = spfile.indexOf("/");

            if (index != -1){
                //skip the +
                String dgName = spfile.substring(1, index);
                logger.log(Level.INFO, "Disk group name for spfile "+dgName);

                database.setDGNameOfSpfile(dgName);
            }
        }
     }

    InitParamCollection initParamCollection = upgradeSettings.getSourceSettings().getInitParamCollection();
    // Only the collection and its parameter list are null-checked; both lookups below are
    // dereferenced directly, so the two recovery parameters must be present in the collection.
    if (null != initParamCollection && null != initParamCollection.getInitParams())
    {
      // First double-check that db_recovery_file_dest is set
      InitParamSettings initParam = initParamCollection.getInitParam("db_recovery_file_dest");
      if (initParam.isInclude())
      {
        String recoveryFileDest = initParam.getValue();
        database.setRecoveryArea(recoveryFileDest);
      }
      // Also double-check that db_recovery_file_dest_size is set
      initParam = initParamCollection.getInitParam("db_recovery_file_dest_size");
      if (initParam.isInclude())
      {
        // The size must be a plain decimal integer string, as the BigInteger constructor throws
        // NumberFormatException for a value such as "10G".
        BigInteger recoveryFileDestSize = new BigInteger(initParam.getValue());
        database.setRecoveryAreaSize(recoveryFileDestSize);
      }
    }

    database.setExistingGRPName(upgradeSettings.getRecoverySettings().getSelectedGRP());

    // A new guaranteed restore point is requested only for GRP backup without an existing backup,
    // while the selected existing GRP name above is passed on in every case.
    database.setCreateGRP(upgradeSettings.getRecoverySettings().getBackupType() == RecoverySettings.BackupType.GRP
                          && !upgradeSettings.getRecoverySettings().getIsExistingBackup());

    database.setBackupControlfileName(upgradeSettings.getRecoverySettings().getBackupControlFilename());

    List<PDBSettings> pdbsToUpgrade = upgradeSettings.getTargetSettings().getPdbSettings();

    PDBInfoBean bean = null;
    // The PDB array is replaced only when target PDBs are listed; with a null or empty list the
    // Database keeps whatever array it had.
    if(pdbsToUpgrade != null && pdbsToUpgrade.size() > 0)
    {
        ArrayList  m_PDBArray = new ArrayList();
        for(PDBSettings pdb:pdbsToUpgrade)
        {
            bean = new PDBInfoBean(pdb.getPdbName(), pdb.getStatus(), pdb.getVersion());
            m_PDBArray.add(bean);
        }

        database.setPDBArray(m_PDBArray);
    }

    database.setSaveSelectedPDBs(true);
    // Same non-empty test as the PDB array block, so this flag is true exactly when that array was
    // set.
    database.setSourceDBHavingPDBs((null!=pdbsToUpgrade && pdbsToUpgrade.size()>0));
    database.setCDB(upgradeSettings.getTargetSettings().isCDB());
    database.setDBCompatible(upgradeDBSettings.getDBCompatibleVersion());

    StorageSettings storageSettings = upgradeSettings.getTargetSettings().getStorageSettings();
    if (null != storageSettings) {
      ControlfileSettings controlfileSettings = storageSettings.getControlfileSettings();
      if (null != controlfileSettings) {
        // The control file list is set only when at least one image exists, keeping image order.
        if (controlfileSettings.getImages() != null && !controlfileSettings.getImages().isEmpty()) {
          Vector controlFiles = new Vector(controlfileSettings.getImages().size());
          for (ControlfileSettings.Image image : controlfileSettings.getImages()) {
            controlFiles.addElement(image.getName());
          }
          database.setControlFileList(controlFiles);
        }
      }

      List<StorageDataFile> transportableDatafiles = storageSettings.getTransportableDataFiles();
      // Transportable data files are passed on by name only, in list order, and only when the list
      // is non-empty.
      if (null != transportableDatafiles && !transportableDatafiles.isEmpty()) {
        Vector dataFiles = new Vector(transportableDatafiles.size());
        for (StorageDataFile dataFile : transportableDatafiles) {
          dataFiles.addElement(dataFile.getName());
        }
        database.setDataFileList(dataFiles);
      }
      CloneTempfileSettings cloneTempfileSettings = storageSettings.getCloneTempfileSettings();
      if (cloneTempfileSettings != null) {
        if (cloneTempfileSettings.getTempfiles() != null && cloneTempfileSettings.getTempfiles().size() > 0) {
          ArrayList<CloneTempfileAttributes> cloneTempfiles = new ArrayList<CloneTempfileAttributes>();
          CloneTempfileAttributes cloneTempFile = null;
          List<StorageDataFile> tempFileBeans = cloneTempfileSettings.getTempfiles();
          for (StorageFile tempFileBean : tempFileBeans) {
            // Each tempfile becomes one attribute entry with its size turned to text through
            // getSize().getValue() and a fixed kind of "temp".
            cloneTempFile = new CloneTempfileAttributes(tempFileBean.getName(), tempFileBean.getTablespace(), tempFileBean.getId(), String.valueOf(tempFileBean.getSize().getValue()), "temp");
            cloneTempfiles.add(cloneTempFile);
          }
          database.setCloneTempfileAttr(cloneTempfiles);
        }
      }
    }
    CommonAttributes commonAttributes = compManager.getCommonAttributes();
    // Common mapping runs only outside in-place conversion, in this order: general settings, then
    // those of the selected source database using dbInfo, then DS registration.
    if (!isInplaceConvertOperation) {
      CommonBeanMapper commonMapper = new CommonBeanMapper();
      commonMapper.mapBeans(upgradeSettings);
      commonMapper.mapBeansForSelectedDB(upgradeSettings, dbInfo);
      commonMapper.mapDSRegistration(upgradeSettings);
    }

    if (upgradeSettings.getCreateListener()) {
       ListenerSettings lsnrSettings = upgradeSettings.getNewListenerSettings();
       // The listener is passed as a two-element array of name and port text, for example
       // {"LISTENER", "1521"}.
       String[] lsnrParamsToCreate = {lsnrSettings.getListenerName(), String.valueOf(lsnrSettings.getListenerPort())};
       compManager.setLsnrParamsToCreate(lsnrParamsToCreate);
    }
      
    List<ListenerSettings> selectedListeners = upgradeSettings.getSelectedListeners();
    if (selectedListeners != null && !selectedListeners.isEmpty()) {
      ArrayList<Listener> lsnrsToRegister = new ArrayList<Listener>(selectedListeners.size());
      ArrayList<Listener> lsnrsToMigrate = new ArrayList<Listener>();      
      // Every selected listener is registered, and only those marked as needing migration are also
      // added to the migrate list; neither list is set when nothing is selected.
      for(ListenerSettings lsnrSetting: selectedListeners){
          Listener lsnr = lsnrSetting.getLsnrObject();
          lsnrsToRegister.add(lsnr);
          if(lsnrSetting.isMigrationNeeded()){
              lsnrsToMigrate.add(lsnr);
          }
       }

      compManager.setListenersToRegister(lsnrsToRegister);
      compManager.setListenersToMigrate(lsnrsToMigrate);
    }

    DBSettings dbSettings = upgradeSettings.getTargetSettings();
    EMConfigSettings emConfigSettings = upgradeSettings.getEMConfigSettings();
    // The management option bean is always built and set, whether or not cloud control
    // registration is chosen, with the OMS port converted to text.
    ManagementOptionBean cloudRegBean = new ManagementOptionBean(emConfigSettings.getOmsHost(),
              "" + emConfigSettings.getOmsPort(), emConfigSettings.getEmAdminUserName(),
              dbSettings.getPassword(PasswordType.EM_PASSWORD));
    cloudRegBean.setAsmSnmpPassword(dbSettings.getPassword(PasswordType.ASMSNMP_PASSWORD));
    compManager.setManagementOptionBean(cloudRegBean);

    commonAttributes = compManager.getCommonAttributes();
    commonAttributes.setEMCentralMode(emConfigSettings.isRegisterEMCloudControl());
   
    // Only BooleanType.TRUE selects EM Express; any other value clears it.
    if(emConfigSettings.isConfigureEMDBExpress() == BooleanType.TRUE)
      commonAttributes.setDBExpressConfigSelected(true);
    else
      commonAttributes.setDBExpressConfigSelected(false);

    // The DBSNMP password is stored only when one was given, leaving any earlier value otherwise.
    if (dbSettings.getPassword(PasswordType.DBSNMP_PASSWORD) != null) {
        commonAttributes.setPassword(CommonAttributes.DBSNMP_USER_NAME,
        dbSettings.getPassword(PasswordType.DBSNMP_PASSWORD));
    }

    // A positive port is stored as text, for example 5500 gives "5500", while zero or a negative
    // value stores null.
    commonAttributes.setEmExpressPort(emConfigSettings.getEMDBExpressPort() > 0 ? "" + emConfigSettings.getEMDBExpressPort() : null);
    commonAttributes.setOsServiceUserName(dbSettings.getWindowsServiceUserName());
    commonAttributes.setOsServicePassword(dbSettings.getPasswordMap().get(PasswordType.ORACLE_HOME_USER_PASSWORD));
    compManager.getCommonAttributes().setSID(upgradeDBSettings.getSid());

    // Called last, after every value above has been placed on CompManager, the Database and the
    // common attributes.
    compManager.initConfigContext();

  }
}
