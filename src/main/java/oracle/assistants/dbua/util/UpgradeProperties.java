/*
 * Loads a bundled properties resource once, when the class is initialized, and answers lookups in
 * which a JVM system property of the same name takes precedence over the bundled value.
 */
package oracle.assistants.dbua.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class UpgradeProperties
{
  public static final String PROPERTY_SUPPORTED_VERSIONS = "supported.oracle.versions";
  public static final String PROPERTY_DISABLE_NONCDB = "disable.noncdb.operations";
 
  public Enumeration<?> getPropertyNames()
  {
    return upgradeProperties.propertyNames();
  }
  
  public static String getProperty(String property )
  {
    // The bundled value serves as the default, so a system property overrides it; if neither is
    // set, null is returned.
    return (System.getProperty(property, upgradeProperties.getProperty(property)));
  }

  private static Properties upgradeProperties = new Properties();
  
  static 
  {
    InputStream is = UpgradeProperties.class.getClassLoader().getResourceAsStream("oracle/assistants/dbua/resource/upgrade.properties");
    
    try
    {
      // If the resource is not found, the set stays empty and only system properties can supply
      // values.
      if(is!=null)
      {
        upgradeProperties.load(is);
        is.close();
      }
    }
    catch(IOException e)
    {
      // A read error is only printed, so class initialization still completes.
      e.printStackTrace(System.err);
    }
  }
  
  private UpgradeProperties(){}
}
