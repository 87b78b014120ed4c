/*
 * Runs the timezone data upgrade as one step of the database upgrade, in one of two modes chosen
 * by the step's ID. For a PDB batch step, it looks up the batch priority, takes that batch's PDB
 * names and runs a bundled SQL script on them through the catcon Perl engine, passing the target
 * timezone version as the script argument. Otherwise, it connects as SYSDBA, reads the source
 * version and the latest version the target home offers, and runs the check and then the apply
 * script only when the source is lower. Both modes need both scripts to exist and add a summary or
 * failure detail based on the error handler's collected errors.
 */
package oracle.assistants.dbua.backend;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.resource.BackendResID;
import oracle.assistants.dbua.util.DBUASQLCommandConstants;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.util.CommonUtils;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * This step will upgrade the timezone data
 */
public class UpgradeTZStep extends SummarizableStep {

    private static Logger logger = Logger.getLogger( UpgradeTZStep.class.getName() );

    /**
     * Progress units of this step.
     */
    private static final int PROGRESS_UNIT = 100;

    /**
     * Log names for the root or non-CDB run, picked by the source CDB flag in getStepLogFileName.
     */
    private static final String NONCDB_TIMEZONE_UPG_LOG = "UpgradeTimezone.log";
    private static final String CDB_ROOT_TIMEZONE_UPG_LOG = "CDBRootUpgradeTimezone.log";

    /**
     * Constant to hold the prefix string for the PDBs timezone upgrade
     */
    public static final String PDBS_UPGRADE_TZ_LOG = "PDBSUpgradeTimezone";

    public UpgradeTZStep() {
        super( DBUAStepID.DB_UPGRADE_TZ,
               // setting DB_UPGRADE_TZ message as step details - triggering unit
               ResourceBundle.getBundle( BackendResID.class.getName() ).getString( "STEP_DB_UPGRADE_TZ" ),
               ResourceBundle.getBundle( BackendResID.class.getName() ).getString( "STEP_DB_UPGRADE_TZ" ),
               PROGRESS_UNIT
             );

    }

    @Override
    public String getStepLogFileName() {

        // Only the DB_UPGRADE_TZ ID gets the fixed names; any other ID is treated as a PDB batch
        // step and named by its priority.
        if( DBUAStepID.DB_UPGRADE_TZ == this.getID() ) {

            UpgradeDriver upgrdDriver = UpgradeDriver.getInstance();
            return upgrdDriver.getSetupBean().getSourceSettings().isCDB() ? CDB_ROOT_TIMEZONE_UPG_LOG : NONCDB_TIMEZONE_UPG_LOG;

        } else {

            Integer priority = BackendDriver.stepPriorityMap.get( this.getID() );
            // Priority 2 gives "PDBSUpgradeTimezone2P.log", while a missing priority or
            // Integer.MAX_VALUE gives "PDBSUpgradeTimezone.log".
            return PDBS_UPGRADE_TZ_LOG + ( ( priority != null && priority != Integer.MAX_VALUE ) ? priority + "P" : "" ) + ".log";

        }

    }

