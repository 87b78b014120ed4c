/* Replacement for Oracle's oracle.assistants.common.bean.SPFileSettings (not available): Server parameter file settings of a database. */
package oracle.assistants.common.bean;

import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.bean.annotation.PropertyDef;
import oracle.install.commons.util.Bean;

/**
 * Server parameter file settings of a database.
 */
@BeanDef("SPFileSettings")
public class SPFileSettings extends Bean
{
  private boolean useSPFile;
  private String spFileLocation;

  @PropertyDef("oracle_assistants_common_useSPFile")
  public boolean getUseSPFile()
  {
    return useSPFile;
  }

  public void setUseSPFile(boolean useSPFile)
  {
    this.useSPFile = useSPFile;
  }

  @PropertyDef("oracle_assistants_common_spFileLocation")
  public String getSpFileLocation()
  {
    return spFileLocation;
  }

  public void setSpFileLocation(String spFileLocation)
  {
    this.spFileLocation = spFileLocation;
  }
}
