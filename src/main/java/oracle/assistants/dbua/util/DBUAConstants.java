package oracle.assistants.dbua.util;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

/**
 * Constants shared by the DBUA classes.
 */
public final class DBUAConstants
{
  /** The file separator of this platform. */
  public static final String FILE_SEPARATOR = File.separator;

  /**
   * Lower case names of the initialization parameters that Oracle configures
   * itself: when one is empty in the collection, its value is read from
   * v$system_parameter4.display_value.
   */
  public static final Collection<String> ORACLE_SYSTEM_CONFIGURATION_PARAMS =
    Collections.singletonList("_dbmsumf$$1x");

  private DBUAConstants()
  {
  }
}
