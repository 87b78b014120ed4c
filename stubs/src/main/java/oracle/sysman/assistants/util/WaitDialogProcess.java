/* Replacement for Oracle's oracle.sysman.assistants.util.WaitDialogProcess (not available). */
package oracle.sysman.assistants.util;

/**
 * Work that runs while a wait dialog is shown.
 */
public interface WaitDialogProcess
{
  void doProcessing();
}