    @Override
    protected void executeStepImpl( StepContext stepContext ) throws StepExecutionException, InterruptedException {

        logger.info( "Beginning " + getClass().getSimpleName() );

        String prioritySuffix = null;

        ResourceBundle backendBundle = ResourceBundle.getBundle( BackendResID.class.getName() );

        UpgradeDriver upgDriver = UpgradeDriver.getInstance();
        UpgradeSettings upgrdSettings = upgDriver.getSetupBean();
        boolean isConvertOperation = upgrdSettings.getIsConvertToPDBOperationSelected();
        UpgradeDBSettings srcSettings = upgrdSettings.getSourceSettings();
        UpgradeDBSettings tgtSettings = upgrdSettings.getTargetSettings();
        // A convert-to-PDB operation uses the target's SYSDBA credentials, any other operation the
        // source's; both modes connect with this pair.
        String sysdbaUserName = isConvertOperation ? tgtSettings.getSysDBAUserName() : srcSettings.getSysDBAUserName();
        String sysdbaUserPassword = isConvertOperation ? tgtSettings.getPassword( PasswordType.SYS_DBA_USER_PASSWORD ) : srcSettings.getPassword( PasswordType.SYS_DBA_USER_PASSWORD );

        String logDir =  upgrdSettings.getSIDSpecificLogDir();

        StepErrorHandler errHandler = stepContext.getStepErrorHandler();
        // Clearing first makes the later getCollectedNonIgnorableErrors checks reflect only this
        // try, and this step is registered to hear each reported error.
        errHandler.clearErrors();
        errHandler.setErrorListener( this );	

        Vector<String> ignoreErrs = new Vector<String>( BackendUtils.getIgnorableOraErrors() );
        Vector<String> fatalErrs = new Vector<String>( BackendUtils.getFatalOraErrors() );	

        // Each error reported while scripts run is sorted against these lists; only non-ignorable
        // ones decide the failure detail below.
        errHandler.setIgnorableErrors( ignoreErrs );
        errHandler.setFatalErrors( fatalErrs );	

        logger.info("Ignorable ora errors: " + ignoreErrs ); 
        logger.info("Fatal ora errors: " + fatalErrs ); 

        // Both script paths are resolved under the target Oracle home, and both must exist before
        // either mode runs.
        String tzUpgCheckScript = MessageFormat.format( DBUASQLCommandConstants.TZ_UPG_CHECK_SCRIPT, tgtSettings.getOracleHome() );
        String tzUpgApplyScript = MessageFormat.format( DBUASQLCommandConstants.TZ_UPG_APPLY_SCRIPT, tgtSettings.getOracleHome() );

        File tzCheckFilePointer = new File( tzUpgCheckScript );
        File tzApplyFilePointer = new File( tzUpgApplyScript );

        if( tzCheckFilePointer.exists() && tzApplyFilePointer.exists() ) {

            try {

                // A prefix match on the ID string, so every step ID whose name starts with
                // PDBS_UPGRADE_TZ takes this batch path.
                if( this.getID().toString().startsWith( DBUAStepID.PDBS_UPGRADE_TZ.toString() ) ) {

                    // Get the priority as this step is prioritized
                    Integer priority = BackendDriver.stepPriorityMap.get( this.getID() );
                    // Without a priority the step cannot tell which batch of PDBs it owns, so it
                    // fails here.
                    if( priority == null ) {

                        throw new StepExecutionException( "Step priority is not set." ) ;

                    }

                    // Get the sub set of PDBs to upgrade
                    List<String> prioritizedPDBs = upgrdSettings.getPDBUpgradeBatchSpec().get( priority );

                    logger.info( "Priority: " + priority );
                    logger.info( "PDBs: " + prioritizedPDBs );

                    // An empty batch ends the step without adding any detail.
                    if( prioritizedPDBs.size() == 0 ) {

                        logger.info( "There are no PDB containers that require timezone upgrade so skipping this step." );
                        return;

                    }

                    // Integer.MAX_VALUE gets no suffix, which keeps these names in line with
                    // getStepLogFileName.
                    prioritySuffix = ( priority.equals( Integer.MAX_VALUE ) ) ? "" : priority + "P";
                    String logPrefix = PDBS_UPGRADE_TZ_LOG + prioritySuffix;

                    // The third try of priority 2 gives the prefix "PDBSUpgradeTimezone2P2R", so
                    // retries do not overwrite earlier logs.
                    if( getTryCount() > 1 ) {
                        // This is a retry try
                        logPrefix += ( ( getTryCount() - 1 ) + "R" );

                    }

                    String skipOnContainers = null; // No need to skip
                    String runOnContainers = BackendUtils.getSpaceDelimitedPDBNames( prioritizedPDBs );
                    // Capped at twice the processor count: 3 PDBs on 4 processors gives 3, and 20
                    // PDBs on 4 processors gives 8.
                    int logCrdinality = Math.min( prioritizedPDBs.size(), ( Runtime.getRuntime().availableProcessors()*2 ) );
                    int secretIndex = 0;
                    int numSecretArgs = 0;
                    String prefix = "PDBUpgradeTZ";
                    // The script is copied from the bundled resource into the log directory only
                    // when absent, so later batches reuse the same copy.
                    File pdbUpgTZsql = new File( logDir, prefix + ".sql" );
                    if( !pdbUpgTZsql.exists() ) {

                        BackendUtils.saveResourceToFile( "oracle/assistants/dbua/sql/" + prefix + ".sql", pdbUpgTZsql );

                    }

                    logger.log( Level.INFO, "Verifying for the current Timezone file version prior PDB upgrade" );

                    // Verify the Target timezone version
                    String targetTZVersion = tgtSettings.getTimeZoneVersion();
                    // The version is queried only when no earlier run has set it, such as the root
                    // path of this step; the value is then the script's single argument.
                    if( null == targetTZVersion || targetTZVersion.isEmpty() ) {

                        StepSQLInterface sqlEngine = stepContext.getStepSQLInterface();
                        sqlEngine.connect( sysdbaUserName, sysdbaUserPassword, "SYSDBA" );
                        loadTargetTimezone( sqlEngine, tgtSettings, backendBundle );

                    }

                    logger.info( "Executing " + pdbUpgTZsql + " using catcon PerlEngine." ); 

                    // Runs only on this batch's containers, skips none, and writes logs under
                    // logDir with logPrefix.
                    CommonUtils.executeScriptUsingPerlEngine( skipOnContainers,
                                                              runOnContainers,
                                                              tgtSettings.getSid(),
                                                              tgtSettings.getOracleHome(),
                                                              null,
                                                              false, // Do not report errors out.
                                                              logDir,
                                                              logPrefix,
                                                              logCrdinality,
                                                              pdbUpgTZsql.getAbsolutePath(),
                                                              secretIndex,
                                                              numSecretArgs,
                                                              sysdbaUserName,
                                                              sysdbaUserPassword,
                                                              new String[] { tgtSettings.getTimeZoneVersion() } );

                    // Non-ignorable errors add a failure detail instead of throwing, so the step
                    // itself still completes.
                    if( !errHandler.getCollectedNonIgnorableErrors().isEmpty() ) {

                        logger.warning( "Non-ignorable errors detected during the PDB timezone upgrade" );
                        addDetail( backendBundle.getString( "UPGRADE_TZ_FAILURE" ) );

                    } else {

                        logger.info( "Completed PDBUpgradeTZStep successfully: " + prioritySuffix );
                        addDetail( backendBundle.getString( "PDBS_UPGRADE_TZ_SUMMARY" ) );

                    }

                    // Work done adieu!
                    return;

                }

                // Root or non-CDB path: echo is set before spooling so the commands appear in the
                // step log named by getStepLogFileName.
                StepSQLInterface sqlEngine = stepContext.getStepSQLInterface();
                sqlEngine.setEchoOn() ;
                sqlEngine.setSpool( getStepLogFile() ) ;
                sqlEngine.connect( sysdbaUserName, sysdbaUserPassword, "SYSDBA" );

                // The target version is always queried fresh here, overwriting any stored value,
                // while the source version comes from settings.
                String srcTZ = srcSettings.getTimeZoneVersion().trim();
                loadTargetTimezone( sqlEngine, tgtSettings, backendBundle ); 
                String tgtTZ = tgtSettings.getTimeZoneVersion();
                tgtSettings.setTimeZoneVersion( tgtTZ );
                logger.info( "Source Timezone version: " + srcTZ + " Target Timezone version: " + tgtTZ );

                // Compared as integers: source 32 and target 35 upgrade, while 35 and 35 return
                // with no detail; a non-numeric value throws and ends in the generic failure
                // below.
                if( Integer.parseInt( srcTZ ) >= Integer.parseInt( tgtTZ ) ) {

                    logger.info( "Timezone upgrade not required." );
                    return;

                }

                logger.info( "Executing the timezone upgrade check routines at: " + tzUpgCheckScript );
                // The check script runs before the apply script, and both use the same SYSDBA
                // session and spool.
                sqlEngine.executeScript( tzUpgCheckScript );
                logger.info( "Timezone upgrade check routines finished" );

                logger.info( "Executing the timezone upgrade apply routines at: " + tzUpgApplyScript );
                sqlEngine.executeScript( tzUpgApplyScript );
                logger.info( "Timezone upgrade apply routines finished" );
                sqlEngine.spoolOff();
                // Unlike the catch below, collected errors only add the failure detail; the step
                // is not failed.
                if( !errHandler.getCollectedNonIgnorableErrors().isEmpty() ) {

                    logger.warning( "Non-ignorable errors detected during the CDB root timezone upgrade" );
                    addDetail( backendBundle.getString( "UPGRADE_TZ_FAILURE" ) );			

                } else {

                    // The summary is formatted with the source and target versions, for example 32
                    // and 35.
                    String summary = MessageFormat.format( backendBundle.getString( "UPGRADE_TZ_SUMMARY" ), srcTZ, tgtTZ );
                    logger.info( summary );
                    addDetail( summary );

                }

            } catch( StepExecutionException | InterruptedException e ) {

                // Step failures and interruptions pass through unchanged; every other exception
                // becomes a generic failure with a matching detail.
                throw e;

            } catch( Exception e ) {

                logger.warning( e.getClass().getName() + " occured in timezone upgrade: " + e.getMessage() );
                addDetail( backendBundle.getString( "UPGRADE_TZ_FAILURE" ) );
                throw new StepExecutionException( backendBundle.getString( "UPGRADE_TZ_FAILURE" ) );

            }

        } else {

            // Both paths are listed, comma-separated, whichever of the two is missing.
            StringBuilder strErrBuilder = new StringBuilder();
            strErrBuilder.append( tzUpgCheckScript ) ;
            strErrBuilder.append( "," ) ;
            strErrBuilder.append( tzApplyFilePointer ) ;

            throw new StepExecutionException( MessageFormat.format( backendBundle.getString( "UPGRADE_TZ_SCRIPTS_NOT_FOUND" ), strErrBuilder.toString() ) );

        }

    }

    /** Helper method to load the target timezone file version for further timezone upgrade operations
     *  @param sqlEngine - Handle to the sqlEngine
     *  @param targetSettings - Handle to the target settings.
     *  @param backendBundle - Handle to the resource bundle
     *  @throws StepExecutionException
     */
    private void loadTargetTimezone( final StepSQLInterface sqlEngine, final UpgradeDBSettings targetSettings, final ResourceBundle backendBundle )
        throws StepExecutionException, SQLFatalErrorException, InterruptedException
    {

        logger.log( Level.INFO, "Loading  Target Timezone file version prior the upgrade" );
        // The first row of the result is trimmed and stored in the target settings, where both
        // modes later read it.
        String[] sqlResult = sqlEngine.executeQuery( "select dbms_dst.get_latest_timezone_version from dual;" );
        if( sqlResult != null && sqlResult.length >= 1 ) {

            targetSettings.setTimeZoneVersion( sqlResult[0].trim() );
            logger.log( Level.INFO, "Target Timezone File version loading finished." );

            return;

        }

        // A null or empty result leaves the target version unknown and fails the step.
        throw new StepExecutionException( backendBundle.getString( "TARGET_TZ_UNKNOWN" ) );

    }

}
