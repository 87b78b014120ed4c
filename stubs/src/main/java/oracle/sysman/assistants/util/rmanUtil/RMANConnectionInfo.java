/* Replacement for Oracle's oracle.sysman.assistants.util.rmanUtil.RMANConnectionInfo (not available):
   how RMAN connects to the target database. */
package oracle.sysman.assistants.util.rmanUtil;

/**
 * The RMAN connection to a target database: "target /" from an Oracle home for a SID.
 */
public class RMANConnectionInfo
{
  final String m_oracleHome;
  final String m_sid;
  boolean m_noCfau;
  boolean m_persistSession;
  boolean m_dbIdRequired;

  public RMANConnectionInfo(String oracleHome, String sid)
  {
    m_oracleHome = oracleHome;
    m_sid = sid;
  }

  /** Starts RMAN without control file autobackup (argument "nocfau"). */
  public void setNoCfau(boolean noCfau)
  {
    m_noCfau = noCfau;
  }

  /** Keeps one RMAN session for all commands until "exit" (else one session per command). */
  public void setPersistSession(boolean persistSession)
  {
    m_persistSession = persistSession;
  }

  /** Starts the session with SET DBID (the database's v$database.dbid). */
  public void setDBIdRequired(boolean dbIdRequired)
  {
    m_dbIdRequired = dbIdRequired;
  }
}
