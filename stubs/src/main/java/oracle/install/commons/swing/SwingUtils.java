/* Replacement for Oracle's oracle.install.commons.swing.SwingUtils (not available). */
package oracle.install.commons.swing;

import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Swing helpers. Texts of labels and buttons mark their mnemonic with "&amp;" ("&amp;&amp;" is a literal
 * "&amp;").
 */
public final class SwingUtils {
  private SwingUtils() {
  }

  public static void setText(JLabel label, String text) {
    StringBuilder plain = new StringBuilder();
    int index = parseMnemonic(text, plain);
    label.setText(plain.toString());
    if (index >= 0) {
      label.setDisplayedMnemonic(plain.charAt(index));
      label.setDisplayedMnemonicIndex(index);
    }
  }

  public static void setText(AbstractButton button, String text) {
    StringBuilder plain = new StringBuilder();
    int index = parseMnemonic(text, plain);
    button.setText(plain.toString());
    if (index >= 0) {
      button.setMnemonic(plain.charAt(index));
      button.setDisplayedMnemonicIndex(index);
    }
  }

  /** Writes the text without its markers into plain and returns the mnemonic's index there, or -1. */
  private static int parseMnemonic(String text, StringBuilder plain) {
    int index = -1;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '&' && i + 1 < text.length()) {
        c = text.charAt(++i);
        if (c != '&' && index < 0) {
          index = plain.length();
        }
      }
      plain.append(c);
    }
    return index;
  }

  /** Runs the task on the event dispatch thread and waits for it; its exceptions are rethrown. */
  public static void invokeAndWait(Runnable task) {
    if (SwingUtilities.isEventDispatchThread()) {
      task.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(task);
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof Error) {
        throw (Error) e.getCause();
      }
      throw (RuntimeException) e.getCause();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IllegalStateException(e);
    }
  }
}
