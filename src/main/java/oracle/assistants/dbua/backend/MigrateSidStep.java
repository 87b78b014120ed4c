/*
 * Configures the upgraded database in the new Oracle home. executeStepImpl first sets the
 * context's SQL engine to echo and spool into this step's log file. It then resets the context's
 * error handler, with this step as listener and the ignorable and fatal ORA error lists from
 * BackendUtils. The actual work is delegated to MigrateSid.migrateDBInstance, and IOException or
 * SQLFatalErrorException from any of this is rethrown as StepExecutionException.
 */
package oracle.assistants.dbua.backend;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.assistants.dbua.resource.BackendResID;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

public class MigrateSidStep extends SummarizableStep {
    private static Logger logger = Logger.getLogger(MigrateSidStep.class.getName());
    /**
     * The whole weight of this step is passed to the superclass.
     */
    private static final int PROGRESS_UNIT = 100;
    private static final String MIGRATE_SID_LOG = "Migrate_Sid.log";

    public MigrateSidStep() {
        super(DBUAStepID.MIGRATE_SID_STEP, ResourceBundle.getBundle(BackendResID.class.getName()).getString("STEP_CFG_DB_IN_NEW_HOME"), ResourceBundle.getBundle(BackendResID.class.getName()).getString("STEP_CFG_DB_IN_NEW_HOME"), PROGRESS_UNIT);
    }

    public String getStepLogFileName() {
        return MIGRATE_SID_LOG;
    }

    public void executeStepImpl(StepContext stepContext) throws StepExecutionException, InterruptedException {
        // The step is flagged as required only on its first attempt; on any retry the try count
        // exceeds one and the flag is cleared.
        this.setRequiredStep(this.getTryCount() == 1);

        try {
            StepSQLInterface sqlEngine = stepContext.getStepSQLInterface();
            sqlEngine.setEchoOn();
            sqlEngine.setSpool(this.getStepLogFile());
            StepErrorHandler errHandler = stepContext.getStepErrorHandler();
            // Errors from earlier steps are cleared before this step registers itself as the
            // listener, so only errors raised during this run are reported to it.
            errHandler.clearErrors();
            errHandler.setErrorListener(this);
            // The BackendUtils lists are copied into fresh Vectors before being handed to the
            // error handler, and the same copies are logged.
            Vector<String> ignoreErrs = new Vector<>(BackendUtils.getIgnorableOraErrors());
            Vector<String> fatalErrs = new Vector<>(BackendUtils.getFatalOraErrors());
            errHandler.setIgnorableErrors(ignoreErrs);
            errHandler.setFatalErrors(fatalErrs);
            logger.info("Ignorable ora errors: " + ignoreErrs);
            logger.info("Fatal ora errors: " + fatalErrs);
            MigrateSid migSid = new MigrateSid(stepContext, this);
            migSid.migrateDBInstance(stepContext, this);
            // Spooling is turned off only when migration succeeds; an exception skips this call
            // and leaves the spool open.
            sqlEngine.spoolOff();
        } catch (IOException ioe) {
            throw new StepExecutionException(ioe.getMessage());
        } catch (SQLFatalErrorException sfe) {
            throw new StepExecutionException(sfe.getMessage());
        }
    }
}
