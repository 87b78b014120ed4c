package oracle.assistants.dbua.backend;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.bean.DBComponentDetails;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.lib.db.HAManagedSIDBInfo;
import oracle.assistants.dbua.bean.RecoverySettings;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.resource.BackendResID;
import oracle.assistants.dbua.util.helper.DBUAResultSummaryHelper;
import oracle.install.commons.util.Application;
import oracle.install.commons.util.UIType;
import oracle.sysman.assistants.dbma.backend.BackendResource;
import oracle.sysman.assistants.dbma.backend.CmdLineArgs;
import oracle.sysman.assistants.dbma.backend.CompManager;
import oracle.sysman.assistants.util.InteractiveMessageHandler;
import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.sqlEngine.PerlEngine;
import oracle.sysman.assistants.util.step.Step;
import oracle.sysman.assistants.util.step.StepFactory;
import oracle.sysman.assistants.util.step.StepID;
import oracle.sysman.assistants.util.step.StepSQLInterface;
import oracle.sysman.assistants.util.step.StepSQLPlusEngine;
import oracle.sysman.assistants.util.wizard.ProgressControl;
import oracle.sysman.assistants.util.wizard.ProgressorDriver;

/**
 * General migration/upgrade component manager. Generates steps for a migration/upgrade operation.
 */
public class BackendDriver extends CompManager
{
  /**
   * Logger
   */
  private static Logger logger = Logger.getLogger(BackendDriver.class.getName());

  /**
   * Message handler
   */
  private MessageHandler m_messageHandler = null;

  /* The perl engine for executing perl commands on the target home.
   */
  private PerlEngine tgtPerlEngine = null;

  /**
   * Maps the priority values to the step IDs in order to allow
   * handlers for steps processing the upgrade for all the PDBs 
   * within the priority to link to the correspondings PDB upgrade lists
   * 
   *  Map < StepID, Priority Number >
   */
  static Map<StepID, Integer> stepPriorityMap = new HashMap<StepID, Integer>();
 
  /**
   * Singleton instance for this class.
   */
  private static BackendDriver instance;
  
  /**
   * Constructor
   *
   * @param oraHomePath oracle home path
   */
  public BackendDriver(String oraHomePath)
  {
    // No command-line arguments are passed to the base manager.
    super(oraHomePath, new CmdLineArgs(new String[0]));
  }

  /**
   * Returns null until setInstance has been called.
   */
  public static BackendDriver getInstance()
  {
    return instance;
  }
  
  public static void setInstance(BackendDriver inst)
  {
    instance = inst;
  }
  
  /**
   * Builds the steps from the progress items and registers their names with the progressor
   */
  public Step[] getSteps()
  {
    // Each call rebuilds the full progress list and step mapping and re-runs the priority map
    // build. Only items that carry a step become runnable.
    Step step = null;
    List<Step> tsteps = new ArrayList<Step>();
    List<String> tnames = new ArrayList<String>();

    Vector<ProgressControl> progressItems = buildProgressItems();
    for (ProgressControl pc : progressItems)
    {
      step = pc.getStep();
      if (step != null)
      {
        tsteps.add(step);
        tnames.add(pc.getID());
      }
    }

    // Set the steps
    ProgressorDriver.getInstance().getProgressor().setSteps(tnames.toArray(new String[tnames.size()]));

    return tsteps.toArray(new Step[tsteps.size()]);
  }

  public Vector<ProgressControl> getProgressItems()
  {
    return buildProgressItems();
  }

