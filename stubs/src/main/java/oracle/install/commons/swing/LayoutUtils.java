/* Replacement for Oracle's oracle.install.commons.swing.LayoutUtils (not available). */
package oracle.install.commons.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Adds components to GridBagLayout containers (a grid position of -1 is RELATIVE).
 */
public final class LayoutUtils {
  private LayoutUtils() {
  }

  public static void addComponent(Component component, Container parent, int gridx, int gridy, int gridwidth,
                                  int gridheight, int fill, int anchor, double weightx, double weighty) {
    addComponent(component, parent, gridx, gridy, gridwidth, gridheight, fill, anchor, weightx, weighty,
                 new Insets(0, 0, 5, 5));
  }

  public static void addComponent(Component component, Container parent, int gridx, int gridy, int gridwidth,
                                  int gridheight, int fill, int anchor, double weightx, double weighty,
                                  Insets insets) {
    parent.add(component, new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor,
                                                 fill, insets, 0, 0));
  }
}
