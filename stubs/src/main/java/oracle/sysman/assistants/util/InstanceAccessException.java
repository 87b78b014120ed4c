/* Replacement for Oracle's oracle.sysman.assistants.util.InstanceAccessException (not available): Thrown when an instance entry (oratab on Unix) cannot be read or changed. */
package oracle.sysman.assistants.util;

/**
 * Thrown when an instance entry (oratab on Unix) cannot be read or changed.
 */
public class InstanceAccessException extends Exception
{
  public InstanceAccessException(String message)
  {
    super(message);
  }
}
