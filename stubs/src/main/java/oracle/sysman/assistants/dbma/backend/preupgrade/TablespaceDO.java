/* Replacement for Oracle's oracle.sysman.assistants.dbma.backend.preupgrade.TablespaceDO (not available):
   the additional space the upgrade needs for a tablespace, as the pre-upgrade tool reports it. */
package oracle.sysman.assistants.dbma.backend.preupgrade;

/**
 * Additional space the upgrade needs for a tablespace.
 */
public class TablespaceDO extends ResourceDO
{
  public TablespaceDO(String name, String additionalSize, String unit)
  {
    super(name, additionalSize, unit);
  }
}
