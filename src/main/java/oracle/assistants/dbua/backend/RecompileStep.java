/*
 * Recompiles invalid objects after an upgrade, then checks each recompiled container for recorded
 * recompilation errors. When the step ID starts with the PDBS_RECOMPILE ID, the script runs
 * through a Perl engine on the batch of PDBs for this step's priority. Otherwise it runs once over
 * a SYSDBA SQL connection, and CDB$ROOT is recorded as the container to check. The script is
 * utlprpom.sql for target homes from 23.0 and utlprp.sql for older homes. A failure while
 * recompiling ends the step with a manual-recompile message, while failures during the later check
 * are only logged.
 */
package oracle.assistants.dbua.backend;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.lib.db.PDBInfo;
import oracle.assistants.common.lib.db.PDBInfoFactory;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.resource.BackendResID;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.util.CommonUtils;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * Recompile invalid objects step. This is internal-only step responsible for
 * invalid objects detection and recompilation in the upgrade processs.
 */
public class RecompileStep extends SummarizableStep
{

  private static Logger logger = Logger.getLogger(RecompileStep.class.getName());

  // recompile expects its progress to reach 100%
  private final static int PROGRESS_UNIT = 100;
  /**
   * Log names for a non-CDB, for the CDB root, and the base name for PDB batch logs.
   */
  private final static String NONCDB_RECOMPILE_LOG = "Utlprp.log";
  private final static String CDBROOT_RECOMPILE_LOG = "CDBRootUtlprp.log";
  private final static String PDBS_RECOMPILE_LOG = "PDBSUtlprp";
  
  /**
   * Lowest target home version that runs utlprpom.sql in place of utlprp.sql.
   */
  private static final String MINIMUM_UTLPRPOM_VERSION = "23.0";

  public RecompileStep()
  {
    super(DBUAStepID.DB_RECOMPILE, ResourceBundle.getBundle(
                    BackendResID.class.getName()).getString("STEP_DB_RECOMPILE"),
                    ResourceBundle.getBundle(BackendResID.class.getName())
                    .getString("STEP_DB_RECOMPILE"), PROGRESS_UNIT);
      
  }

  @Override
  public String getStepLogFileName() {
          // set the recompile log file
          if(DBUAStepID.DB_RECOMPILE == getID()) {
              UpgradeDriver upgrdDriver = UpgradeDriver.getInstance();
              // For DB_RECOMPILE the name depends only on whether the source is a CDB.
              return upgrdDriver.getSetupBean().getSourceSettings().isCDB() ? CDBROOT_RECOMPILE_LOG : NONCDB_RECOMPILE_LOG;
          }
          Integer priority = BackendDriver.stepPriorityMap.get(getID());
          // Other IDs use the PDB base plus the priority suffix, so priority 1 gives
          // PDBSUtlprp1P.log, and a missing or Integer.MAX_VALUE priority gives PDBSUtlprp.log.
          return PDBS_RECOMPILE_LOG + (priority == null || priority == Integer.MAX_VALUE ? "" : priority + "P") + ".log";
      }
  
