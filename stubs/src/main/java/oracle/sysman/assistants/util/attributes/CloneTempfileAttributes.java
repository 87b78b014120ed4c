/* Replacement for Oracle's oracle.sysman.assistants.util.attributes.CloneTempfileAttributes (not available):
   a temporary file to recreate in the upgraded database. */
package oracle.sysman.assistants.util.attributes;

/**
 * A temporary file: its name, tablespace, file id, size and kind.
 */
public class CloneTempfileAttributes
{
  private final String name;
  private final String tablespace;
  private final String id;
  private final String size;
  private final String type;

  public CloneTempfileAttributes(String name, String tablespace, String id, String size, String type)
  {
    this.name = name;
    this.tablespace = tablespace;
    this.id = id;
    this.size = size;
    this.type = type;
  }
}
