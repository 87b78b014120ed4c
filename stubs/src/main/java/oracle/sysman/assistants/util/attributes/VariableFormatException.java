/* Replacement for Oracle's oracle.sysman.assistants.util.attributes.VariableFormatException (not available): Thrown when a value holds a malformed {VARIABLE} marker. */
package oracle.sysman.assistants.util.attributes;

/**
 * Thrown when a value holds a malformed {VARIABLE} marker.
 */
public class VariableFormatException extends Exception
{
  public VariableFormatException(String message)
  {
    super(message);
  }
}
