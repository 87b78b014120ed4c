/*
 * Checks the Enterprise Manager choices for an upgrade and collects any problems as validation
 * messages rather than throwing them. It reads the upgrade settings from the flow context, clears
 * earlier messages, and then applies two checks in order. A database express value given on the
 * command line or in a response file stops validation at once with a single error. Otherwise, if
 * Cloud Control registration is selected, the OMS and credential inputs are passed to a shared
 * management-options check. Source-database details and target-database passwords both feed that
 * check.
 */
package oracle.assistants.dbua.validation;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.util.AssistantApplicationHelper;
import oracle.assistants.common.bean.EMConfigSettings;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.bean.enums.StorageType;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.resource.AssistantErrorCode;
import oracle.assistants.common.util.AssistantConstants;
import oracle.assistants.common.validator.extsupport.ManagementOptionsCheck;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.validation.CompositeValidator;
import oracle.install.commons.flow.validation.ValidationException;
import oracle.install.commons.flow.validation.ValidationStatusMessage;
import oracle.install.commons.util.StatusMessages;

public class ConfigureManagementValidator implements CompositeValidator {

    private static Logger logger = Logger.getLogger(ConfigureManagementValidator.class.getName());

    /**
     * One list per validator instance; the getter hands out this same object, so callers see
     * whatever the latest validate call left in it.
     */
    private StatusMessages<ValidationStatusMessage> errorMessages = new StatusMessages<ValidationStatusMessage>();

    @Override
    public StatusMessages<ValidationStatusMessage> getValidationStatusMessages() {
        return errorMessages;
    }

    @Override
    public void validate(FlowContext flowContext) throws ValidationException {
        UpgradeSettings upgradeSettings = flowContext.getBean(UpgradeSettings.class);
        EMConfigSettings emConfigSettings = upgradeSettings.getEMConfigSettings();
        UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();
        UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();
        
        // Clearing first keeps messages from an earlier validate run on this instance from piling
        // up with the new ones.
        getValidationStatusMessages().clear();
        //this is to block the upgrade if the em configuration option passed is dbexpress
        if(AssistantApplicationHelper.isArgPassedFromCmdOrRsp(AssistantConstants.CLI_EM_CONFIGURATION_OPTION))
        {
            String emConfig = AssistantApplicationHelper.getArgValueFromCmdOrRsp(AssistantConstants.CLI_EM_CONFIGURATION_OPTION);
            // The null test covers an option that is present but has no value. equalsIgnoreCase
            // accepts the express value in any letter case.
            if(emConfig != null && emConfig.equalsIgnoreCase(AssistantConstants.CLI_EM_CONFIGURATION_OPTION_DBEXPRESS)){
                getValidationStatusMessages().add(new ValidationStatusMessage(AssistantErrorCode.EM_DB_EXPRESS_NOT_SUPPORTED_ERR));
                return;//return if db express is passed from command line or response file
            }
        }
        // When Cloud Control is not selected, no further checks run, so the list stays empty
        // unless the express error was added above.
        if(emConfigSettings.isRegisterEMCloudControl()){
            logger.log(Level.INFO, "Cloud Control configuration selected, validating inputs.");
            // The DBInfo is built from the source database's home, environment ID and SYSDBA
            // credentials. The EM, DBSNMP and ASMSNMP passwords below come from the target
            // settings instead.
            DBInfo dbInfoInstance = DBInfoFactory.getDBInfo(sourceSettings.getOracleHome(), sourceSettings.getDBEnvironmentID(), sourceSettings.getSysDBAUserName(), sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));
            // Every message the shared check returns is added here. The last argument is true only
            // when the target stores its database files on ASM, and false for any other storage
            // type.
            getValidationStatusMessages().addAll(ManagementOptionsCheck.validateEMControl(emConfigSettings.getOmsHost(),
                                                                 emConfigSettings.getOmsPort(),
                                                                 emConfigSettings.getEmAdminUserName(),
                                                                 targetSettings.getPassword(PasswordType.EM_PASSWORD),
                                                                 targetSettings.getPassword(PasswordType.DBSNMP_PASSWORD),
                                                                 targetSettings.getPassword(PasswordType.ASMSNMP_PASSWORD),
                                                                 dbInfoInstance,
                                                                 true,
                                                                 targetSettings.getDbFileStorageType() == StorageType.ASM));
        }
    }
}
