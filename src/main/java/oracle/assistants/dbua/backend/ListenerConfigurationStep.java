/*
 * Creates a new listener when the upgrade settings ask for one, then migrates each selected
 * listener into the target Oracle home. executeImpl reads its settings from the UpgradeDriver
 * singleton and builds a NetConfigInfo for each listener. It hands that to CreateListener or
 * MigrateListener and starts the returned listener if it is not running. It then records the
 * listener in the step context's list of listeners to register. getListenersToMigrate narrows the
 * selected listener settings to those flagged for migration. After both phases the step reports
 * its progress and installs a NetworkUtils for the context's Oracle home.
 */
package oracle.assistants.dbua.backend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.bean.ListenerSettings;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.resource.BackendResID;
import oracle.net.ca.cx.CreateListener;
import oracle.net.ca.cx.MigrateListener;
import oracle.net.ca.cx.NetConfigInfo;
import oracle.net.ca.cx.backend.Listener;
import oracle.net.ca.cx.exception.AlreadyRunningException;
import oracle.net.ca.cx.exception.ListenerException;
import oracle.net.ca.cx.exception.NetCAFatalException;
import oracle.net.ca.cx.exception.NotExistsException;
import oracle.sysman.assistants.rconfig.engine.Credentials;
import oracle.sysman.assistants.util.NetAPIException;
import oracle.sysman.assistants.util.NetworkUtils;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.OsUtilsWindows;
import oracle.sysman.assistants.util.step.Step;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;

public class ListenerConfigurationStep extends Step {
    private static Logger logger = Logger.getLogger(ListenerConfigurationStep.class.getName());
    /**
     * The same value goes to the superclass as the step's weight and is reported once through
     * progressByPercentage, after both phases finish.
     */
    protected static final int PROGRESS_UNIT = 10;
    public static final String LOG_FILE_NAME = "ListenerConfiguration.log";

    public ListenerConfigurationStep() {
        super(DBUAStepID.LISTENER_CONFIGURATION, ResourceBundle.getBundle(BackendResID.class.getName()).getString("LISTENER_CONFIGURATION"), ResourceBundle.getBundle(BackendResID.class.getName()).getString("LISTENER_CONFIGURATION_OP_NAME"), PROGRESS_UNIT);
    }

