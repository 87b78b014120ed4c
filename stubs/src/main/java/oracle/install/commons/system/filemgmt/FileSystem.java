/* Replacement for Oracle's oracle.install.commons.system.filemgmt.FileSystem (not available). */
package oracle.install.commons.system.filemgmt;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * File operations.
 */
public final class FileSystem {
  private static final Logger logger = Logger.getLogger(FileSystem.class.getName());

  private FileSystem() {
  }

  /**
   * Copies a file, or a folder's content into the target folder (sub-folders too when recursive), the
   * entries the filter accepts (null: all); existing files are replaced only when overwrite is set.
   * Returns false, after logging, when a copy failed.
   */
  public static boolean copy(File source, File target, FileFilter filter, boolean recursive, boolean overwrite) {
    try {
      copyTree(source, target, filter, recursive, overwrite);
      return true;
    } catch (IOException e) {
      logger.log(Level.WARNING, "Copying " + source + " to " + target + " failed", e);
      return false;
    }
  }

  private static void copyTree(File source, File target, FileFilter filter, boolean recursive, boolean overwrite)
      throws IOException {
    if (source.isDirectory()) {
      Files.createDirectories(target.toPath());
      File[] entries = source.listFiles(filter);
      if (entries == null) {
        throw new IOException("Cannot list " + source);
      }
      for (File entry : entries) {
        if (recursive || !entry.isDirectory()) {
          copyTree(entry, new File(target, entry.getName()), filter, recursive, overwrite);
        }
      }
    } else if (overwrite || !target.exists()) {
      Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }
}
