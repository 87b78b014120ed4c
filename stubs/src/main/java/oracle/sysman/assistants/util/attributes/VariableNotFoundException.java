/* Replacement for Oracle's oracle.sysman.assistants.util.attributes.VariableNotFoundException (not available): Thrown when a value holds a {VARIABLE} marker that has no value. */
package oracle.sysman.assistants.util.attributes;

/**
 * Thrown when a value holds a {VARIABLE} marker that has no value.
 */
public class VariableNotFoundException extends Exception
{
  public VariableNotFoundException(String message)
  {
    super(message);
  }
}
