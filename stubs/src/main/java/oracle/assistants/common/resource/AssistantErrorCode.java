/* Replacement for Oracle's oracle.assistants.common.resource.AssistantErrorCode (not available): the error codes of
   the assistants library; texts in AssistantErrorResID. */
package oracle.assistants.common.resource;

import oracle.install.commons.util.exception.ErrorCode;
import oracle.install.commons.util.exception.Severity;
import oracle.install.commons.util.exception.annotation.ErrorCodeCategory;
import oracle.install.commons.util.exception.annotation.ErrorCodeDef;

/**
 * The error codes of the assistants library.
 */
@ErrorCodeCategory(type = "DBT", resourceBundle = "oracle.assistants.common.resource.AssistantErrorResID")
public enum AssistantErrorCode implements ErrorCode
{
  @ErrorCodeDef(id = "10001", severity = Severity.FATAL) ORACLE_HOME_NOT_FOUND_ERR,
  @ErrorCodeDef(id = "10002", severity = Severity.FATAL) SETUP_JOB_FAILED_ERR,
  @ErrorCodeDef(id = "10010", severity = Severity.FATAL) SOURCE_TDE_WALLET_PASSWORD_NOT_SPECIFIED_ERR,
  @ErrorCodeDef(id = "10011", severity = Severity.FATAL) INVALID_TDE_WALLET_PASSWORD_ERR,
  @ErrorCodeDef(id = "10020", severity = Severity.FATAL) EM_DB_EXPRESS_NOT_SUPPORTED_ERR,
  @ErrorCodeDef(id = "10021", severity = Severity.FATAL) EM_OMS_HOST_REQUIRED_ERR,
  @ErrorCodeDef(id = "10022", severity = Severity.FATAL) EM_OMS_PORT_INVALID_ERR,
  @ErrorCodeDef(id = "10023", severity = Severity.FATAL) EM_ADMIN_USER_REQUIRED_ERR,
  @ErrorCodeDef(id = "10024", severity = Severity.FATAL) EM_DBSNMP_PASSWORD_REQUIRED_ERR,
  @ErrorCodeDef(id = "10025", severity = Severity.FATAL) EM_ASMSNMP_PASSWORD_REQUIRED_ERR,
  @ErrorCodeDef(id = "10026", severity = Severity.FATAL) EM_OMS_NOT_REACHABLE_ERR,
  @ErrorCodeDef(id = "10027", severity = Severity.FATAL) EM_DBSNMP_PASSWORD_INVALID_ERR,
  @ErrorCodeDef(id = "10030", severity = Severity.FATAL) LISTENER_NAME_INVALID_ERR,
  @ErrorCodeDef(id = "10031", severity = Severity.FATAL) LISTENER_ALREADY_EXISTS_ERR,
  @ErrorCodeDef(id = "10032", severity = Severity.FATAL) LISTENER_PORT_INVALID_ERR,
  @ErrorCodeDef(id = "10033", severity = Severity.FATAL) LISTENER_PORT_IN_USE_ERR,
  @ErrorCodeDef(id = "10034", severity = Severity.FATAL) LISTENER_NOT_FOUND_ERR,
  @ErrorCodeDef(id = "10035", severity = Severity.FATAL) LISTENER_HOME_NOT_WRITABLE_ERR,
  @ErrorCodeDef(id = "10036", severity = Severity.FATAL) LISTENER_CONFLICT_ERR,
  @ErrorCodeDef(id = "10040", severity = Severity.FATAL) STORAGE_LOCATION_INVALID_ERR,
  @ErrorCodeDef(id = "10041", severity = Severity.FATAL) STORAGE_DISKGROUP_NOT_FOUND_ERR,
  @ErrorCodeDef(id = "10042", severity = Severity.FATAL) STORAGE_INSUFFICIENT_SPACE_ERR
}
