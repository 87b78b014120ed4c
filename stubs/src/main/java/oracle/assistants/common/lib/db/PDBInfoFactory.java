/* Replacement for Oracle's oracle.assistants.common.lib.db.PDBInfoFactory (not available): gives the PDBs of a CDB. */
package oracle.assistants.common.lib.db;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;

/**
 * Gives the {@link PDBInfo} of a pluggable database of a CDB (one per PDB and
 * CDB; closed with {@link DBInfoFactory#disposeDBInfoInstances()}).
 */
public final class PDBInfoFactory
{
  private static final Logger logger = Logger.getLogger(PDBInfoFactory.class.getName());

  private PDBInfoFactory()
  {
  }

  /**
   * @return the PDB, null when the CDB has no such PDB or cannot be queried
   */
  public static PDBInfo getPDBInfo(String pdbName, DBInfo cdb)
  {
    try
    {
      if (cdb == null || "0".equals(cdb.queryValue("select count(*) from v$pdbs where name=" + DBInfo.literal(pdbName))))
        return null;
    }
    catch (AssistantException e)
    {
      logger.log(Level.WARNING, "Cannot look up PDB " + pdbName + ": " + e.getMessage());
      return null;
    }
    return DBInfoFactory.cached(Arrays.<Object>asList(cdb, pdbName), () -> new PDBInfo(pdbName, cdb));
  }
}
