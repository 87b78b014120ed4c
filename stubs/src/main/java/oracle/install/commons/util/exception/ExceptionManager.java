/* Replacement for Oracle's oracle.install.commons.util.exception.ExceptionManager (not available). */
package oracle.install.commons.util.exception;

import java.awt.KeyboardFocusManager;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.install.commons.flow.validation.ValidationStatusMessage;
import oracle.install.commons.swing.SwingUtils;
import oracle.install.commons.util.Application;
import oracle.install.commons.util.UIType;
import oracle.install.commons.util.exception.annotation.ErrorCodeCategory;
import oracle.install.commons.util.exception.annotation.ErrorCodeDef;

/**
 * Formats error codes, reports exceptions and decides what to do with validation messages.
 */
public final class ExceptionManager {
  private static final Logger logger = Logger.getLogger(ExceptionManager.class.getName());

  private ExceptionManager() {
  }

  /**
   * Returns "[TYPE-id] text": the text is the category bundle's entry under the code's id, formatted
   * with the arguments by {@link MessageFormat}; without such an entry, the constant's name.
   */
  public static String getMessage(ErrorCode code, Object... args) {
    Enum<?> constant = (Enum<?>) code;
    ErrorCodeCategory category = constant.getDeclaringClass().getAnnotation(ErrorCodeCategory.class);
    String id = definition(code).id();
    String text;
    try {
      text = MessageFormat.format(ResourceBundle.getBundle(category.resourceBundle()).getString(id), args);
    } catch (MissingResourceException e) {
      text = constant.name();
    }
    return "[" + category.type() + "-" + id + "] " + text;
  }

  /** Returns the severity declared for the code. */
  public static Severity getSeverity(ErrorCode code) {
    return definition(code).severity();
  }

  private static ErrorCodeDef definition(ErrorCode code) {
    Enum<?> constant = (Enum<?>) code;
    try {
      return constant.getDeclaringClass().getField(constant.name()).getAnnotation(ErrorCodeDef.class);
    } catch (NoSuchFieldException e) {
      throw new IllegalArgumentException(constant.name(), e);
    }
  }

  /**
   * Logs the messages and advises. Silent: ABORT when one is FATAL (they are printed to stderr),
   * else NONE. GUI: FATAL ones are shown and give ABORT; warnings ask the user, Yes = NONE, No = WITHDRAW.
   */
  public static Advice advise(Collection<ValidationStatusMessage> messages) {
    if (messages.isEmpty()) {
      return Advice.NONE;
    }
    StringBuilder text = new StringBuilder();
    boolean fatal = false;
    for (ValidationStatusMessage message : messages) {
      boolean isFatal = message.getSeverity() == Severity.FATAL;
      fatal |= isFatal;
      logger.log(isFatal ? Level.SEVERE : Level.WARNING, message.getMessage());
      text.append('[').append(message.getSeverity()).append("] ").append(message.getMessage()).append('\n');
    }
    if (Application.getInstance().getUIType() == UIType.NONE) {
      if (fatal) {
        System.err.print(text);
      }
      return fatal ? Advice.ABORT : Advice.NONE;
    }
    JTextArea area = new JTextArea(text.toString(), 6, 60);
    area.setEditable(false);
    area.setLineWrap(true);
    area.setWrapStyleWord(true);
    JScrollPane pane = new JScrollPane(area);
    int[] answer = {JOptionPane.YES_OPTION};
    boolean showError = fatal;
    SwingUtils.invokeAndWait(() -> {
      java.awt.Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
      if (showError) {
        JOptionPane.showMessageDialog(owner, pane, "Error", JOptionPane.ERROR_MESSAGE);
      } else {
        answer[0] = JOptionPane.showConfirmDialog(owner, new Object[] {pane, "Do you want to continue?"},
                                                  "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      }
    });
    return fatal ? Advice.ABORT : answer[0] == JOptionPane.YES_OPTION ? Advice.NONE : Advice.WITHDRAW;
  }

  /** Logs the exception with its stack trace. */
  public static void report(Throwable exception) {
    logger.log(Level.SEVERE, String.valueOf(exception.getMessage()), exception);
  }
}
