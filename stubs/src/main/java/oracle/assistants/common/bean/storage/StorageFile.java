/* Replacement for Oracle's oracle.assistants.common.bean.storage.StorageFile (not available): a database file. */
package oracle.assistants.common.bean.storage;

import oracle.assistants.common.base.bean.Size;
import oracle.install.commons.util.Bean;

/**
 * A database file: its name (path), file id, tablespace and size.
 */
public class StorageFile extends Bean
{
  private String name;
  private String id;
  private String tablespace;
  private Size size;

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getTablespace()
  {
    return tablespace;
  }

  public void setTablespace(String tablespace)
  {
    this.tablespace = tablespace;
  }

  public Size getSize()
  {
    return size;
  }

  public void setSize(Size size)
  {
    this.size = size;
  }
}
