/*
 * Moves a database's instance registration from the source Oracle home to the target home during
 * an upgrade and carries its password files across. On Unix it removes the source oratab entries
 * and adds new ones; on Windows it stops, renames, re-registers and restarts the instance services
 * and registry entries, and sets ACLs on the database files. The constructors take the source and
 * target settings from the UpgradeDriver singleton; the step-context constructor also keeps the
 * CompManager and cluster attributes that the RAC, ACL and password-file paths read.
 * migrateDBInstance picks the single-instance or RAC flow; each shuts the database down,
 * unregisters it from the source home, switches the current home and SQL engine to the target,
 * then registers there. b_isAutoStart carries the Unix autostart flag from setSidAutoStart to
 * addOratabEntry.
 */
package oracle.assistants.dbua.backend;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.DBDeploymentType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.bean.enums.StorageType;
import oracle.assistants.common.bean.enums.TDEWalletLoginType;
import oracle.assistants.common.bean.storage.ControlfileSettings;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.common.bean.storage.StorageSettings;
import oracle.assistants.common.lib.db.ClusterDBInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.common.util.asm.DiskGroup;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.install.InstallException;
import oracle.cluster.server.ServerException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;
import oracle.install.commons.base.util.cli.CommandLineArgumentHandler;
import oracle.install.commons.util.Application;
import oracle.install.commons.util.Version;
import oracle.sysman.assistants.dbma.backend.CompManager;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.CommonUtils;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.InstanceAccessException;
import oracle.sysman.assistants.util.InstanceEntryManager;
import oracle.sysman.assistants.util.InstanceEntryManagerOPS;
import oracle.sysman.assistants.util.InstanceEntryManipulator;
import oracle.sysman.assistants.util.InstanceEntryManipulatorOPS;
import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.NetAPIException;
import oracle.sysman.assistants.util.NetworkUtils;
import oracle.sysman.assistants.util.NetworkUtilsOPS;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.OradimOPS;
import oracle.sysman.assistants.util.Oratab;
import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.OsUtilsBaseOPS;
import oracle.sysman.assistants.util.OsUtilsOPS;
import oracle.sysman.assistants.util.OsUtilsWindows;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.CommonOPSAttributes;
import oracle.sysman.assistants.util.hasi.HADatabaseUtils;
import oracle.sysman.assistants.util.hasi.HAUtils;
import oracle.sysman.assistants.util.initParam.InitParameterFile;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.Step;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * MigrateSid moves the instance entries (oratab, Windows services and registry)
 * and the password files of a database to the target Oracle home.
 */
public class MigrateSid
{

  private static Logger logger = Logger.getLogger(MigrateSid.class.getName());
  /**
   * Minimum ASM compatibility the target disk group must have before a password file is upgraded
   * into ASM; passed to isASMVersionCompatible from upgradePasswordFileForRACDB.
   */
  public static final Version ASM_COMPATIBILITY_VERSION =  Version.parseVersion("12.1.0.0.0");
  
  /**
   * Target format handed to CommonUtils.upgradePasswordFile on every RAC upgrade and by
   * migrateSIInstance for single instances.
   */
  public static final String PWDFILE_FORMAT12 = "12";
  /**
   * Compared case-insensitively with the result of CommonUtils.getPasswordFileFormat; a match on a
   * 12.1+ database that is not a move-only run makes the code upgrade the file instead of copying
   * it.
   */
  public static final String PWDFILE_FORMAT_LEGACY = "LEGACY";

  
  /**
   * One node's instance in the RAC flows. A null instanceName marks a node where no instance was
   * found; the loops that use the name skip such entries, while removeRACOratab's policy-managed /
   * RAC One Node branch still visits the node. active records whether the instance was running
   * when the list was built.
   */
  static class DBInstanceInfo {
    private String       instanceName   = null;
    private String       nodeName;
    private boolean active;
    
    public String getInstanceName() 
    {
      return instanceName;
    }

    public void setInstanceName(String instanceName) 
    {
      this.instanceName = instanceName;
    }

    public String getNodeName() 
    {
      return nodeName;
    }

    public void setNodeName(String nodeName) 
    {
      this.nodeName = nodeName;
    }

    public boolean isActive() 
    {
      return active;
    }

    public void setActive(boolean active) 
    {
      this.active = active;
    }

  }

  /**
   * Source of the user-facing texts such as ORACLE_RENAME_DB_INSTANCE_FAILED,
   * ORACLE_SERVICE_STOP_FAILED and MIG_SID_ERROR; keys missing from the bundle make getString
   * throw.
   */
  ResourceBundle    rBundle                = Application.getInstance().getDefaultResource().getResourceBundle();
  UpgradeDriver     upgDriver              = null;
  UpgradeSettings   upgrdSettings          = null;
  UpgradeDBSettings srcSettings            = null;
  UpgradeDBSettings tgtSettings            = null;
  /**
   * Autostart flag captured from the source oratab by setSidAutoStart before the entry is removed,
   * then replayed into the target oratab by addOratabEntry; it stays false until setSidAutoStart
   * runs.
   */
  private boolean   b_isAutoStart          = false;
  /**
   * Set only by the two-argument constructor. setACLsForDB, setACLsFoRACDB,
   * upgradePasswordFileForRACDB and moveDBResource read this field, so they need an instance built
   * with a step context.
   */
  CompManager compManager;
  /**
   * Cluster attributes, also set only by the two-argument constructor; renameRACDBEntry,
   * setACLsFoRACDB and the policy-managed branch of upgradePasswordFileForRACDB read it.
   */
  CommonOPSAttributes commonOPSAtr;

  /*
   * Constructor
   */
  public MigrateSid()
  {
    // Caches the source and target settings from the driver's setup bean; compManager and
    // commonOPSAtr stay null with this constructor.
    upgDriver  = UpgradeDriver.getInstance();
    upgrdSettings = upgDriver.getSetupBean();
    srcSettings = upgrdSettings.getSourceSettings();
    tgtSettings = upgrdSettings.getTargetSettings();
  }
  
  /**
   * Constructor with step context
   * @param stepContext
   * @param step
   */
  public MigrateSid(StepContext stepContext, Step step) 
  {
    upgDriver  = UpgradeDriver.getInstance();
    upgrdSettings = upgDriver.getSetupBean();
    srcSettings = upgrdSettings.getSourceSettings();
    tgtSettings = upgrdSettings.getTargetSettings();

    // The step context must itself be a CompManager, otherwise this cast throws ClassCastException
    // before any field below is set.
    compManager = (CompManager)stepContext;  
    CommonAttributes comnAtr    = stepContext.getCommonAttributes();
    commonOPSAtr = comnAtr.getOPSAttributes();
  }

  /**
   * This method stops the Windows services of the RAC instances. If a service
   * cannot be stopped the user may abort or continue.
   * 
   * @param messgHandler A message Handler object used to display messages.
   * @param instanceInfoList the instances to stop
   * @param currentOracleHome Oracle home to use, or null for the target Oracle home
   * 
   * @throws SQLFatalErrorException In case of Error
   */
  public void stopRACDBServices(MessageHandler messgHandler, List<DBInstanceInfo> instanceInfoList, String currentOracleHome)
    throws SQLFatalErrorException
  {
    // Local monitor that no other thread can reach, so the wait at the end acts as a fixed pause.
    Object waitMonitor = new Object();

    // On any other platform the method does nothing; Unix services are not stopped here.
    if (OsUtilsBase.isWindows()) {
      String srcOH = srcSettings.getOracleHome();
      // A null home falls back to the target Oracle home, which is what the two-argument overload
      // relies on.
      String tgtOH = currentOracleHome != null ? currentOracleHome : tgtSettings.getOracleHome();

      List<String> nodeList = srcSettings.getRacDBSettings().getRacNodesList();
      String[] nodeNames = nodeList.toArray(new String[0]);
      // The manipulator is built for the chosen home, with the shared flag computed from the
      // source RAC node list, and cast to OradimOPS, the Windows implementation.
      OradimOPS oradimOps = (OradimOPS)InstanceEntryManagerOPS.getInstanceEntryManipulator(tgtOH, ClusterUtils.isShared(tgtOH, nodeNames));

      for (DBInstanceInfo instanceInfo : instanceInfoList) {

        logger.info("Getting Instances for node " + instanceInfo.getNodeName());

        if (instanceInfo.getInstanceName() != null) {

          logger.info("Stopping the service on " + instanceInfo.getNodeName() + " for sid " + instanceInfo.getInstanceName() +  "...");
          // The service is stopped as owned by the source home, even though the manipulator
          // belongs to the target home.
          if (!oradimOps.stopSidService(instanceInfo.getInstanceName(), instanceInfo.getNodeName(), srcOH)) {
            logger.info("Failed to Stop Sid service on " + instanceInfo.getNodeName() + " for sid " + instanceInfo.getInstanceName() +  "...");

            String FAIL_STOP_SVC_MSG = "DBUA failed to stop OracleService{0} on node {1}. Please stop the service and click CONTINUE.";
            FAIL_STOP_SVC_MSG = MessageFormat.format(FAIL_STOP_SVC_MSG, (Object[]) new String[]{ instanceInfo.getInstanceName(), instanceInfo.getNodeName() });
            // ABORT is the default button; choosing it throws and leaves later instances running,
            // while CONTINUE moves on to the next instance and still logs "Stopped.".
            if (messgHandler.showMessage(FAIL_STOP_SVC_MSG, MessageHandler.ERROR, MessageHandler.CONTINUE_ABORT_BUTTONS, MessageHandler.ABORT) == MessageHandler.ABORT) {
              throw new SQLFatalErrorException("User choose to abort due to failure of stopping windows service for sid " + instanceInfo.getInstanceName() + " on node " + instanceInfo.getNodeName());
            }
          }
          logger.info("Stopped.");
        }        
      }

      // Pauses up to 60 seconds once, after every stop request has been issued, not once per
      // instance; an interrupt only cuts the pause short and is logged.
      synchronized (waitMonitor) { // wait for 60 sec for the services to stop
        try {
          waitMonitor.wait(60000);
        }
        catch (InterruptedException e) {
          logger.log(Level.SEVERE, "Intruptted exception while stopping " + e);
        }
      }
    }
  }
  
  /**
   * Stops the RAC services using the target Oracle home.
   * 
   * @param messgHandler
   * @param instanceInfoList
   * @throws SQLFatalErrorException 
   */
  public void stopRACDBServices(MessageHandler messgHandler, List<DBInstanceInfo> instanceInfoList)
  throws SQLFatalErrorException
  {
   // Passing null selects the target Oracle home inside the three-argument overload.
   stopRACDBServices(messgHandler, instanceInfoList, null);
  }
  
