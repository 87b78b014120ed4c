/* Replacement for Oracle's oracle.sysman.assistants.util.NetAPIException (not available): Thrown when the network configuration files of an Oracle home cannot be read or written. */
package oracle.sysman.assistants.util;

/**
 * Thrown when the network configuration files of an Oracle home cannot be read or written.
 */
public class NetAPIException extends Exception
{
  public NetAPIException(String message)
  {
    super(message);
  }
}
