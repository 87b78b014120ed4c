/* Replacement for Oracle's oracle.assistants.common.bean.storage.ControlfileSettings (not available): the control files of a database. */
package oracle.assistants.common.bean.storage;

import java.util.List;

import oracle.install.commons.util.Bean;

/**
 * The control files (images) of a database; null until loaded.
 */
public class ControlfileSettings extends Bean
{
  private List<Image> images;

  public List<Image> getImages()
  {
    return images;
  }

  public void setImages(List<Image> images)
  {
    this.images = images;
  }

  /**
   * One control file.
   */
  public static class Image extends Bean
  {
    private String name;

    public String getName()
    {
      return name;
    }

    public void setName(String name)
    {
      this.name = name;
    }
  }
}
