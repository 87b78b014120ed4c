/* Replacement for Oracle's oracle.install.commons.util.exception.ErrorCode (not available). */
package oracle.install.commons.util.exception;

/**
 * Marker of error-code enums. Each enum carries {@code @ErrorCodeCategory} (type and message bundle)
 * and each constant {@code @ErrorCodeDef} (id and severity); see {@link ExceptionManager#getMessage}.
 */
public interface ErrorCode {
}
