/* Replacement for Oracle's oracle.sysman.assistants.util.RawDeviceException (not available): Thrown when the size of a raw device cannot be determined. */
package oracle.sysman.assistants.util;

/**
 * Thrown when the size of a raw device cannot be determined.
 */
public class RawDeviceException extends Exception
{
  public RawDeviceException(String message)
  {
    super(message);
  }
}
