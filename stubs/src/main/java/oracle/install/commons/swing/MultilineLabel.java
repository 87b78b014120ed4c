/* Replacement for Oracle's oracle.install.commons.swing.MultilineLabel (not available). */
package oracle.install.commons.swing;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label whose text wraps at word boundaries.
 */
public class MultilineLabel extends JTextArea {
  public MultilineLabel() {
    setColumns(40);
    setEditable(false);
    setFocusable(false);
    setLineWrap(true);
    setWrapStyleWord(true);
    setOpaque(false);
    setBorder(null);
    setFont(UIManager.getFont("Label.font"));
  }
}
