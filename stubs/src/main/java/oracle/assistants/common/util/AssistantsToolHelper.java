/* Replacement for Oracle's oracle.assistants.common.util.AssistantsToolHelper (not available): how the assistant runs. */
package oracle.assistants.common.util;

import java.io.File;

/**
 * How the assistant runs.
 */
public final class AssistantsToolHelper
{
  /** the log folder of the database cloud service tools, present only on such a service's machines */
  private static final File DBAAS_LOG_DIR = new File("/var/opt/oracle/log/dbaastools");

  private AssistantsToolHelper()
  {
  }

  /** @return true when running on a database cloud service machine (its tools' log folder exists) */
  public static boolean isDBAASCA()
  {
    return DBAAS_LOG_DIR.isDirectory();
  }
}
