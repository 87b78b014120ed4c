/* Replacement for Oracle's oracle.sysman.assistants.util.InstanceEntryManager (not available). */
package oracle.sysman.assistants.util;

/**
 * Gives the instance entry manipulator of an Oracle home: the oratab on this (Unix) machine.
 */
public class InstanceEntryManager
{
  public static InstanceEntryManipulator getInstanceEntryManipulator(String oracleHome)
  {
    return new Oratab(oracleHome);
  }
}