  public Vector<ProgressControl> buildProgressItems()
  {
    ResourceBundle m_bundle = BackendResource.getBackendResource().getStringResource();
    ResourceBundle backendBundle = ResourceBundle.getBundle(BackendResID.class.getName());

    // Define the parent nodes
    Vector<ProgressControl> progressControlLst = new Vector<ProgressControl>();
    ProgressControl pc;
    ProgressControl pc1;
    Step step;

    UpgradeDriver upgDriver = UpgradeDriver.getInstance();
    UpgradeSettings upgrdSettings = upgDriver.getSetupBean();
    final UpgradeDBSettings srcSettings = upgrdSettings.getSourceSettings();
    final UpgradeDBSettings targetSettings = upgrdSettings.getTargetSettings();
    final RecoverySettings recoverySettings =  upgrdSettings.getRecoverySettings();
    
    final boolean isConvertOperation = upgrdSettings.getIsConvertToPDBOperationSelected();
    
    final boolean isInplaceConvertOperation =   isConvertOperation &&
                                                (upgrdSettings.getConvertDBSettings()).getIsInplaceConvertOperation();
    
    // In case there are no PDBs available in the DB being upgraded, there is no priority map to build.
    if (srcSettings.isCDB() || isConvertOperation)
    {
      buildPDBPriorityMap(upgrdSettings);
    }
    
    // Special case for PDB upgrade
    if (upgrdSettings.getIsInplacePDBUpgrade())
    {
      buildProgressLevelsForPDBs(progressControlLst, upgrdSettings);

      pc = null;
      pc = new ProgressControl(
          m_bundle.getString("STEP_GEN_SUMMARY"),
          m_bundle.getString("STEP_GEN_SUMMARY"), pc,
          StepFactory.getStep(DBUAStepID.GENERATE_SUMMARY));
      progressControlLst.add(pc);

      // Build the iniial Step/ProgressControl lookup map, once all the children have been
      // set up, we can rebuild as well
      setProgressControlMapping(buildStepProgressMapping(progressControlLst));

      return progressControlLst;
    }

    // Migrate mode
    if (isModeSet(MODE_UPGRADE))
    {
      // Set up progress items
      String nameID = null;
      
      // Pre-upgrade steps
      pc = null;
      pc1 = null;
      
      final boolean isInplaceDBUpgrade = upgrdSettings.getIsInplaceUpgrade();
      
      // If the DB to be upgraded is not a CDB, add stuff as usual.
      if (!(getDatabase().isCDB()))
      {
        pc = new ProgressControl(m_bundle.getString("STEP_PRE_UPG_STEPS"),
            m_bundle.getString("STEP_PRE_UPG_STEPS"), null, null);
      }
      else
      {
        // CDB root pre-upgrade steps
        pc = new ProgressControl(m_bundle.getString("STEP_CDB_ROOT_PRE_UPG_STEPS"),
            m_bundle.getString("STEP_CDB_ROOT_PRE_UPG_STEPS_DESC"), null, null);
      }
      progressControlLst.add(pc);

      // Add non-inplace conversion specific steps
      
      if (!(isInplaceDBUpgrade && isInplaceConvertOperation))
      {
        if (upgrdSettings.getIsGatherStatisticsSelected())
        {
          pc1 = new ProgressControl(
              backendBundle.getString("STEP_GATHER_DO_STATS"),
              backendBundle.getString("STEP_GATHER_DO_STATS"), pc,
              StepFactory.getStep(DBUAStepID.GATHER_STATS));
          progressControlLst.add(pc1);
        }
      
        // Add RMAN/GRP backup progress if necessary
        RecoverySettings.BackupType selectedBackupType = recoverySettings.getBackupType();
        if (selectedBackupType == RecoverySettings.BackupType.RMAN || selectedBackupType == RecoverySettings.BackupType.GRP)
        {
          pc1 = new ProgressControl(
              backendBundle.getString("BACKUP_NAME"),
              backendBundle.getString("BACKUP_NAME"), pc,
              StepFactory.getStep(DBUAStepID.BACKUP_STEP));
          progressControlLst.add(pc1);
        }
      
        // Add progress for custom pre-upgrade scripts, in case they are specified
        String[] preUpgScripts = getPreUpgCustomScripts();
        if (preUpgScripts != null && preUpgScripts.length > 0)
        {
          pc1 = new ProgressControl(
              m_bundle.getString("STEP_PRE_UPG_SCRIPT"),
              m_bundle.getString("STEP_PRE_UPG_SCRIPT"), pc,
              StepFactory.getStep(DBUAStepID.PRE_UPG_CUSTOM_SCRIPT));
          progressControlLst.add(pc1);
        }
      }
    
      // The pre-upgrade step is skipped for an in-place conversion.
      if (!isInplaceConvertOperation)
      {
        pc1 = new ProgressControl(m_bundle.getString("STEP_PRE_UPG"),
            m_bundle.getString("STEP_PRE_UPG"), pc,
            StepFactory.getStep(DBUAStepID.PRE_MIG));
        progressControlLst.add(pc1);
      }
      
      // Conversion returns early. After the conversion step come the PDB levels and the summary,
      // with no core upgrade or post-upgrade steps.
      if (isConvertOperation)
      {
        nameID = MessageFormat.format(backendBundle.getString("STEP_CONVERT_NONCDB_TO_PDB"),
                                      srcSettings.getDBEnvironmentID());
        step = StepFactory.getStep(DBUAStepID.CONVERT_NONCDB_TO_PDB_STEP);
        step.setName(nameID);
        pc1 = new ProgressControl(nameID, nameID, pc, step);
        progressControlLst.add(pc1);

        // Add the PDB upgrade steps
        buildProgressLevelsForPDBs(progressControlLst, upgrdSettings);

        // Add the summary handling steps
        pc = new ProgressControl(
            m_bundle.getString("STEP_GEN_SUMMARY"),
            m_bundle.getString("STEP_GEN_SUMMARY"), pc,
          StepFactory.getStep(DBUAStepID.GENERATE_SUMMARY));
        progressControlLst.add(pc);

        // Build the iniial Step/ProgressControl lookup map, once all the children have been
        // set up, we can rebuild as well
        setProgressControlMapping(buildStepProgressMapping(progressControlLst));

        return progressControlLst;
      }
      
   
      // DB upgrade core steps
      if (!(getDatabase().isCDB()))
      {
        pc = new ProgressControl(m_bundle.getString("STEP_DB_UPG_STEPS"),
            m_bundle.getString("STEP_DB_UPG_STEPS"), null, null);
      }
      else
      {
        pc = new ProgressControl(m_bundle.getString("STEP_CDB_ROOT_DB_UPG_STEPS"),
            m_bundle.getString("STEP_CDB_ROOT_DB_UPG_STEPS_DESC"), null, null);
      }

      progressControlLst.add(pc);

      // Set up the instance in the new home
      nameID = MessageFormat.format(
          backendBundle.getString("STEP_CFG_DB_IN_NEW_HOME"),
          targetSettings.getVersion());
      
      step = StepFactory.getStep(DBUAStepID.MIGRATE_SID_STEP);
      step.setName(nameID);
      pc1 = new ProgressControl(nameID, nameID, pc, step);
      progressControlLst.add(pc1);
      
      pc1 = new ProgressControl(
          backendBundle.getString("STEP_DB_UPGRADE"),
          backendBundle.getString("STEP_DB_UPGRADE"), pc,
          StepFactory.getStep(DBUAStepID.RDBMS_UPG));
      progressControlLst.add(pc1);
      
      // Enumerate the components that are contained in the database
      List<DBComponentDetails> cmpDetails = srcSettings.getDBComponentDetails();
      for (DBComponentDetails cmpDetail : cmpDetails)
      {
        ProgressControl pc2 = new ProgressControl(
            srcSettings.isCDB() ? "CDB$ROOT_" + cmpDetail.getComponentID() : cmpDetail.getComponentID(),
            cmpDetail.getComponentName(),
            pc1, null);
        progressControlLst.add(pc2);
      }
 
      // An empty container name leaves the progress IDs of a non-CDB unprefixed.
      buildAdditionalUpgradeProgressItems(pc1, srcSettings.isCDB() ? "CDB$ROOT" : "", // no container during upgrade in the non PDB case
                                          srcSettings.isCDB() ? backendBundle.getString("STEP_CDB_CONTAINER") : backendBundle.getString("STEP_DEFAULT_CONTAINER"), 
                                          progressControlLst,
                                          backendBundle);

      // Post-upgrades steps
      if (!(getDatabase().isCDB()))
      {
        pc = new ProgressControl(m_bundle.getString("STEP_POST_UPG_STEPS"),
            m_bundle.getString("STEP_POST_UPG_STEPS"), null, null);
      }
      else
      {
        pc = new ProgressControl(m_bundle.getString("STEP_CDB_ROOT_POST_UPG_STEPS"),
            m_bundle.getString("STEP_CDB_ROOT_POST_UPG_STEPS_DESC"), null, null);
      }
      progressControlLst.add(pc);
      
      // The listener step is added when there are listeners to migrate, or when listener
      // parameters to create are present at all.
      if ((getListenersToMigrate() != null && getListenersToMigrate().size() != 0)
          || getLsnrParamsToCreate() != null)
      {
        pc1 = new ProgressControl(
            m_bundle.getString("STEP_LSNR_CONFIG"),
            m_bundle.getString("STEP_LSNR_CONFIG"), pc,
            StepFactory.getStep(DBUAStepID.LISTENER_CONFIGURATION));
        progressControlLst.add(pc1);
      }

      if (upgrdSettings.getIsObjectRecompileSelected())
      {
        nameID = backendBundle.getString("STEP_DB_RECOMPILE");
        step = StepFactory.getStep(DBUAStepID.DB_RECOMPILE);
        step.setName(nameID);
        pc1 = new ProgressControl(nameID, nameID, pc, step);
        progressControlLst.add(pc1);
      }

      // Add TZ upgrade step if selected
      if (upgrdSettings.getIsTimezoneUpgradeSelected())
      {
        nameID = backendBundle.getString("STEP_DB_UPGRADE_TZ");
        step = StepFactory.getStep(DBUAStepID.DB_UPGRADE_TZ);
        pc1 = new ProgressControl(nameID, nameID, pc, step);
        progressControlLst.add(pc1);
      }

      // Add conditionally required steps
      if (!(getDatabase().isCDB()))
      {
        pc1 = new ProgressControl(
            m_bundle.getString("STEP_POST_UPG"),
            m_bundle.getString("STEP_POST_UPG"), pc,
            StepFactory.getStep(DBUAStepID.POST_MIG));
      }
      else
      {
        // The CDB root uses its own ID and step but shares the non-CDB post-upgrade description.
        pc1 = new ProgressControl(
            m_bundle.getString("STEP_CDB_ROOT_POST_UPG"),
            m_bundle.getString("STEP_POST_UPG"), pc,
            StepFactory.getStep(DBUAStepID.CDB_ROOT_POST_MIG));
      }
      progressControlLst.add(pc1);
      
      if (getCommonAttributes().isEMCentralMode()
          || getCommonAttributes().isDBExpressConfigSelected())
      {
        pc1 = new ProgressControl(
            m_bundle.getString("STEP_EM_CONFIG"),
            m_bundle.getString("STEP_EM_CONFIG"), pc,
           (Step)StepFactory.getBasicStep(DBUAStepID.EM_CONFIGURATION));
        progressControlLst.add(pc1);
      }

      String[] postUpgScripts = getCustomScripts();
      if (postUpgScripts != null && postUpgScripts.length > 0)
      {
        pc1 = new ProgressControl(
            m_bundle.getString("STEP_POST_UPG_SCRIPT"),
            m_bundle.getString("STEP_POST_UPG_SCRIPT"), pc,
            StepFactory.getStep(DBUAStepID.CUSTOM_SCRIPT));
        progressControlLst.add(pc1);
      }

      // If the DB to upgrade is a CDB-enabled, we add the root steps and the PDB steps
      // only if PDBs are available, this is determined by the presence of BatchUpgradeSpec items
      if (getDatabase().isCDB())
      {
        buildProgressLevelsForPDBs(progressControlLst, upgrdSettings);
      }

      // The summary is a top-level item with no parent, added last so it runs after everything
      // else.
      pc = new ProgressControl(m_bundle.getString("STEP_GEN_SUMMARY"),
          m_bundle.getString("STEP_GEN_SUMMARY"),
          null, StepFactory.getStep(DBUAStepID.GENERATE_SUMMARY));
      progressControlLst.add(pc);
    } // END_MODE_MIGRATE
    // Move database mode
    else if (isModeSet(MODE_MOVE))
    {
      pc = new ProgressControl(m_bundle.getString("STEP_DBMOVE_STEPS"),
          m_bundle.getString("STEP_DBMOVE_STEPS"), null, null);
      progressControlLst.add(pc);

      pc1 = new ProgressControl(m_bundle.getString("STEP_DB_MOVE"),
          m_bundle.getString("STEP_DB_MOVE"), pc,
          StepFactory.getStep(DBUAStepID.DB_MOVE));
      progressControlLst.add(pc1);

      pc1 = new ProgressControl(m_bundle
          .getString("STEP_POST_DB_MOVE"),
          m_bundle.getString("STEP_POST_DB_MOVE"),
          pc, StepFactory.getStep(DBUAStepID.POST_DB_MOVE_STEP));
      progressControlLst.add(pc1);

      // Add progress for custom scripts, in case they are specified
      String[] customScripts = getCustomScripts();
      if (customScripts != null && customScripts.length > 0)
      {
        pc1 = new ProgressControl(
            m_bundle.getString("STEP_CUSTOM_SCRIPTS"),
            m_bundle.getString("STEP_CUSTOM_SCRIPTS"), pc,
            StepFactory.getStep(DBUAStepID.POST_MOVE_CUSTOM_SCRIPTS));
        progressControlLst.add(pc1);
      }
      
      pc1 = new ProgressControl(
          m_bundle.getString("STEP_GEN_SUMMARY"),
          m_bundle.getString("STEP_GEN_SUMMARY"), pc,
          StepFactory.getStep(DBUAStepID.GENERATE_SUMMARY));
      progressControlLst.add(pc1);
    } // END MODE_MOVE_DATABASE
    
    // Build the iniial Step/ProgressControl lookup map, once all the children have been
    // set up, we can rebuild as well
    setProgressControlMapping(buildStepProgressMapping(progressControlLst));

    return progressControlLst;
  }


