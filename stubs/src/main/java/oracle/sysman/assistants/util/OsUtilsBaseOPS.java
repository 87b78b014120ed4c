/* Replacement for Oracle's oracle.sysman.assistants.util.OsUtilsBaseOPS (not available): the factory of the
   cluster (OPS) OS utilities. */
package oracle.sysman.assistants.util;

/**
 * Access to the {@link OsUtilsOPS} of this machine.
 */
public class OsUtilsBaseOPS
{
  private static OsUtilsOPS osUtilsOPS;

  public static synchronized OsUtilsOPS getOsUtilsOPS()
  {
    if (osUtilsOPS == null) {
      osUtilsOPS = new OsUtilsOPS();
    }
    return osUtilsOPS;
  }
}
