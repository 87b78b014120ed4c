/*
 * Keeps one shared instance that turns upgrade settings into the shared config context, runs the
 * pre-upgrade check job and a composite job tree, and reports their combined results. The config
 * context must be filled by initialize before execute submits work. execute runs the pre-upgrade
 * job first and then each composite child, one after another on a single worker thread. Each
 * submitted future is handed back to its job, and the status and logging methods then read the
 * results from both jobs. The SID helpers only keep one remembered SID for later case-insensitive
 * comparison.
 */
package oracle.assistants.dbua.prereq;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.prereq.xmlbean.FixAtStageType;
import oracle.assistants.dbua.prereq.xmlbean.FixUpType;
import oracle.install.commons.util.progress.Job;
import oracle.sysman.assistants.common.cfgdata.ConfigContext;
import oracle.sysman.assistants.common.cfgdata.DatabaseInfo;
import oracle.sysman.assistants.common.validationfwk.ValidationMessage;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.attributes.CommonAttributes;

/**
 * PrereqChecker to manage prerequisite and pre-upgrade checks.
 */
public class PrereqChecker
{
    private static final Logger logger = Logger.getLogger(PrereqChecker.class.getName());

    /**
     * Built eagerly and the constructor is private, so this is the only instance; creating it
     * reads the ORACLE_HOME system property to choose the pre-upgrade job type.
     */
    public static final PrereqChecker INSTANCE = new PrereqChecker();

    /**
     * A single-thread executor, so submitted work runs one task at a time in submission order.
     */
    private ExecutorService jobExecutor;

    /**
     * Set once in the constructor to either the driver-based or the auto pre-upgrade job, and
     * reused by every later call.
     */
    private PrereqJob<List<PrereqResult>> preUpgradeCheckJob;

    private PrereqCompositeJob prereqCompositeJob;

    /**
     * Stays null until saveSid is called, and isSavedSid returns false for any input while it is
     * null.
     */
    private String savedSid;

    /**
     * Initialize PrereqChecker using upgrade settings.
     */
    public void initialize(UpgradeSettings upgrdSettings)
    {
        UpgradeDriver upgDriver = UpgradeDriver.getInstance();
        ConfigContext cfgContext = upgDriver.getBackendDriver().getConfigContext();

        // A fresh map replaces the parameters, so entries such as preUpgradeSpoolFile or
        // runOnContainers from an earlier initialize do not carry over; the puts below depend on
        // this map.
        cfgContext.setParameters(new HashMap<>());

        UpgradeDBSettings srcDBSettings = upgrdSettings.getSourceSettings();
        UpgradeDBSettings tgtDBSettings = upgrdSettings.getTargetSettings();

        cfgContext.setSourceHome(srcDBSettings.getOracleHome());
        cfgContext.setTargetHome(tgtDBSettings.getOracleHome());
        cfgContext.setLogDir(upgrdSettings.getSIDSpecificLogDir());
        cfgContext.getParameters().put("LOGGING_DIRECTORY", cfgContext.getLogDir());
        // The spool file parameter is set only for a non-empty upgrade XML path, so getUpgradeXML
        // must not return null.
        if (!upgrdSettings.getUpgradeXML().isEmpty()) {
            logger.info("Pre-upgrade XML obtained from command line: " + upgrdSettings.getUpgradeXML());
            cfgContext.getParameters().put("preUpgradeSpoolFile", upgrdSettings.getUpgradeXML());
        }
        // A JVM-wide system property, so it points every reader at sqls.log in the current SID log
        // directory until the next initialize.
        System.getProperties().put("SQL_LOG_FILE", cfgContext.getLogDir() + File.separator + "sqls.log");

        logger.info("Initializing PrereqChecker for source DB, Name: " + srcDBSettings.getDBUniqueName() + " and SID: " + srcDBSettings.getSid());
        (new File(upgrdSettings.getSIDSpecificLogDir())).mkdirs();

        //Source DB Attributes
        DatabaseInfo srcDBInfo = new DatabaseInfo(srcDBSettings.getOracleHome(), 0, null);

        srcDBInfo.setDbSid(srcDBSettings.getSid());
        srcDBInfo.setDbUniqueName(srcDBSettings.getDBUniqueName());

        DBConfigType dbCfgType = srcDBSettings.getDbConfigType();

        // Any type other than SI is treated as RAC here, and its node list is read from the RAC
        // settings, which must be present for those types.
        if (dbCfgType == DBConfigType.SI) {
            srcDBInfo.setDBType("SI");
        } else {
            srcDBInfo.setDBType("RAC");
            cfgContext.setNodeListFromArray(srcDBSettings.getRacDBSettings().getRacNodesList().toArray(new String[0]));
        }

        // Explicit SYSDBA credentials are added only when OS authentication is not enabled for
        // this SID and home.
        if (!DBInfo.isOSAuthenticationEnabled(srcDBSettings.getSid(), srcDBSettings.getOracleHome())) {
            logger.info("Database does not use OS Authenication.");
            srcDBInfo.addCredentials(CommonAttributes.SYSDBA_USER_NAME,
                                     srcDBSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                     "SYSDBA");
        }

        srcDBInfo.setCDB(srcDBSettings.isCDB());
        cfgContext.setSourceDbInfo(srcDBInfo);

        if (srcDBSettings.isCDB()) {
            List<PDBSettings> tgtPdbList = tgtDBSettings.getPdbSettings();
            String runOnContainers = null;
            // With no target PDBs the checks cover root and seed only. With fewer target PDBs than
            // source PDBs, the target names are appended, so source 3 and target [P1] give
            // 'CDB$ROOT PDB$SEED P1 '. With equal or more PDBs the value stays null and null is
            // stored.
            if (tgtPdbList.size() == 0) {
                runOnContainers =  "'CDB$ROOT PDB$SEED'";
            } else if (tgtPdbList.size() < srcDBSettings.getPdbSettings().size()) {
                runOnContainers = "'CDB$ROOT PDB$SEED ";
                for (int i = 0; i< tgtPdbList.size(); i++) {
                    runOnContainers += tgtPdbList.get(i).getPdbName() + " ";
                }
                runOnContainers += "\'";
            }
            cfgContext.getParameters().put("runOnContainers", runOnContainers);
        }

        // Clearing first keeps repeated initialize calls from piling up jobs, and the RAC flag
        // decides which tree buildJobTree creates.
        prereqCompositeJob.removeAll();
        prereqCompositeJob.buildJobTree(dbCfgType == DBConfigType.RAC);
    }