  /**
   * This method delete the RAC oracle services and remove the registry entries.
   * 
   * @param dbUniqueName the database unique name
   * @param oracleHome the Oracle home owning the services
   * @param instanceInfoList the instances whose services are removed
   * @throws SQLFatalErrorException In case of Error
   * @throws InstanceAccessException In case of Error
   */
  public void deleteRACDBServices(String dbUniqueName, String oracleHome, List<DBInstanceInfo> instanceInfoList)
  throws SQLFatalErrorException,InstanceAccessException
  {
    Object waitMonitor = new Object();

    if (OsUtilsBase.isWindows()) {
      
      List<String> nodeList = srcSettings.getRacDBSettings().getRacNodesList();
      String[] nodeNames = nodeList.toArray(new String[0]);
      // Unlike stopRACDBServices, the home comes from the caller, so the services of either the
      // source or the target home can be removed.
      OradimOPS oradimOps = (OradimOPS)InstanceEntryManagerOPS.getInstanceEntryManipulator(oracleHome, ClusterUtils.isShared(oracleHome, nodeNames));
      
      for (DBInstanceInfo instanceInfo : instanceInfoList) {
        
        logger.info("Getting Instances for node " + instanceInfo.getNodeName());
        
        String currentInstanceName = instanceInfo.getInstanceName();
        if(currentInstanceName != null){
          String currentNodeName = instanceInfo.getNodeName();
          
          logger.info("Deleting sid from Windows registry on node " +  currentNodeName + " ...");
          // The registry entry is removed before the service. The first failure throws at once, so
          // instances earlier in the list are already removed and later ones are left untouched.
          if (oradimOps.deleteSidFromRegistry(currentNodeName, currentInstanceName) == false) {
            throw new SQLFatalErrorException("An error occurred when removing the Windows registry entry for " + currentInstanceName + " on node " + currentNodeName);
          }
          logger.info("Deleted sid from Windows registry on node " +  currentNodeName);
          
          logger.info("Removing Windows sid service " +  currentInstanceName + " if present on node " +  currentNodeName + " ...");
          if (oradimOps.removeEntry(dbUniqueName, currentInstanceName, currentNodeName)== false) {
            throw new SQLFatalErrorException("An error occurred when removing the Windows service entry for " + currentInstanceName + " on node " + currentNodeName);
          }
          logger.info("Removed Windows sid service " +  currentInstanceName + " if present on node " +  currentNodeName);
          
        }
      }
      logger.info("All services removed for the following database: " + dbUniqueName);
  
      // Fixed pause of up to 60 seconds after all removals, using a monitor nothing notifies.
      synchronized (waitMonitor) { // wait for 60 sec for the services to be removed
        try {
          waitMonitor.wait(60000);
        }
        catch (InterruptedException e) {
          logger.log(Level.SEVERE, "Interrupted exception while removing services: " + e);
        }
      }
    }
  }
  
  /**
   * This method stops windows service.
   * 
   * @param sid
   * @return boolean  true for Success
   *                  false for failure
   */
   public boolean stopSIDBService(String sid)
   {
     // Stays true on non-Windows platforms, where nothing is stopped.
     boolean            retVal           = true;
     Object             waitMonitor      = new Object();
    
     if(OsUtilsBase.isWindows()) {
       // The result of the stop request is not checked here; the final state is read back after
       // the pause instead.
       OsUtilsBase.getOsUtils().stopSidService(sid);
       synchronized (waitMonitor) // wait for 60 sec, 
       { 
         try  
         {
           // Gives the service up to 60 seconds to stop; no other thread can notify this local
           // monitor.
           waitMonitor.wait(60000);
         }
         catch(InterruptedException e)
         {
           // This false is overwritten at the status check below, so an interrupt only shortens
           // the pause.
           retVal = false;
           logger.log(Level.SEVERE, "Intruptted exception while stopping " + sid + e);
         }
      }
      // The return value reflects the service state after the pause, e.g. a service still stopping
      // at 60 seconds yields false.
      retVal = OsUtilsBase.getOsUtils().isSidServiceStopped(sid);
      if (retVal)
        logger.info("Oracle Service is Successfully Stopped " + sid);
      else
        logger.info("Failed to Stop Oracle Service  " + sid);
      }
      
     return retVal;
   }

  /**
   * This method deletes windows service entry and the registry entry
   * 
   * @param sid Sid
   * @param currentOracleHome oracle home owning the service
   * @throws InstanceAccessException
   */
   public void deleteSIDBService(String sid, String currentOracleHome) throws InstanceAccessException
   {

     // Removes the service entry first and then the registry entry through the manipulator of the
     // given home; an InstanceAccessException from either call reaches the caller, and on a
     // removeEntry failure the registry is left unchanged.
     if(OsUtilsBase.isWindows()) {
      InstanceEntryManipulator insanceEntryObj = InstanceEntryManager.getInstanceEntryManipulator(currentOracleHome);
      insanceEntryObj.removeEntry(sid);
      insanceEntryObj.deleteSidFromRegistry(sid);
     }
   }

  /**
   * This method Start windows service.
   *
   * @param sid
   * @return boolean  true for Success
   *                  false for failure
   */
  public boolean startDBService(String sid)
  {
    boolean            retVal = true;
    Object             waitMonitor = new Object();

    // Mirrors stopSIDBService: request the start, pause up to 60 seconds, then report the observed
    // state; non-Windows platforms return true without doing anything.
    if (OsUtilsBase.isWindows()) {
      OsUtilsBase.getOsUtils().startSidService(sid);

      synchronized (waitMonitor) { // Wait for service to start
        try
        {
          waitMonitor.wait(60000); // Max wait 1 min
        }
        catch (InterruptedException e)
        {
          retVal = false;
          logger.log(Level.SEVERE, "Intruptted exception while stopping " + sid + e);
        }
      }

      // Replaces any false set by an interrupt, so the result depends only on whether the service
      // is running now.
      retVal = OsUtilsBase.getOsUtils().isSidServiceStarted(sid);
      if (retVal)
        logger.info("Oracle Service is Successfully started " + sid);
      else
        logger.info("Failed to start Oracle Service  " + sid);
    }
    return retVal;
  }
 
   /**
    * To get Source Oratab File Entry and add it for the target
    * @param instanceEntryObj
    * @param OracleHome
    * @param sid
    * @param autoStart
    * @throws InstanceAccessException
    */
  public void addOratabEntry(InstanceEntryManipulator instanceEntryObj, 
                          String OracleHome, 
                          String sid, 
                          boolean autoStart)throws InstanceAccessException
  {   try
      { 
        // The autostart value normally comes from isSidAutoStart, i.e. what the source oratab held
        // before removal.
        instanceEntryObj.addEntry(sid, true,autoStart);
        logger.info("MigrateSid :: Successfully added Single Instance sid value in oratab"+sid);
      
      } catch(InstanceAccessException e)
      {
        logger.log(Level.SEVERE,"MigrateSid :: Failed to add oratab entry for  "+sid+"from target OH"+ e);
        // Logged and rethrown so migrateSIInstance can let the user decide via
        // handleInstanceAccessException.
        throw e;
      }
  }  
  /**
   *Wrapper method on InstanceEntryManipulator.renameEntry 
   * 
   * @param instanceEntryObj
   * @param sid
   * @param OHUser
   * @param OHPassword
   * @throws InstanceAccessException
   */
  public void renameEntry(InstanceEntryManipulator instanceEntryObj, 
                          String sid, 
                          String OHUser, 
                          String OHPassword)
   throws InstanceAccessException
 {  
   // Monitor for the fixed pause after a successful rename.
   Object waitMonitor = new Object();

     try
     {  
       // The sid argument is used only in the log; the entry renamed is the source sid, to the
       // same name, through the manipulator passed in (the target home's in migrateSIInstance),
       // with the Windows service user and password when required.
       instanceEntryObj.renameEntry(
            srcSettings.getSid(), srcSettings.getSid(), false, true
            ,false, true,OHUser, OHPassword);
      logger.info("MigrateSid :: Successfully updated service instance for SIDB"+sid);
        
      } 
      catch(InstanceAccessException e)
      {
        logger.log(Level.SEVERE,"Failed to rename sid entry "+e);
        // Rethrowing here skips the pause, so the caller sees the failure at once.
        throw e;
      }
   
      // Fresh monitor again; nothing notifies it, so the block below waits the full 60 seconds
      // unless interrupted.
      waitMonitor = new Object();
      synchronized (waitMonitor) // wait for 60 sec for the service to be updated
      {
        try
        {
          waitMonitor.wait(60000);  
        }
        catch(InterruptedException e)
        {
          logger.log(Level.SEVERE, "Intruptted exception while stopping " + sid+e);
        }
      }       
 } 
 
  /**
   *Wrapper method on InstanceEntryManipulator.renameEntry 
   * 
   * @param instanceInfoList
   * @throws InstanceAccessException
   */
  public void renameRACDBEntry(List<DBInstanceInfo> instanceInfoList)
  throws InstanceAccessException
  {  
    Object waitMonitor = new Object();
    boolean retVal = true;
    // Several of these locals are not read in the RAC One Node branch; the node list drives both
    // branches.
    String oracleHome = srcSettings.getOracleHome();
    String tgtOH = tgtSettings.getOracleHome(); 
    List<String> nodeList = srcSettings.getRacDBSettings().getRacNodesList();
    List<String> failedNodeList = new ArrayList<String>();
    String[] nodeNames = nodeList.toArray(new String[0]);
    OsUtils osUtils = OsUtilsBase.getOsUtils();
    String sidPrefix="";
    HADatabaseUtils hadbutils = commonOPSAtr.getHAdbUtils(); 
    String OHUser = null;
    String OHPassword = null;
    
    // The cast assumes Windows; the method is called only from migrateRACInstance's Windows
    // branch. User and password stay null unless the target home requires a service user password.
    if(((OsUtilsWindows)osUtils).isServiceUserPasswordRequired(tgtSettings.getOracleHome())){
        OHUser = tgtSettings.getWindowsServiceUserName();
        OHPassword = tgtSettings.getPassword(PasswordType.ORACLE_HOME_USER_PASSWORD);
    }   
    
    // All registrations below go through the target home's manipulator, with sharing decided
    // across the source node list.
    InstanceEntryManipulatorOPS tgtInstanceEntryObjOPS = InstanceEntryManagerOPS.getInstanceEntryManipulator(tgtOH, ClusterUtils.isShared(tgtOH, nodeNames));

    // RAC One Node: recreate the services of both instance names (<prefix>_1, <prefix>_2) on every node
    if (srcSettings.getDbDeploymentType() == DBDeploymentType.ADMIN_MANAGED && srcSettings.getDbConfigType() == DBConfigType.RACONENODE) {
        String sidPrefixService = srcSettings.getSid();
        // Prefix is everything before the last underscore, e.g. sid "orcl_1" gives prefix "orcl"
        // and services "orcl_1" and "orcl_2". A sid without an underscore leaves the prefix empty,
        // giving "_1" and "_2".
        if (sidPrefixService != null && !sidPrefixService.equals("") && sidPrefixService.contains("_")){
        	sidPrefix = sidPrefixService.substring(0, sidPrefixService.lastIndexOf('_')); 
        }
    	logger.info("sidPrefix = " + sidPrefixService);
        
        if (nodeList != null){
        	for (String nodeName : nodeList)
            {
        		OradimOPS oradimOPS = (OradimOPS)tgtInstanceEntryObjOPS;
        		try{
        			// Existing services are removed first; a failure here is logged and ignored
        			// because the service may simply not exist yet.
        			tgtInstanceEntryObjOPS.removeEntry(srcSettings.getDBUniqueName(), sidPrefix+"_1", nodeName);
        		} catch(Exception e){
        			logger.log(Level.WARNING, "Ignoring exception for non existant service removal" + e);
        		}
        		try{
        			tgtInstanceEntryObjOPS.removeEntry(srcSettings.getDBUniqueName(), sidPrefix+"_2", nodeName);
        		} catch(Exception e){
        			logger.log(Level.WARNING, "Ignoring exception for non existant service removal" + e);
        		}
        		// If adding the first service fails, the second is not attempted on that node; the
        		// node is recorded and the loop continues with the next node.
        		try{
        			oradimOPS.addEntry(srcSettings.getDBUniqueName(), sidPrefix+"_1", nodeName, OHUser, OHPassword);
			        logger.info("Called addEntry() for instance " + sidPrefix+"_1" + " on node " + nodeName);
			        oradimOPS.addEntry(srcSettings.getDBUniqueName(), sidPrefix+"_2", nodeName, OHUser, OHPassword);
        			logger.info("Called addEntry() for instance " + sidPrefix+"_2" + " on node " + nodeName);
        		} catch (InstanceAccessException e)
		        {
		          retVal = false;
		          failedNodeList.add(nodeName);
		          logger.log(Level.SEVERE, "MigrateSid :: Failed to rename sid entry on node " + nodeName + e);
		        }
            }
        }
    } else {
        // Other configurations rename each listed instance to the same name on its own node, which
        // moves the service under the target home, then register the sid in that node's registry.
        for (DBInstanceInfo instanceInfo : instanceInfoList) {
            try {
            	if(instanceInfo.getInstanceName() != null){
            		tgtInstanceEntryObjOPS.renameEntry(
                        srcSettings.getDBUniqueName(), instanceInfo.getInstanceName(), instanceInfo.getInstanceName()
            			, instanceInfo.getNodeName(), OHUser, OHPassword);
            		logger.info("Called renameEntry() for instance "+ instanceInfo.getInstanceName() + " on node " + instanceInfo.getNodeName());
            		tgtInstanceEntryObjOPS.addSidToRegistry(instanceInfo.getNodeName(), instanceInfo.getInstanceName());
            	}
            } catch (InstanceAccessException e)
            {
              // Failures do not stop the loop; every failing node is collected so one error can
              // report them all.
              retVal = false;
              failedNodeList.add(instanceInfo.getNodeName());
              logger.log(Level.SEVERE, "MigrateSid :: Failed to rename sid entry "+ instanceInfo.getInstanceName()+ "on node " + instanceInfo.getNodeName() + e);
            }
        }
    }

    if (!retVal) {
      // MessageFormat inserts the list's string form, e.g. "[node1, node3]", into the bundle text.
      String message = MessageFormat.format(rBundle.getString("ORACLE_RENAME_DB_INSTANCE_FAILED"), failedNodeList);
      throw new InstanceAccessException(message);
    }
}
  
