/* Replacement for Oracle's oracle.sysman.assistants.dbma.backend.preupgrade.PreUpgradeCheckDO (not available):
   one check of the pre-upgrade tool with its status, fixup type and message. */
package oracle.sysman.assistants.dbma.backend.preupgrade;

/**
 * Result of one pre-upgrade check.
 */
public class PreUpgradeCheckDO
{
  private final String m_id;
  private final String m_status;
  private final String m_fixupType;
  private final String m_msgText;

  /**
   * @param id check ID
   * @param status ERROR, WARNING, INFO, SUCCESS or RECOMMEND
   * @param fixupType AUTO or MANUAL
   * @param msgText text of the check's finding
   */
  public PreUpgradeCheckDO(String id, String status, String fixupType, String msgText)
  {
    m_id = id;
    m_status = status;
    m_fixupType = fixupType;
    m_msgText = msgText;
  }

  public String getId()
  {
    return m_id;
  }

  public String getStatus()
  {
    return m_status;
  }

  public String getFixupType()
  {
    return m_fixupType;
  }

  public String getMsgText()
  {
    return m_msgText;
  }
}
