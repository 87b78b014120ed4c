/* Replacement for Oracle's oracle.sysman.assistants.util.InteractiveMessageHandler (not available):
   the message handler of the GUI, Swing JOptionPane dialogs. */
package oracle.sysman.assistants.util;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Shows the backend's messages as modal dialogs over the given parent component.
 */
public class InteractiveMessageHandler implements MessageHandler
{
  private final Component parent;
  private final String title;

  public InteractiveMessageHandler(Component parent, String title)
  {
    this.parent = parent;
    this.title = title;
  }

  public void showMessage(String message)
  {
    showMessage(message, INFORMATION, OK_BUTTON, OK);
  }

  public void showMessage(String message, int type)
  {
    showMessage(message, type, OK_BUTTON, OK);
  }

  public int showMessage(String message, int type, int buttons, int defaultChoice)
  {
    String[] labels;
    int[] choices;
    switch (buttons) {
      case YES_NO_BUTTONS:
        labels = new String[] {UIManager.getString("OptionPane.yesButtonText"), UIManager.getString("OptionPane.noButtonText")};
        choices = new int[] {YES, NO};
        break;
      case RETRY_ABORT_BUTTONS:
        labels = new String[] {"Retry", "Abort"};
        choices = new int[] {RETRY, ABORT};
        break;
      case CONTINUE_ABORT_BUTTONS:
        labels = new String[] {"Continue", "Abort"};
        choices = new int[] {CONTINUE, ABORT};
        break;
      default:
        labels = new String[] {UIManager.getString("OptionPane.okButtonText")};
        choices = new int[] {OK};
    }
    int messageType = type == ERROR ? JOptionPane.ERROR_MESSAGE
        : type == WARNING ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
    int initial = 0;
    for (int i = 0; i < choices.length; i++) {
      if (choices[i] == defaultChoice) {
        initial = i;
      }
    }
    String[] options = labels;
    String initialValue = labels[initial];
    AtomicInteger picked = new AtomicInteger(-1);
    Runnable show = () -> picked.set(JOptionPane.showOptionDialog(parent, message, title,
        JOptionPane.DEFAULT_OPTION, messageType, null, options, initialValue));
    try {
      if (SwingUtilities.isEventDispatchThread()) {
        show.run();
      } else {
        SwingUtilities.invokeAndWait(show);
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (InvocationTargetException e) {
      throw new IllegalStateException(e.getCause());
    }
    int index = picked.get();
    return index < 0 ? defaultChoice : choices[index];
  }
}
