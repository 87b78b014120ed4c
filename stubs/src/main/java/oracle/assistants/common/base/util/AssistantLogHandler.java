/* Replacement for Oracle's oracle.assistants.common.base.util.AssistantLogHandler (not available): the log files of an assistant. */
package oracle.assistants.common.base.util;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * The log files of an assistant's session, written by java.util.logging into
 * the session's logging directory: the trace file gets every record, the out
 * file the INFO and more severe ones, the message file the warnings and errors.
 */
public final class AssistantLogHandler
{
  private static File loggingDir;

  private AssistantLogHandler()
  {
  }

  /**
   * Creates the directory and attaches the files to the root logger.
   * @param traceFileName file for all records (null: none)
   * @param outFileName file for INFO and above (null: none)
   * @param messageFileName file for WARNING and above (null: none)
   */
  public static synchronized void configure(File directory, String traceFileName, String outFileName,
                                            String messageFileName) throws IOException
  {
    if (!directory.isDirectory() && !directory.mkdirs())
      throw new IOException("Cannot create the log directory " + directory);
    Logger root = Logger.getLogger("");
    root.setLevel(Level.ALL);
    addFile(root, directory, traceFileName, Level.ALL);
    addFile(root, directory, outFileName, Level.INFO);
    addFile(root, directory, messageFileName, Level.WARNING);
    loggingDir = directory;
  }

  private static void addFile(Logger root, File directory, String fileName, Level level) throws IOException
  {
    if (fileName == null)
      return;
    FileHandler handler = new FileHandler(new File(directory, fileName).getPath(), true);
    handler.setFormatter(new SimpleFormatter());
    handler.setLevel(level);
    root.addHandler(handler);
  }

  /** @return the logging directory of the session, null before logging is configured */
  public static File getLoggingDir()
  {
    return loggingDir;
  }
}
