/* Replacement for Oracle's oracle.assistants.common.base.exception.AssistantException (not available): the checked error of the assistants library. */
package oracle.assistants.common.base.exception;

/**
 * The checked exception of the assistants library: a failed query, a missing
 * file, an unreachable database, ...
 */
public class AssistantException extends Exception
{
  public AssistantException(String message)
  {
    super(message);
  }

  public AssistantException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
