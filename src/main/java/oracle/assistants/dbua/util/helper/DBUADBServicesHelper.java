package oracle.assistants.dbua.util.helper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import oracle.cluster.database.Service;
import oracle.sysman.assistants.util.hasi.HADatabaseUtils;

/**
 * Brings the clusterware services of an upgraded database back to the state they had
 * before the upgrade ("keep the database services state"): they are enabled again, and
 * started again if one of them was running.
 */
public final class DBUADBServicesHelper
{
  private static final Logger logger = Logger.getLogger(DBUADBServicesHelper.class.getName());

  private DBUADBServicesHelper()
  {
  }

  /**
   * Restores the state of the services associated with the PDBs.
   *
   * @param serviceStatus the status of each service before the upgrade, by name (non-zero: running)
   * @param nonCDB unused for the PDB services (always false)
   */
  public static void refreshPDBServicesState(HADatabaseUtils dbUtils, Map<String, Integer> serviceStatus, boolean nonCDB)
  {
    dbUtils.enablePdbAssociatedServices();
    if (wasRunning(serviceStatus, pdbServices(dbUtils), true))
    {
      logger.info("Starting the PDB services");
      dbUtils.startServices();
    }
  }

  /**
   * Restores the state of the services of the database: all of them for a non-CDB, those
   * of the CDB (not associated with a PDB) otherwise.
   *
   * @param serviceStatus the status of each service before the upgrade, by name (non-zero: running)
   */
  public static void refreshDBServicesState(HADatabaseUtils dbUtils, Map<String, Integer> serviceStatus, boolean nonCDB)
  {
    dbUtils.enableCDBAssociatedServices();
    if (wasRunning(serviceStatus, nonCDB ? new HashSet<String>() : pdbServices(dbUtils), false))
    {
      logger.info("Starting the database services");
      dbUtils.startCDBServices();
    }
  }

  private static Set<String> pdbServices(HADatabaseUtils dbUtils)
  {
    Set<String> names = new HashSet<>();
    for (Service service : dbUtils.getPdbAssociatedServices())
    {
      names.add(service.toString());
    }
    return names;
  }

  /**
   * @return true if a service in (or else out of) the given ones was running
   */
  private static boolean wasRunning(Map<String, Integer> serviceStatus, Set<String> services, boolean in)
  {
    for (Map.Entry<String, Integer> service : serviceStatus.entrySet())
    {
      if (services.contains(service.getKey()) == in && service.getValue() != null && service.getValue() != 0)
      {
        return true;
      }
    }
    return false;
  }
}
