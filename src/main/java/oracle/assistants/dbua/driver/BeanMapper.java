package oracle.assistants.dbua.driver;

import oracle.assistants.dbua.bean.UpgradeSettings;

/**
 * Maps the settings of an upgrade or move operation onto the DBMA backend
 * (the CompManager singleton).
 */
public interface BeanMapper
{
  /**
   * Maps the given settings onto the backend.
   * @param upgradeSettings the settings of the operation
   */
  void mapBeans(UpgradeSettings upgradeSettings);
}
