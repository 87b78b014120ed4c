/* Replacement for Oracle's oracle.assistants.common.lib.db.PDBInfo (not available): a pluggable database of a CDB. */
package oracle.assistants.common.lib.db;

import java.util.ArrayList;
import java.util.List;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.DBComponentDetails;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepSQLPlusEngine;

/**
 * A pluggable database. Its own statements run in a session of the CDB
 * switched to the PDB's container; what it reports about itself is read
 * from the CDB root's dictionary (v$pdbs, dba_pdbs, cdb_registry, v$datafile).
 * Instances come from {@link PDBInfoFactory}.
 */
public class PDBInfo extends DBInfo
{
  private final String pdbName;
  private final DBInfo cdb;

  PDBInfo(String pdbName, DBInfo cdb)
  {
    super(cdb.oracleHome, cdb.sid, cdb.userName, cdb.password);
    this.pdbName = pdbName;
    this.cdb = cdb;
  }

  @Override
  void connected(StepSQLPlusEngine engine) throws SQLFatalErrorException, InterruptedException
  {
    engine.executeSql("alter session set container = " + pdbName);
  }

  private String conIdQuery()
  {
    return "(select con_id from v$pdbs where name=" + literal(pdbName) + ")";
  }

  /** @return the version of the PDB's CATPROC component */
  public String getVersion() throws AssistantException
  {
    return cdb.queryValue("select version from cdb_registry where comp_id='CATPROC' and con_id=" + conIdQuery());
  }

  /** @return the PDB status (NORMAL, NEW, UNPLUGGED, ...) */
  public String getStatus() throws AssistantException
  {
    return cdb.queryValue("select status from dba_pdbs where pdb_name=" + literal(pdbName));
  }

  /** @return the open mode (MOUNTED, READ ONLY, READ WRITE, MIGRATE) */
  public String getOpenMode() throws AssistantException
  {
    return cdb.queryValue("select open_mode from v$pdbs where name=" + literal(pdbName));
  }

  public boolean isRestricted() throws AssistantException
  {
    return "YES".equalsIgnoreCase(cdb.queryValue("select restricted from v$pdbs where name=" + literal(pdbName)));
  }

  /** @return true when the PDB's data files are in ASM */
  public boolean isDatafilesOnASM() throws AssistantException
  {
    for (String file : cdb.executeQuery("select name from v$datafile where con_id=" + conIdQuery()))
      if (DBStorageLocationHelper.isASMPath(file))
        return true;
    return false;
  }

  /**
   * @param excludeRemoved leave out components whose status is REMOVED
   * @return the components of the PDB's registry
   */
  public List<DBComponentDetails> getCurrentDBComponents(boolean excludeRemoved) throws AssistantException
  {
    List<DBComponentDetails> components = new ArrayList<DBComponentDetails>();
    for (String row : cdb.executeQuery("select comp_id||'|'||status||'|'||version||'|'||comp_name from cdb_registry where con_id=" +
                                       conIdQuery() + " order by comp_id"))
    {
      String[] fields = row.split("\\|", 4);
      if (excludeRemoved && fields[1].equalsIgnoreCase("REMOVED"))
        continue;
      components.add(new DBComponentDetails(fields[0], fields[3], fields[2]));
    }
    return components;
  }

  /**
   * Runs a SQL script in the PDB, spooling its output into the log file.
   */
  public void executeScript(String script, String logFile) throws AssistantException
  {
    run(e -> {
        e.setSpool(logFile, true);
        try
        {
          e.executeScript(script);
        }
        finally
        {
          e.spoolOff();
        }
        return null;
      });
  }
}
