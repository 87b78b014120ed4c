/* Replacement for Oracle's oracle.sysman.assistants.util.step.StepErrorHandler (not available): sorts the
   errors of statements and programs into ignorable, non-ignorable and fatal ones. */
package oracle.sysman.assistants.util.step;

import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;

/**
 * Receives the errors ("ORA-xxxxx: ..." lines) of the SQL and Perl engines.
 * An error that contains an entry of the ignorable list is ignored; any other is
 * collected and passed to the listening step; a fatal one (one that contains an
 * entry of the fatal list, or one the step declines to go on with) stops the work
 * with a {@link SQLFatalErrorException}.
 */
public class StepErrorHandler
{
  private static final Logger logger = Logger.getLogger(StepErrorHandler.class.getName());

  private List<String> m_ignorable = new Vector<String>();
  private List<String> m_fatal = new Vector<String>();
  private final Vector<String> m_collected = new Vector<String>();
  private BasicStep m_listener;

  public void clearErrors()
  {
    m_collected.clear();
  }

  /** Sets the step that is told of the non-ignorable errors. */
  public void setErrorListener(BasicStep listener)
  {
    m_listener = listener;
  }

  public void setIgnorableErrors(Vector<String> errors)
  {
    m_ignorable = errors;
  }

  public void setFatalErrors(Vector<String> errors)
  {
    m_fatal = errors;
  }

  /** @return the non-ignorable errors since the last {@link #clearErrors()} */
  public Vector<String> getCollectedNonIgnorableErrors()
  {
    return m_collected;
  }

  /** Records that a part of the running step started or finished. */
  public void handleSubStep(String message, String state)
  {
    logger.info((m_listener == null ? "" : m_listener.getID() + ": ") + message + " " + state);
  }

  /**
   * Handles one error.
   *
   * @throws SQLFatalErrorException when the error is fatal
   */
  public void handleError(String error) throws SQLFatalErrorException
  {
    if (listed(m_ignorable, error))
    {
      logger.info("Ignored: " + error);
      return;
    }
    logger.warning(error);
    m_collected.add(error);
    if (listed(m_fatal, error) || (m_listener != null && !m_listener.handleNonIgnorableError(new String[] {error})))
      throw new SQLFatalErrorException(error);
  }

  private static boolean listed(List<String> errors, String error)
  {
    for (String listedError : errors)
      if (error.toUpperCase().contains(listedError.toUpperCase()))
        return true;
    return false;
  }
}