  // 
  // Reads the PDB priority map and NavigableMap
  // updates the PDBUpgradeMap within the upgrade settings object
  // Map <Priority,PDBName List>
  public void buildPDBPriorityMap(UpgradeSettings upgrdSetting)
  {
    UpgradeDBSettings targetSettings = upgrdSetting.getTargetSettings();
    List<PDBSettings> pdbList = targetSettings.getPdbSettings();
    Map<String,String> pdbPriorityMap = upgrdSetting.getPDBUpgradePriorityMap();
    // The TreeMap keeps the groups in ascending priority order, so a lower number runs earlier.
    // PDBs with no priority go under Integer.MAX_VALUE and therefore run last.
    NavigableMap<Integer,List<String>> pdbUpgradeMap = new TreeMap<Integer,List<String>>();

    // If no priority has been set, add PDBS to the group with an undefined priority (Integer.MAX_VALUE)
    List<String> defaultPDBs = new ArrayList<String>();

    if (upgrdSetting.getIsConvertToPDBOperationSelected()) // Convert operation case
    { 
      logger.log(Level.INFO, "Building PDB priority map for PDB conversion operation...");

      // Conversion puts only the target PDB into the MAX_VALUE group. No PDB$SEED is added on this
      // path.
      String targetPDBName = upgrdSetting.getConvertDBSettings().getTargetConvertPDB().getPdbName();
      defaultPDBs.add(targetPDBName);
      pdbUpgradeMap.put(Integer.MAX_VALUE, defaultPDBs);
      logger.log(Level.INFO, "The following PDB has been added for conversion operation: " + targetPDBName);
    }
    else // Classic upgrade operation case
    {
      for (PDBSettings pdbSettings : pdbList)
      {
        String strPriority = pdbPriorityMap.get(pdbSettings.getPdbName());
        logger.info(pdbSettings.getPdbName() + ", priority " + strPriority);

        if (strPriority == null || strPriority.isEmpty())
        {
          defaultPDBs.add(pdbSettings.getPdbName());
          continue;
        }

        // A priority string that is not a decimal integer throws NumberFormatException here, and
        // the whole build fails.
        Integer iPriority = new Integer(strPriority);
        List<String> pdbs = pdbUpgradeMap.get(iPriority);
        if (pdbs == null)
        {
          pdbs = new ArrayList<String>();
          pdbUpgradeMap.put(iPriority, pdbs);
        }

        pdbs.add(pdbSettings.getPdbName());
      }

      if (!defaultPDBs.isEmpty())
      {
        pdbUpgradeMap.put(Integer.MAX_VALUE, defaultPDBs);
      }

      // We add PDB$SEED to the 1st batch for DB upgrade only
      if (!(upgrdSetting.getIsInplacePDBUpgrade()))
      {
	// With no PDBs at all, an empty MAX_VALUE group is created so that firstKey() does not throw
	// and the seed still gets its own batch.
	if (pdbUpgradeMap.isEmpty())
	{
	  pdbUpgradeMap.put(Integer.MAX_VALUE, new ArrayList<String>());
	}
	// PDB$SEED goes at the head of the lowest-numbered group, so it runs before every other PDB.
	// For example, priorities {A:"1", B:"3", C:""} give {1:[PDB$SEED, A], 3:[B], MAX_VALUE:[C]}.
	pdbUpgradeMap.get(pdbUpgradeMap.firstKey()).
                      add(0, "PDB$SEED");
  
      }
    } // END - Classic upgrade operation case
    
    // buildProgressLevelsForPDBs reads this batch spec back, so this method must run before it.
    upgrdSetting.setPDBUpgradeBatchSpec(pdbUpgradeMap);
    logger.info("Priority Groups: " + pdbUpgradeMap);
  }

