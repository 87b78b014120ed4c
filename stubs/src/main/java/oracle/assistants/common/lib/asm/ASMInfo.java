/* Replacement for Oracle's oracle.assistants.common.lib.asm.ASMInfo (not available): the ASM instance of this machine
   (its oratab entry +ASM...); there is none here. */
package oracle.assistants.common.lib.asm;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.util.OracleHomeUtil;

/**
 * The ASM instance of this machine, as its oratab entry (SID +ASM...) names it,
 * queried like a database instance.
 */
public class ASMInfo
{
  private static final ASMInfo instance = new ASMInfo();

  private ASMInfo()
  {
  }

  public static ASMInfo getInstance()
  {
    return instance;
  }

  private String[] oratabEntry()
  {
    try
    {
      for (String[] entry : OracleHomeUtil.readOratab())
        if (entry[0].startsWith("+ASM"))
          return entry;
    }
    catch (AssistantException e)
    {
      // no oratab: no ASM instance either
    }
    return null;
  }

  /** @return the home of the ASM instance, null when this machine has none */
  public String getASMHome()
  {
    String[] entry = oratabEntry();
    return entry == null ? null : entry[1];
  }

  /**
   * Runs a query on the ASM instance.
   * @throws AssistantException when there is no ASM instance or the query fails
   */
  public String[] executeQuery(String sql) throws AssistantException
  {
    String[] entry = oratabEntry();
    if (entry == null)
      throw new AssistantException("No ASM instance is configured on this machine");
    return DBInfoFactory.getDBInfo(entry[1], entry[0], null, null).executeQuery(sql);
  }

  /** @return true when access control is enabled on the disk group (false without ASM) */
  public boolean isASMDiskGroupACLEnabled(String diskGroup) throws AssistantException
  {
    if (getASMHome() == null)
      return false;
    String[] value = executeQuery("select a.value from v$asm_attribute a, v$asm_diskgroup g where a.group_number=g.group_number" +
                                  " and a.name='access_control.enabled' and g.name='" + diskGroup.replace("'", "''").toUpperCase() + "'");
    return value.length > 0 && value[0].equalsIgnoreCase("true");
  }
}
