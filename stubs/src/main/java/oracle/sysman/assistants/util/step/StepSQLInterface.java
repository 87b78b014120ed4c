/* Replacement for Oracle's oracle.sysman.assistants.util.step.StepSQLInterface (not available):
   the SQL*Plus session the steps work with. */
package oracle.sysman.assistants.util.step;

import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.sqlEngine.SQLInterface;

/**
 * A SQL*Plus session of a step: instance startup and shutdown, and a spool file
 * that receives the statements run and their output.
 */
public interface StepSQLInterface extends SQLInterface
{
  /** {@link #shutdown(int)} mode: SHUTDOWN IMMEDIATE */
  int SHUTDOWN_IMMEDIATE = 0;
  /** {@link #shutdown(int)} mode: SHUTDOWN ABORT (also succeeds on an idle instance) */
  int SHUTDOWN_ABORT = 1;

  /** STARTUP (open). */
  void startup() throws SQLFatalErrorException, InterruptedException;

  /** STARTUP with the given options, e.g. "mount", "upgrade", " pfile=\"...\"". */
  void startup(String options) throws SQLFatalErrorException, InterruptedException;

  /** SHUTDOWN in the given mode ({@link #SHUTDOWN_IMMEDIATE}, {@link #SHUTDOWN_ABORT}). */
  void shutdown(int mode) throws SQLFatalErrorException, InterruptedException;

  /** Writes the statements themselves into the spool file too. */
  void setEchoOn();

  /** Spools into the file, replacing its content. */
  void setSpool(String fileName);

  /** Spools into the file, appending to it when asked. */
  void setSpool(String fileName, boolean append);

  void spoolOff();

  /** @return the current spool file, null when not spooling */
  String getSpoolFileName();

  /** Names the step log that errors refer to. */
  void setSqlStepLogging(String logFileName);
}
