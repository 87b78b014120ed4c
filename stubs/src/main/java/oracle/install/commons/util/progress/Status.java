/* Replacement for Oracle's oracle.install.commons.util.progress.Status (not available). */
package oracle.install.commons.util.progress;

/**
 * The status of a {@link Job}; SUCCEEDED and FAILED complete it.
 */
public enum Status {
  NOT_STARTED, INPROGRESS, SUCCEEDED, FAILED
}
