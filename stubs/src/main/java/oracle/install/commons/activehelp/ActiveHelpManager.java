/* Replacement for Oracle's oracle.install.commons.activehelp.ActiveHelpManager (not available). */
package oracle.install.commons.activehelp;

import java.util.ResourceBundle;

import javax.swing.JComponent;

import oracle.install.commons.util.Application;

/**
 * Attaches help texts to components: the default resource's text under the help key becomes the
 * component's tool tip (keys without a text are left out).
 */
public final class ActiveHelpManager {
  private ActiveHelpManager() {
  }

  public static void registerComponent(JComponent component, String helpKey) {
    ResourceBundle bundle = Application.getInstance().getDefaultResource().getResourceBundle();
    if (bundle.containsKey(helpKey)) {
      component.setToolTipText(bundle.getString(helpKey));
    }
  }
}
