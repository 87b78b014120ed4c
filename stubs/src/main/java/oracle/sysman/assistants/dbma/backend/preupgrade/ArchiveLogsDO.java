/* Replacement for Oracle's oracle.sysman.assistants.dbma.backend.preupgrade.ArchiveLogsDO (not available):
   the additional space the upgrade needs for the archive logs, as the pre-upgrade tool reports it. */
package oracle.sysman.assistants.dbma.backend.preupgrade;

/**
 * Additional space the upgrade needs for the archive logs.
 */
public class ArchiveLogsDO extends ResourceDO
{
  public ArchiveLogsDO(String name, String additionalSize, String unit)
  {
    super(name, additionalSize, unit);
  }
}
