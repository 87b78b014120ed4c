/* Replacement for Oracle's oracle.install.commons.util.StatusMessages (not available). */
package oracle.install.commons.util;

import java.util.ArrayList;

/**
 * A list of status messages (e.g. validation findings).
 */
public class StatusMessages<T> extends ArrayList<T> {
}
