/* Replacement for Oracle's oracle.sysman.assistants.dbma.backend.preupgrade.FlashbackLogsDO (not available):
   the additional space the upgrade needs for the flashback logs, as the pre-upgrade tool reports it. */
package oracle.sysman.assistants.dbma.backend.preupgrade;

/**
 * Additional space the upgrade needs for the flashback logs.
 */
public class FlashbackLogsDO extends ResourceDO
{
  public FlashbackLogsDO(String name, String additionalSize, String unit)
  {
    super(name, additionalSize, unit);
  }
}
