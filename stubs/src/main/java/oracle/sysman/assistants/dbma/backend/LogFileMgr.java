/* Replacement for Oracle's oracle.sysman.assistants.dbma.backend.LogFileMgr (not available): the back end's
   extra log files, here the file of the post-upgrade SQL left to run by hand. */
package oracle.sysman.assistants.dbma.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Manager of the back end's log files.
 */
public class LogFileMgr
{
  private static LogFileMgr s_instance;
  private Path m_postMigSqlFile;

  private LogFileMgr()
  {
  }

  public static synchronized LogFileMgr getLogFileMgr()
  {
    if (s_instance == null)
      s_instance = new LogFileMgr();
    return s_instance;
  }

  /**
   * Creates (or empties) the file of the post-upgrade SQL.
   */
  public synchronized void initPostMigSqlFile(String file) throws IOException
  {
    Path path = Paths.get(file);
    if (path.getParent() != null)
      Files.createDirectories(path.getParent());
    Files.write(path, new byte[0]);
    m_postMigSqlFile = path;
  }

  /**
   * Appends text to the file of the post-upgrade SQL.
   *
   * @throws IOException if the file was not initialized or cannot be written
   */
  public synchronized void writeToPostMigSqlLog(String text) throws IOException
  {
    if (m_postMigSqlFile == null)
      throw new IOException("The post-upgrade SQL file is not initialized");
    Files.write(m_postMigSqlFile, text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
  }
}
