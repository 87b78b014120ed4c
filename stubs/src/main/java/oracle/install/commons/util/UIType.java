/* Replacement for Oracle's oracle.install.commons.util.UIType (not available). */
package oracle.install.commons.util;

/**
 * How the application runs: with its Swing wizard (GUI) or silent, without a user interface (NONE).
 */
public enum UIType {
  GUI, NONE
}