    /**
     * Register listener for prereq jobs.
     */
    public void registerStatusListener(PropertyChangeListener listener)
    {
        // The listener hears only the pre-upgrade job's "Job.status" property, while the composite
        // job gets the same listener for its own status changes.
        preUpgradeCheckJob.addPropertyChangeListener("Job.status", listener);
        prereqCompositeJob.setStatusChangeListener(listener);
    }

    /**
     * Start running prereq checks.
     *
     * @param enableFixups whether to run prereq fixups or not.
     */
    public void execute(boolean enableFixups)
    {
        // setFixable is only ever called with false here, so passing true leaves whatever fixable
        // flag the jobs already hold.
        if (!enableFixups) {
            preUpgradeCheckJob.setFixable(false);
            prereqCompositeJob.setFixable(false);
        }

        // start run preupgrade checks
        Future<List<PrereqResult>> preUpgradeJobFuture = jobExecutor.submit(preUpgradeCheckJob.getWork());
        // The future is stored on the job so that its result can be read later from the job rather
        // than from this method.
        preUpgradeCheckJob.setJobFuture(preUpgradeJobFuture);

        // start run installed components checks

        for(Job job: prereqCompositeJob.getJobs()) {
            Future<?> jobFuture = jobExecutor.submit(job.getWork());
            ((PrereqJob)job).setJobFuture(jobFuture);
        }

    }

    public void saveSid(String sid) {
        savedSid = sid;
    }

    /**
     * The comparison ignores case, so "ORCL" matches a saved "orcl".
     */
    public boolean  isSavedSid(String sid){
         return savedSid != null && savedSid.equalsIgnoreCase(sid);
    }

    public PrereqJob<List<PrereqResult>> getPreupradeJob() {
        return preUpgradeCheckJob;
    }

    public PrereqCompositeJob getComposteJob() {
        return prereqCompositeJob;
    }

    /**
     * Scans the pre-upgrade results first and then the composite results, returning true at the
     * first result whose status equals the argument.
     */
    public boolean hasResultsWithStatus(PrereqResult.Status status)
    {
        List<PrereqResult> results = preUpgradeCheckJob.getResult();

        for(PrereqResult result: results) {
            if(result.getStatus() == status) {
                return true;
            }
        }

        results = prereqCompositeJob.getResult();

        for(PrereqResult result: results) {
            if(result.getStatus() == status) {
                return true;
            }
        }

        return false;
    }

