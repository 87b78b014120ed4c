/* Replacement for Oracle's oracle.assistants.common.lib.db.InitParamDetails (not available): a parameter value read from an instance. */
package oracle.assistants.common.lib.db;

/**
 * An initialization parameter as the instance reports it (v$parameter).
 */
public class InitParamDetails
{
  private final String name;
  private final String value;

  public InitParamDetails(String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  public String getName()
  {
    return name;
  }

  public String getValue()
  {
    return value;
  }
}