  /**
   * Wrapper to add oracle_home regitry entry after upgrading
   * relvant registtry values
   * @param instanceEntryObj
   * @param oracleHome
   * @param sid
   */
  public void addSidToRegistry(InstanceEntryManipulator instanceEntryObj, 
                          String oracleHome, 
                          String sid)
  {
      // Every exception is caught and logged, so a registry failure is not reported to the caller
      // and the migration continues.
      try
      { 
          instanceEntryObj.addSidToRegistry(sid);
          logger.info("MigrateSid :: Successfully updated registry entries for SIDB in target home regsitry hive" + sid);
      
      } 
      catch(Exception e)
      {
       logger.log(Level.SEVERE,"MigrateSid :: Failed to add registry entry for  "+sid + e);
      }
 }  
 
  /**
   *Wrapper method on InstanceEntryManipulator.removeEntry 
   * 
   * @param instanceEntryObj
   * @param OracleHome
   * @param sid
   * @throws InstanceAccessException
   */
  public void removeOratabEntry(InstanceEntryManipulator instanceEntryObj, 
                          String OracleHome, 
                          String sid) throws InstanceAccessException
 {  
      try
      { 
        // Failure is logged and rethrown; migrateSIInstance then asks the user whether to
        // continue.
        instanceEntryObj.removeEntry(sid);
        logger.info("MigrateSid :: Successfully removed oratab entry for SIDB"+sid);
        
      } 
      catch(InstanceAccessException e)
      {
       logger.log(Level.SEVERE,"Failed to remove oratab entry for  "+sid+ e);
       throw e;
      }
 } 
  
  /**
   * Method to remove the Database resource from Oracle Cluster
   * 
   * @param targetDBUniqueName
   * @throws SoftwareModuleException
   * @throws NotExistsException
   * @throws AlreadyRunningException
   * @throws InstallException
   * @throws ServerException
   * @throws CompositeOperationException
   */
  public void removeDatabaseClusterResource(String targetDBUniqueName)
    throws SoftwareModuleException, NotExistsException, AlreadyRunningException, 
           InstallException, ServerException, CompositeOperationException
  {
    String delGrpNames[] = null;
    HAUtils haUtils;

    // OPS related info
    boolean isCluster = false;
    oracle.ops.mgmt.cluster.Version srcVersion = null;

    logger.log(Level.INFO, "Removing cluster database resource information...");

    // The database version is needed to build HADatabaseUtils for the resource being removed.
    haUtils = HAUtils.getInstance();
    isCluster = haUtils.isCluster();
    srcVersion = haUtils.getDatabaseVersion(targetDBUniqueName);
    HADatabaseUtils hadbUtils = new HADatabaseUtils(targetDBUniqueName, srcVersion);
    boolean isDBCentricDB = false;

    // Server groups are considered only on a cluster and only for DB-centric databases; otherwise
    // delGrpNames stays null and only the resource is deleted.
    if (isCluster)
    {
      isDBCentricDB = hadbUtils.isDBCentricDatabase();
    }

    logger.log(Level.INFO, "Database is a centric db: "+isDBCentricDB);

    if (isDBCentricDB)
    {
      // Group names are captured before deleteForce removes the database resource below.
      delGrpNames = hadbUtils.getServerGroups();
    }

    // Forced delete of the database resource; any failure propagates as one of the declared
    // exceptions before server groups are touched.
    hadbUtils.deleteForce(); // delete the database resource information

    /* delete the ServerGroups */
    if (delGrpNames != null && delGrpNames.length > 0)
    {
      boolean sgExist = false;
      // Only the first server group is checked and deleted; any further names in the array are not
      // processed.
      sgExist = haUtils.isServerGroupExist(delGrpNames[0]);

      logger.log(Level.INFO, "Servergroup exists: "+sgExist);

      if (sgExist)
      {
        logger.log(Level.INFO, "Deleting ServerGroup : "+delGrpNames[0]);

        haUtils.deleteServerGroup(delGrpNames[0]);

        logger.log(Level.INFO, "Deleted ServerGroup : "+delGrpNames[0]);
      }
    }

    logger.log(Level.INFO, "Database resource " + targetDBUniqueName + " successfully removed.");
  }


  /*
  * Store auto retart value for single instance on Unix
  *
  * @param instanceEntryObj
  * @param oracleHome
  * @param sid
  */
  public void setSidAutoStart(InstanceEntryManipulator instanceEntryObj,
          String oracleHome,
          String sid) throws InstanceAccessException
  {
   // On Unix the flag is read from the source oratab entry, so this must run before
   // removeOratabEntry. The cast requires the Unix Oratab manipulator.
   if(OsUtilsBase.isUnix())
   {
    try
    {
        b_isAutoStart = ((Oratab)instanceEntryObj).isAutoStart(sid);
    }
    catch(InstanceAccessException e)
    {
        logger.log(Level.SEVERE,"MigrateSid :: Failed to detect AutoStart value for  "+sid+ e);
        throw e;
    }
   } else
    {
    /* auto start is alsways true for a windows system*/
        b_isAutoStart = true;
    }

  }
 /*
  * Get the saved auto retart value for single instance on Unix
  */
  public boolean isSidAutoStart()
  {
      // Returns false until setSidAutoStart has run on this instance.
      return b_isAutoStart;
  }

