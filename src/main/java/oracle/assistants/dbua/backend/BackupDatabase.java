/*
 * Makes a pre-upgrade backup of the database, either RMAN backup pieces or a guaranteed restore
 * point, and writes a platform-specific restore script plus the SQL and RMAN command files that
 * script runs. On the RMAN path, takeBackup shuts the database down, mounts it, writes init.ora
 * into the backup directory, backs up the datafiles and controlfile, copies the password file, and
 * calls generateRestoreScript before reopening. On the restore-point path, createGRP creates the
 * point and generateGRPRestoreScript writes the pfile and flashback files before calling
 * generateRestoreScript. That method collects script lines in execution order, then writes them
 * together with the startup and shutdown SQL files. The field m_location is shared by all these
 * steps and must be set first, and tgtSettings is swapped between source and target settings for
 * convert-to-PDB runs.
 */
package oracle.assistants.dbua.backend;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.DBDeploymentType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.bean.enums.TDEWalletLoginType;
import oracle.assistants.common.bean.storage.ControlfileSettings;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.common.lib.FileSystemInfo;
import oracle.assistants.common.lib.db.ClusterDBInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.lib.db.HAManagedSIDBInfo;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.dbua.bean.RecoverySettings;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.resource.BackendResID;
import oracle.cluster.asm.AsmClusterFileSystem;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.database.Service;
import oracle.cluster.install.InstallException;
import oracle.cluster.server.ServerGroupException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.dbma.backend.CompManager;
import oracle.sysman.assistants.dbma.backend.Database;
import oracle.sysman.assistants.dbma.dbux.DbuxUtils;
import oracle.sysman.assistants.util.ClusterDatabaseUtils;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.InstanceEntryManager;
import oracle.sysman.assistants.util.InstanceEntryManagerOPS;
import oracle.sysman.assistants.util.InstanceEntryManipulator;
import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.OradimOPS;
import oracle.sysman.assistants.util.Oratab;
import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.OsUtilsBaseOPS;
import oracle.sysman.assistants.util.OsUtilsWindows;
import oracle.sysman.assistants.util.OsUtilsWindowsOPS;
import oracle.sysman.assistants.util.RawDeviceException;
import oracle.sysman.assistants.util.WaitDialogAlertHelper;
import oracle.sysman.assistants.util.attributes.CloneTempfileAttributes;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.CommonOPSAttributes;
import oracle.sysman.assistants.util.attributes.InitParamAttributes;
import oracle.sysman.assistants.util.ha.HAService;
import oracle.sysman.assistants.util.hasi.HADatabaseUtils;
import oracle.sysman.assistants.util.hasi.HAUtils;
import oracle.sysman.assistants.util.rmanUtil.RMANAttributes;
import oracle.sysman.assistants.util.rmanUtil.RMANConnectionInfo;
import oracle.sysman.assistants.util.rmanUtil.RMANUtil;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.Step;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * Takes an RMAN backup or a guaranteed restore point of the database before the
 * upgrade and generates the <<SID>>_restore.bat|.sh script, together with the
 * SQL and RMAN command files it calls, which can be used to restore the
 * database if the upgrade fails.
 */

public class BackupDatabase {
    private static Logger logger = Logger.getLogger(BackupDatabase.class.getName());

    private CompManager m_compManager;
    private Step  m_progressor;
    /**
     * Backup directory shared by all steps. takeBackup takes it from the recovery settings or the
     * SID-specific log directory, createGRP and generateGRPRestoreScript set it to the log
     * directory, and generateRestoreScript overwrites it with its argument. getRestoreFile and
     * every command-file writer build their paths from it, so it must be set before they run.
     */
    private String  m_location;

    /**
     * Separator used in every generated path and command line; the password-file paths use
     * java.io.File.separator instead.
     */
    private final String fileSeparator = CompManager.FILE_SEPARATOR;
    /**
     * Cached restore script path, filled lazily by getRestoreFile. Once it is non-null it is never
     * recomputed, so later changes to m_location or m_sidSelected do not change the name.
     */
    private String m_BackupFileName = null;
    private String m_oracleHome;
    /**
     * SID the restore script is named after; generateRestoreScript sets it to the original SID
     * just before it calls getRestoreFile.
     */
    private String m_sidSelected;

    /**
     * Mount point and required byte count recorded by hasSpaceForBackup and read by
     * insufficientSpaceErrMessage, so that message only carries real values after a space check
     * has run.
     */
    private String m_MountPoint = null;
    private long m_requiredSpace;

    /**
     * Localized texts for the echo lines written into the restore script and for the dialogs,
     * looked up by key.
     */
    ResourceBundle msgBundle = ResourceBundle.getBundle(BackendResID.class.getName());
    /**
     * takeBackup replaces this with the database's clone tempfile attributes; the empty list it
     * assigns first only covers the time before that lookup.
     */
    ArrayList<CloneTempfileAttributes> cloneTempfileAttr = null ;
    UpgradeDriver upgDriver;
    UpgradeSettings upgrdSettings;
    /**
     * Source and target settings of the upgrade. In a convert-to-PDB run the two-argument
     * constructor makes tgtSettings the source settings, and generateRestoreScript points it at
     * the real target settings for the duration of the script build.
     */
    UpgradeDBSettings srcSettings;
    UpgradeDBSettings tgtSettings;

    /**
     * Constructor for the BackupDatabase class
     *
     * @param   stepContext   Current step context
     */
    public BackupDatabase(StepContext stepContext) {
        // set the attributes
        m_compManager = (CompManager)stepContext;
        // The one-argument form has no progressor and always takes the upgrade's target settings,
        // even when convert-to-PDB is selected.
        m_progressor = null;
        upgDriver = UpgradeDriver.getInstance();
        upgrdSettings = upgDriver.getSetupBean();
        srcSettings = upgrdSettings.getSourceSettings();
        tgtSettings = upgrdSettings.getTargetSettings();
    }

    /**
     * Constructor for the BackupDatabase class
     *
     * @param   stepContext   Current step context
     * @param   progressor    Step object
     */

    public BackupDatabase(StepContext stepContext, Step progressor) {
        // set the attributes
        m_compManager = (CompManager)stepContext;
        m_progressor  = progressor;
        upgDriver = UpgradeDriver.getInstance();
        upgrdSettings = upgDriver.getSetupBean();
        srcSettings = upgrdSettings.getSourceSettings();
        // When a non-CDB is converted into a PDB, the database being backed up is the source, so
        // the RAC check, SID and unique name that takeBackup reads from tgtSettings then describe
        // the source database.
        tgtSettings = upgrdSettings.getIsConvertToPDBOperationSelected()? srcSettings:upgrdSettings.getTargetSettings();
    }

    // Take Database Backup
    public boolean takeBackup() {
        // Returns true only when the whole sequence completes: location check, shutdown and mount,
        // init.ora, datafile and controlfile backups, password file copy, script generation, and
        // reopen. Any exception thrown along the way is logged and turned into false.
        boolean bkupStatus = true;
        OsUtils      osUtls = OsUtilsBase.getOsUtils();
        Database database = m_compManager.getDatabase();

        //If existing backup no need to generate any backup.Use the backup used by the validation check.

        if(!upgrdSettings.getRecoverySettings().getIsExistingBackup())
            m_location = upgrdSettings.getRecoverySettings().getRMANBackupLocation();
        else
            m_location =  upgrdSettings.getSIDSpecificLogDir();

        cloneTempfileAttr = new ArrayList <CloneTempfileAttributes>();
        RMANAttributes attribs = new RMANAttributes();
        RMANConnectionInfo rmanConnInfo = m_compManager.getRMANConnectionInfo();

        // Tracks whether the persistent RMAN session still needs an explicit exit. It is cleared
        // after the normal-path exit, so the finally block sends exit only when an exception cut
        // the sequence short.
        boolean isNeedRmanExit = true;


        //Use NoCfau always
        rmanConnInfo.setNoCfau(true);

        // When the location check fails, the method returns before anything is shut down, so the
        // database stays as it was. The check also creates the directory when it is missing.
        if(!validateBackupLocation())
            return false;

        // A persisted session keeps one RMAN process across the datafile backup, the controlfile
        // backup and the later exit command, which is why that session must be closed explicitly.
        rmanConnInfo.setPersistSession(true);
        attribs.setBackupDestination(m_location);
        RMANUtil util = RMANUtil.getRMANUtil(rmanConnInfo, attribs);
        util.getConnectionInfo().setDBIdRequired(false);


        StepSQLInterface oldSQLEngine = null;

        try {

            cloneTempfileAttr = m_compManager.getDatabase().getCloneTempfileAttr();

            //Disable database resource
            boolean isRAC = tgtSettings.getDbConfigType() != DBConfigType.SI;

            // Every config type other than SI, including RAC One Node, takes the cluster branch.
            if(!isRAC) {
               /*
               1.Disable the database resource in CRS
               */

                try {
                    // For a single instance under HA control, the database resource is disabled
                    // before the shutdown; the restore script later re-enables it with srvctl
                    // enable database. A failure here is only logged, so the backup still goes
                    // ahead.
                    if(database.isSIHADB())  {

                        HAUtils hautils = HAUtils.getInstance();
                        String dbUniqueName = tgtSettings.getDBUniqueName();
                        HADatabaseUtils hdbres = new HADatabaseUtils(dbUniqueName,hautils.getDatabaseVersion(dbUniqueName));

                        if(hdbres.isEnabled())  {
                            hdbres.disable();
                            logger.log(Level.INFO,"Database resource has been disabled successfully");
                        }
                    }
                }
                catch (Exception e) {
                    logger.warning("Failed to disable resource: " + e);
                }
               /*
                2. Close and mount the database which needs to be backed up using an sql engine instance.
               */
                try {
                    // The database is shut down and brought up in mount state so that RMAN backs
                    // up closed datafiles. The generated RMAN restore file restores them and opens
                    // with resetlogs, with no recover step in between.
                    m_compManager.getDatabase().databaseShutdown(m_compManager);
                    oldSQLEngine = m_compManager.getStepSQLInterface();
                    oldSQLEngine.startup("mount");
                    // createSPFile_<sid>.sql later starts the instance from this init.ora in the
                    // backup directory, so the pfile must exist before the restore script is
                    // generated.
                    oldSQLEngine.executeSql("CREATE PFILE='" + m_location + fileSeparator + "init.ora' from SPFILE");

                }
                catch (SQLFatalErrorException sfe) {
                    // Each of these exceptions is rethrown to the outer catch, which logs it again
                    // and returns false.
                    logger.log(Level.WARNING, sfe.getMessage() + sfe);
                    throw sfe;
                }
                catch (IOException ioe) {
                    logger.log(Level.WARNING, ioe.getMessage() + ioe);
                    throw ioe;
                }
                catch (InterruptedException ie) {
                    logger.log(Level.WARNING, ie.getMessage() + ie);
                    throw ie;
                }

            }
            else {

                // shutdownOPSDatabase may show a retry/abort dialog; choosing abort rethrows and
                // ends the backup with false.
                shutdownOPSDatabase();
                try {
                    HAUtils hautils = HAUtils.getInstance();
                    HADatabaseUtils hadbUtils  =  new HADatabaseUtils(tgtSettings.getDBUniqueName(), hautils.getDatabaseVersion(tgtSettings.getDBUniqueName()));
                    if(hadbUtils.isEnabled()) {
                         hadbUtils.disable();
                    }
                }catch(Exception e) {
                    logger.log(Level.WARNING,"Exception in disabling RAC resources. Ignoring this since fix is for corner case "+e.getMessage());
                }
                // The current SQL session is closed and a fresh one is connected as SYSDBA,
                // because the cluster shutdown left no open instance to work against and the
                // startup below needs SYSDBA.
                StepSQLInterface sqlEngineOld = m_compManager.getStepSQLInterface();
                sqlEngineOld.done();

                //Connect to instance as SYSDBA.
                sqlEngineOld = m_compManager.getStepSQLInterface();
                sqlEngineOld.connect(CommonAttributes.SYSDBA_USER_NAME,
                        m_compManager.getCommonAttributes().getPassword(CommonAttributes.SYSDBA_USER_NAME), "SYSDBA");

                // Mount the database
                sqlEngineOld.startup("mount");
                sqlEngineOld.executeSql("CREATE PFILE='" + m_location + fileSeparator + "init.ora' from SPFILE");
            }

            // 3. Start the RMAN backup using RMAN Util
            if (!upgrdSettings.getRecoverySettings().getIsExistingBackup()) {
              m_compManager.getStepSQLInterface();
              // RMAN replaces %U with a unique name for each backup piece, so many pieces can
              // share this df_backup_ prefix in one directory.
              attribs.setFormat(m_location + fileSeparator + "df_backup_%U");
              String[] targetBackupTablespaces = upgrdSettings.getRecoverySettings().getNonUserTableSpacesForBackup();
              // A partial backup is used only when the flag is set and the tablespace list is
              // non-empty; otherwise every datafile is backed up. getRMANRestoreCommands makes the
              // same choice when it writes the restore commands.
              if (upgrdSettings.getRecoverySettings().getIsPartialBackup() && targetBackupTablespaces != null
                  && targetBackupTablespaces.length > 0) {
                util.backupDataFiles(false, targetBackupTablespaces);
              } else {
                util.backupDataFiles(false);
              }
            }

            // The controlfile is backed up for both new and existing backups; the restore command
            // file restores it from this same file name in the backup directory.
            attribs.setFormat(m_location + fileSeparator + upgrdSettings.getRecoverySettings().getBackupControlFilename());
            util.backupControlFile();

            //Copy password file only if it is not on ASM.
            String srcPasswordFile = srcSettings.getPasswordFileLocation();
            // The password file is copied into the backup directory under its own name, for
            // example /u01/dbs/orapwORCL goes to <location>/orapwORCL. generateRestoreScript adds
            // the copy-back line only if this copy exists. Password files on ASM are left out.
            if (srcPasswordFile != null && !srcPasswordFile.isEmpty() && !DBStorageLocationHelper.isASMPath(srcPasswordFile)) {
              File passwordFilePointer = new File(srcPasswordFile);
              String passwordFileName = passwordFilePointer.getName();
              String tgtPasswordFile = m_location + File.separator + passwordFileName;
              logger.info("Source Password file location for backup = " + srcPasswordFile);
              logger.info("Target Password file location for backup = " + tgtPasswordFile);
              osUtls.copyFile(srcPasswordFile,  tgtPasswordFile);
            }

            // Generate the restore script
            generateRestoreScript(m_location,upgrdSettings.getRecoverySettings().getNonUserTableSpacesForBackup());

            // The restore script has just been generated while the database is still mounted.
            // After this exit the flag is cleared, so the finally block does not send a second
            // exit.
            util.executeRmanCommand("exit");
            isNeedRmanExit = false;
            // 5. Open the database for users
            m_compManager.getStepSQLInterface().executeSql("alter database open");

            //Open the wallet if TDE wallet is configured
            BackendUtils.openDatabaseWallet(m_compManager.getStepSQLInterface(),
                                            srcSettings.isIsTdeWalletConfigured(),
                                            srcSettings.getTDEWalletLoginType(),
                                            srcSettings.getPassword(PasswordType.TDE_WALLET_PASSWORD));
            
            // After the plain open and the wallet step, a CDB's pluggable databases are also
            // opened explicitly.
            if(tgtSettings.isCDB()) {
                m_compManager.getStepSQLInterface().executeSql("alter pluggable database all open");
            }
            m_compManager.getStepSQLInterface().done();
        }
        catch (Exception e) {
            // Any failure, including a user abort during the RAC shutdown or a failed script
            // write, is logged and reported as false.
            logger.log(Level.WARNING, e.getMessage() + e);
            bkupStatus = false;
            return bkupStatus;
        }
        finally {
            // The RMAN utility is released in every case, after sending exit if the normal path
            // did not already do so.
            if (isNeedRmanExit) {
                util.executeRmanCommand("exit");
            }
            util.done();
        }
        return bkupStatus;
    }


