/* Replacement for Oracle's oracle.install.commons.util.Resource (not available). */
package oracle.install.commons.util;

import java.util.ResourceBundle;

/**
 * A named resource bundle.
 */
public class Resource {
  private final String bundleName;

  public Resource(String bundleName) {
    this.bundleName = bundleName;
  }

  public ResourceBundle getResourceBundle() {
    return ResourceBundle.getBundle(bundleName);
  }
}