  /**
   * Returns the password file of the given sid.
   */
  public String getPasswordFile(InstanceEntryManipulator instanceEntryObj, String sid)
  {  
    // Path as the manipulator reports it for the sid in its own home; existence is not checked
    // here.
    String passwordFile = instanceEntryObj.getPasswordFile(sid);
    return passwordFile;
  }
  /**
   * Sets ACLs on the data files, control files and recovery destination of the database.
   */
  public void setACLsForDB()
  {
      OsUtils osUtils = OsUtilsBase.getOsUtils();
      // Empty vectors by default so the array below still builds when storage or control file
      // settings are missing.
      Vector dataFilesList = new Vector();
      Vector controlFilesList = new Vector(); 
      
      String targetOH = upgrdSettings.getTargetSettings().getOracleHome();
      StorageSettings storageSettings = upgrdSettings.getTargetSettings().getStorageSettings();
      if(null != storageSettings)
        {
            // ControlFiles
            ControlfileSettings controlfileSettings =
            storageSettings.getControlfileSettings();
            
            if(null != controlfileSettings &&
                null != controlfileSettings.getImages() &&
                !controlfileSettings.getImages().isEmpty())
            {
                //Add member names to the array[]
                controlFilesList =
                        new Vector(controlfileSettings.getImages().size());
                // Control file image names from the target storage settings.
                for(ControlfileSettings.Image image: controlfileSettings.getImages())
                {
                    controlFilesList.addElement(image.getName());
                }
            }
            
            //DataFiles
            List<StorageDataFile> transportableDatafiles =
                    storageSettings.getTransportableDataFiles();
            // Only transportable data files from the target storage settings are covered.
            if(null != transportableDatafiles && !transportableDatafiles.isEmpty())
            {
                dataFilesList = new Vector(transportableDatafiles.size());
                for (StorageDataFile dataFile : transportableDatafiles)
                {
                    dataFilesList.addElement(dataFile.getName());
                }
               
            }     
            
        }
        // Data files fill the front of the array and control files follow, e.g. 3 data files and 2
        // control files give length 5, with control files at indexes 3 and 4 read from positions
        // i-3.
        String[] dbfFiles = new String[dataFilesList.size() +controlFilesList.size()];
        dataFilesList.copyInto(dbfFiles);
        
        for(int i = dataFilesList.size(); i < dbfFiles.length; i++) {
            dbfFiles[i] = (String)controlFilesList.elementAt(i - dataFilesList.size());
        }        
        
      // ACLs go on the files and their parent directories under the target home and target sid.
      int retValue = osUtils.setACLsFilesAndParentDirs(targetOH, dbfFiles, true , tgtSettings.getSid());
      
      int retValueRecoveryDest = 0; 
      
      String recoveryFileDest = null;
      // The recovery destination is taken from the source init parameters and used only when that
      // parameter is marked as included.
      InitParamCollection initParamCollection = srcSettings.getInitParamCollection();
      if(null != initParamCollection && 
         null != initParamCollection.getInitParams())
      {
          InitParamSettings initParams = initParamCollection.getInitParam("db_recovery_file_dest");
          if(initParams.isInclude()){
              recoveryFileDest = initParams.getValue();
          }
      }
      // A null or empty destination means no recovery area ACL call.
      if (recoveryFileDest != null && !recoveryFileDest.equals("")) 
      {
          retValueRecoveryDest = osUtils.setACLs(targetOH, new String[]{recoveryFileDest} ,tgtSettings.getSid());
      }
      
      // A return value of 1 counts as failure but is only logged; the migration continues.
      if(retValue == 1 || 
         retValueRecoveryDest== 1) {
          logger.log(Level.SEVERE, "Error in SetACLs");
      }
      // The file creation destination is read from the CompManager's current init file, not from
      // the settings bean.
      setACLsForInitParameter("db_create_file_dest", compManager, tgtSettings.getSid());
  }
  /**
   * Sets ACLs on the data files, control files and recovery destination of the RAC database.
   */
  public void setACLsFoRACDB()
  {
      OsUtils osUtils = OsUtilsBase.getOsUtils();
      Vector dataFilesList = new Vector();
      Vector controlFilesList = new Vector(); 
      
      String targetOH = upgrdSettings.getTargetSettings().getOracleHome();
      // Only nodeNames and commonOPSAtr among these locals feed the work below; commonOPSAtr must
      // be set by the two-argument constructor.
      String oracleHome = srcSettings.getOracleHome();
      String tgtOH = tgtSettings.getOracleHome(); 
      List<String> nodeList = srcSettings.getRacDBSettings().getRacNodesList();
      String[] nodeNames = nodeList.toArray(new String[0]);
      HADatabaseUtils hadbutils = commonOPSAtr.getHAdbUtils();
      
        
      StorageSettings storageSettings = upgrdSettings.getTargetSettings().getStorageSettings();
      if(null != storageSettings)
        {
            // ControlFiles
            ControlfileSettings controlfileSettings =
            storageSettings.getControlfileSettings();
            
            if(null != controlfileSettings &&
                null != controlfileSettings.getImages() &&
                !controlfileSettings.getImages().isEmpty())
            {
                //Add member names to the array[]
                controlFilesList =
                        new Vector(controlfileSettings.getImages().size());
                for(ControlfileSettings.Image image: controlfileSettings.getImages())
                {
                    controlFilesList.addElement(image.getName());
                }
            }
            
            //DataFiles
            List<StorageDataFile> transportableDatafiles =
                    storageSettings.getTransportableDataFiles();
            if(null != transportableDatafiles && !transportableDatafiles.isEmpty())
            {
                dataFilesList = new Vector(transportableDatafiles.size());
                for (StorageDataFile dataFile : transportableDatafiles)
                {
                    dataFilesList.addElement(dataFile.getName());
                }
               
            }     
            
        }
        // Same layout as setACLsForDB: data files first, then control files.
        String[] dbfFiles = new String[dataFilesList.size() +controlFilesList.size()];
        dataFilesList.copyInto(dbfFiles);
        for(int i = dataFilesList.size(); i < dbfFiles.length; i++) {
            dbfFiles[i] = (String)controlFilesList.elementAt(i - dataFilesList.size());
        }
 
      String recoveryFileDest = null;
      InitParamCollection initParamCollection = srcSettings.getInitParamCollection();
      if(null != initParamCollection && 
         null != initParamCollection.getInitParams())
      {
          InitParamSettings initParams = initParamCollection.getInitParam("db_recovery_file_dest");
          if(initParams.isInclude()){
              recoveryFileDest = initParams.getValue();
          }
      }
      
      
      // The calls take no node argument, so each pass over the node list issues the same ACL
      // calls, without a sid, once per node.
      for (int node = 0; node < nodeNames.length; node++) {
          int retValue = osUtils.setACLsFilesAndParentDirs(targetOH, dbfFiles, true);
          int retValueRecoveryDest = 0; 
          if (recoveryFileDest != null && !recoveryFileDest.equals("")) 
          {
              retValueRecoveryDest = osUtils.setACLs(tgtSettings.getOracleHome(), new String[]{recoveryFileDest});
          }
          if(retValue == 1 || 
             retValueRecoveryDest== 1) {
              logger.log(Level.SEVERE, "Error in SetACLs");
          }
          setACLsForInitParameter("db_create_file_dest", compManager, null);
      }
      
  }

  
  /**
   * Sets ACLs on the location given by an initialization parameter.
   * 
   * @param initParam - Initialization parameter holding the location
   */
  private void setACLsForInitParameter(String initParam, CompManager compManager, String Sid)
  {
    OsUtils osUtils = OsUtilsBase.getOsUtils();
    logger.info("Setting ACLs for initialization parameter: "+initParam); 
    
    // Reads the init parameter file held by the CompManager, so the value reflects the parameters
    // being applied for the target.
    InitParameterFile currentInitFile = compManager.getInitParamAttributes().getInitParameterFile();
    
    String currentValue = currentInitFile.getValue(initParam);
    
    logger.info("Value obtained for initialization parameter: "+currentValue); 
    if(currentValue != null)
    {
        // Quotes and surrounding blanks are stripped, e.g. "\"/u01/fra\" " becomes /u01/fra,
        // before the path is handed to setACLs.
        currentValue = currentValue.replace("\"", "");
        currentValue = currentValue.trim();
        
        int retValueDbCreateFileDest = 
                        osUtils.setACLs(compManager.getNewOracleHome(), new String[]{currentValue} ,Sid);
        if(retValueDbCreateFileDest == 1) {
            logger.info("Error in SetACLs for parameter : "+initParam);
        }
    }
  }

  /**
  * Upgrades or copies the source password file to the password file of the target Oracle home.
   * @param instanceEntryObj
   * @param tgtOraHome
   * @param srcPasswordFile
   * @param tgtPasswordFileformat
 * @param sid 
  */
 public void upgradePasswordFile(
     InstanceEntryManipulator instanceEntryObj, 
     String tgtOraHome,
     String srcPasswordFile,
     String tgtPasswordFileformat, 
     String sid) throws Exception

 {
     boolean retVal = true;
     OracleHome tgtOracleHome = new OracleHome(tgtOraHome);
     OsUtils osUtils = OsUtilsBase.getOsUtils();
     try
     {
         
     // Target path comes from the manipulator of the target home for the same sid.
     String tgtPasswordFile = instanceEntryObj.getPasswordFile(sid);
     
     // Nothing is done when there is no source file or it does not exist on this machine.
     if (srcPasswordFile != null && (new File(srcPasswordFile)).exists())
     {
         logger.info("New PasswordFile: " + tgtPasswordFile);
         
         boolean isDBVerPre121 = false;
         // compareVersion below zero means the source database is older than 12.1, e.g. 11.2.0.4.
         if (InstallUtils.compareVersion(srcSettings.getVersion(), "12.1") < 0) {
             isDBVerPre121 = true;
             logger.info("Source DB version is pre 12.1");
         }
          
         //pre 12.1 DB: upgrade the password file
         //otherwise upgrade a legacy format file, else copy it
         if (isDBVerPre121) {
             // Pre-12.1 files are upgraded to the requested format regardless of move-only mode.
             CommonUtils.upgradePasswordFile(
                     tgtOracleHome,
                     srcPasswordFile,
                     tgtPasswordFile,
                     tgtPasswordFileformat);
         } else {
           // For 12.1 and later a legacy-format file is upgraded unless this is a move-only run;
           // any other format, or a move-only run, is copied unchanged.
           String currentPwdFileFormat = CommonUtils.getPasswordFileFormat(tgtOracleHome, srcPasswordFile);
           if (currentPwdFileFormat.equalsIgnoreCase(PWDFILE_FORMAT_LEGACY) && !upgrdSettings.getMoveDBOnly()) { 
               logger.info("Legacy password file detected, will perform the password file upgrade.");
               CommonUtils.upgradePasswordFile(
                       tgtOracleHome,
                       srcPasswordFile,
                       tgtPasswordFile,
                       tgtPasswordFileformat);
            } else {
                logger.info("Copy password file");
                osUtils.copyFile(srcPasswordFile, tgtPasswordFile);
            }
         }
         
        // On Unix the new file's mode is set by running chmod with the mode given here; a failure
        // is logged and does not fail the upgrade.
        if(OsUtilsBase.isUnix())
        { 
            try
            {
                String[] cmd = new String[3];
                cmd[0] = "chmod";
                cmd[1] = "4640";
                cmd[2] = tgtPasswordFile;
                logger.info("MigrateSid :: Setting permissions on password file using cmd "+cmd);
                
                osUtils.execProg(cmd);
            } catch(Exception e)
            {
                logger.log(Level.SEVERE,"Failed to set permissions on upgrade password file"
                                        +tgtPasswordFile+e);
            }
       }    
      }    
    }   
     catch(Exception e)
     {
       // Any failure in the block is logged and rethrown for migrateSIInstance to turn into a user
       // prompt.
       logger.log(Level.SEVERE,"MigrateSid :: Failed to update password file  "+sid+ e);
       throw e;
     }

 }