    protected void executeImpl(StepContext stepContext) throws InterruptedException, StepExecutionException {
        logger.info("Beginning " + this.getClass().getSimpleName());
        UpgradeDriver upgDriver = UpgradeDriver.getInstance();
        UpgradeSettings upgrdSettings = upgDriver.getSetupBean();
        UpgradeDBSettings tgtSettings = upgrdSettings.getTargetSettings();
        if (upgrdSettings.getCreateListener()) {
            ListenerSettings lsnrSettings = upgrdSettings.getNewListenerSettings();
            String lsnrName = lsnrSettings.getListenerName();
            int lsnrPort = lsnrSettings.getListenerPort();
            NetConfigInfo netConfigInfo = new NetConfigInfo();
            // A null or empty name selects the "typical" install type and leaves the name and port
            // unset on NetConfigInfo; any other name selects "custom" with that name and port.
            if (lsnrName == null || lsnrName.equals("")) {
                netConfigInfo.setInstallType("typical");
            } else {
                netConfigInfo.setInstallType("custom");
                netConfigInfo.setLsnrName(lsnrName);
                netConfigInfo.setTcpPort(lsnrPort);
            }

            // Credentials for the Oracle home user are attached only on Windows and only when the
            // OS utilities report that the target home needs a service user password; the cast
            // relies on getOsUtils returning an OsUtilsWindows there.
            if (OsUtilsBase.isWindows() && ((OsUtilsWindows)OsUtilsBase.getOsUtils()).isServiceUserPasswordRequired(tgtSettings.getOracleHome())) {
                netConfigInfo.setWindowsServiceCredentials(new Credentials(tgtSettings.getWindowsServiceUserName(), tgtSettings.getPassword(PasswordType.ORACLE_HOME_USER_PASSWORD), "windows_svc"));
            }

            try {
                Listener newLsnr = null;

                // A creation failure becomes a StepExecutionException here; the outer catch below
                // also catches it and rethrows it with the same message.
                try {
                    newLsnr = CreateListener.createListener(netConfigInfo);
                } catch (Exception createEx) {
                    logger.log(Level.SEVERE, "Exception during new listener creation ...= " + createEx.getMessage());
                    throw new StepExecutionException(createEx.getMessage());
                }

                try {
                    // An AlreadyRunningException from start is logged and treated as success, so a
                    // listener that started between the check and the start call does not fail the
                    // step.
                    boolean lsnrRunning = newLsnr.isRunning();
                    logger.log(Level.INFO, "Listener Configuration step : Is Newly created lsnr running" + newLsnr.isRunning());
                    if (!lsnrRunning) {
                        newLsnr.start();
                    }
                } catch (AlreadyRunningException are) {
                    logger.log(Level.INFO, are.getMessage());
                    logger.log(Level.INFO, "Already Running listener. Ignoring the message");
                }

                // The new listener is appended to the context's registration list; migrated
                // listeners below replace their source entries in that same list.
                stepContext.getListenersToRegister().add(newLsnr);
            } catch (Exception e) {
                logger.log(Level.SEVERE, e.getMessage());
                throw new StepExecutionException(e.getMessage());
            }

            logger.log(Level.INFO, "Listener Creation part completed. Starting listener migration.");
        }

        // getListenersToMigrate never returns null, so in practice only an empty result skips
        // migration.
        ArrayList<Listener> lsnrsToMigrate = this.getListenersToMigrate(upgrdSettings.getSelectedListeners());
        if (lsnrsToMigrate == null || lsnrsToMigrate.size() == 0) {
            logger.log(Level.INFO, "No listener migration needed");
        } else {
            logger.log(Level.INFO, "lsnrmigrate size = " + lsnrsToMigrate.size());

            try {
                Iterator<Listener> lsnrsToMigrateIter = lsnrsToMigrate.iterator();
                while (lsnrsToMigrateIter.hasNext()) {
                    Listener srcLsnr = lsnrsToMigrateIter.next();
                    NetConfigInfo netConfigInfo = new NetConfigInfo();
                    netConfigInfo.setInstallType("custom");
                    netConfigInfo.setLsnrName(srcLsnr.getName());
                    logger.log(Level.INFO, "Migrating listener: " + srcLsnr.getName());
                    netConfigInfo.addNodeName(srcLsnr.getName());
                    netConfigInfo.setSrcOracleHome(srcLsnr.getHome());
                    // Only the first TCP port of the source listener's endpoints is carried over;
                    // a listener with no TCP port throws ArrayIndexOutOfBoundsException, which the
                    // generic catch turns into a StepExecutionException.
                    netConfigInfo.setTcpPort(srcLsnr.getEndpoints().getTCPPortArr()[0]);
                    if (OsUtilsBase.isWindows() && ((OsUtilsWindows)OsUtilsBase.getOsUtils()).isServiceUserPasswordRequired(tgtSettings.getOracleHome())) {
                        netConfigInfo.setWindowsServiceCredentials(new Credentials(tgtSettings.getWindowsServiceUserName(), tgtSettings.getPassword(PasswordType.ORACLE_HOME_USER_PASSWORD), "windows_svc"));
                    }

                    List<String> listenerParameters = srcLsnr.getListenerParameters();
                    List<String> customParameters = new ArrayList<>();
                    // When the source listener has no parameters, setListenerParameters is never
                    // called for this NetConfigInfo.
                    if (!listenerParameters.isEmpty()) {
                        // Carry over custom parameters, except ADR_BASE
                        for (String lsnrParam : listenerParameters) {
                            // Example: "X = a, b" loses its whitespace to become "X=a,b", then
                            // each run of commas becomes a backslash-comma, giving "X=a\,b"; the
                            // token before the first '=' is compared with ADR_BASE ignoring case.
                            lsnrParam = lsnrParam.replaceAll("\\s+", "");
                            lsnrParam = lsnrParam.replaceAll(",+", "\\\\,");
                            String[] parameterTokens = lsnrParam.split("=");
                            if (!parameterTokens[0].equalsIgnoreCase("ADR_BASE")) {
                                logger.log(Level.INFO, "Listener custom parameter detected: " + parameterTokens[0]);
                                customParameters.add(lsnrParam);
                            }
                        }

                        netConfigInfo.setListenerParameters(customParameters);
                    }

                    // The returned listener is the one now living in the target home; the logged
                    // name and home come from it, not from the source.
                    Listener tgtLsnr = MigrateListener.migrateListener(netConfigInfo);
                    logger.log(Level.INFO, "Listener " + tgtLsnr.getName() + " has been migrated successfully to Oracle home: " + tgtLsnr.getHome());

                    try {
                        boolean lsnrRunning = tgtLsnr.isRunning();
                        logger.log(Level.INFO, "Is migrated listener " + tgtLsnr.getName() + " running: " + tgtLsnr.isRunning());
                        if (!lsnrRunning) {
                            tgtLsnr.start();
                        }
                    } catch (AlreadyRunningException are) {
                        logger.log(Level.INFO, "Listener " + tgtLsnr.getName() + " running already. Ignoring the exception " + are.getMessage());
                    }

                    // The target listener takes the source listener's slot in the registration
                    // list; if indexOf finds no equal entry it returns -1 and set throws, which
                    // ends up as a StepExecutionException.
                    stepContext.getListenersToRegister().set(stepContext.getListenersToRegister().indexOf(srcLsnr), tgtLsnr);
                }
            } catch (NetCAFatalException ncfa) {
                logger.log(Level.SEVERE, ncfa.getMessage());
                throw new StepExecutionException(ncfa.getMessage());
            } catch (NotExistsException nee) {
                logger.log(Level.SEVERE, nee.getMessage());
                throw new StepExecutionException(nee.getMessage());
            } catch (ListenerException le) {
                logger.log(Level.SEVERE, le.getMessage());
                throw new StepExecutionException(le.getMessage());
            } catch (Exception e) {
                logger.log(Level.SEVERE, e.getMessage());
                throw new StepExecutionException(e.getMessage());
            }

            logger.log(Level.INFO, "Listener migration done");
        }

        this.progressByPercentage(PROGRESS_UNIT);

        // A NetAPIException here is only logged, so the step still completes without a network
        // utility set on the context.
        try {
            stepContext.setNetworkUtil(new NetworkUtils(stepContext.getOracleHome()));
        } catch (NetAPIException npi) {
            logger.log(Level.SEVERE, npi.getMessage());
        }

    }

    public String getStepLogFileName() {
        return LOG_FILE_NAME;
    }

    /**
     * Preserves the order of the selected settings; a null input yields an empty list.
     */
    public ArrayList<Listener> getListenersToMigrate(List<ListenerSettings> selectedListeners) {
        ArrayList<Listener> lsnrsToMigrate = new ArrayList<>();
        if (selectedListeners != null) {
            for (ListenerSettings lsnrSetting : selectedListeners) {
                Listener lsnr = lsnrSetting.getLsnrObject();
                if (lsnrSetting.isMigrationNeeded()) {
                    lsnrsToMigrate.add(lsnr);
                }
            }
        }

        return lsnrsToMigrate;
    }
}
