/*
 * Validates the network step of an upgrade, meaning directory service registration and listeners,
 * by gathering messages from shared helper checks. Each validate call starts from an empty list.
 * Directory checks run only when a directory service is configured. Listener checks run only when
 * the source database is single-instance. Oracle home, passwords and the common name all come from
 * the target settings, except the source home used in the final conflict check.
 */
package oracle.assistants.dbua.validation;

import java.util.List;

import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.DSRegistrationSettings;
import oracle.assistants.common.bean.ListenerSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.validator.ListenerValidationHelper;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.util.helper.DSManagementOptionsValidationHelper;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.validation.CompositeValidator;
import oracle.install.commons.flow.validation.ValidationException;
import oracle.install.commons.flow.validation.ValidationStatusMessage;
import oracle.install.commons.util.StatusMessages;

public class ConfigureNetworkValidator implements CompositeValidator {
    /**
     * Shared with callers through the getter, so it holds only the results of the most recent
     * validate call.
     */
    private StatusMessages<ValidationStatusMessage> errorMessages = new StatusMessages<ValidationStatusMessage>();

    @Override
    public StatusMessages<ValidationStatusMessage> getValidationStatusMessages() {
        return errorMessages;
    }

    @Override
    public void validate(FlowContext flowContext) throws ValidationException {
        errorMessages.clear();
        UpgradeSettings upgradeSettings = flowContext.getBean(UpgradeSettings.class);
        String oracleHome = upgradeSettings.getTargetSettings().getOracleHome();
        DBSettings dbSettings = upgradeSettings.getTargetSettings();
        DSRegistrationSettings dsRegSettings = upgradeSettings.getTargetSettings().getDSRegistrationSettings();
        
        //Overriding with db unique name if Common Name is not set
        String databaseCNFromUser = dsRegSettings.getDBCommonName();
        // Both null and an empty string fall back to the unique name. For example, a common name
        // of "" with a unique name of "orcl" makes databaseCN "orcl".
        String databaseCN             =   ((databaseCNFromUser != null) && !databaseCNFromUser.isEmpty()?databaseCNFromUser : dbSettings.getDBUniqueName());
        
        // The register and unregister flags, the user DN, both passwords and the derived common
        // name all go to one helper, which returns every message for the directory panel.
        if (upgradeSettings.getIsDSConfigured()) {
            this.errorMessages.addAll(DSManagementOptionsValidationHelper.validateDirectoryServiceRegistrationPanel(dsRegSettings.isRegisterWithDS(), dsRegSettings.isUnregisterWithDS(), oracleHome, dsRegSettings.getUserDN(), upgradeSettings.getTargetSettings().getPassword(PasswordType.USERDN_PASSWORD), dbSettings.getPassword(PasswordType.WALLET_PASSWORD), databaseCN,dbSettings.getSourceDB(), upgradeSettings.getTargetSettings().getOracleBase()));
        }
        // For other configuration types no listener checks run, so only directory messages can
        // appear.
        if (upgradeSettings.getSourceSettings().getDbConfigType() == DBConfigType.SI) {
            // A new listener's name is checked against the target Oracle home, and its port is
            // checked separately. Both sets of results are added.
            if (upgradeSettings.getCreateListener()) {
                ListenerSettings createListenerSettings = upgradeSettings.getNewListenerSettings();
                this.errorMessages.addAll(ListenerValidationHelper.validateListenerName(oracleHome, createListenerSettings.getListenerName()));
                this.errorMessages.addAll(ListenerValidationHelper.validateListenerPort(createListenerSettings.getListenerPort()));
            }
            List<ListenerSettings> listenersToRegister = upgradeSettings.getSelectedListeners();
            if (listenersToRegister != null) {
                this.errorMessages.addAll(ListenerValidationHelper.validateListenersToRegister(listenersToRegister, oracleHome));
                // Check permissions on the listener home for listeners that need migration
                for (ListenerSettings listenerSetting : listenersToRegister) {
                    // Home permission checks apply only to listeners flagged for migration. The
                    // others get just the group check above.
                    if (listenerSetting.isMigrationNeeded()) {
                        this.errorMessages.addAll(ListenerValidationHelper.checkPermissionsOnListenerHome(listenerSetting.getLsnrObject()));
                    }
                }
            }
            String sourceOracleHome = upgradeSettings.getSourceSettings().getOracleHome();
            List<ListenerSettings> targetListeners = upgradeSettings.getTargetSettings().getDBListeners();
            // The chosen listeners are compared with the listeners already on the target database,
            // using the source Oracle home.
            this.errorMessages.addAll(ListenerValidationHelper.validateConflictingListenersToRegister(listenersToRegister, targetListeners, sourceOracleHome));
        }
    }
}
