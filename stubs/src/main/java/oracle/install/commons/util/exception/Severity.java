/* Replacement for Oracle's oracle.install.commons.util.exception.Severity (not available). */
package oracle.install.commons.util.exception;

/**
 * Severity of an error code or validation message: FATAL blocks, WARNING asks (GUI) or is logged (silent).
 */
public enum Severity {
  FATAL, WARNING
}