  /**
  * This method upgrades or copies the password files of the RAC instances
  * to the target Oracle home on each node, and upgrades a password file
  * kept on shared storage.
  * 
   * @param passWordFiles
   * @param instanceInfoList
  */
 public void upgradePasswordFileForRACDB(String[] passWordFiles, List<DBInstanceInfo> instanceInfoList)
 throws SQLFatalErrorException, InterruptedException, IOException
 {
   String currentOracleHome = srcSettings.getOracleHome();
   String tgtOH = tgtSettings.getOracleHome(); 
   List<String> nodeList = srcSettings.getRacDBSettings().getRacNodesList();
   List<String> failedNodeList = new ArrayList<String>();
   String[] nodeNames = nodeList.toArray(new String[0]);
   OsUtils osUtils = OsUtilsBase.getOsUtils();
   OsUtilsOPS osUtilsOPS = OsUtilsBaseOPS.getOsUtilsOPS();
   OracleHome tgtOracleHome = new OracleHome(tgtOH);
   boolean isDBVerPre121 = false;
   // Pre-12.1 status decides upgrade versus copy in every branch below.
   if (InstallUtils.compareVersion(srcSettings.getVersion(), "12.1") < 0) {
       isDBVerPre121 = true;
       logger.info("Source DB version is pre 12.1");
   }

   InstanceEntryManipulatorOPS instanceEntryObjOPS = InstanceEntryManagerOPS.getInstanceEntryManipulator(tgtSettings.getOracleHome(), ClusterUtils.isShared(tgtSettings.getOracleHome(), nodeNames));
   // With a shared target home a single local write serves all nodes, so the loops below stop
   // after the first file.
   boolean btgtHomeShared = ClusterUtils.isShared(tgtOH, nodeNames);
   logger.info("Copy password files. OracleHome shared? " + btgtHomeShared);
   
   // Admin-managed multi-instance RAC: each instance has its own password file, in the order built
   // by getRACDBPasswordFiles.
   if((DBDeploymentType.POLICY_MANAGED != srcSettings.getDbDeploymentType()) && (srcSettings.getDbConfigType() != DBConfigType.RACONENODE))
   {
     
     int node = 0;
     for (DBInstanceInfo instanceInfo : instanceInfoList) 
     {
       try
       {
         // node advances only for named instances, matching getRACDBPasswordFiles, which fills
         // passWordFiles only for named instances in list order.
         if(instanceInfo.getInstanceName() != null) {
           String newPasswordFile = instanceEntryObjOPS.getPasswordFile(instanceInfo.getInstanceName());
           logger.info("MigrateSid :: new password file on " + instanceInfo.getNodeName() +":"+ newPasswordFile);
           // Temporary local name is the source path plus the node name, e.g. /u01/dbs/orapwORCL1
           // from node rac1 becomes /u01/dbs/orapwORCL1.rac1.
           String tmpPasswordFile = passWordFiles[node].trim() + "." + instanceInfo.getNodeName().trim();
           // The source file is fetched from the instance's own node, since each node keeps its
           // own copy.
           osUtilsOPS.copyFileFromNode(instanceInfo.getNodeName(), passWordFiles[node], tmpPasswordFile);
           if (passWordFiles[node] != null
                   && (new File(tmpPasswordFile)).exists()) {
             // Pre-12.1 file on a non-move-only run: upgrade to format 12 and delete the temporary
             // copy.
             if (!upgrdSettings.getMoveDBOnly() && isDBVerPre121) { // cold upgrade and pre 12.1 DB
               //Upgrade pre 12.1 password files only in /cold upgrade/
               logger.info("Upgrade pre 12c db password file format to 12");
               CommonUtils.upgradePasswordFile(
                       tgtOracleHome,
                       tmpPasswordFile,
                       newPasswordFile,
                       PWDFILE_FORMAT12);
               osUtils.deleteFile(tmpPasswordFile);
             } else {
                // For 12.1+ or move-only runs the format is checked: a legacy file is upgraded
                // unless move-only, otherwise the file is copied as is.
                String currentPwdFileFormat = CommonUtils.getPasswordFileFormat(tgtOracleHome, tmpPasswordFile);
                if (currentPwdFileFormat.equalsIgnoreCase(PWDFILE_FORMAT_LEGACY) && !upgrdSettings.getMoveDBOnly()) { 
                   //Upgrade legacy password files only in /cold upgrade/
                   logger.info("Upgrade legacy password file format to 12");
                   CommonUtils.upgradePasswordFile(
                           tgtOracleHome,
                           tmpPasswordFile,
                           newPasswordFile,
                           PWDFILE_FORMAT12);
                } else {
                   logger.info("Copying password file from " + tmpPasswordFile + " to " + newPasswordFile);
                   osUtils.copyFile(tmpPasswordFile, newPasswordFile);
               }
             }  
             // Shared target home: the file just written is already visible to all nodes, so the
             // loop ends here.
             if (btgtHomeShared) {
               break;
             }
             // Pushes the new file to the same path on the instance's node.
             osUtilsOPS.copyFileToNode(instanceInfo.getNodeName(), newPasswordFile, newPasswordFile);
          }
          node++;
      }
    }
    catch(Exception e)
    {
     logger.log(Level.SEVERE,"MigrateSid :: Failed to update password file  " + e);
     handleInstanceAccessException(e.getMessage(), compManager.getMessageHandler());
    }
 }
}
else 
{
  // Policy-managed or RAC One Node databases share one password file named after the sid prefix,
  // e.g. local instance orcl_2 gives prefix orcl; no underscore leaves the prefix null.
  String localSid = commonOPSAtr.getLocalInstanceName();
  String sidPrefix = null;
  if (localSid != null) {
    int index = localSid.lastIndexOf('_');
    if (index != -1) {
      sidPrefix = localSid.substring(0, index);
    }
  }    
  logger.info("Sid Prefix is " + sidPrefix);
  boolean isPasswordFileInLegacyFormat = false;
  
  // The format is checked once from the first source file, and only for 12.1+ databases whose file
  // exists.
  if (passWordFiles != null 
          && passWordFiles[0] != null 
          && (new File(passWordFiles[0])).exists() && !isDBVerPre121) {
    String currentPwdFileFormat = CommonUtils.getPasswordFileFormat(tgtOracleHome, passWordFiles[0]);
    if (currentPwdFileFormat.equalsIgnoreCase(PWDFILE_FORMAT_LEGACY) && !upgrdSettings.getMoveDBOnly()) { 
        logger.info("Legacy password file detected, will perform the password file upgrade.");
        isPasswordFileInLegacyFormat = true;
     } 
  }
  
  // getRACDBPasswordFiles returns null when no source file was found, in which case no node is
  // updated.
  if(passWordFiles != null && passWordFiles[0] != null) 
  {
    for (int node = 0; node < nodeNames.length; node++) 
    {
      // The same target path is used for every node because it is derived from the shared prefix.
      String newPasswordFile = instanceEntryObjOPS.getPasswordFile(sidPrefix);
      logger.info("new password file on " + nodeNames[node] +":"+ newPasswordFile);
      if(new File(passWordFiles[0]).exists()) 
      {
         // Keeps a backup of the existing target file on that node before it is overwritten.
         compManager.backupFile(nodeNames[node], newPasswordFile);
        try
        {
          if (!isDBVerPre121) { 
             if(isPasswordFileInLegacyFormat && !upgrdSettings.getMoveDBOnly()) {
                 logger.info("Legacy password file detected, will perform the password file upgrade.");
                 CommonUtils.upgradePasswordFile(
                                  tgtOracleHome,
                                  passWordFiles[0],
                                  newPasswordFile,
                                  PWDFILE_FORMAT12);
             } else {
                  logger.info("Copy password file");
                  osUtils.copyFile(passWordFiles[0], newPasswordFile);
              }
          } else //pre 12.1 db 
            {
              // Pre-12.1: upgrade to format 12 unless this is a move-only run, which copies the
              // file instead.
              if(!upgrdSettings.getMoveDBOnly() && isDBVerPre121) { // cold upgrade and pre 12.1 DB
                //Upgrade pre 12.1 password files only in /cold upgrade/
                CommonUtils.upgradePasswordFile(
                        tgtOracleHome,
                        passWordFiles[0],
                        newPasswordFile,
                        PWDFILE_FORMAT12);
              } else { //move DB
                osUtils.copyFile(passWordFiles[0], newPasswordFile);
              }
            }
         // Shared target home: one write covers all nodes.
         if (btgtHomeShared)
           break;
       
         osUtilsOPS.copyFileToNode(nodeNames[node], newPasswordFile, newPasswordFile);
       }
       catch(Exception e)
       {
        logger.log(Level.SEVERE,"MigrateSid :: Failed to update password file for policy managed / Racone node case " + e);
        handleInstanceAccessException(e.getMessage(), compManager.getMessageHandler());
       }    
     }
   }
 } 
}
    
      // The shared-storage section below runs for every configuration. The source location prefers
      // the password file location from the source settings and falls back to the first local file
      // when it exists; otherwise it stays empty.
      String srcPasswordFileLocation = new String(); 
      String targetPasswordFileLocation = new String();
      boolean isDbUseAsm = tgtSettings.getDbFileStorageType() == StorageType.ASM;
      if (srcSettings.getPasswordFileLocation() != null 
              && !srcSettings.getPasswordFileLocation().isEmpty()) {
          srcPasswordFileLocation = srcSettings.getPasswordFileLocation();
      } else if(passWordFiles != null && passWordFiles[0] != null 
              && (new File(passWordFiles[0])).exists()) {
          srcPasswordFileLocation = passWordFiles[0];
      }
      // The first transportable data file of the target storage settings gives the base directory
      // or disk group for the target password file.
      List<StorageDataFile> transportableDatafiles = tgtSettings.getStorageSettings().getTransportableDataFiles();
     
      String dataFileLocation = new String();
      if (null != transportableDatafiles && !transportableDatafiles.isEmpty())
      {
          Iterator iterator = transportableDatafiles.iterator();
          if (iterator.hasNext())
          {
              StorageDataFile dataFile = (StorageDataFile)iterator.next();
              dataFileLocation = dataFile.getName();
          }                    
      } 

      if (dataFileLocation != null && !dataFileLocation.isEmpty()) {
          String location = new String();
          // ASM: the path is cut at the first occurrence of the database unique name, e.g.
          // +DATA/ORCL/DATAFILE/system.dbf with unique name ORCL gives +DATA/. The match is
          // case-sensitive; if the name is absent the whole path is kept.
          if (isDbUseAsm) {
              location = dataFileLocation;
              if (location != null && !location.isEmpty()) {
                  location = DBStorageLocationHelper.updatePathWithOSFileSeparator(location);
                  int index = location.indexOf(tgtSettings.getDBUniqueName());
                  if (index != -1) {
                    location = location.substring(0, index);
                  }
                  targetPasswordFileLocation = DBStorageLocationHelper.updatePathWithOSFileSeparator(location);
              }
          } else {
              // Non-ASM: the configured source location is reused when set; otherwise the path is
              // built from the data file directory.
              if (srcSettings.getPasswordFileLocation() != null 
                      && !srcSettings.getPasswordFileLocation().isEmpty()) {
                  targetPasswordFileLocation = srcSettings.getPasswordFileLocation();
              } else { //construct from dbf location
                  // e.g. with unique name ORCL and a data file under /u02/oradata/ORCL/, the part
                  // up to /u02/oradata/ is joined with ORCL and orapwORCL through the platform
                  // separator.
                  location = dataFileLocation;
                  if (location != null && !location.isEmpty()) {
                      location = DBStorageLocationHelper.updatePathWithOSFileSeparator(location);
                      int index = location.indexOf(tgtSettings.getDBUniqueName());
                      if (index != -1) {
                          location = location.substring(0, index);
                      }
                        location = DBStorageLocationHelper.updatePathWithOSFileSeparator(location);
                      targetPasswordFileLocation = location + File.separator + tgtSettings.getDBUniqueName() +
                              File.separator + "orapw" + tgtSettings.getDBUniqueName();
                  }
              }
          }
      }
      logger.info("Source Password file location for upgrading on asm/acfs = " + srcPasswordFileLocation);
      logger.info("Target Password file location for upgrading on asm/acfs = " + targetPasswordFileLocation);
      boolean isSrcPasswordFileInLegacyFormat = false;
      // Legacy detection for the shared file applies only to 12.1+ databases and non-move-only
      // runs.
      if (!isDBVerPre121) {
          String currentPwdFileFormat = CommonUtils.getPasswordFileFormat(tgtOracleHome, srcPasswordFileLocation);
          if (currentPwdFileFormat.equalsIgnoreCase(PWDFILE_FORMAT_LEGACY) && !upgrdSettings.getMoveDBOnly()) { 
              logger.info("Legacy password file detected, will perform the password file upgrade on shared device.");
              isSrcPasswordFileInLegacyFormat = true;
          } 
      }
 try {
      // Shared or ASM upgrade runs only when the source settings name a password file location,
      // the run is not move-only, and the file is pre-12.1 or legacy; otherwise nothing is written
      // here.
      if (srcSettings.getPasswordFileLocation() != null 
              && !srcSettings.getPasswordFileLocation().isEmpty()
               //cold to cold upgrade
               && !upgrdSettings.getMoveDBOnly() 
              //need upgrade pre 12.1 DB or legacy password file formats 
               && (isDBVerPre121 || isSrcPasswordFileInLegacyFormat)
          ) {
          // For ASM the disk group behind the target location must meet ASM_COMPATIBILITY_VERSION;
          // otherwise the upgrade is skipped with only a log line.
          if (isDbUseAsm) {
                // Validate ASM compatibility version.
                boolean isCompatible = isASMVersionCompatible(ASM_COMPATIBILITY_VERSION, 
                                    targetPasswordFileLocation);
                if (isCompatible) {
                    logger.info("Upgrade pre 12c db password file format to 12 on asm");
                    CommonUtils.upgradeDBPasswordFileToASM(
                            tgtOracleHome, 
                            srcPasswordFileLocation,
                            targetPasswordFileLocation,
                            PWDFILE_FORMAT12,
                            tgtSettings.getDBUniqueName());
                } else {
                    logger.info("Skipping Upgrade pre 12c db password file format to 12 on asm because of asm compatiblity.");
                }
          } else {
                // Non-ASM shared device: the file is upgraded directly into the computed location.
                logger.info("Upgrade pre 12c db password file format to 12 on shared device");
              CommonUtils.upgradePasswordFile(
                      tgtOracleHome,
                      srcPasswordFileLocation,
                      targetPasswordFileLocation,
                      PWDFILE_FORMAT12);
          }
      }
 } catch(Exception e)
  {
     logger.log(Level.SEVERE,"MigrateSid :: Failed to update password file  " + "on shared file system "+ e);
     handleInstanceAccessException(e.getMessage(), compManager.getMessageHandler());
  }
}

