/* Replacement for Oracle's oracle.install.commons.swing.HtmlPane (not available). */
package oracle.install.commons.swing;

import javax.swing.JEditorPane;

/**
 * A read-only pane showing HTML in the look and feel's font.
 */
public class HtmlPane extends JEditorPane {
  public HtmlPane() {
    super("text/html", "");
    setEditable(false);
    putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
  }
}