  /**
   * Builds the progress levels for the PDBs, in case the DB being processed is CDB. The order of the
   * PDBs being processed depends on the priority which they have been assigned.
   *
   * @param progressControlLst ProgressControl
   * @param upgrdSettings UpgradeSettings
   */
  public void buildProgressLevelsForPDBs(Vector<ProgressControl> progressControlLst, UpgradeSettings upgrdSettings)
  {
    ResourceBundle backendBundle = ResourceBundle.getBundle(BackendResID.class.getName());
    // Build the additional pc items
    NavigableMap<Integer, List<String>> pdbUpgradeMap = upgrdSettings.getPDBUpgradeBatchSpec();
    final UpgradeDBSettings targetSettings = upgrdSettings.getTargetSettings();
    final UpgradeDBSettings srcSettings = upgrdSettings.getSourceSettings();

    // The PDB list to iterate on depends on the DBUA's mode
    List<PDBSettings> pdbList = null;
    if (upgrdSettings.getIsConvertToPDBOperationSelected()) // PDB conversion operation case
    {
      pdbList = new ArrayList<PDBSettings>();
      pdbList.add(upgrdSettings.getConvertDBSettings().getTargetConvertPDB());
      logger.log(Level.INFO, "PDB Conversion operation detected, adding the steps for the corresponding target PDB");
    }
    else
    {
      pdbList = targetSettings.getPdbSettings();
    }

    // Any configuration type other than SI counts as RAC here.
    boolean isRAC = (targetSettings.getDbConfigType() != DBConfigType.SI);

    // Will indicate whether the databasing being processed is a SIHA DB
    DBInfo dbInfo =  DBInfoFactory.getDBInfo(srcSettings.getOracleHome(),
                                             srcSettings.getDBEnvironmentID(),
                                             srcSettings.getSysDBAUserName(),
                                             srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));
    // The DBInfo is built once from the source settings and only used to detect an HA-managed
    // single instance. This decides whether the per-group service-enable step is added.
    boolean isSIHA  = (dbInfo instanceof HAManagedSIDBInfo);