  /**
   * Method to create a list of password files present for an instance, which 
   * will be later used for upgrading them.
   * 
   * @param instanceInfoList - Instance Information List
   * 
   * @return String[] - An arrat of string containing the list of password files.
   */
  
  public String[] getRACDBPasswordFiles(List<DBInstanceInfo> instanceInfoList)
  {
    String passwordFile = null;
    String sidPrefix = "";
    String passwordFiles [] = null;
    String currentOracleHome = srcSettings.getOracleHome();
    String tgtOH = tgtSettings.getOracleHome(); 
    List<String> nodeList = srcSettings.getRacDBSettings().getRacNodesList();
    String[] nodeNames = nodeList.toArray(new String[0]);
    // Source files are looked up through the source home's manipulator, before the home is
    // switched.
    InstanceEntryManipulatorOPS instanceEntryObjOPS = InstanceEntryManagerOPS.getInstanceEntryManipulator(srcSettings.getOracleHome(), ClusterUtils.isShared(srcSettings.getOracleHome(), nodeNames));
    
    // Admin-managed multi-instance RAC returns one path per named instance, in list order.
    if((DBDeploymentType.POLICY_MANAGED != srcSettings.getDbDeploymentType()) && (DBConfigType.RACONENODE != srcSettings.getDbConfigType())) 
    {
      // The array is sized to the whole list but filled only for named instances, so unnamed nodes
      // leave trailing nulls, e.g. three entries with the middle one unnamed give [p1, p3, null].
      passwordFiles = new String[instanceInfoList.size()];
      int node=0;
      for (DBInstanceInfo instanceInfo: instanceInfoList)
      {
        if (instanceInfo.getInstanceName() != null)
        {
          passwordFiles[node] = instanceEntryObjOPS.getPasswordFile(instanceInfo.getInstanceName());
          logger.info("Source password file on " + instanceInfo.getNodeName() + ":" + passwordFiles[node]);
          node++;
        }
      }
    }
    else 
    {  
      // Other configurations look for the file named by the full sid first, then by its prefix,
      // e.g. orcl_1 then orcl; each candidate must exist on disk.
      String localSid = srcSettings.getSid();
      if (localSid != null) {
        int index = localSid.lastIndexOf('_');
        if (index != -1) {
          sidPrefix = localSid.substring(0, index);
          passwordFile = instanceEntryObjOPS.getPasswordFile(localSid);
          if (passwordFile == null || !(new File(passwordFile)).exists()) {
            passwordFile = instanceEntryObjOPS.getPasswordFile(sidPrefix);
            if (passwordFile == null || !(new File(passwordFile)).exists())
              passwordFile = null;
          }
        }
        else
          passwordFile = null;          
      }
      else
        passwordFile = null;   
      // Returns a one-element array when a file was found and null otherwise, which
      // upgradePasswordFileForRACDB checks for.
      if (passwordFile != null) {         
        passwordFiles = new String[1];
        passwordFiles[0] = passwordFile;
      } 
      logger.info("local password file for policy managed db " + passwordFile);      
      logger.info("sid prefix " + sidPrefix);
    }
    return passwordFiles;
  }


  /**
    * This method checks whether the ASM compatibility version of the disk group
    * holding the location is at least the given version.
    *
    * @return boolean
    */
    public boolean isASMVersionCompatible(Version versionToCheck, String location)
    {
        // The result defaults to true, so a null or non-ASM location, a failed disk group lookup,
        // or a missing disk group or version all count as compatible.
        boolean retVal = true;
        if (location != null && DBStorageLocationHelper.isASMPath(location))
        {
            try
            {
                DiskGroup diskGroup = DBStorageLocationHelper.getDiskGroupFromLoc(location);
                if (diskGroup != null && versionToCheck != null)
                {
                    Version compatibleASM = diskGroup.getAsmCompatibilityVersion();
                    logger.info("compatible version found : " + compatibleASM.toString());
                    logger.info("asm version checked against: " + versionToCheck.toString());
                    // Only a compatibility below the requested version gives false, e.g. a disk
                    // group at 11.2 checked against 12.1.
                    if ( compatibleASM.compareTo(versionToCheck, 2) < 0)
                    {
                        retVal = false;
                    }
                }
            }
            catch (AssistantException se)
            {
               logger.info("Failed to validateASMVersion.");
            }
        }
        return retVal;
    }


  
 /**
  * Method to remove oratab entry for RAC DB upgrade
  * @param instanceInfoList
  * @throws InstanceAccessException
  */
 public void removeRACOratab(List<DBInstanceInfo> instanceInfoList)
 throws InstanceAccessException
 {
   boolean retVal = true;
   String currentOracleHome = srcSettings.getOracleHome();
   String tgtOH = tgtSettings.getOracleHome(); 
   List<String> nodeList = srcSettings.getRacDBSettings().getRacNodesList();
   List<String> failedNodeList = new ArrayList<String>();
   String[] nodeNames = nodeList.toArray(new String[0]);
   // Entries are removed from the source home's oratab on each node.
   InstanceEntryManipulatorOPS srcInstanceEntryObjOPS = InstanceEntryManagerOPS.getInstanceEntryManipulator(srcSettings.getOracleHome(), ClusterUtils.isShared(srcSettings.getOracleHome(), nodeNames));
   
   // Admin-managed multi-instance RAC removes the entry per named instance on its node.
   if((DBDeploymentType.POLICY_MANAGED != srcSettings.getDbDeploymentType()) && (DBConfigType.RACONENODE != srcSettings.getDbConfigType()))
   {
     for (DBInstanceInfo instanceInfo: instanceInfoList)
     {
       try
       {
         if(instanceInfo.getInstanceName() != null) {
           srcInstanceEntryObjOPS.removeEntry(srcSettings.getDBUniqueName(),instanceInfo.getInstanceName(), instanceInfo.getNodeName());
           logger.info("Removed entry '" + srcSettings.getDBUniqueName() + "' from oratab file on node " + instanceInfo.getNodeName() + "having instance " + instanceInfo.getInstanceName());
         }
       }
       catch(InstanceAccessException e)
       {
        retVal = false;
        failedNodeList.add(instanceInfo.getNodeName());
        logger.info("Failed to remove entry '" + srcSettings.getDBUniqueName() + "' from oratab file on node " + instanceInfo.getNodeName() + "having instance " + instanceInfo.getInstanceName() +e);
       }
     }   
  } 
  else 
  {   
    // Policy-managed or RAC One Node removes the entry by unique name with no instance name, on
    // every listed node, including nodes where no instance was found.
    for (DBInstanceInfo instanceInfo : instanceInfoList)  
    {  
      try {
        srcInstanceEntryObjOPS.removeEntry(srcSettings.getDBUniqueName(), null, instanceInfo.getNodeName());
        logger.info("Removed entry '" + srcSettings.getDBUniqueName() + "' from oratab file on node " + instanceInfo.getNodeName());   
      }   
      catch(InstanceAccessException e) {
        retVal = false;
        failedNodeList.add(instanceInfo.getNodeName());
        logger.info("Faied to remove entry for racone/policy managed db '" + srcSettings.getDBUniqueName() + "' from oratab file on node " + instanceInfo.getNodeName()+e);
      }
    }
  }
  // Failures are collected and reported in one exception listing the failed nodes, e.g. [node2].
  if (!retVal) {
    String message = MessageFormat.format(rBundle.getString("ORACLE_REMOVE_ORATAB_RAC_FAILED"), failedNodeList);
    throw new InstanceAccessException(message);
  }
 }
 

  /**
   * Moves the single instance database entries to the target Oracle home.
   * 
   * @throws SQLFatalErrorException
   */
  public void migrateSIInstance(StepContext stepContext, Step step) 
  throws SQLFatalErrorException, InterruptedException, IOException
  {
    // This local CompManager handles shutdown and messages here; setACLsForDB still reads the
    // field set by the constructor.
    CompManager compManager = (CompManager)stepContext; 
    logger.info("MigrateSid : Begin Migrate SID for Single Instance.");

    OsUtils osUtils = OsUtilsBase.getOsUtils();

    String sysdbaUserName        = srcSettings.getSysDBAUserName();
    String sysdbaUserPassword    = srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);

    MessageHandler messgHandler = compManager.getMessageHandler();
    InstanceEntryManipulator srcInstanceEntryObj = InstanceEntryManager.getInstanceEntryManipulator(srcSettings.getOracleHome());
    InstanceEntryManipulator tgtInstanceEntryObj = InstanceEntryManager.getInstanceEntryManipulator(tgtSettings.getOracleHome());
 
    String message = null;
    
    // The spool file is remembered before the home switch so it can be attached to the SQL engine
    // obtained afterwards.
    StepSQLInterface sqlEngine = stepContext.getStepSQLInterface();
    String spoolFile = sqlEngine.getSpoolFileName();
    
    // The database is shut down before any service or oratab entry is changed.
    compManager.getDatabase().databaseShutdown(stepContext);
   CommandLineArgumentHandler cmdHandler = CommandLineArgumentHandler.getInstance();
   //If noOratabEntry argument is specified, the oratab entries
   //  are left unchanged
   
   if(OsUtilsBase.isWindows()) {         
	 // On Windows the source service must be stopped before it is re-registered; on failure the
	 // user may continue or abort.
	 boolean retServiceStop = stopSIDBService(srcSettings.getSid());
	 if(!retServiceStop){
	   logger.info("Error in stopping oracle service :="+retServiceStop);
	   Object[] msgs = new String[1];
	   msgs[0] = srcSettings.getSid();
	   message = MessageFormat.format(rBundle.getString("ORACLE_SERVICE_STOP_FAILED"),msgs);
	   if (messgHandler.showMessage(message, MessageHandler.WARNING, MessageHandler.CONTINUE_ABORT_BUTTONS, MessageHandler.ABORT) == MessageHandler.ABORT)
		  throw new SQLFatalErrorException(message);
       }
    }