    /**
     * onCancel<BR>
     * Deletes the given files and the backup directory if it was created
     * during this dbua run.
     * <p>
     * @param  listOfFiles vector of files to be deleted
     * @param  dirCreated boolean that indicates whether backup dir was created during dbua run
     * @param  backupDirectory directory to be deleted.Used only if it was created as part of this dbua run
     */

    public void onCancel(Vector listOfFiles, boolean dirCreated, File backupDirectory) {

        Trace.out("delete the datafiles copied by dbua");

        // Each element must be a String path. Delete results are ignored, so a file that cannot be
        // removed stays in place without notice.
        for (int i = 0; i < listOfFiles.size(); i++) {
            new File((String)listOfFiles.elementAt(i)).delete();
        }

        // File.delete only removes empty directories, so the listed files are deleted first. The
        // directory itself is removed only when this run created it.
        if(dirCreated) {
            logger.info("delete the bkup dir created by dbua");
            if(backupDirectory.delete())
                logger.info("backup dir succ. deleted");
        }
    }

    /**
     * hasSpaceForBackup<BR>
     * return true if the file system valid for taking a backup for the invoked database.
     * Initialize the status data if true.
     * <p>
     */

    public boolean hasSpaceForBackup() {
        // Checks the file system of the RMAN backup location. When no location is set, it returns
        // true without checking or recording anything.
        OsUtils   osUtil    = OsUtilsBase.getOsUtils();
        Database database = m_compManager.getDatabase();

        String   backupDir      = upgrdSettings.getRecoverySettings().getRMANBackupLocation();

        if (backupDir == null) {
            return true;
        }

        String   sMountPt = null;
        try {
            // If the mount point cannot be found, sMountPt stays null. queryDiskSpace then reports
            // 0, so the check fails for any non-zero requirement.
            sMountPt = osUtil.getMountPoint(backupDir);  // Get mount point corresponding to this directory
        } catch (IOException e) {
            logger.log(Level.WARNING, e.getMessage());
        }
        // This is the minimum space that is needed to take a backup.

        m_requiredSpace = database.getDatabaseSize() * 1024L * 1024L;

        // The requirement computed just above uses long literals so that a large size cannot
        // overflow int. For example, a size of 2048 gives 2048 * 1024 * 1024 = 2,147,483,648,
        // which is one more than Integer.MAX_VALUE.
        m_MountPoint = sMountPt;

            // queryDiskSpace returns the free value already multiplied by 1024, or Long.MAX_VALUE
            // for very large values, and that result is compared directly with m_requiredSpace.
            long freeSpace = queryDiskSpace(sMountPt);
            logger.info("diskSpace Available in KB:= " + freeSpace);
            if (freeSpace < m_requiredSpace) {
                logger.info("You do not have enough Free Space!!");
                return false;
            }

        // The free and needed values are stored on the Database only when the check passes.
        database.setFreeSpaceAvailable(freeSpace);
        database.setBackupSpaceNeeded(m_requiredSpace);

        return true;
    }


    /**
     * Formats INSUFFICIENT_BACKUP_SPACE with the requirement divided by 1024 and the mount point
     * from the last hasSpaceForBackup call. With 2,147,483,648 required, the first argument is
     * "2097152".
     */
    public void insufficientSpaceErrMessage(MessageHandler msgHandler) {
        Object[] msgs = new String[2];
        msgs[0] = (new Long((m_requiredSpace / 1024))).toString(); // Value requested in KBs
        msgs[1] = m_MountPoint;
        msgHandler.showMessage(MessageFormat.format(msgBundle.getString("INSUFFICIENT_BACKUP_SPACE"), msgs));
    }


    /**
     * This method returns the disk space required if an offline backup needs to be taken
     * @return disk space required in number of bytes.
     */
    public long getSpaceForBackup() {
        // Adds up the sizes of the target's transportable datafiles and controlfile images, plus a
        // small allowance per file. When either list is missing, its vector stays empty and
        // contributes nothing.
        Vector dataFiles = new Vector();

        //Get the list of file to be upgraded
        List<StorageDataFile> transportableDatafiles = tgtSettings.getStorageSettings().getTransportableDataFiles();
        if (null != transportableDatafiles && !transportableDatafiles.isEmpty()) {
            dataFiles=new Vector(transportableDatafiles.size());
            for (StorageDataFile dataFile : transportableDatafiles) {
                dataFiles.addElement(dataFile.getName());
            }
        }

        Vector controlFiles=new Vector();
        //Get the list of control files to be upgraded
        ControlfileSettings controlfileSettings = tgtSettings.getStorageSettings().getControlfileSettings();
        // A controlfile settings object without images adds nothing to the total.
        if(null!=controlfileSettings && controlfileSettings.getImages()!=null && !controlfileSettings.getImages().isEmpty()) {
            controlFiles=new Vector(controlfileSettings.getImages().size());
            for (ControlfileSettings.Image image : controlfileSettings.getImages()) {
                controlFiles.addElement(image.getName());
            }
        }

        long requiredSpace = 0;
        File fileObj = null;
        String fileName;
        // Raw devices are sized with the raw utility of the new Oracle home; other paths use
        // File.length, which reports 0 for a file that does not exist.
        ClusterUtils clusterUtil = m_compManager.getClusterUtils();
        OsUtils osUtils = OsUtilsBase.getOsUtils();
        OracleHome newOHObject =  new OracleHome(tgtSettings.getOracleHome());

        fileName=null;
        for (int x=0; x<dataFiles.size(); x++) {
            fileName=(String)dataFiles.elementAt(x);
            // Null and blank names are skipped.
            if (fileName!=null && !fileName.trim().equals("")) {
                if (clusterUtil.isRaw(fileName)) {
                    try {
                        requiredSpace += osUtils.getRawDeviceSize(newOHObject.getRawUtlCmd(),fileName);
                    }catch (RawDeviceException re) {
                       // A raw device whose size cannot be read is traced and adds nothing to the
                       // total.
                       Trace.out(re);
                    }
                } else {
                    fileObj=new File(fileName);
                    requiredSpace+=fileObj.length();
                }
            }
        }

        for (int x = 0; x < controlFiles.size(); x++) {
            fileName=(String)controlFiles.elementAt(x);
            if (fileName!=null && !fileName.trim().equals("")) {
                if (clusterUtil.isRaw(fileName)) {
                    try {
                        requiredSpace += osUtils.getRawDeviceSize(newOHObject.getRawUtlCmd(),fileName);
                    }catch (RawDeviceException re) {
                       // As with datafiles, an unreadable raw controlfile only logs a warning and
                       // adds nothing.
                       logger.log(Level.WARNING,re.getMessage());
                    }
                } else {
                    fileObj=new File(fileName);
                    requiredSpace+=fileObj.length();
                }
            }
        }
        // Adds 256 bytes per file plus three more allowances. With 10 datafiles and 2 controlfiles
        // this adds (2 + 10 + 3) * 256 = 3840 bytes.
        requiredSpace +=  (controlFiles.size() + dataFiles.size() + 3 ) * 256;
        logger.info("Space needed for backup in KB:=" + (requiredSpace/1024));
        return requiredSpace;
    }

    /**
     * This method returns the total free space available in a disk partition.
     * If the path given is a folder, then that particular folder is taken as parameter &
     * the space available in that folder is returned.
     *
     * @param path- path whose free space needs to be calculated.
     * @return - disk space available
     */

    public long queryDiskSpace(String path) {
        // Null, blank or non-existent paths return 0 without asking the file system.
        logger.info("Querying diskSpace on: "+path);
        long diskSpace = 0;

       /*
        * If the passed path is "", or null then return the defaultValue diskspace value i.e 0
        */
        if (path == null || path.trim().equals("")) {
            logger.info("Backup Disk Space (queryDiskSpace) = " + diskSpace);
            return diskSpace;
        }

        File    filePath = new File(path);

       /*
        * If the filePath does not exist, then return its default value.
        */

        if (filePath.exists() == false) {
            logger.info("Backup Disk Space (queryDiskSpace) = " + diskSpace);
            return diskSpace;
        } else {
            // The raw free value is multiplied by 1024, so 500000 becomes 512,000,000. Values
            // above the threshold checked next are returned as Long.MAX_VALUE without multiplying.
            diskSpace = getFreeDiskSpace(path);
            // Values too large to be multiplied safely are reported as Long.MAX_VALUE.
            if (diskSpace > 9007199254740991L) {
              diskSpace = Long.MAX_VALUE;
              logger.info("Backup Disk Space (queryDiskSpace) = " + diskSpace);
              return diskSpace;
            }

            diskSpace = diskSpace * 1024;
            logger.info("Backup Disk Space (queryDiskSpace) = " + diskSpace);
            return diskSpace;
        }
    }

    /**
     *   Returns the free space available at the given path.
     */

    public long getFreeDiskSpace(String path) {
        OsUtils  osUtil  = OsUtilsBase.getOsUtils();

        // Delegates to the platform OsUtils; queryDiskSpace applies the scaling and the existence
        // checks.
        return osUtil.getFreeDiskSpace(path);
    }

    /**
     * Lazily builds <m_location><sep><m_sidSelected>_restore.bat on Windows or .sh on Unix, for
     * example /u01/bkp/ORCL_restore.sh. On a platform that is neither, the result stays null and
     * is recomputed on the next call. Callers must set m_location and m_sidSelected first.
     */
    public String getRestoreFile() {
        if (m_BackupFileName == null) {
            String backupFileName = m_location + fileSeparator + m_sidSelected + "_restore.";

            if (OsUtilsBase.isWindows()) {
               m_BackupFileName = backupFileName + "bat";
            }

            if (OsUtilsBase.isUnix()) {
               m_BackupFileName = backupFileName + "sh";
            }
        }
        return m_BackupFileName;
    }

    /**
     * This method obtains the commands required to redo an addservice operation
     * in restore.bat after successful upgrade of a RAC DB.
     *
     * @param  svc HAService
     * @return String
     */
    public static String getAddServiceSrvctlCmdArgs(HAService svc) {
        // Builds the srvctl add service arguments. Preferred instances go to -r and available ones
        // to -a, in array order; instances with other statuses are dropped, and an empty group
        // leaves out its flag. A service S with preferred i1,i2, available i3 and TAF string BASIC
        // gives "-s S -r i1,i2 -a i3 -P BASIC". A null instance array returns null.
        String[] instances = svc.getDBInstances();
        String   cmd       = null;

        if (instances != null) {
          Vector pref  = new Vector(instances.length);
          Vector avail = new Vector(instances.length);

          for (int i = 0; i < instances.length; i++) {
            int status = svc.getInstanceStatus(instances[i]);

            if (status == HAService.PREFERRED) { // preferred instance
              pref.addElement(instances[i]);
            } else if (status == HAService.AVAILABLE) { // available instance
              avail.addElement(instances[i]);
            }
          }

          cmd = "-s " + svc.getName();

          String insts = getInstStr(pref);

          if (insts != null) {
            cmd = cmd + " -r " + insts;
          }

          insts = getInstStr(avail);

          if (insts != null) {
            cmd = cmd + " -a " + insts;
          }

          cmd += " -P " + svc.getTAFString();
        }

        return cmd;
    }

    /**
     * Joins the vector's strings with commas, so [a, b, c] gives "a,b,c". A null or empty vector
     * returns null, which lets the caller leave out the matching flag.
     */
    private static String getInstStr(Vector v) {
        String str = null;

        if ((v != null) && (v.size() > 0)) {
          str = (String)v.elementAt(0);

          for (int i = 1; i < v.size(); i++) {
            str += "," + (String)v.elementAt(i);
          }
        }

        return str;
    }


    /**
     * Generates the RESTORE script and the SQL and RMAN command files it calls.
     *
     * @param   backupLocation      Location where the RESTORE file is to be created
     * @param   targetBackupTablespaces  list of tablespaces for Partial Backup
     *
     * @return  boolean          always true
     * @exception   Exception
     */

