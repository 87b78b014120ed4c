/*
 * Checks the directory service registration panel and returns its problems as FATAL validation
 * messages. If neither registering nor unregistering is chosen, nothing is checked. Otherwise
 * every rule runs, so the user sees all problems at once. Each message text comes from the
 * ErrorResID bundle, formatted with MessageFormat.
 */
package oracle.assistants.dbua.util.helper;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.assistants.common.lib.NetworkInfo;
import oracle.install.commons.flow.validation.ValidationStatusMessage;
import oracle.install.commons.util.StatusMessages;
import oracle.install.commons.util.exception.Severity;

/**
 * Helper class for the validation of the directory service registration options
 */
public class DSManagementOptionsValidationHelper {
    /**
     * The bundle is looked up on each add call, and each DS.* key used below must exist in it.
     */
    private static final String ERROR_BUNDLE = "oracle.assistants.dbua.resource.ErrorResID";

    /**
     * Registering or unregistering the database needs a directory service configured in the
     * Oracle home and the credentials of a directory user; registering also needs the wallet password.
     */
    public static StatusMessages<ValidationStatusMessage> validateDirectoryServiceRegistrationPanel(boolean registerWithDS, boolean unregisterWithDS,
            String oracleHome, String userDN, String userDNPassword, String walletPassword, String databaseCN, String dbName, String oracleBase) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        // With neither option chosen, the Oracle home's directory service is never queried.
        if (!registerWithDS && !unregisterWithDS) {
            return msgs;
        }
        // A null or empty directory service type means the Oracle home has no directory service
        // configured.
        if (isEmpty(NetworkInfo.getInstance(oracleHome).getDirectoryServiceType(oracleHome))) {
            add(msgs, "DS.NOT_CONFIGURED", oracleHome);
        }
        if (isEmpty(userDN)) {
            add(msgs, "DS.USER_DN_REQUIRED");
        }
        if (isEmpty(userDNPassword)) {
            add(msgs, "DS.USER_DN_PASSWORD_REQUIRED");
        }
        // Only registration needs the wallet password, so an unregister with no wallet password
        // passes.
        if (registerWithDS && isEmpty(walletPassword)) {
            add(msgs, "DS.WALLET_PASSWORD_REQUIRED", dbName);
        }
        return msgs;
    }

    private static void add(StatusMessages<ValidationStatusMessage> msgs, String key, Object... args) {
        // The arguments fill the pattern's placeholders in order; for example, the Oracle home
        // goes into {0} for DS.NOT_CONFIGURED.
        String message = MessageFormat.format(ResourceBundle.getBundle(ERROR_BUNDLE).getString(key), args);
        msgs.add(new ValidationStatusMessage(message, Severity.FATAL));
    }

    private static boolean isEmpty(String value) {
        // Null and the empty string both count as missing, but a value made only of spaces does
        // not.
        return value == null || value.isEmpty();
    }
}