   if(OsUtilsBase.isUnix())
   {
    // The noOratabEntry argument or an in-place upgrade leaves the oratab untouched. Otherwise the
    // autostart flag is read before the source entry is removed, since it is read from that entry.
    if(!cmdHandler.isArgumentPassed("noOratabEntry") && !upgrdSettings.getIsInplaceUpgrade()) {
      try {   
       
        // Capture the Single Instance Auto Retart Value On UNIX
        setSidAutoStart(srcInstanceEntryObj, srcSettings.getOracleHome(), srcSettings.getSid());
        removeOratabEntry(srcInstanceEntryObj, srcSettings.getOracleHome(), srcSettings.getSid());
       } 
      catch(InstanceAccessException e)
      {
       handleInstanceAccessException(e.getMessage(), messgHandler);
      }
    }
   }

   // The password file path is resolved through the source home before the switch below.
   String srcPasswordFile= 
        getPasswordFile(srcInstanceEntryObj, srcSettings.getSid());
   logger.info( "MigrateSid :: Password file"+srcPasswordFile+" from Oracle Home"
                +srcSettings.getOracleHome()+" for Sid "+ srcSettings.getSid() );

    logger.info("Oracle Home is switched, OH now used is:= " + tgtSettings.getOracleHome());
    // From here on the database is handled through the target home; the SQL interface is fetched
    // again and the spool and error listener are re-attached to it.
    compManager.getDatabase().setCurrentOracleHome(tgtSettings.getOracleHome());
    logger.info("Create New SQLEngine using the target OH");
    sqlEngine = stepContext.getStepSQLInterface();

    if(spoolFile!=null)
      sqlEngine.setSpool(spoolFile, true);
    stepContext.getStepErrorHandler().setErrorListener(step);

   // Registration in the target home follows the same noOratabEntry and in-place guard as the
   // removal above.
   if(!cmdHandler.isArgumentPassed("noOratabEntry") && !upgrdSettings.getIsInplaceUpgrade()) 
   {
     if(OsUtilsBase.isWindows()) {
       
       String OHUser = null;
       String OHPassword = null;
       
       // Windows: the service user and password are passed on only when the target home requires
       // them; ACLs are set before the service is renamed to the target home.
       if(((OsUtilsWindows)osUtils).isServiceUserPasswordRequired(tgtSettings.getOracleHome())){
           OHUser = tgtSettings.getWindowsServiceUserName();
           OHPassword = tgtSettings.getPassword(PasswordType.ORACLE_HOME_USER_PASSWORD);
       }
        logger.info("Completed getting secure home username and password: " + OHUser);
        setACLsForDB();
        try {              
           renameEntry(tgtInstanceEntryObj, srcSettings.getSid(), OHUser,OHPassword);
           addSidToRegistry(tgtInstanceEntryObj, tgtSettings.getOracleHome(),srcSettings.getSid());
         } catch(InstanceAccessException e)
         {
             handleInstanceAccessException(e.getMessage(), messgHandler);
         }
      } 
      else
      {
        try {
              // Unix: the target oratab entry is added with the autostart flag captured from the
              // source entry.
              addOratabEntry(tgtInstanceEntryObj,tgtSettings.getOracleHome(),srcSettings.getSid(), isSidAutoStart());
        }catch(InstanceAccessException e)
        {
            handleInstanceAccessException(e.getMessage(), messgHandler);
        }  
      }

    }
    
   //Apply MigInit Parameters
    compManager.getDatabase().applyMigInitParameters(stepContext);
    logger.info("Mig Init Params Applied");
     
   try
   {   
     // In-place upgrades keep the existing password file.
     if (!upgrdSettings.getIsInplaceUpgrade()) {
       upgradePasswordFile(tgtInstanceEntryObj,tgtSettings.getOracleHome(),srcPasswordFile,PWDFILE_FORMAT12,srcSettings.getSid());
     }
   }
   catch(Exception e)
   {
     handleInstanceAccessException(e.getMessage(), messgHandler);
   }  


   // Only password-based TDE wallets need the wallet location in the target sqlnet.ora; an
   // existing location is left as is, and errors are only warned about.
   if(srcSettings.isIsTdeWalletConfigured() && srcSettings.getTDEWalletLoginType() == TDEWalletLoginType.PASSWORD) {
        
       try { NetworkUtils netUtils = new NetworkUtils(tgtSettings.getOracleHome());
           String currentTargetTDEWalletLocation = netUtils.getTDEWalletLocationInSqlNet();
           if (currentTargetTDEWalletLocation == null || currentTargetTDEWalletLocation.isEmpty()) {
               netUtils.addTDEWalletLocation(stepContext.getTDEKeystoreConfigType(), srcSettings.getTdeWalletLocation());
               logger.log(Level.INFO, "Required TDE configuration added to the sqlnet.ora file");
           }
       } catch (NetAPIException e) {
         logger.log(Level.WARNING, "An error occurred while adding the required TDE configuration to the target sqlnet.ora file during the migration: " + e.getMessage());
       }

   }
   
   try
   {  
       // Windows: start mode is set to manual before the service is started, then set finally
       // according to HA registration.
       if(OsUtilsBase.isWindows())
       {
           //Edit Instance Start mode entry to auto false
           editSIDBStartmodeEntry(tgtInstanceEntryObj, srcSettings.getSid(), false);
           
		   boolean retVal = startDBService(srcSettings.getSid());
           
		   if(!retVal){
		    logger.info("Error in stopping oracle service :="+retVal);
		    Object[] msgs = new String[1];
		    msgs[0] = srcSettings.getSid();
		    message = MessageFormat.format(rBundle.getString("ORACLE_SERVICE_START_FAILED"),msgs);
		    if (messgHandler.showMessage(message, MessageHandler.WARNING, MessageHandler.CONTINUE_ABORT_BUTTONS, MessageHandler.ABORT) == MessageHandler.ABORT)
		        throw new SQLFatalErrorException(message);
           }

          // HA registration without skipHARegistration keeps the start mode manual; otherwise
          // autostart is enabled.
          if(tgtSettings.isHARegistrationRequired()&& !cmdHandler.isArgumentPassed("skipHARegistration"))
           {
               //Edit Instance Start mode entry to auto false
               logger.info("MigrateSid : Editing Start mode entry to auto false.");
               editSIDBStartmodeEntry(tgtInstanceEntryObj, srcSettings.getSid(), false);
           }else{
               //Edit Instance Start mode entry to auto true
               logger.info("MigrateSid : Editing Start mode entry to auto true.");
               editSIDBStartmodeEntry(tgtInstanceEntryObj, srcSettings.getSid(), true);
            }
         }
   }
   catch(InstanceAccessException e)
   {
      handleInstanceAccessException(e.getMessage(), messgHandler);
   }
}

  /**
   * Moves the RAC database entries to the target Oracle home.
   * 
   * @throws InterruptedException 
   * @throws IOException 
   * @throws SQLFatalErrorException 
   */
