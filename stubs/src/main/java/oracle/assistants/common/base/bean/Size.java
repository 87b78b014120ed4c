/* Replacement for Oracle's oracle.assistants.common.base.bean.Size (not available): a size with its unit. */
package oracle.assistants.common.base.bean;

import oracle.assistants.common.bean.enums.SizeUnitType;
import oracle.install.commons.util.Bean;

/**
 * A size (value and unit), e.g. of a data file or of the free space of a location.
 */
public class Size extends Bean
{
  private long value;
  private SizeUnitType unit = SizeUnitType.BYTES;

  public Size()
  {
  }

  public Size(long value, SizeUnitType unit)
  {
    this.value = value;
    this.unit = unit;
  }

  public long getValue()
  {
    return value;
  }

  public void setValue(long value)
  {
    this.value = value;
  }

  public SizeUnitType getUnit()
  {
    return unit;
  }

  public void setUnit(SizeUnitType unit)
  {
    this.unit = unit;
  }

  /**
   * @return the size in megabytes (rounded down)
   */
  public long getValueInMB()
  {
    return (value << (10 * unit.ordinal())) >> 20;
  }
}
