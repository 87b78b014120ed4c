package oracle.assistants.dbua.driver;

/**
 * Bean mapper of a database move. The move shares the mapping of an upgrade;
 * DBUpgradeBeanMapper sets the move mode from UpgradeSettings.getMoveDBOnly().
 */
public class DBMoveBeanMapper extends DBUpgradeBeanMapper
{
}