    /**
     * Pre-upgrade results count only when the status matches, the fixup stage is not POST
     * (ignoring case) and the fixable value is MANUAL. Composite results count on status alone.
     */
    public boolean hasPrereqResultsWithStatus(PrereqResult.Status status)
    {
        List<PrereqResult> results = preUpgradeCheckJob.getResult();

        for (PrereqResult result : results) {
            String currentFixableResult = result.getFixable().toString();
            boolean isManualFixup = currentFixableResult != null && currentFixableResult.equalsIgnoreCase(FixUpType.MANUAL.toString());

            if (result.getStatus() == status && !result.getFixupStage().equalsIgnoreCase(FixAtStageType.POST.toString()) && isManualFixup) {
                return true;
            }
        }

        results = prereqCompositeJob.getResult();

        for(PrereqResult result: results) {
            if(result.getStatus() == status) {
                return true;
            }
        }

        return false;
    }

    public void logPrereqResults()
    {
        // The results are copied into a new list so that addAll does not change the pre-upgrade
        // job's own result list.
        List<PrereqResult> results = new ArrayList<PrereqResult>(preUpgradeCheckJob.getResult());
        results.addAll(prereqCompositeJob.getResult());

        logger.info("PrereqChecker Results:\n================================");
        for(PrereqResult result : results) {
            Level logLevel;
            // WARNING maps to WARNING, ERROR maps to SEVERE, and every other status is logged at
            // INFO.
            switch (result.getStatus()) {
                case WARNING:
                    logLevel = Level.WARNING;
                    break;
                case ERROR:
                    logLevel = Level.SEVERE;
                    break;
                default:
                    logLevel = Level.INFO;
            }

            Set<String> containers = result.getContainers();
            StringBuilder smsgs = new StringBuilder();
            if (result.getType() == PrereqResult.Type.PREUPGRADE) {
                for(String container: containers) {
                    smsgs.append("\nDatabase: ").append(container);

                    List<String> brokenRules = result.getBrokenRules(container);
                    List<String> actionMsgs = result.getActionMsgs(container);
                    // Cause i is paired with action i. Two broken rules and one action message
                    // give Cause, Action, Cause, and any action messages beyond the number of
                    // causes are not logged.
                    for (int i=0; i < brokenRules.size() ; i++) {
                        smsgs.append("\nCause: ").append(brokenRules.get(i));
                        if (i<actionMsgs.size()) {
                            smsgs.append("\nAction: ").append(actionMsgs.get(i));
                        }
                    }

                    String fixupMsg = result.getFixupMsg(container);
                    if (fixupMsg!=null && !fixupMsg.isEmpty()) {
                        smsgs.append("\nFixup Result: ").append(fixupMsg);
                    }
                }
            }

            List<ValidationMessage> vmsgs = result.getMessages();
            if (vmsgs != null && !vmsgs.isEmpty()) {
                // Containers are listed before the validation messages only when the result has a
                // non-empty container set.
                if (containers != null && !containers.isEmpty()) {
                    smsgs.append("Containers: ");
                    smsgs.append(containers).append("\n");
                }
                for(ValidationMessage vmsg : vmsgs) {
                    smsgs.append("\n").append(vmsg.getMessage());
                    if(vmsg.getDetail() != null) {
                        smsgs.append("\nDetail: ").append(vmsg.getDetail());
                    }
                    if(vmsg.getCause() != null) {
                        smsgs.append("\nCause: ").append(vmsg.getCause());
                    }
                    if(vmsg.getAction() != null) {
                        smsgs.append("\nAction: ").append(vmsg.getAction());
                    }
                    if(vmsg.getExpectedValue() != null) {
                        smsgs.append("\nExpected Value: ").append(vmsg.getExpectedValue());
                    }
                    if(vmsg.getActualValue() != null) {
                        smsgs.append("\nActual Value: ").append(vmsg.getActualValue());
                    }
                }
            }

            // Each result becomes a single log record: its description and fixable value, followed
            // by all text gathered for it.
            logger.log(logLevel, result.getDescription() + " FIXABLE: " + result.getFixable() + smsgs);
        }
        logger.info("\n================================");
    }

    private static boolean isLegacyMode() {
        // Set only when the variable reads "true" in any case; an unset variable gives null, which
        // equalsIgnoreCase treats as false.
        return "true".equalsIgnoreCase(System.getenv("PREUPGRADE_LEGACY"));
    }

    private PrereqChecker()
    {
        String currentOracleHome = System.getProperty("ORACLE_HOME");
        OracleHome currentOH = new OracleHome(currentOracleHome);
        // Legacy mode, or a home version below 21.0, selects the driver job; every newer home
        // without legacy mode gets the auto job.
        if (isLegacyMode() || InstallUtils.compareVersion(currentOH.getVersion(), "21.0") < 0) {
            preUpgradeCheckJob = new PreUpgradeDriverJob();
        } else {
            preUpgradeCheckJob = new PreUpgradeAutoJob();
        }
        prereqCompositeJob = new PrereqCompositeJob();
        jobExecutor = Executors.newSingleThreadExecutor();
    }
}
