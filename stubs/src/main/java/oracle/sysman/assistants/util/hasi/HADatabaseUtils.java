/* Replacement for Oracle's oracle.sysman.assistants.util.hasi.HADatabaseUtils (not available): a database
   resource registered with Oracle Restart or the clusterware. This machine has none registered, so making
   one fails with NotExistsException and no operation on it can run. */
package oracle.sysman.assistants.util.hasi;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.cluster.asm.AsmClusterFileSystem;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.database.Service;
import oracle.cluster.install.InstallException;
import oracle.cluster.server.ServerException;
import oracle.cluster.server.ServerGroupException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.AlreadyUpgradedException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.sysman.assistants.util.ha.HAService;

/**
 * The registered resource of a database (srvctl ... database -d).
 */
public class HADatabaseUtils
{
  static final String NO_CLUSTERWARE = "Oracle Clusterware is not configured on this machine";

  public HADatabaseUtils(String dbUniqueName) throws SoftwareModuleException, NotExistsException
  {
    // Each constructor ends here, because the second one delegates to this one, so no instance is
    // ever made and every method below is unreachable. In this stub every database is reported as
    // not registered, unlike the real class, whose constructor succeeds for a database that is
    // registered.
    throw new NotExistsException(notRegistered(dbUniqueName));
  }

  public HADatabaseUtils(String dbUniqueName, Version version)
    throws SoftwareModuleException, InstallException, NotExistsException
  {
    this(dbUniqueName);
  }

  static String notRegistered(String dbUniqueName)
  {
    return "Database " + dbUniqueName + " is not registered: " + NO_CLUSTERWARE;
  }

  /** No resource exists on this machine, so no operation reaches here. */
  private static IllegalStateException unavailable()
  {
    return new IllegalStateException(NO_CLUSTERWARE);
  }

  public boolean isEnabled()
  {
    throw unavailable();
  }

  public void enable()
  {
    throw unavailable();
  }

  public void disable()
  {
    throw unavailable();
  }

  public Map getEnv() throws SoftwareModuleException, NotExistsException
  {
    throw unavailable();
  }

  public void setEnv(Map env) throws SoftwareModuleException, NotExistsException
  {
    throw unavailable();
  }

  public Version getVersion()
  {
    throw unavailable();
  }

  public boolean isDBCentricDatabase()
  {
    throw unavailable();
  }

  public boolean isRACOneDatabase()
  {
    throw unavailable();
  }

  public HAService[] getServices()
  {
    throw unavailable();
  }

  public List<Service> getPdbAssociatedServices()
  {
    throw unavailable();
  }

  public void enablePdbAssociatedServices()
  {
    throw unavailable();
  }

  public void disablePdbAssociatedServices()
  {
    throw unavailable();
  }

  public void enableCDBAssociatedServices()
  {
    throw unavailable();
  }

  public void startServices()
  {
    throw unavailable();
  }

  /** Starts the CDB's services; returns those that failed. */
  public Vector startCDBServices()
  {
    throw unavailable();
  }

  public List<AsmClusterFileSystem> asmClusterFileSystem()
  {
    throw unavailable();
  }

  public String[] getServerGroups() throws ServerGroupException
  {
    throw unavailable();
  }

  public String getLocalInstanceName()
  {
    throw unavailable();
  }

  public String getNode(String instance) throws NotExistsException, SoftwareModuleException, NodeException
  {
    throw unavailable();
  }

  public void deleteForce()
  {
    throw unavailable();
  }

  public void modifyOracleHome(String oracleHome) throws DatabaseException, NotExistsException
  {
    throw unavailable();
  }

  public void modify(String spfile) throws NotExistsException, ServerException
  {
    throw unavailable();
  }

  public void upgrade(String oracleHome)
    throws DatabaseException, ServerException, AlreadyUpgradedException, CompositeOperationException
  {
    throw unavailable();
  }

  public String getSPFileName() throws NotExistsException, DatabaseException
  {
    throw unavailable();
  }

  public void stopInstance(String instance, boolean force) throws DatabaseException
  {
    throw unavailable();
  }

  public void startInstance(String instance) throws DatabaseException
  {
    throw unavailable();
  }

  public void start() throws AlreadyRunningException
  {
    throw unavailable();
  }

  public void start(String[] nodes) throws AlreadyRunningException
  {
    throw unavailable();
  }

  public boolean isRunning() throws NotExistsException, DatabaseException
  {
    throw unavailable();
  }

  public boolean isRunningOnNode(String node)
  {
    throw unavailable();
  }

  public void relocateTo(String node)
  {
    throw unavailable();
  }

  public void create(String oracleHome, String instance, String spfile, String[] serverGroups)
    throws AlreadyExistsException
  {
    throw unavailable();
  }
}