    public boolean generateRestoreScript(String backupLocation,String[] targetBackupTablespaces) throws Exception {

        boolean bScriptGenSucc = true;
        // For convert-to-PDB the real target settings are used while the script is built, so the
        // PDB drop runs from the new home. Both normal returns switch tgtSettings back to the
        // source settings.
        if (upgrdSettings.getIsConvertToPDBOperationSelected()) {
          tgtSettings = upgrdSettings.getTargetSettings();

        }

        try {

            // Without a location, nothing is written and true is returned.
            if(backupLocation == null  || backupLocation.equals("")) { //backup location is not passed in steps
                if (upgrdSettings.getIsConvertToPDBOperationSelected()) {
                  tgtSettings = upgrdSettings.getSourceSettings();
                }
                return true;
            }

            InstanceEntryManipulator instanceEntryObj =   null;
            // Stored so that getRestoreFile and the command-file writers all use the same
            // directory.
            m_location = backupLocation;
            // Script lines are collected here in the order the script runs them and are written in
            // one go at the end; on Windows some entries are empty strings.
            Vector      restoreCommands;
            restoreCommands = new Vector();

            Database database = m_compManager.getDatabase();
            String origSid = srcSettings.getSid();
            String newSid = tgtSettings.getSid();
            HADatabaseUtils hadbUtils = null;
            InitParamAttributes initAttr=m_compManager.getInitParamAttributes();
            ClusterDatabaseUtils cdbUtils = null;
            CommonOPSAttributes opsAtr = m_compManager.getCommonAttributes().getOPSAttributes();
            OsUtils      osUtil    = OsUtilsBase.getOsUtils();
            String[] nodeNames = null;
            String[] instNames = null;
            List<DBInstanceInfo> instanceInfoList = new ArrayList<>();
            // The DBInfo subtype decides the path: an HAManagedSIDBInfo marks a single instance
            // under HA control, and a ClusterDBInfo supplies the node and instance names.
            DBInfo dbInfo = DBInfoFactory.getDBInfo(srcSettings.getOracleHome(), srcSettings.getDBEnvironmentID(), srcSettings.getSysDBAUserName(), srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));
            boolean isRAC = (tgtSettings.getDbConfigType() != DBConfigType.SI);
            boolean isSIHADB = false;
            if (dbInfo instanceof HAManagedSIDBInfo) {
              isSIHADB = true;
            }

            if (isRAC) {
              cdbUtils = opsAtr.getClustdbUtils();
              if (dbInfo instanceof ClusterDBInfo) {
                ClusterDBInfo clusterDBInfo = (ClusterDBInfo) dbInfo;
                // A failed lookup is only logged, and nodeNames and instNames then stay null.
                try {
                  nodeNames = clusterDBInfo.getNodeNames();
                  List<String> instNameList = clusterDBInfo.getInstanceNames();
                  instNames = instNameList.toArray(new String[instNameList.size()]);
                } catch (AssistantException e) {
                  logger.log(Level.WARNING, e.getMessage());
                }
              }
              instanceInfoList = populateInstanceInfo();
            }

            // The RAC downgrade, TNS_ADMIN, init file and service steps below read this HA handle
            // for the source database.
            hadbUtils = getHADatabaseUtils();

            // When the clone renames the database, the original SID comes from the clone's source
            // instance and the new SID from the clone attributes.
            if (m_compManager.getCloneAttributes().getRenameDatabase()) {
                origSid = m_compManager.getCloneDatabaseAttributes().m_sourceInstanceName;
                newSid = m_compManager.getCloneAttributes().getNewSid();
            }

            // This must be set before getRestoreFile, which names the script after the original
            // SID.
            m_sidSelected = origSid;

            String restoreFile = getRestoreFile();  //This file holds the commands executed to restore the database
            // The startup file is named after the original SID and the shutdown file after the new
            // SID, for example startup_ORCL.sql and shutdown_ORCL.sql when nothing was renamed.
            // Both are written after the script itself.
            String f_startupSQL = m_location + fileSeparator + "startup_" + origSid + ".sql";
            String f_shutdownSQL = m_location + fileSeparator + "shutdown_" + newSid + ".sql";

            String setLDLIBPath = "";
            String setSRCLDLIBPath = "";
            String setOracleHome = "";
            String setOracleSid = "";
            String setSrcOracleHome = "";
            database.setRestoreFile(restoreFile);
            String comment = null;

            //Code to format the restore file
            if (OsUtilsBase.isUnix()) {
                comment = "# ";
            }
            else {
                comment = "REM ";
            }

            Object[] msgArg = new String[1];
            msgArg[0] = origSid;
            String cmd = comment + MessageFormat.format(msgBundle.getString("RESTORE_REM_MESSG"), msgArg);

            restoreCommands.addElement(cmd);

           /*
            * Create the SQL file needed for execution
            */
            if (!isRAC) { // if non-RAC database
                // Unix lines export ORACLE_HOME, ORACLE_SID and an LD_LIBRARY_PATH with the home's
                // lib directory in front. On Windows the library path lines are empty strings.
                if (OsUtilsBase.isUnix()) {
                    setOracleHome = "ORACLE_HOME=" + tgtSettings.getOracleHome() + "; export ORACLE_HOME";
                    setSrcOracleHome = "ORACLE_HOME=" + srcSettings.getOracleHome() + "; export ORACLE_HOME";
                    setOracleSid = "ORACLE_SID=" + newSid + "; export ORACLE_SID";
                    setLDLIBPath = "LD_LIBRARY_PATH=" + tgtSettings.getOracleHome()
                    + "/lib:$LD_LIBRARY_PATH; export LD_LIBRARY_PATH";
                    setSRCLDLIBPath = "LD_LIBRARY_PATH=" + srcSettings.getOracleHome()
                    + "/lib:$LD_LIBRARY_PATH; export LD_LIBRARY_PATH";
                } else {
                    setOracleHome = "set ORACLE_HOME=" + tgtSettings.getOracleHome();
                    setSrcOracleHome = "set ORACLE_HOME=" + srcSettings.getOracleHome();
                    setOracleSid = "set ORACLE_SID=" + newSid;
                    setLDLIBPath = ""; //for windows
                    setSRCLDLIBPath = "";
                }

                String stopTgtGIMRServiceCmd = "";
                String stopSrcGIMRServiceCmd = "";

                // The same shutdown_<newSid>.sql is run through sqlplus from the source home first
                // and then from the target home, so the abort is tried with the binaries of both
                // homes.
                String shutdownCmd = tgtSettings.getOracleHome() + fileSeparator + "bin" + fileSeparator + "sqlplus /nolog @" + f_shutdownSQL;
                String srcShutdownCmd = srcSettings.getOracleHome() + fileSeparator + "bin" + fileSeparator + "sqlplus /nolog @" + f_shutdownSQL;

                if (!upgrdSettings.getIsConvertToPDBOperationSelected()){
                  logger.info("shutdownCmd command:= " + shutdownCmd);
                  restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_ECHO_MESSG2"));
                  restoreCommands.addElement(setSrcOracleHome);
                  restoreCommands.addElement(setSRCLDLIBPath);
                  restoreCommands.addElement(setOracleSid);
                  restoreCommands.addElement(srcShutdownCmd);
                } else {
                  //Creating drop database file from resources if it not exist
                  String prefix="PDBDrop";
                  // PDBDrop.sql is extracted from the classpath into the backup directory only
                  // when no copy exists yet. The target PDB name is passed to it as the script
                  // argument.
                  File pdbDrop = new File(m_location, prefix+".sql");
                  if(!pdbDrop.exists()) {
                    BackendUtils.saveResourceToFile("oracle/assistants/dbua/sql/" + prefix+ ".sql", pdbDrop);
                  }
                  String targetPDBName = upgrdSettings.getConvertDBSettings().getTargetConvertPDB().getPdbName();
                  String pdbDropCmd = tgtSettings.getOracleHome() + fileSeparator + "bin" + fileSeparator + "sqlplus / AS SYSDBA @ "+ pdbDrop.getAbsolutePath() + " "+
                                      targetPDBName ;
                  restoreCommands.addElement(setOracleHome);
                  restoreCommands.addElement(setLDLIBPath);
                  restoreCommands.addElement(setOracleSid);
                  restoreCommands.addElement(pdbDropCmd);
                }

                // For a normal upgrade, the environment is switched to the target home before the
                // target-home shutdown; for convert-to-PDB, the drop step above has already set
                // it.
                if (!upgrdSettings.getIsConvertToPDBOperationSelected()){

                  restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_ECHO_MESSG1"));

                  restoreCommands.addElement(setOracleHome);
                  restoreCommands.addElement(setLDLIBPath);
                  restoreCommands.addElement(setOracleSid);
                }

                if (!upgrdSettings.getIsConvertToPDBOperationSelected()){
                  restoreCommands.addElement(shutdownCmd);
                }

                //For Clone Restore, if the HA is requested
                HAUtils haUtils = HAUtils.getInstance();
                // With HA registration, a single instance under HA control has its resource
                // downgraded back to the source version and home. Any other database has its
                // resource force-stopped and removed.
                if (tgtSettings.isHARegistrationRequired() && !upgrdSettings.getIsConvertToPDBOperationSelected()) {

                    if (isSIHADB)  {
                        Version version = new Version();
                        version = haUtils.getDatabaseVersion(database.getDBUniqueName());
                        logger.info("enter generating cmd to downgrading ha/crs resource");
                        String rscDowngradeCmd = tgtSettings.getOracleHome() + fileSeparator + "bin" + fileSeparator
                            + "srvctl downgrade database -d " + tgtSettings.getDBUniqueName() + " -t "
                            + version + " -o " + srcSettings.getOracleHome();

                        logger.info("rscDowngradeCmd " + rscDowngradeCmd);

                        // "echo y |" answers srvctl's confirmation prompt; on Windows, "call" lets
                        // the batch script continue after running srvctl.
                        if (!OsUtilsBase.isUnix()) { //for windows
                            rscDowngradeCmd = "echo y | call " + rscDowngradeCmd;
                        }
                        else {
                            rscDowngradeCmd = "echo y | " + rscDowngradeCmd;
                        }

                        logger.info("rscDowngradeCmd " + rscDowngradeCmd);
                        restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_HA_DWGD_CRS_MSG"));
                        restoreCommands.addElement (rscDowngradeCmd);


                        // If the resource has TNS_ADMIN set, it is reapplied with the source
                        // home's srvctl after the downgrade, for example srvctl setenv database -d
                        // DB1 -T "TNS_ADMIN=/u01/net".
                        HADatabaseUtils haDBUtils = new HADatabaseUtils(tgtSettings.getDBUniqueName(), version);
                        String tnsAdminSetting = null;
                        if (haDBUtils.getEnv() != null) {
                            tnsAdminSetting =  (String) haDBUtils.getEnv().get("TNS_ADMIN");
                        }

                        logger.info("Saving TNS_ADMIN setting if it present earlier " + tnsAdminSetting);
                        if (tnsAdminSetting != null && !tnsAdminSetting.equals("")) {
                            String rscEnvCmd = srcSettings.getOracleHome() + fileSeparator + "bin" + fileSeparator
                                + "srvctl setenv database -d " + tgtSettings.getDBUniqueName() + " -T "
                                + "\"" + "TNS_ADMIN=" + tnsAdminSetting + "\"";
                            if (!OsUtilsBase.isUnix()) { //for windows
                                rscEnvCmd = "echo y | call " + rscEnvCmd;
                            }
                            else {
                                rscEnvCmd = "echo y | " + rscEnvCmd;
                            }

                            logger.info("rscenvCmd " + rscEnvCmd);
                            restoreCommands.addElement(rscEnvCmd);
                        }

                    }
                    else
                    {
                        // Both commands run from the target home with the force flag, and stop
                        // comes before remove so the resource is down when it is deleted.
                        logger.info("enter generating cmd to removing ha/crs resource");
                        String rscStopCmd = tgtSettings.getOracleHome() + fileSeparator + "bin" + fileSeparator
                            + "srvctl stop database -f " + "-d " + tgtSettings.getDBUniqueName();
                        logger.info("rscStopCmd " + rscStopCmd);

                        String rscRemoveCmd = tgtSettings.getOracleHome() + fileSeparator + "bin" + fileSeparator
                            + "srvctl remove database " + "-d " + tgtSettings.getDBUniqueName() + " " + "-f";
                        logger.info("rscRemoveCmd " + rscRemoveCmd);

                        if (!OsUtilsBase.isUnix()) { //for windows
                            rscStopCmd = "echo y | call " + rscStopCmd;
                            rscRemoveCmd = "echo y | call " + rscRemoveCmd;
                        }
                        else {
                            rscStopCmd = "echo y | " + rscStopCmd;
                            rscRemoveCmd = "echo y | " + rscRemoveCmd;
                        }

                        logger.info("rscStopCmd " + rscStopCmd);
                        logger.info("rscRemoveCmd " + rscRemoveCmd);

                        restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_HA_DEL_CRS_MSG"));
                        restoreCommands.addElement (rscStopCmd);
                        restoreCommands.addElement (rscRemoveCmd);
                    }
                }//End of HA HADB  for source db

            //If instance is RAC
            } else if (isRAC) {
                // The RAC environment lines are built the same way as in the single-instance
                // branch.
                setOracleHome = null;
                setSrcOracleHome = null;
                setLDLIBPath = null;
                setSRCLDLIBPath = null;
                if (OsUtilsBase.isUnix()) {
                    setOracleHome = "ORACLE_HOME=" + tgtSettings.getOracleHome() + "; export ORACLE_HOME";
                    setSrcOracleHome = "ORACLE_HOME=" + srcSettings.getOracleHome() + "; export ORACLE_HOME";
                    setOracleSid = "ORACLE_SID=" + newSid + "; export ORACLE_SID";
                    setLDLIBPath = "LD_LIBRARY_PATH=" + tgtSettings.getOracleHome()
                    + "/lib:$LD_LIBRARY_PATH; export LD_LIBRARY_PATH";
                    setSRCLDLIBPath = "LD_LIBRARY_PATH=" + srcSettings.getOracleHome()
                    + "/lib:$LD_LIBRARY_PATH; export LD_LIBRARY_PATH";
                } else {
                    setOracleHome = "set ORACLE_HOME=" + tgtSettings.getOracleHome();
                    setSrcOracleHome = "set ORACLE_HOME=" + srcSettings.getOracleHome();
                    setOracleSid = "set ORACLE_SID=" + newSid;
                     setLDLIBPath = ""; //for windows
                     setSRCLDLIBPath = "";
                }
                 //Stop the database with "srvctl stop database" before restoring it.
                    String shutdownCmd = tgtSettings.getOracleHome() + fileSeparator +"bin"+ fileSeparator+ "srvctl stop database -f"+" -d " + tgtSettings.getDBUniqueName() ;
                    // Both stop commands use the target's unique name; one runs the source home's
                    // srvctl and the other the target home's.
                    String srcShutdownCmd = srcSettings.getOracleHome() + fileSeparator +"bin"+ fileSeparator+ "srvctl stop database -f"+" -d " + tgtSettings.getDBUniqueName() ;
                    if (!OsUtilsBase.isUnix()) { //for windows
                        shutdownCmd = "call " + shutdownCmd;
                        srcShutdownCmd = "call " + srcShutdownCmd;
                    }
                    logger.info("shutdownCmd command:= " + shutdownCmd);
                // For a normal upgrade, the source-home stop runs first, then the environment is
                // switched to the target home for the rest of the shutdown.
                if (!upgrdSettings.getIsConvertToPDBOperationSelected()) {

                    restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_RAC_SHUTDOWN_SRCDB_MSG"));
                    restoreCommands.addElement(setSrcOracleHome);

                    restoreCommands.addElement(setSRCLDLIBPath);
                    if (OsUtilsBase.isWindows()) {
                        // On Windows the script changes into the home's bin directory before
                        // calling srvctl.
                        restoreCommands.addElement("cd %ORACLE_HOME%\\bin");
                        }
                    restoreCommands.addElement(srcShutdownCmd);


                    restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_RAC_SHUTDOWN_DB_MSG"));
                }
                restoreCommands.addElement(setOracleHome);
                restoreCommands.addElement(setLDLIBPath);
                restoreCommands.addElement(setOracleSid);
                if (OsUtilsBase.isWindows()){
                    restoreCommands.addElement("cd %ORACLE_HOME%\\bin");
                }

                // For convert-to-PDB, the target PDB is dropped instead of stopping and
                // downgrading the database.
                if(upgrdSettings.getIsConvertToPDBOperationSelected()) {
                  //Creating drop database file from resources if it not exist
                  String prefix="PDBDrop";
                  File pdbDrop = new File(m_location, prefix+".sql");
                  if(!pdbDrop.exists()) {
                    BackendUtils.saveResourceToFile("oracle/assistants/dbua/sql/" + prefix+ ".sql", pdbDrop);
                  }
                  String targetPDBName = upgrdSettings.getConvertDBSettings().getTargetConvertPDB().getPdbName();
                  String pdbDropCmd = tgtSettings.getOracleHome() + fileSeparator + "bin" + fileSeparator + "sqlplus / AS SYSDBA @ "+ pdbDrop.getAbsolutePath() + " "+
                                      targetPDBName ;
                  restoreCommands.addElement(pdbDropCmd);
                }
                else {

                  restoreCommands.addElement(shutdownCmd);

                  // After srvctl stop, a sqlplus shutdown abort from the target home handles a
                  // local instance that is still running.
                  String shutdownZombieInstanceCmd = tgtSettings.getOracleHome() + fileSeparator +"bin"+ fileSeparator +"sqlplus /nolog @" + f_shutdownSQL;
                  restoreCommands.addElement(shutdownZombieInstanceCmd);


                  // Downgrades the cluster resource to the version read by getHADatabaseUtils and
                  // to the old home recorded on the Database.
                  String rscDowngradeCmd = "";
                  rscDowngradeCmd = tgtSettings.getOracleHome() + fileSeparator + "bin" + fileSeparator
                      + "srvctl downgrade database -d " + tgtSettings.getDBUniqueName() + " -t "
                      + hadbUtils.getVersion() + " -o " + database.getOldOracleHome();


                  if (!OsUtilsBase.isUnix()) { //for windows
                      rscDowngradeCmd = "echo y | call " + rscDowngradeCmd;
                  }
                  else {
                      rscDowngradeCmd = "echo y | "+ rscDowngradeCmd;
                  }

                  restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_RAC_DWGD_CRS_MSG"));
                  restoreCommands.addElement(rscDowngradeCmd);
                }

              }
            // For a non-RAC normal upgrade, the new SID's instance entry is removed. On Unix the
            // manipulator is cast to Oratab, and the line becomes an echo of its remove command
            // carrying the entry's autostart flag as Y or N.
            if (!isRAC && !upgrdSettings.getIsConvertToPDBOperationSelected()) {
                instanceEntryObj = InstanceEntryManager.getInstanceEntryManipulator(tgtSettings.getOracleHome());
                String removeCommand=instanceEntryObj.getRemoveEntryToScript(newSid);
                if (OsUtilsBase.isUnix()) {
                    boolean auto = ((Oratab)instanceEntryObj).isAutoStart(newSid);
                    String autoStart="N";
                    if(auto){
                        autoStart="Y";
                    }
                    removeCommand="echo "+((Oratab)instanceEntryObj).getRemoveEntryCommand(newSid,autoStart);
                }
                restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_REMOVE_DB_INSTANCE"));
                restoreCommands.addElement(removeCommand);
                logger.info("Oradim cmd to remove new sid instance: "+ removeCommand);
            } else if (isRAC && OsUtilsBase.isWindows()) {
                restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_REMOVE_DB_INSTANCE"));
                // nodeNames comes from the ClusterDBInfo lookup above. Whether the target home is
                // shared across these nodes selects the oradim variant.
                List<String> nodeList = Arrays.asList(nodeNames);
                boolean isOHShared = FileSystemInfo.getInstance().isSharedPath(tgtSettings.getOracleHome(), nodeList);
                logger.info("Is OH Shared = " + isOHShared);
                OradimOPS oradimOPS = (OradimOPS)InstanceEntryManagerOPS.getInstanceEntryManipulator(tgtSettings.getOracleHome(), isOHShared);
                String[] removeCmdArr = null;
                String removeCommand = null;
                if (DBDeploymentType.POLICY_MANAGED == srcSettings.getDbDeploymentType()) {
                    for (DBInstanceInfo instanceInfo : instanceInfoList) {
                        if (instanceInfo.getInstanceName() != null){
                            for (String node: nodeList) {
                                removeCmdArr = oradimOPS.getRemoveEntryCommand(instanceInfo.getInstanceName(), node);
                                if (removeCmdArr != null) {
                                    // The command parts are joined with a leading space before
                                    // each, so [oradim, -delete] gives " oradim -delete".
                                    removeCommand = "";
                                    for (int j = 0; j < removeCmdArr.length; j++) {
                                        removeCommand += " " + removeCmdArr[j];
                                    }
                                }
                                logger.info("Oradim cmd to delete the new sid instance:= " + removeCommand);
                                restoreCommands.addElement(removeCommand);
                            }
                        }
                    }
                } else { // Admin managed
                    for (DBInstanceInfo instanceInfo : instanceInfoList) {
                        if (instanceInfo.getInstanceName() != null) {
                            removeCommand = getRemoveCommand (oradimOPS, instanceInfo,"");
                            logger.info("Oradim cmd to delete the new sid instance:= " + removeCommand);
                            restoreCommands.addElement(removeCommand);

                            // For RAC One Node the sibling instance is also removed by replacing
                            // the last two characters of the name. An instance db_1 also removes
                            // db_2, and any other name also removes its _1 form.
                            if(srcSettings.getDbConfigType() == DBConfigType.RACONENODE && removeCommand != null && !removeCommand.isEmpty()) {
                                if (instanceInfo.getInstanceName().endsWith("_1")) {
                                  removeCommand = getRemoveCommand(oradimOPS, instanceInfo, "_2");
                                  restoreCommands.addElement(removeCommand);
                                }
                                else {
                                  removeCommand = getRemoveCommand(oradimOPS, instanceInfo, "_1");
                                  restoreCommands.addElement(removeCommand);
                                }
                            }
                        }
                    }
                }
            }

            // Copy back the old password file
            //Copy password file only if it is not on ASM.
            String srcPasswordFile = srcSettings.getPasswordFileLocation();
            // The copy-back line is added only when takeBackup left a copy in the backup
            // directory. ASM password files and convert-to-PDB runs are skipped.
            if (srcPasswordFile != null && !srcPasswordFile.isEmpty() &&!DBStorageLocationHelper.isASMPath(srcPasswordFile) && !upgrdSettings.getIsConvertToPDBOperationSelected())  {
              File passwordFilePointer = new File(srcPasswordFile);
              String passwordFileName = passwordFilePointer.getName();
              String tgtPasswordFile = m_location + File.separator + passwordFileName;
              logger.info("Source Password file location for restore = " + srcPasswordFile);
              logger.info("Target Password file location for restore = " + tgtPasswordFile);
              File tgtPwdFile = new File(tgtPasswordFile);

              if (tgtPwdFile.exists()) {
                restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_ECHO_PASSWORDFILE"));
                if (OsUtilsBase.isUnix()) {
                  restoreCommands.addElement("cp -f " + tgtPasswordFile + " " + srcPasswordFile);
                } else {
                  restoreCommands.addElement("copy /Y " + tgtPasswordFile + " " + srcPasswordFile);
                }
              }
            }
            /*
             * For Non RAC case, reset the environment to the source Oracle home,
             * remove the new spfile and add back the original instance entry.
             */

            if (!isRAC) {
               //Restore the original instance entry.
                // Internal Oracle API is used to get the Instance Entry Manipulator
                  try {
                  // In the non-RAC case the script resets to the source home and original SID,
                  // deletes the new spfile, and re-adds the original instance entry.
                  String oracleHome=srcSettings.getOracleHome();
                  instanceEntryObj = InstanceEntryManager.getInstanceEntryManipulator(oracleHome);
                  boolean useSPFile=false;
                  boolean before10g=true;
                  String addCommand=null;

                  // Builds the line that re-adds the original SID's instance entry in the source
                  // home.
                  addCommand= instanceEntryObj.getEntryToScript(origSid, useSPFile, before10g);
                  logger.info("Oradim cmd to add back the old sid instance:= "+ addCommand);
                  String setLibPath = null;
                  restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_ECHO_MESSG2"));
                  if (OsUtilsBase.isUnix()) {
                        setOracleHome = "ORACLE_HOME=" + oracleHome + "; export ORACLE_HOME";
                        setOracleSid = "ORACLE_SID=" + origSid + "; export ORACLE_SID";
                        setLDLIBPath = "LD_LIBRARY_PATH=" + tgtSettings.getOracleHome()
                        + "/lib:$LD_LIBRARY_PATH; export LD_LIBRARY_PATH";
                        setSRCLDLIBPath = "LD_LIBRARY_PATH=" + srcSettings.getOracleHome()
                        + "/lib:$LD_LIBRARY_PATH; export LD_LIBRARY_PATH";
                  } else {
                        setOracleHome = "set ORACLE_HOME=" + oracleHome;
                        setOracleSid = "set ORACLE_SID=" + origSid;
                        setLDLIBPath = ""; //for windows
                        setSRCLDLIBPath = "";
                  }

                  // Earlier lines put the target home's lib directory in front of LD_LIBRARY_PATH,
                  // so the library variables are unset before the source lib path is exported. On
                  // Windows PATH is cleared instead.
                  if (OsUtilsBase.isUnix())
                  {
                    setLibPath = "unset LD_LIBRARY_PATH; unset LD_LIBRARY_PATH_64; unset SHLIB_PATH; unset LIB_PATH";
                  }
                  else if (OsUtilsBase.isWindows())
                  {
                    setLibPath = "set PATH=";
                  }
              
                  
                  restoreCommands.addElement(setLibPath);
                  restoreCommands.addElement(setSRCLDLIBPath);
                  restoreCommands.addElement(setOracleHome);
                  restoreCommands.addElement(setOracleSid);
                  // The target's spfile is deleted only when it differs from the source spfile and
                  // is neither an ASM name ('+') nor a name starting with '@'. For example,
                  // /new/dbs/spfileORCL.ora against /old/dbs/spfileORCL.ora gives rm
                  // /new/dbs/spfileORCL.ora.
                  if (!upgrdSettings.getIsConvertToPDBOperationSelected()){
                    String spfile=getRestoreSpfile();
                    String oldSpfilePath = getOldSpfile();
                    if(!spfile.equalsIgnoreCase(oldSpfilePath) && spfile.charAt(0)!='+' && spfile.charAt(0)!='@') {
                        if(OsUtilsBase.isWindows())
                            restoreCommands.addElement("del "+spfile);
                        else
                            restoreCommands.addElement("rm "+spfile);
                    }
                  }


                  if (OsUtilsBase.isWindows()){
                      restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_CREATE_DB_INSTANCE"));
                  }
                  // The instance entry is re-added after the environment points at the source home
                  // and original SID.
                  restoreCommands.addElement(addCommand);


                  String cdToOracleHome =  "cd " + oracleHome;
                  String startupCmd = "";
                  // A single instance under HA control also has its resource pointed back to the
                  // old spfile, using the source home's srvctl.
                  if (isSIHADB)
                  {
                   //put in its original spfile.

                    String oldSpfile = getOldSpfile();
                    // A missing spfile becomes a quoted blank, so the -p option still gets an
                    // argument.
                    if (oldSpfile==null || "".equals(oldSpfile.trim())){
                        oldSpfile = "\" \"";
                    }
                    if (!upgrdSettings.getIsConvertToPDBOperationSelected()) {
                      String rscChgSPCmd = srcSettings.getOracleHome() + fileSeparator +"bin"+ fileSeparator
                                            + "srvctl modify database -d " + srcSettings.getDBUniqueName() + " -p "
                                            + oldSpfile;

                      logger.info("rscChgSPCmd " + rscChgSPCmd);

                      if (!OsUtilsBase.isUnix()) { //for windows
                          rscChgSPCmd = "echo y | call " + rscChgSPCmd;
                      }
                      else {
                        rscChgSPCmd = "echo y | " + rscChgSPCmd;
                      }

                      logger.info("rscChgSPCmd " + rscChgSPCmd);
                      restoreCommands.addElement(rscChgSPCmd);
                    }
                    String dbUniqueNameToStart = upgrdSettings.getIsConvertToPDBOperationSelected() ? srcSettings.getDBUniqueName():
                                                                                                                              tgtSettings.getDBUniqueName();

                    startupCmd =oracleHome + fileSeparator +"bin"+ fileSeparator+ "srvctl start database -d " + dbUniqueNameToStart;
                    logger.info("startupCmd command:= " + startupCmd);
                    // The script changes into the source home directory before the restore steps
                    // that follow.
                    restoreCommands.addElement(cdToOracleHome);


                  }
                  else
                  {
                    startupCmd =oracleHome + fileSeparator +"bin"+ fileSeparator+ "sqlplus /nolog @" + f_startupSQL;
                    logger.info("startupCmd command:= " + startupCmd);
                    restoreCommands.addElement(cdToOracleHome);

                  }
              }catch (Exception e) {
                // Any failure while building these lines is printed and rethrown to the caller.
                e.printStackTrace();
                throw e;
              }
            }

            /*
             * For RAC, reset the environment to the source Oracle home and
             * point the cluster resources back to the source database.
             */
            else if (isRAC) {
               // In the RAC case the script resets to the source home, and ORACLE_SID is set to
               // the local instance name read from ClusterDBInfo.
               String oracleHome=srcSettings.getOracleHome();
               setOracleHome = null;
               setOracleSid = null;


               String localInstance = null;
               if (dbInfo instanceof ClusterDBInfo) {
                 ClusterDBInfo clusterDBInfo = (ClusterDBInfo) dbInfo;
                 try {
                   localInstance = clusterDBInfo.getLocalInstance();
                 } catch (AssistantException e) {
                   logger.log(Level.WARNING, "Failed to set Local instance");
                 }
               }

               if (OsUtilsBase.isUnix()) {
                                 setOracleHome = "ORACLE_HOME=" + oracleHome + "; export ORACLE_HOME";
                                 setOracleSid = "ORACLE_SID=" + localInstance + "; export ORACLE_SID";
                                 setLDLIBPath = "LD_LIBRARY_PATH=" + tgtSettings.getOracleHome()
                                 + "/lib:$LD_LIBRARY_PATH; export LD_LIBRARY_PATH";
                                 setSRCLDLIBPath = "LD_LIBRARY_PATH=" + srcSettings.getOracleHome()
                                 + "/lib:$LD_LIBRARY_PATH; export LD_LIBRARY_PATH";
              } else {
                                  setOracleHome = "set ORACLE_HOME=" + oracleHome;
                                  setOracleSid = "set ORACLE_SID=" + localInstance;
                                  setLDLIBPath = ""; //for windows
                                  setSRCLDLIBPath = "";
              }

              restoreCommands.addElement(setOracleHome);
              restoreCommands.addElement(setSRCLDLIBPath);
              restoreCommands.addElement(setOracleSid);


              if (OsUtilsBase.isWindows()) {
                  restoreCommands.addElement("cd %ORACLE_HOME%\\bin");
              }

              // On Windows, an admin-managed database gets oradim add and edit lines for each
              // instance; a policy-managed one only gets the echo line.
              if (OsUtilsBase.isWindows())
              {
            	  restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_CREATE_DB_INSTANCE"));

                    boolean useSPFile=initAttr.useSPFile();
                    boolean bShared=opsAtr.isSharedOracleHome();
                    String oracleHomeKey = null;

                    // A shared home has one key for all nodes; otherwise the key is looked up for
                    // each instance's node inside the loop.
                    if (bShared) {
                        oracleHomeKey =
                            ((OsUtilsWindows)OsUtilsBase.getOsUtils()).getOracleHomeKey(oracleHome);
                        logger.info("Oracle home key = " + oracleHomeKey);
                    }

                    OradimOPS oradimOPS =
                        (OradimOPS)InstanceEntryManagerOPS.getInstanceEntryManipulator(oracleHome,bShared);
                    oradimOPS.setOradimHome(oracleHome);
                    String[] addCmdArr = null;
                    String[] editCmdArr = null;
                    String addCommand = null;
                    String editCommand = null;
                    String[] startCmdAttr = null;
                    String startCommand = null;

                    if(DBDeploymentType.POLICY_MANAGED!=srcSettings.getDbDeploymentType()) {
                        for (DBInstanceInfo instanceInfo : instanceInfoList) {
                            if(!bShared) {
                                oracleHomeKey = ((OsUtilsWindowsOPS)OsUtilsBaseOPS.getOsUtilsOPS()).getOracleHomeKey(instanceInfo.getNodeName(),oracleHome);
                            }
                            // The rem line records which key the instance's ORACLE_SID value is
                            // added under.
                            cmd = "rem add ORACLE_SID="+instanceInfo.getInstanceName()+" value in key="+oracleHomeKey;
                            restoreCommands.addElement(cmd);
                            if (instanceInfo.getInstanceName() != null) {
                                // The add and edit commands are joined like the remove commands,
                                // with a space before each part.
                                addCmdArr =
                                        oradimOPS.getAddEntryCommand(instanceInfo.getInstanceName(), instanceInfo.getNodeName(),
                                                                               useSPFile);
                                if (addCmdArr != null) {
                                    addCommand = "";
                                    for (int j = 0; j < addCmdArr.length; j++) {
                                        addCommand += " " + addCmdArr[j];
                                    }
                                }
                                logger.info("Oradim cmd to rename the new sid instance:= " + addCommand);
                                restoreCommands.addElement(addCommand);

                                editCmdArr = oradimOPS.getEditEntryCommand(instanceInfo.getInstanceName(), instanceInfo.getNodeName());
                                if (editCmdArr != null) {
                                    editCommand = "";
                                    for (int j = 0; j < editCmdArr.length; j++) {
                                        editCommand += " " + editCmdArr[j];
                                    }
                                }
                                logger.info("Oradim cmd to edit the new sid instance:= " + editCommand);
                                restoreCommands.addElement(editCommand);                            }

                        }
                    }
              }
              else if (instNames != null && instNames.length > 0) {

                  String nodesStr = nodeNames[0];

                  for (int i = 1; i < nodeNames.length; i++) {
                      nodesStr += ", " + nodeNames[i];
                  }
              }

              // Point the database resource back to the old spfile
              String oldSpfile = getOldSpfile();
              // The cluster resource is pointed back to the old spfile; a missing spfile becomes a
              // quoted blank.
              if (oldSpfile==null || "".equals(oldSpfile.trim())){
                  oldSpfile = "\" \"";
              }
              if (!upgrdSettings.getIsConvertToPDBOperationSelected()) {
                String rscChgSPCmd = srcSettings.getOracleHome() + fileSeparator +"bin"+ fileSeparator
                                      + "srvctl modify database -d " + tgtSettings.getDBUniqueName() + " -p "
                                      + oldSpfile;

                logger.info("rscChgSPCmd " + rscChgSPCmd);

                if (!OsUtilsBase.isUnix()) { //for windows
                    rscChgSPCmd = "echo y | call " + rscChgSPCmd;
                }
                else {
                  rscChgSPCmd = "echo y | " + rscChgSPCmd;
                }

                logger.info("rscChgSPCmd " + rscChgSPCmd);
                restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_UPDATING_RESOURCES"));
                restoreCommands.addElement(rscChgSPCmd);
              }


              // Sets the resource's ACFS path list from the source home's mount points, or to an
              // empty quoted value.
              addCmdToRemoveACFSPathDependency(restoreCommands,database);
              // The resource's TNS_ADMIN is preserved in the same way as in the single-instance
              // branch.
              String tnsAdminSetting = null;
              if (hadbUtils.getEnv() != null) {
                  tnsAdminSetting =  (String) hadbUtils.getEnv().get("TNS_ADMIN");
              }

              logger.info("Saving TNS_ADMIN setting if it present earlier " + tnsAdminSetting);
              if (tnsAdminSetting != null && !tnsAdminSetting.equals("")) {
                  String rscEnvCmd = srcSettings.getOracleHome() + fileSeparator + "bin" + fileSeparator
                      + "srvctl setenv database -d " + tgtSettings.getDBUniqueName() + " -T "
                      + "\"" + "TNS_ADMIN=" + tnsAdminSetting + "\"";
                  if (!OsUtilsBase.isUnix()) { //for windows
                      rscEnvCmd = "echo y | call " + rscEnvCmd;
                  }
                  else {
                      rscEnvCmd = "echo y | " + rscEnvCmd;
                  }

                  logger.info("rscEnvCmd " + rscEnvCmd);
                  restoreCommands.addElement(rscEnvCmd);
              }

              // For a policy-managed RAC database on Windows, the local instance is started in
              // NOMOUNT with its output discarded, ORACLE_SID is reassigned from srvctl status,
              // and the database is stopped again.
              if (DBDeploymentType.POLICY_MANAGED == srcSettings.getDbDeploymentType() && !OsUtilsBase.isUnix()) {  // if RAC Policy Managed on Windows
                HAUtils haUtils = HAUtils.getInstance();
                String startCmd = oracleHome + fileSeparator + "bin" + fileSeparator + "srvctl start instance -d " + tgtSettings.getDBUniqueName() + " -n " + haUtils.getLocalNode() + " -startoption NOMOUNT";
                restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_RAC_START_DB_MSG"));
                restoreCommands.addElement("call " + startCmd + " > nul 2>&1");
                    // Assign the old SID to the local instance

                String sidRestoreCommand = getCalculateLocalInstanceCmd(srcSettings);

                if(sidRestoreCommand != null && !sidRestoreCommand.isEmpty()) {
                	restoreCommands.addElement(sidRestoreCommand);
                }
                //Shut down the stuck instance
                String stopCmd = oracleHome + fileSeparator + "bin" + fileSeparator + "srvctl stop database -d " + tgtSettings.getDBUniqueName();
                restoreCommands.addElement ("call " + stopCmd);
               }
            }

            // For these RAC databases, an init<SID>.ora pointing at the old spfile is written now,
            // at generation time, into the source home's database directory if it is missing. Its
            // content looks like SPFILE='+DATA/DB1/spfileDB1.ora'.
            if(isRAC && hadbUtils != null && (!hadbUtils.isDBCentricDatabase() || hadbUtils.isRACOneDatabase()))
            {
              //Ensure init<SID>.ora pointing to the old spfile exists in the source Oracle home dbs directory.
              InstanceEntryManipulator instanceEntryObjSource = InstanceEntryManager.getInstanceEntryManipulator(srcSettings.getOracleHome());
              String dbsDirectory = instanceEntryObjSource.getDatabaseDirectory();
              File initFile = new File(dbsDirectory + File.separator + "init" + tgtSettings.getSid() + ".ora");
              if(!initFile.exists())
              {
                String spfileParam = "SPFILE='" + getOldSpfile() + "'";
                OsUtils osUtils = OsUtilsBase.getOsUtils();
                osUtils.writeCommandIntoFile(initFile.getAbsolutePath(), spfileParam);

              }

            }


            // A guaranteed restore point is restored by flashback through the two files written by
            // createGRPRestoreCommandFiles; otherwise the RMAN restore lines are inserted here.
            boolean isGRPSelected = upgrdSettings.getRecoverySettings().getBackupType() == RecoverySettings.BackupType.GRP;
            upgrdSettings.getRecoverySettings().getSelectedGRP();

            if(isGRPSelected) {

              String sid=null;

              // Uses the unique name for RAC and the new SID otherwise, matching the file names
              // that createGRPRestoreCommandFiles writes.
              if (isRAC)
                sid = tgtSettings.getDBUniqueName();
              else
                sid = newSid;

              String createSPFileCmd=null;
              String grpRestoreCmd=null;

              createSPFileCmd = srcSettings.getOracleHome() + fileSeparator +"bin"+ fileSeparator+ "sqlplus /nolog @" + m_location + fileSeparator + "createSPFile_"+sid+".sql";

              grpRestoreCmd =srcSettings.getOracleHome() + fileSeparator +"bin"+ fileSeparator+ "sqlplus /nolog @" + m_location + fileSeparator + "grpOpen_"+sid+".sql";

              restoreCommands.addElement(createSPFileCmd);
              restoreCommands.addElement(grpRestoreCmd);

              if (OsUtilsBase.isWindows())
              {
                  // The restore step's exit status is saved right away, because later commands
                  // overwrite ERRORLEVEL or $?. The final exit line combines the two.
                  restoreCommands.addElement("set RESTORE_RESULT=%ERRORLEVEL%");
              }
              else
              {
                   restoreCommands.addElement("RESTORE_RESULT=$?");
              }
            }
            //If the rman backup was selected, custom command strings executed by OS command
            else{
                    logger.info("rman restore commands");
                    restoreCommands.addAll(getRMANRestoreCommands(targetBackupTablespaces));
            }
            // Databases under cluster control are stopped (normal upgrade only), re-enabled
            // because takeBackup disabled them, and then started with the source home's srvctl.
            if(isRAC || isSIHADB) {
                String oracleHome=srcSettings.getOracleHome();
                String dbUniqueNameToStartDbService = upgrdSettings.getIsConvertToPDBOperationSelected() ? srcSettings.getDBUniqueName():
                                                                                                                                        tgtSettings.getDBUniqueName();
                String stopCmd= null;

                if (!upgrdSettings.getIsConvertToPDBOperationSelected()){
                  stopCmd =oracleHome + fileSeparator +"bin"+ fileSeparator+ "srvctl stop database -d " + dbUniqueNameToStartDbService;
                  if (!OsUtilsBase.isUnix()) { //for windows
                      stopCmd = "call " + stopCmd;
                  }
                  restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_RAC_SHUTDOWN_SRCDB_MSG"));
                  restoreCommands.addElement(stopCmd);
                }

                String enableCmd = oracleHome + fileSeparator +"bin"+ fileSeparator+ "srvctl enable database -d " + dbUniqueNameToStartDbService;
                if (!OsUtilsBase.isUnix()) { //for windows
                    enableCmd = "call " + enableCmd;
                }

                restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_RAC_ENABLE_DB_MSG"));
                restoreCommands.addElement(enableCmd);

                if(m_compManager.getDatabase().isCDB()) {
                  // For a CDB, the PDB-associated services are passed as one comma list built from
                  // the list's string form, so [s1, s2] gives s1,s2. Convert-to-PDB adds and
                  // starts them; every path enables them.
                  ArrayList<Service> pdbAssocServ = (ArrayList<Service>)hadbUtils.getPdbAssociatedServices();
                  if(pdbAssocServ != null && pdbAssocServ.size() > 0 ) {
                    String pdbAssocServCSV = pdbAssocServ.toString().replace("[","").replace("]","").replace(", ",",");
                    logger.info("PDBAssociated Services = "+ pdbAssocServCSV);
                    String addServiceCmd = "";
                    if(upgrdSettings.getIsConvertToPDBOperationSelected()) {
                      addServiceCmd = oracleHome + fileSeparator +"bin"+ fileSeparator+ "srvctl add service -d " +
                                                               database.getDBUniqueName()+ " -service \""+ pdbAssocServCSV+ "\"";
                      if (!OsUtilsBase.isUnix()) { //for windows
                        addServiceCmd = "call " + addServiceCmd;
                      }
                      restoreCommands.addElement(addServiceCmd);
                    }

                    String enableServCmd = oracleHome + fileSeparator +"bin"+ fileSeparator+ "srvctl enable service -d " + database.getDBUniqueName()+ " -service \""+ pdbAssocServCSV+ "\"";
                    if (!OsUtilsBase.isUnix()) { //for windows
                      enableServCmd = "call " + enableServCmd;
                    }
                    restoreCommands.addElement(enableServCmd);

                    String startServiceCmd = "";
                    if(upgrdSettings.getIsConvertToPDBOperationSelected()) {
                      startServiceCmd = oracleHome + fileSeparator +"bin"+ fileSeparator+ "srvctl start service -d " +
                                                                  database.getDBUniqueName() + " -service \""+ pdbAssocServCSV + "\"";
                      if (!OsUtilsBase.isUnix()) { //for windows
                        startServiceCmd = "call " + startServiceCmd;
                      }
                      restoreCommands.addElement(startServiceCmd);
                    }
                  }
                }

                String startCmd = oracleHome + fileSeparator +"bin"+ fileSeparator+ "srvctl start database -d " + dbUniqueNameToStartDbService;
                if (!OsUtilsBase.isUnix()) { //for windows
                    startCmd = "call " + startCmd;
                }
                restoreCommands.addElement("echo " + msgBundle.getString("RESTORE_RAC_START_DB_MSG"));
                  restoreCommands.addElement(startCmd);
            }

	        /* if a CDB is being restored, open the PDBs after the restore.*/
            if (tgtSettings.isCDB() && !upgrdSettings.getIsConvertToPDBOperationSelected()){

				//The started instance may register with a different local SID, so recalculate it.

				if (isRAC) {
            	  // For RAC, ORACLE_SID is recalculated from srvctl status before sqlplus connects
            	  // locally, because the restarted local instance may have another SID.
            	  String sidReassignationCmd = getCalculateLocalInstanceCmd(srcSettings);

            	  if(sidReassignationCmd != null && !sidReassignationCmd.isEmpty()) {
            		restoreCommands.addElement(sidReassignationCmd);
            	  }
				}

				logger.info("Opening PDBs commands.");
	            String openPDBCommand = "ALTER PLUGGABLE DATABASE ALL OPEN INSTANCES=ALL;";
				String openPDBsSQLFile = m_location + fileSeparator + "openPDBsPostRestore.sql";
				// The SQL file is written now and opens all PDBs on all instances when the script
				// runs it from the source home.
				DbuxUtils.createSqlFileForCatcon(openPDBsSQLFile, new String[] {
			            "connect / as sysdba",
			             openPDBCommand,
			            "exit;",
			    });
				String runOpenPDBSql = srcSettings.getOracleHome() + fileSeparator +"bin"+ fileSeparator+ "sqlplus /nolog @" + openPDBsSQLFile;
				restoreCommands.addElement(runOpenPDBSql);
            }

            // 9. Mark the end of the script execution
            String endStampMessage="echo "+MessageFormat.format(msgBundle.getString("RESTORE_END_EXECUTION_MARK"),
                    srcSettings.getDBUniqueName());
            // The end marker is echoed with the source database's unique name.
            restoreCommands.addElement(endStampMessage);

            if (OsUtilsBase.isWindows())
            {
                // The exit code ORs the saved restore status with the last command's status, so 0
                // and 1 give 1, and 2 and 1 give 3.
                restoreCommands.addElement("set /A \"EXIT_CODE=%RESTORE_RESULT%|%ERRORLEVEL%\"");
                restoreCommands.addElement("exit /B %EXIT_CODE%");
            }
            else
            {
                restoreCommands.addElement("exit $(($RESTORE_RESULT|$?))");
            }

            // 10. Write all the data into the filename obtained
            logger.info("Write all the data into the filename obtained");
            try
            {
                // The collected lines are copied into an array and written as the restore script
                // at the path from getRestoreFile.
                String []  data = new String[restoreCommands.size()];
                restoreCommands.copyInto(data);
                osUtil.writeCommandIntoFile(restoreFile, data);
                logger.info("Script Name is: " + restoreFile);

                /*
                 * Create the startup and shutdown sql files used by the restore script
                 */

                //shutdown
                data=new String[3];
                // The shutdown file holds connect, shutdown abort and exit. The startup file
                // reuses the same array with element 1 replaced, so it must be written after the
                // shutdown file.
                data[0]="connect / as sysdba";
                data[1]="shutdown abort;";
                data[2]="exit;";
                osUtil.writeCommandIntoFile(f_shutdownSQL, data);

                //startup - if non-RAC database
                if (!isRAC) {
                    data[1]="startup;";
                    osUtil.writeCommandIntoFile(f_startupSQL, data);
                }
            }
            catch (IOException e)
            {
               throw e;
            }
        }
        catch(NotExistsException nee)
        {
          // These three exceptions are logged and rethrown; any other exception propagates without
          // a log line from this method.
          logger.log(Level.WARNING,nee.getMessage());
          throw nee;
        }
        catch(InstallException ie)
        {
            logger.log(Level.WARNING , ie.getMessage());
            throw ie;
        }
        catch(SoftwareModuleException sme)
        {
            logger.log(Level.WARNING,sme.getMessage());
            throw sme;
        }

