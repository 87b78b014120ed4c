/* Replacement for Oracle's oracle.install.commons.util.StringUtils (not available). */
package oracle.install.commons.util;

/**
 * String helpers.
 */
public final class StringUtils {
  private StringUtils() {
  }

  /** True for null or "". */
  public static boolean isEmpty(String value) {
    return value == null || value.isEmpty();
  }
}
