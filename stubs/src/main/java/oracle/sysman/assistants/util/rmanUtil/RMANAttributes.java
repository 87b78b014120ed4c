/* Replacement for Oracle's oracle.sysman.assistants.util.rmanUtil.RMANAttributes (not available):
   where RMAN backups go. */
package oracle.sysman.assistants.util.rmanUtil;

/**
 * Where the backups go: the FORMAT of the backup pieces if set, else the destination folder
 * (TO DESTINATION).
 */
public class RMANAttributes
{
  String m_backupDestination;
  String m_format;

  public void setBackupDestination(String backupDestination)
  {
    m_backupDestination = backupDestination;
  }

  public void setFormat(String format)
  {
    m_format = format;
  }
}
