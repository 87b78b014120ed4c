/* Replacement for Oracle's oracle.sysman.assistants.util.InstanceEntryManagerOPS (not available). */
package oracle.sysman.assistants.util;

/**
 * Gives the cluster instance entry manipulator of an Oracle home: the oratab on this (Unix) machine.
 */
public class InstanceEntryManagerOPS
{
  public static InstanceEntryManipulatorOPS getInstanceEntryManipulator(String oracleHome, boolean sharedHome)
  {
    return new Oratab(oracleHome);
  }
}