    for (Integer priority : pdbUpgradeMap.keySet())
    {
      // The MAX_VALUE group gets no suffix. Every other group gets " P<n>", e.g. priority 2 gives
      // " P2". The suffix keeps level labels and step IDs distinct per group.
      String sPriority = priority.equals(Integer.MAX_VALUE) ? "" : " P" + priority;
      String levelID = backendBundle.getString("STEP_PDBS_DB_UPG") + sPriority;

      ProgressControl rootLvl = new ProgressControl(levelID, levelID, null, null);
      progressControlLst.add(rootLvl);

      // Priority-based RDBMS upgrade
      levelID = backendBundle.getString("STEP_PDBS_DB_COMP_UPG") + sPriority;
      // The suffixed step ID gives each priority group its own step, so several PDB RDBMS upgrade
      // steps can share one step mapping without overwriting each other.
      Step step = StepFactory.getStep(DBUAStepID.getSuffixedStepID(DBUAStepID.PDBS_RDBMS_UPG, sPriority));
      step.setName(levelID);

      // Update the PriorityID => Step Map to record the priority being processed
      stepPriorityMap.put(step.getID(), priority);

      ProgressControl priorityLevel = new ProgressControl(levelID, levelID, rootLvl, step);
      progressControlLst.add(priorityLevel);

      List<String> pdbs = pdbUpgradeMap.get(priority);
      for (String pdbName : pdbs)
      {
        ProgressControl pdbLevel = new ProgressControl(pdbName, pdbName, priorityLevel, null);

        // The label is taken before the seed rename below. That way PDB$SEED is shown with its
        // real name while its progress IDs use PDB_SEED.
        String containerLabel = pdbName;
        progressControlLst.add(pdbLevel);
        logger.info("Getting components for " + pdbName);

        List<DBComponentDetails> cmpDetails = null;

        // PDB$SEED (pdb_seed) is treated separately
	if ("PDB$SEED".equals(pdbName))
	{
	  pdbName = "PDB_SEED";
	  // The seed is not in the PDB settings list, so its components come from the target's seed
	  // settings.
	  cmpDetails = targetSettings.getPdbSeed().getDBComponentDetails();
	}
        else // Normal PDB
        {
          // In the conversion case the list holds only the target PDB, so any other name would not
          // be found in it.
          cmpDetails = BackendUtils.fetchPDB(pdbName, pdbList).getDBComponentDetails();
        }

        for (DBComponentDetails cmpDetail : cmpDetails)
        {
          ProgressControl compLevel = new ProgressControl(pdbName + "_" + cmpDetail.getComponentID(),
                                                          cmpDetail.getComponentName(), pdbLevel, null);
          progressControlLst.add(compLevel);
        }

        buildAdditionalUpgradeProgressItems(pdbLevel,
                                            pdbName,
                                            containerLabel,
                                            progressControlLst,
                                            backendBundle);
      } // END - For all PDBs in group

      // Recompile PDBs, if asked for
      if (upgrdSettings.getIsObjectRecompileSelected())
      {
        levelID = backendBundle.getString("STEP_PDBS_RECOMPILE") + sPriority;
        step = StepFactory.getStep(DBUAStepID.getSuffixedStepID(DBUAStepID.PDBS_RECOMPILE, sPriority));
        step.setName(levelID);

        // Update the PriorityID => Step Map to record the priority being processed
        stepPriorityMap.put(step.getID(), priority);

        ProgressControl pdbLevel = new ProgressControl(levelID, levelID, rootLvl, step);
        progressControlLst.add(pdbLevel);
      }

      // Add TZ upgrade step if selected
      if (upgrdSettings.getIsTimezoneUpgradeSelected())
      {
        levelID = backendBundle.getString("STEP_PDBS_TZ_UPG") + sPriority;
        step = StepFactory.getStep(DBUAStepID.getSuffixedStepID(DBUAStepID.PDBS_UPGRADE_TZ, sPriority));
        step.setName(levelID);

        // Update the PriorityID => Step Map to record the priority being processed
        stepPriorityMap.put(step.getID(), priority);

        ProgressControl pdbLevel = new ProgressControl(levelID, levelID, rootLvl, step);
        progressControlLst.add(pdbLevel);
      }

      // Custom step for enabling services for the PDBs in the priority being processed
      // Required in RAC or SIHA upgrade cases
      if (isRAC || isSIHA)
      {
        levelID = backendBundle.getString("STEP_PDBS_ENABLE_SERVICES") + sPriority;
        step = StepFactory.getStep(DBUAStepID.getSuffixedStepID(DBUAStepID.PDBS_ENABLE_SERVICES, sPriority));
        step.setName(levelID);

        // Update the PriorityID => Step Map to record the priority being processed
        stepPriorityMap.put(step.getID(), priority);

        ProgressControl pdbLevel = new ProgressControl(levelID, levelID, rootLvl, step);
        progressControlLst.add(pdbLevel);
      }
    } // END - For all priorities
  }

  /**
   * Returns the message handler
   */
  public MessageHandler getMessageHandler()
  {
    // A handler is created lazily with no parent and the bundle's title, but only when none has
    // been set.
    ResourceBundle m_bundle = BackendResource.getBackendResource()
        .getStringResource();

    if (m_messageHandler == null)
      m_messageHandler = new InteractiveMessageHandler(null, m_bundle
          .getString("DBMA_TITLE"));
    
    return m_messageHandler;
  }

  /**
   * Sets the message handler
   */
  public void setMessageHandler(MessageHandler m_messageHandler)
  {
    this.m_messageHandler = m_messageHandler;
  }
  
  /* (non-Javadoc)
   * @see oracle.sysman.assistants.dbma.backend.CompManager#performOperation()
   */
  protected void performOperation()
  {
    // No implementation.
  }

  /**
  * Checks whether the backend is being run in silent mode.
  * @return true if in silent mode
  */
  public boolean isSilentMode()
  {
   // Silent mode means no UI type at all.
   return (Application.getInstance().getUIType() == UIType.NONE);
  }

  /* (non-Javadoc)
   * @see oracle.sysman.assistants.dbma.backend.CompManager#getInitfileName()
   */
  protected String getInitfileName()
  {
    return "";
  }

  /**
   * Returns an interface for executing SQL commands.
   *
   * @return StepSQLInterface
   * @throws IOException
   */
  public StepSQLInterface getStepSQLInterface() throws IOException
  {
    final StepSQLInterface stepSQLInterface = super.getStepSQLInterface();
    // Only the SQL*Plus engine gets error reporting with the log name. Other implementations are
    // returned unchanged.
    if (stepSQLInterface instanceof StepSQLPlusEngine)
    {
      // Report errors together with the log name
      ((StepSQLPlusEngine)stepSQLInterface).setReportErrorsWithLogName(true);
    }

    return stepSQLInterface;
  }

  /**
   * Creates a new perl engine.
   *
   * @return PerlEngine
   * @throws IOException
   */
  public PerlEngine createPerlEngine() throws IOException
  {
    logger.info("Creating a new target home PerlEngine");

    UpgradeDriver upgDriver = UpgradeDriver.getInstance();
    UpgradeSettings upgrdSettings = upgDriver.getSetupBean();
    UpgradeDBSettings tgtSettings = upgrdSettings.getTargetSettings();

    // Each call replaces the tracked engine, so cancelExecution can only release the most recently
    // created one.
    tgtPerlEngine = new PerlEngine(tgtSettings.getSid(),
        new OracleHome(tgtSettings.getOracleHome()));

    // Report errors together with the log name
    tgtPerlEngine.setReportErrorsWithLogName(true);
    return tgtPerlEngine;
  }

  /**
   * Cancels the execution and releases the target home perl engine.
   */
  public void cancelExecution()
  {
    logger.info("Destroying SQLEngine and PerlEngine processes.");
    // The base engines are stopped first, and then the target home perl engine, if one was ever
    // created.
    super.cancelExecution();
    if (tgtPerlEngine != null)
    {
      tgtPerlEngine.done();
    }
  }

  /**
   * Implemented to do pre doProcessing
   * @return setUpForOperation
   */
  public boolean doProcessesing()
  {
    return setUpForOperation();
  }
  
  /**
   * Returns the summary text to show.
   *
   * @return String
   */
  public String getSummaryText(int status)
  {
    UpgradeSettings upgradeSettings = (UpgradeSettings)UpgradeDriver.getInstance().getSetupBean();
    final boolean isInplaceConvertOperation = upgradeSettings.getIsConvertToPDBOperationSelected() &&
                                              upgradeSettings.getConvertDBSettings().getIsInplaceConvertOperation();

    // A successful run that is not an in-place conversion uses the base summary. Failures and
    // in-place conversions build the HTML summary here.
    if ((status == 0) && !isInplaceConvertOperation)
    {
      return super.getSummaryText(status);
    }

    StringBuffer sbuf = new StringBuffer();

    // A move-only operation has no upgrade summary, so an empty string is returned.
    if (upgradeSettings.getMoveDBOnly())
    {
      return sbuf.toString();
    }

    // Build title section
    DBUAResultSummaryHelper.createHTMLSummaryTitleSection(sbuf, upgradeSettings);

    // Pluggable database section

    DBUAResultSummaryHelper.createHTMLPDBSummarySection(sbuf, upgradeSettings);

    // An in-place PDB upgrade reports only the title and PDB sections.
    if (upgradeSettings.getIsInplacePDBUpgrade())
    {
      return sbuf.toString();
    }

    // Instance section
    DBUAResultSummaryHelper.createHTMLInstanceSummarySection(sbuf, upgradeSettings);

    // Services section
    DBUAResultSummaryHelper.createHTMLServicesSummarySection(sbuf, upgradeSettings);
 
    // Pre-check section
    DBUAResultSummaryHelper.createHTMLPreChecksSummarySection(sbuf,
        upgradeSettings, getPreUpgradeLoader(), getTZUpgrdChoice());

    return sbuf.toString();

  }
  
  /**
   * Returns the summary text to show for MoveDatabase.
   *
   * @return String
   */
  public String getSummaryTextForMoveDatabase(int status)
  {     
	    // A successful move uses the base summary.
	    if (status == 0)
	    {
	      return super.getSummaryTextForMoveDatabase(status);
	    }

	    StringBuffer sbuf = new StringBuffer();
	    
	    UpgradeSettings upgradeSettings =  (UpgradeSettings)UpgradeDriver.getInstance().getSetupBean();
	    // A failed run that was not move-only gets an empty move summary.
	    if (!(upgradeSettings.getMoveDBOnly()))
	    {
	     return sbuf.toString();
	    }

	    // Add title section
	    DBUAResultSummaryHelper.createHTMLSummaryTitleSection(sbuf, upgradeSettings);
	    
	    //Parameters section
	    DBUAResultSummaryHelper.createHTMLParametersSummarySection(sbuf, upgradeSettings);
	   
	    //Post Moving Scripts section
	    DBUAResultSummaryHelper.createHTMLCustomScriptsSummarySection(sbuf, upgradeSettings);
	   
	  
	    
	    return sbuf.toString();
	    
	  
  }


  /**
   * Builds and maintains a mapping between a given step and its ProgressControl.
   *
   * @param progressList ProgressControl list
   * @return Map
   */
  private HashMap<StepID, ProgressControl> buildStepProgressMapping(Vector<ProgressControl> progressList)
  {
    HashMap<StepID, ProgressControl> currentStepProgressMapping = new HashMap<StepID, ProgressControl>();

    // A null or empty list yields an empty map. If two items share a step ID, the later one wins.
    if (progressList != null && progressList.size() > 0)
    {
      for (ProgressControl progressItem : progressList)
      {
        logger.log(Level.INFO, "ProgressControl ID " + progressItem.getID());
        Step currentStep = progressItem.getStep();
        if (currentStep != null)
        {
          StepID stepIDKey = currentStep.getID();
          currentStepProgressMapping.put(stepIDKey, progressItem);
          logger.log(Level.INFO, "Adding step " + stepIDKey.toString() + " to the progress mapping.");
        }
      }
    }

    return currentStepProgressMapping;
  }

  /**
   * Generates the additional progress steps to be added for each container upgrade
   *
   * @param parentPC ProgressControl
   * @param containerName String
   * @param containerLabel String
   * @param targetPCList List
   * @param stepResourceBundle ResourceBundle
   */
  private void buildAdditionalUpgradeProgressItems (ProgressControl parentPC,
                                                    String containerName,
                                                    String containerLabel,
                                                    Vector<ProgressControl> targetPCList,
                                                    ResourceBundle stepResourceBundle)
  {
    // Final component upgrade step for the container
    String finalUpgStepLabel = MessageFormat.format(stepResourceBundle.getString("STEP_COMP_END_UPG"), containerLabel);

    // A non-empty container name gets a separator, e.g. "CDB$ROOT" becomes "CDB$ROOT_", so each
    // container's end-of-upgrade IDs stay unique.
    if (!(containerName.isEmpty()))
    {
      containerName = containerName + "_";
    }

    // This node and its three children carry no step, so they are display-only. The children
    // (upgrade end, DB restart, post-upgrade) hang under the final upgrade node in that order.
    ProgressControl finalUpgPC =  new ProgressControl(
      containerName + stepResourceBundle.getString("STEP_COMP_END_UPG"),
      finalUpgStepLabel,
      parentPC, null);

    targetPCList.add(finalUpgPC);
    ProgressControl extraPC = new ProgressControl(
    containerName + stepResourceBundle.getString("STEP_UPG_END_ID"),
    stepResourceBundle.getString("STEP_UPG_END_NAME"),
    finalUpgPC, null);

    targetPCList.add(extraPC);

    // DB restart
    extraPC = new ProgressControl(
    containerName + stepResourceBundle.getString("STEP_DBRESTART_ID"),
    stepResourceBundle.getString("STEP_DBRESTART_NAME"),
    finalUpgPC, null);

    targetPCList.add(extraPC);

    // Post-upgrade step
    extraPC = new ProgressControl(
    containerName + stepResourceBundle.getString("STEP_CATUPPST_ID"),
    stepResourceBundle.getString("STEP_CATUPPST_NAME"),
    finalUpgPC, null);

    targetPCList.add(extraPC);
  }
}
