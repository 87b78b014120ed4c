/* Replacement for Oracle's oracle.sysman.assistants.util.OsUtilsWindowsOPS (not available): the Windows-only
   cluster OS utilities. This machine is not Windows, so no implementation exists here. */
package oracle.sysman.assistants.util;

/**
 * The Windows-only cluster OS utilities (Oracle home registry keys on a node).
 */
public abstract class OsUtilsWindowsOPS extends OsUtilsOPS
{
  /** The registry key of the Oracle home on the node. */
  public abstract String getOracleHomeKey(String node, String oracleHome);
}
