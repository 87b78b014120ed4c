/*
 * Blocks the upgrade when the Enterprise Manager option given on the command line or in a response
 * file is database express. If so, it records one error message. In every other case it leaves the
 * message list empty.
 */
package oracle.assistants.dbua.validation;

import oracle.assistants.common.base.util.AssistantApplicationHelper;
import oracle.assistants.common.resource.AssistantErrorCode;
import oracle.assistants.common.util.AssistantConstants;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.validation.CompositeValidator;
import oracle.install.commons.flow.validation.ValidationException;
import oracle.install.commons.flow.validation.ValidationStatusMessage;
import oracle.install.commons.util.StatusMessages;

public class EMConfigurationValidator implements CompositeValidator {

    /**
     * This same list is returned by the getter, so callers see only the most recent validate
     * call's results.
     */
    private StatusMessages<ValidationStatusMessage> errorMessages = new StatusMessages<ValidationStatusMessage>();

    @Override
    public StatusMessages<ValidationStatusMessage> getValidationStatusMessages() {
        return errorMessages;
    }

    @Override
    public void validate(FlowContext flowContext) throws ValidationException {
        // Clearing first stops an earlier express error from lingering after the option has
        // changed.
        getValidationStatusMessages().clear();
        //this is to block the upgrade if the em configuration option passed is dbexpress
        if(AssistantApplicationHelper.isArgPassedFromCmdOrRsp(AssistantConstants.CLI_EM_CONFIGURATION_OPTION))
        {
            String emConfig = AssistantApplicationHelper.getArgValueFromCmdOrRsp(AssistantConstants.CLI_EM_CONFIGURATION_OPTION);
            // The null test covers an option with no value. The comparison ignores letter case.
            if(emConfig != null && emConfig.equalsIgnoreCase(AssistantConstants.CLI_EM_CONFIGURATION_OPTION_DBEXPRESS)){
                getValidationStatusMessages().add(new ValidationStatusMessage(AssistantErrorCode.EM_DB_EXPRESS_NOT_SUPPORTED_ERR));
                return;//return if db express is passed from command line or response file
            }
        }
    }
}
