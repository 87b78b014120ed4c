/* Replacement for Oracle's oracle.sysman.assistants.dbma.dbux.DbuxUtils (not available): file helpers of the
   upgrade back end. */
package oracle.sysman.assistants.dbma.dbux;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Utilities of the upgrade back end.
 */
public final class DbuxUtils
{
  private DbuxUtils()
  {
  }

  /**
   * Writes a SQL file, one statement or SQL*Plus command a line, to be run by SQL*Plus or catcon.
   *
   * @param file path of the file (replaced if it exists)
   * @param lines the lines of the file
   */
  public static void createSqlFileForCatcon(String file, String[] lines) throws IOException
  {
    Files.write(Paths.get(file), Arrays.asList(lines));
  }
}
