package oracle.assistants.dbua.util;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.lib.db.ClusterDBInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.lib.db.SystemDB;

/**
 * Checks on the database selected for the operation, backed by the source
 * cache of the databases discovered on this system.
 */
public final class SelectDatabaseHelper
{
  private static Logger logger = Logger.getLogger(SelectDatabaseHelper.class.getName());

  private SelectDatabaseHelper()
  {
  }

  /**
   * @return true when no database was discovered, so none can be selected
   */
  public static boolean isEmptyDatabasesInUI()
  {
    return SourceCacheHelper.getInstance().getSourceCache().isEmpty();
  }

  /**
   * Tells whether the database has an instance on the local node.
   * @return true if the local instance exists (always for a single instance)
   */
  public static boolean isLocalInstanceExists(String oracleHome, String sid, String sysDBAUserName, String sysDBAPassword)
  {
    try
    {
      DBInfo dbInfo = DBInfoFactory.getDBInfo(oracleHome, sid, sysDBAUserName, sysDBAPassword);
      if (dbInfo instanceof ClusterDBInfo)
      {
        String localInstance = ((ClusterDBInfo)dbInfo).getLocalInstance();
        return localInstance != null && !localInstance.isEmpty();
      }
      return dbInfo != null;
    }
    catch (AssistantException | IllegalArgumentException e)
    {
      logger.log(Level.WARNING, "The local instance of " + sid + " could not be determined: " + e.getMessage());
      return false;
    }
  }

  /**
   * Starts the selected database, which is not running: in upgrade mode for an
   * in-place operation, open otherwise.
   * @return true if the database is running afterwards
   */
  public static boolean validateSelectedDatabaseUp(String oracleHome, String sid, String sysDBAUserName, String sysDBAPassword, boolean inplaceOperation)
  {
    logger.log(Level.INFO, "The database " + sid + " is not running, starting it up");
    try
    {
      DBInfo dbInfo = DBInfoFactory.getDBInfo(oracleHome, sid, sysDBAUserName, sysDBAPassword);
      dbInfo.startDatabase(inplaceOperation ? "UPGRADE" : "");
      return dbInfo.isDBRunning();
    }
    catch (AssistantException | IllegalArgumentException e)
    {
      logger.log(Level.WARNING, "The database " + sid + " could not be started up: " + e.getMessage());
      return false;
    }
  }

  /**
   * Tells whether the database was discovered on this system, in the given
   * Oracle home when one is given.
   */
  public static boolean validateSelectedDatabasePartOfDiscoveredDatabases(String sid, String oracleHome)
  {
    SystemDB systemDB = SourceCacheHelper.getInstance().searchDatabase(sid);
    if (systemDB == null)
    {
      return false;
    }
    return oracleHome == null || oracleHome.isEmpty() || systemDB.getOracleHome() == null
      || new File(oracleHome).equals(new File(systemDB.getOracleHome()));
  }
}
