/* Replacement for Oracle's oracle.sysman.assistants.dbma.dbux.DbuxResource (not available): the messages of
   the pre-upgrade checks, taken from the preupgrade_messages bundle of the target home's
   rdbms/admin/preupgrade.jar (the target home is the ORACLE_HOME system property). */
package oracle.sysman.assistants.dbma.dbux;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Resources of the pre-upgrade checks.
 */
public class DbuxResource
{
  private static final Logger logger = Logger.getLogger(DbuxResource.class.getName());
  private static DbuxResource s_instance;
  private ResourceBundle m_messages;

  private DbuxResource()
  {
  }

  public static synchronized DbuxResource getDbuxResource()
  {
    if (s_instance == null)
      s_instance = new DbuxResource();
    return s_instance;
  }

  /**
   * Returns the pre-upgrade messages of the target home, or an empty bundle when the home has none.
   */
  public synchronized ResourceBundle getMessageResource()
  {
    if (m_messages == null)
    {
      File jar = new File(System.getProperty("ORACLE_HOME"), "rdbms" + File.separator + "admin" + File.separator + "preupgrade.jar");
      try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, null))
      {
        m_messages = ResourceBundle.getBundle("preupgrade_messages", Locale.getDefault(), loader);
      }
      catch (IOException | MissingResourceException e)
      {
        logger.log(Level.WARNING, "No pre-upgrade messages in " + jar + ": " + e.getMessage());
        m_messages = new ListResourceBundle()
        {
          protected Object[][] getContents()
          {
            return new Object[0][];
          }
        };
      }
    }
    return m_messages;
  }
}