        if (upgrdSettings.getIsConvertToPDBOperationSelected()) {
          tgtSettings = upgrdSettings.getSourceSettings();
        }
        return true;
    }

    /**
     * This method returns the oradim command to completely remove an instance.
     *
     * @param   oradimOPS OradimOPS class used for running Oradim Operation
     * @param   instanceInfo DBInstanceInfo to remove
     * @param   instanceNameSuffix suffix replacing the last two characters of the instance name, or "" to keep it
     * @return String
     */

    private String getRemoveCommand(OradimOPS oradimOPS, DBInstanceInfo instanceInfo, String instanceNameSuffix ) {
        // The suffix replaces the last two characters of the name, so orcl_1 with "_2" gives
        // orcl_2, while "" keeps the name unchanged. The result is "" when oradim returns no
        // command.
        String removeCommand = "";
        String instanceName = "";
        if(instanceNameSuffix == "") {
          instanceName = instanceInfo.getInstanceName();
        }
        else {
          instanceName = instanceInfo.getInstanceName().substring(0, instanceInfo.getInstanceName().length() - 2);
          instanceName =instanceName.concat(instanceNameSuffix);
        }

        String[] removeCmdArr = oradimOPS.getRemoveEntryCommand(instanceName, instanceInfo.getNodeName());
        if (removeCmdArr != null) {
          removeCommand = "";
          for (int j = 0; j < removeCmdArr.length; j++) {
            removeCommand += " " + removeCmdArr[j];
          }
        }
        return removeCommand;
    }

    /**
     * This method to update the restoreCommands datastucture for removing remove acfs mount
     * dependency from the server
     *
     * @param   restoreCommands holds the all the lines of restore script.
     * @param   database the database being restored
     *
     * @return void .
     */

    private void addCmdToRemoveACFSPathDependency(Vector restoreCommands , Database database) {
        // Only a source home on ACFS looks up mount points. They are joined with commas and
        // quoted, so /u01/a and /u02/b give "/u01/a,/u02/b". Otherwise, or when the lookup fails,
        // the value is "", which sets an empty ACFS path list.
        String acfsMountPts = "";

        if (HAUtils.getInstance().isPathOnACFS(srcSettings.getOracleHome())) {
          try {
            HADatabaseUtils hdbUtils = new HADatabaseUtils(database.getDBUniqueName());
            List<AsmClusterFileSystem> acfsList = hdbUtils.asmClusterFileSystem();

            if (acfsList != null) {
              for (AsmClusterFileSystem acfs : acfsList) {

                if (!acfsMountPts.equals("")) {
                  acfsMountPts += "," + acfs.getMountPoint();
                } else { // first mount point
                  acfsMountPts = acfs.getMountPoint();
                }

              }
            }
          } catch (Exception e) {
            logger.log(Level.WARNING,"BackupDatabase Failed to get acfs mount points " + e);
          }
        }
        if (!acfsMountPts.equals("")) {
          acfsMountPts = "\"" + acfsMountPts + "\"";
        } else {
          acfsMountPts = "\"\"";
        }

        // Convert-to-PDB runs add no ACFS line.
        if (!upgrdSettings.getIsConvertToPDBOperationSelected()) {
          String removeACFSPathDepCmd = database.getOldOracleHome() + fileSeparator +"bin"+ fileSeparator+
                                         "srvctl modify database -d " + database.getDBUniqueName() +
                                         " -acfspath " + acfsMountPts;


          logger.info("removeACFSPathDepCmd " + removeACFSPathDepCmd);

          if(!OsUtilsBase.isUnix()) { //for windows
            removeACFSPathDepCmd = "echo y | call " + removeACFSPathDepCmd;
          } else {
            removeACFSPathDepCmd = "echo y | " + removeACFSPathDepCmd;
          }

          logger.info("removeACFSPathDepCmd " + removeACFSPathDepCmd);
          restoreCommands.addElement(removeACFSPathDepCmd);
        }
    }

    /**
     * Reads the source database's HA version and wraps its resource. Returns null when the lookup
     * fails with any of the three caught exceptions; other runtime exceptions propagate.
     */
    private HADatabaseUtils getHADatabaseUtils()
    {
      HADatabaseUtils hadbUtils = null;

      try {
        Version version = new Version();
        HAUtils haUtils = HAUtils.getInstance();

        version = haUtils.getDatabaseVersion(srcSettings.getDBUniqueName());

        logger.info("BackupDatabase after get db version " + version.toString());

        hadbUtils = new HADatabaseUtils(srcSettings.getDBUniqueName(), version);

      }
      catch (SoftwareModuleException e){
         logger.log(Level.WARNING,"BackupDatabase cannot get oracle restart db resource" + e.getMessage() + e);
      }
      catch (InstallException e){
        logger.log(Level.WARNING,"BackupDatabase cannot get oracle restart db resource" + e.getMessage() + e);
      }
        catch (NotExistsException e){
                logger.log(Level.WARNING,"BackupDatabase cannot get oracle restart db resource" + e.getMessage() + e);
        }
      return hadbUtils;
    }

    /**
     * This method returns the rmanRestoreCommands.
     *
     * @return Vector.
     */

    private Vector getRMANRestoreCommands(String[] targetBackupTablespaces) {

        // Writes the command files for the RMAN path of the restore script and returns the lines
        // that run them, ending with the saved exit status.
        Vector rmanCommands = new Vector();
        String newSid = null;
        OsUtils      osUtil    = OsUtilsBase.getOsUtils();
       //Calculate parameters
                        DBInfo dbInfo = DBInfoFactory.getDBInfo(srcSettings.getOracleHome(), srcSettings.getDBEnvironmentID(), srcSettings.getSysDBAUserName(),
                          srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));

                        boolean isSIHA = (dbInfo instanceof HAManagedSIDBInfo);
                        boolean isRAC = (tgtSettings.getDbConfigType() != DBConfigType.SI);
                        // RAC files are named by unique name and single instances by SID;
                        // convert-to-PDB uses the source settings for both.
                        if (isRAC)
                          newSid = upgrdSettings.getIsConvertToPDBOperationSelected()?srcSettings.getDBUniqueName():tgtSettings.getDBUniqueName();
                        else
                          newSid = upgrdSettings.getIsConvertToPDBOperationSelected() ? srcSettings.getSid(): tgtSettings.getSid();

                        String createSPFileSql=m_location + fileSeparator + "createSPFile_"+newSid+".sql";
                        String rmanRestoreCommands=m_location + fileSeparator + "rmanRestoreCommands_"+newSid;
                        String rmanTDERestoreCommands=m_location + fileSeparator + "rmanTDERestoreCommands_"+newSid+".sql";

                        // The spfile file starts the instance NOMOUNT from the saved init.ora,
                        // re-creates the spfile at the old spfile location from it, and shuts down
                        // again.
                        String[] spfileCreation=new String[5];
                        spfileCreation[0]="connect / as sysdba";
                        spfileCreation[1]="startup nomount pfile='"+m_location + fileSeparator +"init.ora';";
                        spfileCreation[2]="CREATE SPFILE='"+getOldSpfile()+"' from pfile='"+m_location + fileSeparator +"init.ora';";
                        spfileCreation[3]="shutdown immediate;";
                        spfileCreation[4]="exit;";

                        String dropTempfilesSql= m_location + fileSeparator + "recreate_tempfiles_"+newSid+".sql";
                        Vector dropTempfilesVec = new Vector();
                        String[] dropTempFilesArr=null;
                        String[] rmanRestore = null;
                        Vector rmanRestoreVec = new Vector();

                        dropTempfilesVec.add("connect / as sysdba");                        
                       
                        String[] rmanTDERestore = null;
                        Vector rmanTDERestoreVec = new Vector();
                        // With a password wallet, a sqlplus wrapper prompts for the password
                        // without echoing it, then runs rman as a host command on the restore file
                        // with output in <sid>_rman_restore.log. The password is passed with
                        // "using", and the RMAN file reads it as &1.
                        if(srcSettings.isIsTdeWalletConfigured() && srcSettings.getTDEWalletLoginType() == TDEWalletLoginType.PASSWORD) {
                            String RMAN_LOG = newSid + "_rman_restore.log";
                            StringBuilder rmanExecute = new StringBuilder( "host ");
                            rmanExecute.append(srcSettings.getOracleHome() + fileSeparator+"bin" + fileSeparator + "rman ");
                            rmanExecute.append("< " + rmanRestoreCommands + " > ");
                            rmanExecute.append(m_location + fileSeparator + RMAN_LOG);
                            rmanExecute.append(" using &tdePassword");
                            rmanTDERestoreVec.add("set verify off");
                            rmanTDERestoreVec.add("set echo off;");
                            rmanTDERestoreVec.add("ACCEPT tdePassword CHAR PROMPT 'Enter the TDE Wallet: ' HIDE");
                            rmanTDERestoreVec.add(""+rmanExecute);
                            rmanTDERestoreVec.add("exit");
                            rmanTDERestore = new String[rmanTDERestoreVec.size()];
                            rmanTDERestoreVec.copyInto(rmanTDERestore);

                        }
                        // For a new backup the RMAN commands are generated here; for an existing
                        // backup the stored restore script is split into lines instead.
                        if(!upgrdSettings.getRecoverySettings().getIsExistingBackup()){
                        rmanRestoreVec.add("connect target /;");
                        // The controlfile is restored in NOMOUNT from the backed-up controlfile
                        // name, then the instance is forced into MOUNT for the datafile restore.
                        rmanRestoreVec.add("startup force  nomount;");
                        rmanRestoreVec.add("set nocfau;");
                        rmanRestoreVec.add("restore controlfile from '"+m_location + fileSeparator + upgrdSettings.getRecoverySettings().getBackupControlFilename()+"';");
                        rmanRestoreVec.add("startup force  mount;");
                        if(srcSettings.isIsTdeWalletConfigured() && srcSettings.getTDEWalletLoginType() == TDEWalletLoginType.PASSWORD) {
                            rmanRestoreVec.add ("set echo off;");
                            rmanRestoreVec.add("alter system set encryption wallet open identified by &1;");
                        }
                        // For a partial backup the tablespaces are joined with commas, so SYSTEM
                        // and SYSAUX give "restore tablespace SYSTEM,SYSAUX;".
                        if (upgrdSettings.getRecoverySettings().getIsPartialBackup() && targetBackupTablespaces != null && targetBackupTablespaces.length > 0) {
                            StringBuilder listBuilder = new StringBuilder();
                            for (String targetTablepace : targetBackupTablespaces) {
                                 if (listBuilder.length() > 0) {
                                     listBuilder.append(",");
                                }
                                   listBuilder.append(targetTablepace);
                            }
                              rmanRestoreVec.add("restore tablespace " + listBuilder.toString() + ";");
                        } else {
                              rmanRestoreVec.add("restore database;");
                        }
                        // The open with resetlogs is added only when the compatible setting
                        // compares at least equal to 11.0, for example 12.2.0. A null setting or a
                        // lower one leaves the database mounted at the end of the RMAN file.
                        if (m_compManager.getDatabase().getDBCompatible() != null &&
                            (InstallUtils.compareVersion(m_compManager.getDatabase().getDBCompatible(), "11.0")) >= 0) {
                            rmanRestoreVec.add("alter database open resetlogs;");
                        }
                        rmanRestoreVec.add("exit");
                        rmanRestore = new String[rmanRestoreVec.size()];
                        rmanRestoreVec.copyInto(rmanRestore);                          
                        }
                        else {
                            rmanRestore = ((m_compManager.getExistingBackupRestoreScript())).split("\\n"); 
                        }

                        // Write failures are only logged; the lines that call these files are
                        // still returned.
                        try {                         
                            osUtil.writeCommandIntoFile(createSPFileSql, spfileCreation);
                            osUtil.writeCommandIntoFile(rmanRestoreCommands,rmanRestore);
                            if(srcSettings.isIsTdeWalletConfigured() && srcSettings.getTDEWalletLoginType() == TDEWalletLoginType.PASSWORD) {
                                osUtil.writeCommandIntoFile(rmanTDERestoreCommands,rmanTDERestore);

                            }
                        } catch (IOException io) {
                            logger.log(Level.WARNING, "BackupDatabase failed to getrmanrestore commands " + io.getMessage());

                        }
                        String createSPFileCmd=srcSettings.getOracleHome() + fileSeparator +"bin"+ fileSeparator+ "sqlplus /nolog @" + createSPFileSql;
                        String rmanRestoreCmd=srcSettings.getOracleHome() + fileSeparator +"bin"+ fileSeparator+ "rman  @" + rmanRestoreCommands ;
                        String rmanRestoreTDECmd = srcSettings.getOracleHome() + fileSeparator +"bin"+ fileSeparator+ "sqlplus /nolog @" + rmanTDERestoreCommands ;                        
                        String dropTempfilesCmd = srcSettings.getOracleHome() + fileSeparator +"bin"+ fileSeparator+ "sqlplus /nolog @" + dropTempfilesSql ;
                        
                        logger.info("create spfile  command:= " + createSPFileCmd);
                        // The spfile must be re-created before RMAN starts the instance with it,
                        // so this line comes first.
                        rmanCommands.add(createSPFileCmd);
                         // For convert-to-PDB under HA or cluster control, the source database is
                         // re-registered with srvctl add database. Each optional flag is appended
                         // only when its value is known.
                         if(upgrdSettings.getIsConvertToPDBOperationSelected()) {
                           if(isSIHA || isRAC) {
                            HAUtils haUtils = null;
                            HADatabaseUtils hadbUtils = null;
                            String[] delGrpNames = null;
                            try {
                               haUtils = HAUtils.getInstance();
                               boolean isCluster = haUtils.isCluster();
                               Version srcVersion = haUtils.getDatabaseVersion(srcSettings.getDBUniqueName());
                               hadbUtils = new HADatabaseUtils(srcSettings.getDBUniqueName(), srcVersion);
                               if(isCluster)
                                 delGrpNames = hadbUtils.getServerGroups();
                            }catch(SoftwareModuleException | InstallException | NotExistsException | ServerGroupException e ) {
                              logger.log(Level.SEVERE,"Unable to get serverpool information " + e.getMessage() );
                            }
                            //srvctl add database -db $SRC_UNIQUE_NAME -o $home -spfile $dir/spfile$dbname.ora -serverpool "Generic" -dbtype SINGLE -instance $local_node -node node=$localnode
                            String serverpoolAvailable = "";
                            String dbtype = "";
                            String instanceName = "";
                            String node ="";
                            String passwordFile ="";
                            String databaseName = "";
                            if(srcSettings.getDBName()!=null && !srcSettings.getDBName().isEmpty())
                              databaseName = " -dbname "+srcSettings.getDBName()+" ";

                            // A single instance under HA control is added as type SINGLE with its
                            // local instance and node.
                            if(isSIHA) {
                              dbtype = " -dbtype SINGLE ";
                              instanceName = " -instance "+hadbUtils.getLocalInstanceName()+" ";
                              try {
                                node = " -node "+getHADatabaseUtils().getNode(hadbUtils.getLocalInstanceName())+" ";
                              } catch(NotExistsException | SoftwareModuleException | NodeException e) {
                                logger.log(Level.SEVERE,"Unable to get node name"+e.getMessage());
                              }
                            }

                            if(srcSettings.getDbConfigType() == DBConfigType.RACONENODE) {
                              dbtype = " -dbtype RACONENODE ";
                            }

                            // A policy-managed database is put back into the first server group
                            // read from the source resource.
                            if(DBDeploymentType.POLICY_MANAGED == srcSettings.getDbDeploymentType()) {
                              if(delGrpNames!= null && delGrpNames.length > 0)
                                serverpoolAvailable = " -serverpool \""+delGrpNames[0]+"\" ";
                            }

                            if(srcSettings.getPasswordFileLocation() != null && !srcSettings.getPasswordFileLocation().isEmpty()){
                              passwordFile = " -pwfile "+srcSettings.getPasswordFileLocation()+" ";
                            }
                            String addDbCmd = srcSettings.getOracleHome() + fileSeparator +"bin"+ fileSeparator+ "srvctl add database -db "+
                                               srcSettings.getDBUniqueName()+" -oraclehome "+srcSettings.getOracleHome()+" -spfile "+
                                               getOldSpfile()+serverpoolAvailable+dbtype+instanceName+node+databaseName+passwordFile ;
                            if(!OsUtilsBase.isUnix())
                              addDbCmd = "call " + addDbCmd ;
                            rmanCommands.addElement("echo " + msgBundle.getString("RESTORE_ECHO_ADD_RSC"));
                            rmanCommands.addElement(addDbCmd);
                            //Add back the instances of an admin managed database
                            if(DBDeploymentType.ADMIN_MANAGED == srcSettings.getDbDeploymentType()) {
                              List<String> racNodeList = srcSettings.getRacDBSettings().getRacNodesList();
                              String[] nodeNames = racNodeList.toArray(new String[0]);
                              String[] instanceNames = srcSettings.getRacDBSettings().getInstanceNames();
                              if(racNodeList.size() > 0 && racNodeList != null) {
                                String addInstanceCmd = "";
                                for (int i =0 ; i < racNodeList.size(); i++) {
                                  addInstanceCmd = srcSettings.getOracleHome() + fileSeparator +"bin"+ fileSeparator+ "srvctl add instance -d "+
                                          srcSettings.getDBUniqueName() + " -i " + instanceNames[i] + " -n " + nodeNames[i];
                                  if(!OsUtilsBase.isUnix()) { //for windows
                                    addInstanceCmd = "call " + addInstanceCmd;
                                  }
                                  rmanCommands.addElement("echo " + MessageFormat.format(msgBundle.getString("RESTORE_ECHO_ADD_INSTANCE_RSC"), instanceNames[i], nodeNames[i]));
                                  rmanCommands.addElement(addInstanceCmd);
                              }
                              }
                            }
                          }
                        }
                        logger.info("rman restore commands");
                        // The TDE wrapper replaces the plain rman call; only one of them runs the
                        // restore file.
                        if(srcSettings.isIsTdeWalletConfigured() && srcSettings.getTDEWalletLoginType() == TDEWalletLoginType.PASSWORD){
                            logger.info("rman restore with TDE commands");
                            rmanCommands.add(rmanRestoreTDECmd);
                        }
                        else {
                             rmanCommands.add(rmanRestoreCmd);
                        }
                            if (OsUtilsBase.isWindows()){
                                rmanCommands.add("set RESTORE_RESULT=%ERRORLEVEL%");

                            }
                            else
                            {
                                 rmanCommands.add("RESTORE_RESULT=$?");
                            }

        return rmanCommands;

    }

    /**
     * Shuts down the RAC database. If the shutdown fails while instances are
     * still active, the user is asked whether to abort the upgrade.
     *
     * @throws Exception
     */

    private void shutdownOPSDatabase() throws Exception  {

            Database database = m_compManager.getDatabase();
            boolean isRAC = (tgtSettings.getDbConfigType() != DBConfigType.SI);

            // Retries the cluster shutdown until it succeeds, the user aborts, or no instance is
            // active. If the active instances cannot be read, the original exception is rethrown.
            if (isRAC)  {


                boolean bLoop= true;
                short   nTries= 0;

                // Shut down the oracle batabase

                while (bLoop)   {
                try {
                    database.shutdownOPSDuringMigration();
                    bLoop = false;
                }
                catch(ConfigurationException ce)  {

                // Couldnt shutdown OPS DB, present Choices
                    logger.log(Level.WARNING,"BackupDatabase Shutdown of OPS database has failed");

                    String         msgString   = null;
                    String[]       activeInsts = null;

                    try {
                        activeInsts =database.getActiveInstances(tgtSettings.getGdbName());
                    }
                    catch(ConfigurationException cce)   {
                        logger.log(Level.WARNING,"BackupDatabase Error accessing OCR" + cce.getMessage() + cce);
                        bLoop= false;
                    }

                    Object[]       args                    = new String[1];

                    // Popup Messages
                    if (bLoop)  {

                        //If no instances are active, shutdown cannot fail, it would succeed
                        if (activeInsts == null || activeInsts.length == 0) {
                            // With no active instances left, the shutdown is treated as done and
                            // the method returns.
                            bLoop = false;

                            return;
                        }
                        // Active instance names are joined with ", " for the message, so a and b
                        // give "a, b".
                        args[0] = activeInsts[0];

                        for (int i = 1; i < activeInsts.length; i++) {
                            args[0] = args[0] + ", " + activeInsts[i];
                        }

                        if (nTries > 0) {
                            msgString = MessageFormat.format(msgBundle.getString("RAC_INSTANCES_ACTIVE"), args);
                        } else {
                            msgString = MessageFormat.format(msgBundle.getString("RAC_SHUTDOWN_FAILED"), args);
                        }

                        msgString += ("\n" + ce.getMessage());

                        WaitDialogAlertHelper waitDlg = new WaitDialogAlertHelper(m_compManager.getMessageHandler(),
                                msgString, MessageHandler.ERROR, MessageHandler.RETRY_ABORT_BUTTONS, MessageHandler.ABORT);

                        WaitDialogAlertHelper.displayMessage(waitDlg, MessageHandler.ERROR);

                        // Abort rethrows the shutdown failure; retry goes round the loop and
                        // attempts the shutdown again.
                        if (waitDlg.getResultValue() == MessageHandler.ABORT) {
                            logger.log(Level.SEVERE,"BackupDatabase Aborting upgrade " + ce.getMessage() + ce);
                            throw ce;
                        }
                    }
                    else    {
                        throw ce;
                    }
                }
                }


            }
    } // end of shutdownOPSDatabase

    /**
     * An existing directory passes. Otherwise mkdirs creates it, and on Windows for a non-RAC
     * database it gets admin permissions. An existing non-directory, a failed mkdirs, or any
     * exception gives false.
     */
    private boolean validateBackupLocation()    {

        logger.info("BackupDatabase validating backup location= " + m_location);
        File backupDirectory = null;

        backupDirectory = new File(m_location);

        try {
            if (backupDirectory.isDirectory())  {
                return true;
            }

            if (backupDirectory.mkdirs())   {

              boolean isRAC = (tgtSettings.getDbConfigType() != DBConfigType.SI);
              if (OsUtilsBase.isWindows() && !isRAC) {
                //If non rac DB, set backup directory permissions explicitly require for recreating DB
                OsUtilsBase.getOsUtils().setAdminPermissions(m_location);
              }

              return true;
            }
            else
            {
                logger.info("BackupDatabase unable to create a directory" + m_location);
                return false;
            }
        }
        catch (Exception ex)  {
           logger.log(Level.WARNING,"BackupDatabase Exception in validating the backup location " + ex.getMessage());
           return false;
        }
    } // end of validatebackupLocation

    /**
     * Creates a guaranteed restore point on the source database, records its name on the Database,
     * and generates the flashback restore script. Any failure is logged and gives false.
     */
    public boolean createGRP()
    {
        StepSQLInterface      oldSQLEngine = null;
        Database database = m_compManager.getDatabase();

        m_location = upgrdSettings.getSIDSpecificLogDir();
        try {
            oldSQLEngine = m_compManager.getStepSQLInterface();
            //Connect to instance as SYSDBA.
            oldSQLEngine.connect(srcSettings.getSysDBAUserName(),
                    srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD), "SYSDBA");

            // The point's name is grp_ followed by the current timestamp, and the same name is
            // written into grpOpen_<sid>.sql.
            String restorePointName = "grp_" + CompManager.getCurrentTimestamp();
            oldSQLEngine.executeSql("create restore point "+restorePointName+" guarantee flashback database");
            database.setCreatedGRPName(restorePointName);
            return generateGRPRestoreScript(restorePointName);
        }
        catch (SQLFatalErrorException sfe) {
            logger.log(Level.WARNING,"BackupDatabase createGRP failure " + sfe.getMessage() + sfe);
        }
        catch (IOException ioe) {
            logger.log(Level.WARNING, "BackupDatabase createGRP failure " + ioe.getMessage() + ioe);
        }
        catch (InterruptedException ie) {
            logger.log(Level.WARNING,"BackupDatabase createGRP failure " + ie.getMessage() + ie);
        }
      catch(Exception e)
      {
        logger.log(Level.WARNING,"BackupDatabase createGRP failure " + e.getMessage() + e);
      }
     return false;
    }

    /**
     * Writes init.ora into the log directory, then the flashback command files, then the restore
     * script with no tablespace list. Any exception gives false.
     */
    public boolean generateGRPRestoreScript(String grpName)
    {
        m_location = upgrdSettings.getSIDSpecificLogDir();


        try {
        	StepSQLInterface sqlEngine = m_compManager.getStepSQLInterface();
            sqlEngine.executeSql("create pfile='"+m_location + fileSeparator +"init.ora' from spfile");
            createGRPRestoreCommandFiles(grpName);
            generateRestoreScript(m_location,null);
        }
        catch(Exception e)
    {
        logger.log(Level.WARNING, "BackupDatabase generateGRPRestoreScript failure " + e.getMessage());
        return false;
    }

        return true;

    }


    /**
     * Writes createSPFile_<sid>.sql and grpOpen_<sid>.sql, which the GRP branch of
     * generateRestoreScript calls. Write failures are only logged.
     */
    private void createGRPRestoreCommandFiles(String grpName){
        String newSid = null;
        OsUtils osUtil = OsUtilsBase.getOsUtils();
        boolean isRAC = (tgtSettings.getDbConfigType() != DBConfigType.SI);
        // The array size must match the lines added below: 5 without a password wallet (connect,
        // mount, flashback, open, exit) and 8 with the three wallet lines.
        int commands = 5;
        int auxCmds = 0;
        if(srcSettings.isIsTdeWalletConfigured() && srcSettings.getTDEWalletLoginType() == TDEWalletLoginType.PASSWORD) {
            commands = 8;
        }
        String[] grpOpenCmds = new String[commands];

        // Uses the unique name for RAC and the SID otherwise, the same choice
        // generateRestoreScript makes when it calls these files.
        if(isRAC)
            newSid = tgtSettings.getDBUniqueName();
        else
            newSid = tgtSettings.getSid();

        String createSPFile = m_location + fileSeparator + "createSPFile_" + newSid + ".sql";
        String grpOpenDatabase = m_location + fileSeparator + "grpOpen_" +newSid + ".sql";

        String[] spfileCreation = new String[5];
        spfileCreation[0] = "connect / as sysdba";
        spfileCreation[1] = "startup nomount pfile='" + m_location + fileSeparator + "init.ora';";
        spfileCreation[2] = "CREATE SPFILE='" + getOldSpfile() +"' from pfile='" + m_location + fileSeparator + "init.ora';";
        spfileCreation[3] = "shutdown immediate;";
        spfileCreation[4] = "exit;";
        grpOpenCmds[auxCmds++] = "connect / as sysdba";
        grpOpenCmds[auxCmds++] = "startup mount;";
        if(srcSettings.isIsTdeWalletConfigured() && srcSettings.getTDEWalletLoginType() == TDEWalletLoginType.PASSWORD) {
          grpOpenCmds[auxCmds++] = "SET VERIFY OFF";
          grpOpenCmds[auxCmds++] = "ACCEPT tdePassword CHAR PROMPT 'Enter the TDE Wallet: ' HIDE";
          grpOpenCmds[auxCmds++] = "administer key management set keystore open identified by &tdePassword;";

        }
        // The database is flashed back in MOUNT state and then opened with resetlogs.
        grpOpenCmds[auxCmds++] = "flashback database to restore point "+grpName +";";
        grpOpenCmds[auxCmds++] = "alter database open resetlogs;";
        grpOpenCmds[auxCmds++] = "exit;";


        try {
            osUtil.writeCommandIntoFile(createSPFile, spfileCreation);
            osUtil.writeCommandIntoFile(grpOpenDatabase, grpOpenCmds);
        } catch(IOException ioe) {
            logger.log(Level.WARNING,"BackupDatabase createGRPRestoreCommandFiles failure " + ioe.getMessage());
        }


    }

  /**
   * Get the source spfile location, null for a pfile based source.
   * An ASM spfile name ending in two numeric parts is rebuilt from the db unique name.
   */
  private String getOldSpfile() {
      // Returns null for a pfile-based source. An ASM name that splits on dots into three parts
      // with numeric second and third parts is rebuilt. For example,
      // +DATA/DB1/PARAMETERFILE/spfile.270.1045 with unique name DB1 gives
      // +DATA/DB1/PARAMETERFILE/spfileDB1.ora.
      logger.info("*****in getOldSpfile****");
      String oldSpfile = srcSettings.getSpFileSettings().getSpFileLocation();
      if (oldSpfile == null) { // pfile based source
          return null;
      }
      //Result would be beginning with a '+', string ended with a dot, and the numbers,
      //so get the parts from this splitted string
              String[] words = oldSpfile.split("\\.");
              try
              {
              boolean isSpfileOnASM = (oldSpfile.startsWith("+") && (words.length == 3));
              if(isSpfileOnASM	){
                  // both suffix parts must be numeric
                  Integer.parseInt(words[1]);
                  Integer.parseInt(words[2]);
                  oldSpfile = words[0] + srcSettings.getDBUniqueName() + ".ora";
                  logger.info("Backup Database old spfile = "+ oldSpfile);
                  }
              }
              catch(Exception e)
              {
                  // A non-numeric or oversized suffix makes the parse throw, and the location is
                  // then used unchanged.
                  logger.log(Level.SEVERE, e.getMessage() + e);
                  oldSpfile = srcSettings.getSpFileSettings().getSpFileLocation();
              }
      return oldSpfile;
  }


    /**
     * Builds one entry per instance on each source RAC node, with its running state. A node
     * without instances gets one entry that has only the node name, and callers skip such entries
     * by their null instance name.
     */
    public List<DBInstanceInfo> populateInstanceInfo()
    {
      List<DBInstanceInfo> instanceInfoList = new ArrayList<>();
      String sysdbaUserName = srcSettings.getSysDBAUserName();
      String sysdbaUserPassword = srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);
      List<String> racNodeList = srcSettings.getRacDBSettings().getRacNodesList();
      String[] nodeNames = racNodeList.toArray(new String[0]);
      srcSettings.getRacDBSettings().getInstanceNames();
      DBInfo dbInfo = DBInfoFactory.getDBInfo(srcSettings.getOracleHome(),srcSettings.getDBEnvironmentID(),sysdbaUserName,sysdbaUserPassword);
      try {
        if(racNodeList != null) {
          for (String nodeName : racNodeList) {
            DBInstanceInfo instanceInfo = new DBInstanceInfo();
            instanceInfo.setNodeName(nodeName);
            // dbInfo must be a ClusterDBInfo here. An AssistantException stops the scan and
            // returns the entries collected so far.
            String[] instancesOnNode = ((ClusterDBInfo) dbInfo).getInstancesOnNode(nodeName);
            if(instancesOnNode != null && instancesOnNode.length > 0) {
              for (String instanceName : instancesOnNode) {
                instanceInfo = new DBInstanceInfo();
                instanceInfo.setNodeName(nodeName);
                instanceInfo.setInstanceName(instanceName);
                instanceInfo.setActive(((ClusterDBInfo) dbInfo).isInstanceRunning(instanceName));
                instanceInfoList.add(instanceInfo);
              }
            } else {
              instanceInfoList.add(instanceInfo);
            }
          }
        }
      } catch(AssistantException e) {
        logger.log(Level.SEVERE,"BackupDatabase Failed to get instances." + e);
      }
      return instanceInfoList;
    }

    /**
     * Returns null for RAC One Node, on a platform that is neither Unix nor Windows, or when the
     * local node cannot be read. Otherwise it returns a script line that sets ORACLE_SID from
     * srvctl status instance.
     */
    private String getCalculateLocalInstanceCmd(UpgradeDBSettings sourceSettings) {

      HAUtils haUtils = HAUtils.getInstance();
      String resultCommand = null;

      if(sourceSettings.getDbConfigType()==DBConfigType.RACONENODE) {
	    return resultCommand;
	  }

      try{
        String localNodeName = haUtils.getLocalNode();
        String instanceStatusCmd = sourceSettings.getOracleHome() + fileSeparator + "bin" + fileSeparator +
             "srvctl status instance -d " + sourceSettings.getDBUniqueName()+
             " -n "+localNodeName;
        if(OsUtilsBase.isUnix()) {
          // awk takes the second word of the status line, so "Instance orcl2 is running on node
          // n2" sets ORACLE_SID to orcl2.
          resultCommand = "ORACLE_SID=$(" + instanceStatusCmd + " | awk '{print $2}'); export ORACLE_SID;";
    }

        else if (OsUtilsBase.isWindows()) {
          // The batch form takes the same second token; %%a is doubled because the line runs
          // inside a batch file.
          resultCommand = "for /f \"tokens=2\" %%a in ('"
                          + instanceStatusCmd + "') do set ORACLE_SID=%%a";
      }
      }
      catch(ClusterUtilException ce){
        logger.log(Level.WARNING,"An error ocurred while obtaining the local node name: " + ce.getMessage());
      }

      return resultCommand;
	}

    /**
     * Builds <target database directory><sep>spfile<SID>.ora with the SID from the common
     * attributes, for example /new/dbs/spfileORCL.ora.
     */
    private String getRestoreSpfile() {
    	    StepContext stepContext = m_compManager;
    	    CommonAttributes comnAtr = stepContext.getCommonAttributes();
        	InstanceEntryManipulator instanceEntryObj = InstanceEntryManager.getInstanceEntryManipulator(tgtSettings.getOracleHome());


    	    String spfile = instanceEntryObj.getDatabaseDirectory()+ CommonAttributes.FILE_SEPARATOR + "spfile" + comnAtr.getSID()+".ora";


    	    return spfile;

    }

    /**
     * Node, instance and running state of one RAC instance, as filled by populateInstanceInfo.
     */
    static class DBInstanceInfo {

      /**
       * Stays null for a node that has no instance, which is how generateRestoreScript recognizes
       * and skips such entries.
       */
      private String instanceName = null;
      private String nodeName;
      private boolean active;

      public String getInstanceName() {
        return instanceName;
      }

      public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
      }

      public String getNodeName() {
        return nodeName;
      }

      public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
      }

      public boolean isActive() {
        return active;
      }

      public void setActive(boolean active) {
        this.active = active;
      }
    }

}