public void migrateRACInstance(StepContext stepContext, Step step) throws SQLFatalErrorException, InterruptedException, IOException
  {
    CompManager compManager = (CompManager)stepContext; 
    logger.info("MigrateSid : Begin Migrate SID for RAC Instance.");
    OsUtils osUtils = OsUtilsBase.getOsUtils();

    String sysdbaUserName        = srcSettings.getSysDBAUserName();
    String sysdbaUserPassword    = srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);

    MessageHandler messgHandler = compManager.getMessageHandler();

    String message = null;
    String oracleHome = srcSettings.getOracleHome();
    String tgtOH = tgtSettings.getOracleHome(); 
    // One entry per node is built; the node's entry takes the instance name and running state from
    // the cluster info, and a node without instances is added with a null name.
    List<DBInstanceInfo> instanceInfoList = new ArrayList<DBInstanceInfo>();
    List<String> racNodeList = srcSettings.getRacDBSettings().getRacNodesList();
    String[] nodeNames = racNodeList.toArray(new String[0]);
    srcSettings.getRacDBSettings().getInstanceNames();
    // The DBInfo is cast to ClusterDBInfo below, so it must describe a cluster database.
    DBInfo dbInfo = DBInfoFactory.getDBInfo(oracleHome, srcSettings.getDBEnvironmentID(), sysdbaUserName, sysdbaUserPassword);
    
    try {
      if (racNodeList != null ) {
        for (String nodeName: racNodeList) {
          DBInstanceInfo instanceInfo = new DBInstanceInfo();
          instanceInfo.setNodeName(nodeName);
          String[] instancesOnNode = ((ClusterDBInfo)dbInfo).getInstancesOnNode(nodeName);
          if (instancesOnNode != null && instancesOnNode.length > 0) {
            for (String instanceName: instancesOnNode) {
              instanceInfo.setInstanceName(instanceName);
              instanceInfo.setActive(((ClusterDBInfo)dbInfo).isInstanceRunning(instanceName));
              instanceInfoList.add(instanceInfo);
            }
          }
          else {
            instanceInfoList.add(instanceInfo);            
          }
        }
      }
    }
    catch (AssistantException e) {
        // A lookup failure prompts the user; Yes continues with whatever entries were built.
        logger.log(Level.SEVERE, "Failed to get instances." + e);
        handleInstanceAccessException(e.getMessage(), messgHandler);
    }  
    
    InstanceEntryManipulatorOPS srcInstanceEntryObj = InstanceEntryManagerOPS.getInstanceEntryManipulator(srcSettings.getOracleHome(), ClusterUtils.isShared(srcSettings.getOracleHome(), nodeNames));
    InstanceEntryManipulatorOPS tgtInstanceEntryObj = InstanceEntryManagerOPS.getInstanceEntryManipulator(tgtSettings.getOracleHome(), ClusterUtils.isShared(tgtSettings.getOracleHome(), nodeNames));

    StepSQLInterface sqlEngine = stepContext.getStepSQLInterface();
    String spoolFile = sqlEngine.getSpoolFileName();

    // Windows always shuts down; on other platforms a move-only run skips the shutdown.
    if (OsUtilsBase.isWindows()  
        || (!OsUtilsBase.isWindows()
           && !upgrdSettings.getMoveDBOnly()))
    {
        compManager.getDatabase().databaseShutdown(stepContext);
    }
    /* handling windows rac entry */
    if(OsUtilsBase.isWindows()) {         
        try
        {
          // A stop failure the user chose to abort is rethrown and ends the migration.
          stopRACDBServices(messgHandler, instanceInfoList);  
        }
        catch(SQLFatalErrorException e)
        {
          throw e;
        }
    } 
    else //Unix
    {
      try
      { 
        // Unix: source oratab entries are removed unless this is an in-place upgrade.
        if (!upgrdSettings.getIsInplaceUpgrade()) {
          removeRACOratab(instanceInfoList);
        }
      }    
      catch(InstanceAccessException e)
      {
          handleInstanceAccessException(e.getMessage(), messgHandler);
      } 
    }
    
    // Source password files are resolved before the home switch, since they are read through the
    // source home.
    String[] passWordFiles = getRACDBPasswordFiles(instanceInfoList);

    logger.info("Oracle Home is switched, OH now used is:= " + tgtSettings.getOracleHome());
    // Switches to the target home and re-attaches the spool and error listener, as in the
    // single-instance flow.
    compManager.getDatabase().setCurrentOracleHome(tgtSettings.getOracleHome());
    logger.info("Create New SQLEngine using the target OH");
    sqlEngine = stepContext.getStepSQLInterface();

    if(spoolFile!=null)
      sqlEngine.setSpool(spoolFile, true);
    stepContext.getStepErrorHandler().setErrorListener(step);

    if(OsUtilsBase.isWindows()) {           
      // Windows: ACLs on the database files, then the services are moved to the target home unless
      // in-place.
      setACLsForDB();
      try { 
          if (!upgrdSettings.getIsInplaceUpgrade()) {
            renameRACDBEntry(instanceInfoList);
          }
      } catch(InstanceAccessException e)
      {
          handleInstanceAccessException(e.getMessage(), messgHandler);
      }
    }

    logger.info("MigrateSid:: Apply mig init params for RAC DB");
    compManager.getDatabase().applyMigInitParameters(stepContext);
      
    // Password files are skipped for in-place upgrades; failures inside prompt the user.
    if (!upgrdSettings.getIsInplaceUpgrade()) {  
        upgradePasswordFileForRACDB(passWordFiles, instanceInfoList);
    }
      
    if(srcSettings.isIsTdeWalletConfigured() && srcSettings.getTDEWalletLoginType() == TDEWalletLoginType.PASSWORD) {
        
        try
        {
            String targetOracleHome = tgtSettings.getOracleHome();
            // Unlike the single-instance flow, the wallet location is added on all nodes without
            // first checking for an existing entry.
            NetworkUtilsOPS netUtilsOPS = new NetworkUtilsOPS(nodeNames, targetOracleHome,
                                                        ClusterUtils.isShared(targetOracleHome, nodeNames));
            
            netUtilsOPS.addTDEWalletLocation(stepContext.getTDEKeystoreConfigType(),
                                            srcSettings.getTdeWalletLocation());
            logger.log(Level.INFO, "Required TDE configuration added to the sqlnet.ora file");
        }
        catch (NetAPIException e)
        {
            logger.log(Level.WARNING, "An error occurred while adding the required TDE configuration to the target sqlnet.ora file during the migration: " + e.getMessage());
        }
    }  
    try
    { 
       // Windows: start mode is set to manual and the service of the source sid is started; on
       // failure the user may continue or abort.
       if(OsUtilsBase.isWindows()) {
           //Edit Instance Start mode entry to auto false
           editSIDBStartmodeEntry(tgtInstanceEntryObj, srcSettings.getSid(), false);
           
		   boolean retVal = startDBService(srcSettings.getSid());
           
		   if(!retVal){
		    logger.info("Error in stopping oracle service :="+retVal);
		    Object[] msgs = new String[1];
		    msgs[0] = srcSettings.getSid();
		    message = MessageFormat.format(rBundle.getString("ORACLE_SERVICE_START_FAILED"),msgs);
		    if (messgHandler.showMessage(message, MessageHandler.WARNING, MessageHandler.CONTINUE_ABORT_BUTTONS, MessageHandler.ABORT) == MessageHandler.ABORT)
		        throw new SQLFatalErrorException(message);
           }
       }
    }
    catch(InstanceAccessException e)
    {
        handleInstanceAccessException(e.getMessage(), messgHandler);
    }
  }
  
  /*
   * Sets permissions on oracle binary for the target database for ASM.
   */
  public void setPermsOnOracleBinaryForASM()
  { 
      OracleHome oracleHome = new OracleHome(tgtSettings.getOracleHome());
        
      // Runs only for target homes older than 23, on Unix, with ASM storage: the ASM GID script is
      // run with o=<target home>/bin/oracle. Failures are logged and ignored.
      if (!oracleHome.isVersion23OrHigher() && OsUtilsBase.isUnix()  
              && tgtSettings.getDbFileStorageType() == StorageType.ASM) {
               
               try {
                   String[] args = new String[2];
                   
                   args[0] = HAUtils.getInstance().getASMGIDScript();
                   args[1] = "o=" + tgtSettings.getOracleHome() + File.separator + "bin" + File.separator + "oracle";
                   
                   logger.info("Executing " + args[0] + " " + args[1]);
                   
                   OsUtilsBase.getOsUtils().execProg(args);
               } catch(Exception e1){
                   logger.log(Level.SEVERE,"Ignoring exception when calling getASMGIDScript: " + e1.getMessage());
               }
              
       }
      
  }
  
  
  /**
   * Builds MIG_SID_ERROR text, the error, a blank line and USER_CHOICE, then asks Yes/No with No
   * as default. Yes returns so the caller continues; No throws SQLFatalErrorException with the
   * same text.
   */
  private void handleInstanceAccessException(String error,MessageHandler messgHandler) throws SQLFatalErrorException, InterruptedException, IOException
  {
    StringBuffer errBuf = new StringBuffer();
    errBuf.append(rBundle.getString("MIG_SID_ERROR"));
    errBuf.append(error);
    errBuf.append("\n\n");
    errBuf.append(rBundle.getString("USER_CHOICE"));
    
    if (messgHandler.showMessage(errBuf.toString(), MessageHandler.ERROR, MessageHandler.YES_NO_BUTTONS, MessageHandler.NO) == MessageHandler.NO)
    {
      throw new SQLFatalErrorException(errBuf.toString());
    }
  }

  /**
   * Editing windows start mode entry
   * @param instanceEntryObj
   * @param sid
   * @param enbaleAutostart
   * @throws InstanceAccessException
   */
  public void editSIDBStartmodeEntry(InstanceEntryManipulator instanceEntryObj, String sid, boolean enbaleAutostart) throws InstanceAccessException {
      // Thin wrapper; exceptions from the manipulator reach the caller.
      instanceEntryObj.editStartmodeEntry(sid, enbaleAutostart);
  }
  
  /**
   * This method migrates the database instance (single instance or RAC) to the target Oracle home.
   * 
   * @param stepContext
   * @param step
   * @throws SQLFatalErrorException
   * @throws InterruptedException
   * @throws IOException
   */
  public void migrateDBInstance(StepContext stepContext, Step step) throws SQLFatalErrorException, InterruptedException, IOException 
  {
    // Any configuration other than SI, RAC One Node included, takes the RAC flow; either way the
    // ASM binary permissions are set afterwards.
    boolean isRAC = srcSettings.getDbConfigType() != DBConfigType.SI;
    if (isRAC)
      migrateRACInstance(stepContext, step);
    else
      migrateSIInstance(stepContext, step);
    
    setPermsOnOracleBinaryForASM();
  }
  

  /**
   * This method moves the RAC database resource and its instances to the target Oracle home.
   * 
   * @param stepContext
   * @param step
   * @throws SQLFatalErrorException
   * @throws InterruptedException
   * @throws IOException
   */
  public void moveDBResource(StepContext stepContext, Step step) throws SQLFatalErrorException, InterruptedException, IOException 
  {
    
    // Works only for RAC on non-Windows platforms; otherwise the method returns without changes.
    // It uses the compManager field, so it needs the two-argument constructor.
    boolean isRAC = srcSettings.getDbConfigType() != DBConfigType.SI;
    MessageHandler messgHandler = compManager.getMessageHandler();
    
    if (!(OsUtilsBase.isWindows()) && isRAC)
    {
      logger.info("MigrateSid : Begin Move RAC resource to target OH.");
      OsUtils osUtils = OsUtilsBase.getOsUtils();
      String sysdbaUserName        = srcSettings.getSysDBAUserName();
      String sysdbaUserPassword    = srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);
      String oracleHome = srcSettings.getOracleHome();
      String tgtOH = tgtSettings.getOracleHome(); 
      List<DBInstanceInfo> instanceInfoList = new ArrayList<DBInstanceInfo>();
      List<String> racNodeList = srcSettings.getRacDBSettings().getRacNodesList();
      String[] nodeNames = racNodeList.toArray(new String[0]);
      srcSettings.getRacDBSettings().getInstanceNames();
      DBInfo dbInfo = DBInfoFactory.getDBInfo(oracleHome, srcSettings.getDBEnvironmentID(), sysdbaUserName, sysdbaUserPassword);
      
      try {
        // Cluster resource helper for the target unique name, used to change the home and to
        // bounce instances.
        HADatabaseUtils hadbutils = new HADatabaseUtils(tgtSettings.getDBUniqueName());  
        DBInstanceInfo instanceInfo = new DBInstanceInfo();
        String localInstance = ((ClusterDBInfo)dbInfo).getLocalInstance();
        StepSQLInterface sqlEngine = stepContext.getStepSQLInterface();

        // Move-only runs point the cluster resource at the target home first, so each instance
        // restarted below comes up from it.
        if (upgrdSettings.getMoveDBOnly() ) {
           hadbutils.modifyOracleHome(tgtOH);
           logger.info("Oracle Home is switched, OH now used is:= " + tgtOH);
           compManager.getDatabase().setCurrentOracleHome(tgtOH);
        }
       
        if (racNodeList != null ) {
        
          // Instances are stopped and started one at a time, which keeps the others running during
          // the move.
          for (String nodeName: racNodeList) {
            instanceInfo.setNodeName(nodeName);
            String[] instancesOnNode = ((ClusterDBInfo)dbInfo).getInstancesOnNode(nodeName);
            if (instancesOnNode != null && instancesOnNode.length > 0) {
              for (String instanceName: instancesOnNode) {
                logger.info("Moving instance to new home ." + instanceName);
                hadbutils.stopInstance(instanceName, true);
                hadbutils.startInstance(instanceName);
                // After the local instance restarts, the SQL interface is reset and reconnected as
                // SYSDBA with the target credentials, since the earlier connection went to the
                // stopped instance.
                if (localInstance != null && localInstance.equalsIgnoreCase(instanceName)) {
                  stepContext.resetStepSQLInterface();
                  sqlEngine = stepContext.getStepSQLInterface();
                  sqlEngine.connect(tgtSettings.getSysDBAUserName(), 
                                    tgtSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD), "SYSDBA");
                }
                // For a CDB the PDBs on each restarted instance are opened before moving on.
                if (srcSettings.isCDB()) {
                  logger.info("The database is a CDB so the PDBs on instance will be opened for patching as well.");
                  BackendUtils.openPDBsOnInstance(sqlEngine, false, null, instanceName);
                  logger.info("All pluggable databases instances opened for patching operation.");
                }
                instanceInfo.setInstanceName(instanceName);
                instanceInfo.setActive(((ClusterDBInfo)dbInfo).isInstanceRunning(instanceName));
                instanceInfoList.add(instanceInfo);
              }
            }
          }
        }
      }
      catch (AssistantException e) {
        logger.log(Level.SEVERE, "Failed to get instances." + e);
          messgHandler.showMessage(e.getMessage(), MessageHandler.ERROR);
      }
      catch (DatabaseException e)
      {
        logger.log(Level.WARNING, "Exception while RAC db update "+ e.getMessage() + e);
          messgHandler.showMessage(e.getMessage(), MessageHandler.ERROR);
      }
      catch (SoftwareModuleException ce)
       {
         logger.log(Level.WARNING,"Exception while upgrade RAC db" + ce.getMessage());
          messgHandler.showMessage(ce.getMessage(), MessageHandler.ERROR);
       }
      catch(NotExistsException e )
      {
       logger.log(Level.WARNING,"Exception while upgrade RAC db "+e.getMessage()+e);
          messgHandler.showMessage(e.getMessage(), MessageHandler.ERROR);
       }
    }
  }
}