  protected void executeStepImpl(StepContext stepCtx) throws StepExecutionException, InterruptedException
  {
    logger.info("Beginning " + getClass().getSimpleName());
    ResourceBundle backendBundle = ResourceBundle.getBundle(BackendResID.class.getName());
    UpgradeDriver upgrdDriver = UpgradeDriver.getInstance();
    UpgradeSettings upgrdSettings = upgrdDriver.getSetupBean();

    boolean isConvertOperation = upgrdSettings.getIsConvertToPDBOperationSelected();
    UpgradeDBSettings srcSettings = upgrdSettings.getSourceSettings();
    UpgradeDBSettings tgtSettings = upgrdSettings.getTargetSettings();
    String targetOracleHomePath = tgtSettings.getOracleHome();
    OracleHome targetOHome = new OracleHome(targetOracleHomePath);

    // Get sys dba password
    String sysdbaUserName = isConvertOperation ?
    tgtSettings.getSysDBAUserName() : srcSettings.getSysDBAUserName();

    // Credentials come from the target for a conversion and from the source otherwise.
    String sysdbaUserPassword = isConvertOperation ? tgtSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD)
          : srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);

    String logDir = upgrdSettings.getSIDSpecificLogDir();

    StepErrorHandler errHandler = stepCtx.getStepErrorHandler();

    // Need to clear out previous errors if this is a retry
    errHandler.clearErrors();
    errHandler.setErrorListener(this);
    Vector<String> ignoreErrs = new Vector<>(
            BackendUtils.getIgnorableOraErrors());
    // Only ignorable errors are configured here, after the errors of any earlier try are cleared.
    errHandler.setIgnorableErrors(ignoreErrs);
    String targetRecompileScriptName="utlprp.sql";
      // For example, a 23.0 or later target home selects utlprpom.sql, while a 21.0 home keeps
      // utlprp.sql.
      if(InstallUtils.compareVersion(targetOHome.getVersion(), MINIMUM_UTLPRPOM_VERSION) >= 0)
      {
          targetRecompileScriptName="utlprpom.sql";
      }
      String utlprpScriptPath = targetOracleHomePath + File.separator + "rdbms" +
              File.separator + "admin" + File.separator + targetRecompileScriptName;
      List<String> containersToValidate = new ArrayList<>();
    // do actual recompile
    try
    {
        logger.log(Level.INFO, "Executing object recompilation sql {0}", utlprpScriptPath);
        // Any ID whose string starts with the PDBS_RECOMPILE ID takes the batch path, so several
        // prioritized PDB recompile steps share this code.
        if(getID().toString().startsWith(DBUAStepID.PDBS_RECOMPILE.toString())) {
        Integer priority = BackendDriver.stepPriorityMap.get(getID());
        if (priority == null) {
            throw new StepExecutionException("Step priority is not set.");
        }
        List<String> prioritizedPDBs = upgrdSettings.getPDBUpgradeBatchSpec().get(priority);
        // The batch is copied, so removing PDB$SEED leaves the batch spec's own list unchanged.
        List<String> currentPrioritizedPDBs = new ArrayList<>(prioritizedPDBs);
        if(!upgrdSettings.getMoveDBOnly()) {
            // PDB$SEED is left out of recompilation unless the operation only moves the database.
            currentPrioritizedPDBs.removeIf(pdb -> pdb.equalsIgnoreCase("PDB$SEED"));
        }

        logger.info("Priority: " + priority);
        logger.info("PDBs: " + currentPrioritizedPDBs);
        if(currentPrioritizedPDBs.size() == 0) {
            logger.info("There are no PDB containers that require recompilation so skipping this step.");
            // An empty batch ends the step without recompiling or validating.
            return;
        }
        String logPrefix = PDBS_RECOMPILE_LOG + (Integer.MAX_VALUE==priority ? "" : priority + "P");
        if (getTryCount() > 1) {
            // The prefix combines the base name, the priority and the retry count, so priority 2
            // on the second try gives PDBSUtlprp2P1R; a priority of Integer.MAX_VALUE adds no
            // priority part.
            logPrefix += (getTryCount() - 1) + "R";
        }

        int recompileParallelism = 1;
        String parallelism = upgrdSettings.getUpgradeParallelismLevel();
        try {
            // The upgrade parallelism level is reused for recompilation, and a non-numeric value
            // falls back to 4.
            recompileParallelism = Integer.parseInt(parallelism);
        }
        catch (NumberFormatException e) {
            recompileParallelism = 4;
            logger.log(Level.WARNING,"Invalid parallelism specified, using the default {0}",parallelism);
        }

        // run the recompile script on the PDBs through the perl engine
        int secretIndex = 0;
        int numSecretArgs = 0;
        String skipOnContainers = null;
        String runOnContainers = BackendUtils.getSpaceDelimitedPDBNames(currentPrioritizedPDBs);
        // The script runs only on the listed containers, with no skip list and no secret
        // arguments. The final array holds "0", the same value that is appended to the script path
        // in the single-connection branch.
        CommonUtils.executeScriptUsingPerlEngine(skipOnContainers, runOnContainers, tgtSettings.getSid(),
                tgtSettings.getOracleHome(), null, false, logDir, logPrefix, recompileParallelism, utlprpScriptPath, secretIndex, numSecretArgs, sysdbaUserName, sysdbaUserPassword, new String[] { "0" });
        // Only the PDBs that were actually recompiled are queued for validation.
        containersToValidate.addAll(currentPrioritizedPDBs);
        } else {
        
        // Connect the SQL Engine as SYSDBA
        
        StepSQLInterface sqlEngine = stepCtx.getStepSQLInterface();

        sqlEngine.setEchoOn();
        sqlEngine.setSpool(getStepLogFile());
        sqlEngine.connect(sysdbaUserName, sysdbaUserPassword, "SYSDBA");

        // The script runs with the argument 0 in the SYSDBA session.
        sqlEngine.executeScript(utlprpScriptPath + " 0");

        sqlEngine.spoolOff();
        containersToValidate.add("CDB$ROOT");
        // Cached DBInfo instances are disposed after the recompile, and
        // detectPostCompilationErrors requests one again from the factory.
        DBInfoFactory.disposeDBInfoInstances();
        }
    }
    catch (Exception e) // catch all
    {
        // Any exception in the try block is logged and replaced by the manual-recompile message,
        // which is also added to the step details. This includes the StepExecutionException for a
        // missing priority.
        logger.warning(e.getClass().getName() + " occured in object recompliation: " + e.getMessage());
    	// this is warning message for dbua window and log file
      addDetail(backendBundle.getString("RECOMPILE_UTLPRP_MANUAL"));
      throw new StepExecutionException(backendBundle.getString("RECOMPILE_UTLPRP_MANUAL"));
    }
    // Validation runs only after a recompile that completed without an exception.
    detectPostCompilationErrors(containersToValidate, upgrdSettings, backendBundle, stepCtx);
  }
    /**
     * For each container, counts the rows in utl_recomp_errors, through the root DBInfo for
     * CDB$ROOT and through a PDBInfo for any other name. A positive count is shown as an error and
     * added to the step details; for example, 3 errors on PDB1 formats RECOMPILE_SILENT_ERRORS
     * with "3" and "PDB1". Query and parse failures for one container are logged and the loop
     * continues, so this check never fails the step.
     */
    private void detectPostCompilationErrors(List<String> targetContainers, UpgradeSettings upgradeSettings, ResourceBundle backendBundle, StepContext stepContext) {
        UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();
        DBInfo targetDBInfo = DBInfoFactory.getDBInfo(targetSettings.getOracleHome(), targetSettings.getDBEnvironmentID(), targetSettings.getSysDBAUserName(), targetSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));
        // With no DBInfo for the target, the whole check is skipped and only a warning is logged.
        if(targetDBInfo == null) {
            logger.log(Level.WARNING, "There is no SQL interface available to perform the post compilation checks. Therefore skipping the corresonding validation.");
            return;
        }
        for (String targetContainer: targetContainers) {
            try {
                String [] queryResult = null;
                if(targetContainer.equalsIgnoreCase("CDB$ROOT")) {
                    queryResult = targetDBInfo.executeQuery("select count(*) from utl_recomp_errors;");
                }
                else {
                    PDBInfo currentPDB = PDBInfoFactory.getPDBInfo(targetContainer, targetDBInfo);
                    queryResult = currentPDB.executeQuery("select count(*) from utl_recomp_errors;");
                }

                if(queryResult != null && queryResult.length > 0) {
                    long errorsCount = Long.parseLong(queryResult[0]);
                    if(errorsCount > 0) {
                        logger.log(Level.WARNING, "Post compilation errors found on container " + targetContainer);
                        String errorMessage = MessageFormat.format(backendBundle.getString("RECOMPILE_SILENT_ERRORS"), String.valueOf(errorsCount),  targetContainer);
                        // Report the detected errors to the user
                        stepContext.getMessageHandler().showMessage(errorMessage, MessageHandler.ERROR);
                        addDetail(errorMessage);
    
                    }
                    else {
                        logger.log(Level.INFO, "No compilation errors found on container " + targetContainer);
                    }
                }
                else {
                    logger.log(Level.WARNING, "No results retrieved while querying for compilation errors on container " + targetContainer);
                }
            }

            catch (AssistantException | NumberFormatException ex) {
                logger.log(Level.WARNING, "An error occurred while validating the container " + targetContainer + ": " + ex.getMessage(), ex);
                // Not aborting the operation here since this is only a validation
            }
        }
    }
}
