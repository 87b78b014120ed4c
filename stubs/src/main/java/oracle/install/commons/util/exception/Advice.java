/* Replacement for Oracle's oracle.install.commons.util.exception.Advice (not available). */
package oracle.install.commons.util.exception;

/**
 * What {@link ExceptionManager#advise} tells the caller: go on (NONE), stop (ABORT), or go back (WITHDRAW).
 */
public enum Advice {
  NONE, ABORT, WITHDRAW
}
