/* Replacement for Oracle's oracle.assistants.common.base.bean.InitParamSettings (not available): one initialization parameter. */
package oracle.assistants.common.base.bean;

import oracle.assistants.common.bean.enums.SizeUnitType;
import oracle.install.commons.util.Bean;

/**
 * One initialization parameter of a database: its value, the instance it is
 * specific to (if any) and whether it is set explicitly (included in the
 * parameter file).
 */
public class InitParamSettings extends Bean
{
  private String name;
  private String value;
  private String instanceName;
  private boolean include;
  private boolean mandatory;
  private boolean sizeParam;
  private SizeUnitType unit;

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public String getInstanceName()
  {
    return instanceName;
  }

  public void setInstanceName(String instanceName)
  {
    this.instanceName = instanceName;
  }

  /**
   * @return true when the value belongs to one instance only (not to '*')
   */
  public boolean isInstanceSpecific()
  {
    return instanceName != null && !instanceName.equals("*");
  }

  public boolean isInclude()
  {
    return include;
  }

  public void setInclude(boolean include)
  {
    this.include = include;
  }

  public boolean isMandatory()
  {
    return mandatory;
  }

  public void setMandatory(boolean mandatory)
  {
    this.mandatory = mandatory;
  }

  public boolean isSizeParam()
  {
    return sizeParam;
  }

  public void setSizeParam(boolean sizeParam)
  {
    this.sizeParam = sizeParam;
  }

  public SizeUnitType getUnit()
  {
    return unit;
  }

  public void setUnit(SizeUnitType unit)
  {
    this.unit = unit;
  }
}
