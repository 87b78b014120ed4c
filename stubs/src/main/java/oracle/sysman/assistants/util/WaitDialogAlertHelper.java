/* Replacement for Oracle's oracle.sysman.assistants.util.WaitDialogAlertHelper (not available): shows an
   alert through a MessageHandler while a wait dialog is up and keeps the user's choice. */
package oracle.sysman.assistants.util;

/**
 * An alert to show through a {@link MessageHandler}; {@link #getResultValue()} gives the choice made.
 */
public class WaitDialogAlertHelper
{
  private final MessageHandler handler;
  private final String message;
  private int type;
  private final int buttons;
  private final int defaultChoice;
  private int result;

  public WaitDialogAlertHelper(MessageHandler handler, String message, int type, int buttons, int defaultChoice)
  {
    this.handler = handler;
    this.message = message;
    this.type = type;
    this.buttons = buttons;
    this.defaultChoice = defaultChoice;
    this.result = defaultChoice;
  }

  /** An error alert with an OK button. */
  public WaitDialogAlertHelper(MessageHandler handler, String message)
  {
    this(handler, message, MessageHandler.ERROR, MessageHandler.OK_BUTTON, MessageHandler.OK);
  }

  public static void displayMessage(WaitDialogAlertHelper alert)
  {
    alert.result = alert.handler.showMessage(alert.message, alert.type, alert.buttons, alert.defaultChoice);
  }

  /** Shows the alert as a message of the given type. */
  public static void displayMessage(WaitDialogAlertHelper alert, int type)
  {
    alert.type = type;
    displayMessage(alert);
  }

  public int getResultValue()
  {
    return result;
  }
}
