/* Replacement for Oracle's oracle.sysman.assistants.util.attributes.DBParameter (not available): one
   initialization parameter of the database being upgraded. */
package oracle.sysman.assistants.util.attributes;

/**
 * An initialization parameter: its value, size unit (1 bytes, 2 KB, 4 MB, 8 GB, 16 TB) and whether it is
 * kept in the new parameter file.
 */
public class DBParameter
{
  private final String name;
  private String value;
  private short unit = 1;
  private boolean include = true;
  private boolean mandatory;

  public DBParameter(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public String getStringValue()
  {
    return value;
  }

  public void setValue(String value, boolean include)
  {
    this.value = value;
    this.include = include;
  }

  public void setUnit(short unit, boolean include)
  {
    this.unit = unit;
    this.include = include;
  }

  public void setInclude(boolean include)
  {
    this.include = include;
  }

  public void setMandatory(boolean mandatory)
  {
    this.mandatory = mandatory;
  }

  /** The value as written in a parameter file: with its unit suffix, quoted if it holds blanks. */
  public String getFullQuotedValue()
  {
    if (value == null) {
      return null;
    }
    if (value.matches("\\d+") && unit > 1) {
      return value + "KMGT".charAt(Integer.numberOfTrailingZeros(unit) - 1);
    }
    return value.matches(".*\\s.*") && !value.startsWith("'") ? "'" + value + "'" : value;
  }
}
