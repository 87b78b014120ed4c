/* Replacement for Oracle's oracle.sysman.assistants.util.MessageHandler (not available): the way the
   backend shows a message to the user and gets the user's choice. */
package oracle.sysman.assistants.util;

/**
 * Shows messages to the user (a dialog, or the log in silent mode) and returns the user's choice.
 * The int codes are the ones the backend passes.
 */
public interface MessageHandler
{
  /** Message types. */
  int INFORMATION = 0, ERROR = 1, WARNING = 2;
  /** Button sets. */
  int OK_BUTTON = 1, YES_NO_BUTTONS = 3, RETRY_ABORT_BUTTONS = 4, CONTINUE_ABORT_BUTTONS = 8;
  /** Choices returned (and given as the default choice): retry and continue are both 2. */
  int OK = 1, CONTINUE = 2, RETRY = 2, ABORT = 3, YES = 4, NO = 5;

  /** Shows an information message. */
  void showMessage(String message);

  /** Shows a message of the given type with an OK button. */
  void showMessage(String message, int type);

  /** Shows a message of the given type with the given buttons; returns the choice, or defaultChoice. */
  int showMessage(String message, int type, int buttons, int defaultChoice);
}
