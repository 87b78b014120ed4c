/* Replacement for Oracle's oracle.sysman.assistants.util.OsUtils (not available): file and process
   operations on this (Unix) machine. */
package oracle.sysman.assistants.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * File and process operations of this machine. An instance has no OS service on Unix, and access
 * is given to the owner of the Oracle home through file ownership and permissions.
 */
public class OsUtils extends OsUtilsBase
{
  private static final Logger logger = Logger.getLogger(OsUtils.class.getName());

  /** Copies a file, replacing the target. */
  public void copyFile(String src, String dst) throws IOException
  {
    Files.copy(Paths.get(src), Paths.get(dst), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
  }

  /** Moves a file, replacing the target; false if it fails. */
  public boolean moveAFile(String src, String dst)
  {
    try {
      Files.move(Paths.get(src), Paths.get(dst), StandardCopyOption.REPLACE_EXISTING);
      return true;
    } catch (IOException e) {
      logger.log(Level.WARNING, "Cannot move " + src + " to " + dst, e);
      return false;
    }
  }

  public boolean deleteFile(String file)
  {
    try {
      return Files.deleteIfExists(Paths.get(file));
    } catch (IOException e) {
      logger.log(Level.WARNING, "Cannot delete " + file, e);
      return false;
    }
  }

  /** The mount point of the file system holding the path (or its nearest existing parent). */
  public String getMountPoint(String path) throws IOException
  {
    Path real = existing(path).toRealPath();
    String mountPoint = "/";
    for (String line : Files.readAllLines(Paths.get("/proc/mounts"))) {
      String candidate = line.split(" ")[1].replace("\\040", " ");
      if (real.startsWith(candidate) && candidate.length() > mountPoint.length()) {
        mountPoint = candidate;
      }
    }
    return mountPoint;
  }

  /** Free space in KB of the file system holding the path (or its nearest existing parent). */
  public long getFreeDiskSpace(String path)
  {
    return existing(path).toFile().getUsableSpace() / 1024;
  }

  /** Size in bytes of a raw device, as the given utility (a command line) prints it. */
  public long getRawDeviceSize(String rawUtlCmd, String file) throws RawDeviceException
  {
    List<String> cmd = new ArrayList<>(Arrays.asList(rawUtlCmd.trim().split("\\s+")));
    cmd.add(file);
    StringBuilder out = new StringBuilder();
    try {
      if (run(cmd.toArray(new String[0]), null, out) == 0) {
        return Long.parseLong(out.toString().trim());
      }
    } catch (IOException | NumberFormatException e) {
      throw new RawDeviceException(e.getMessage());
    }
    throw new RawDeviceException(cmd + ": " + out);
  }

  /** Writes the lines into the file (replacing it) and makes it executable by its owner. */
  public void writeCommandIntoFile(String file, String[] lines) throws IOException
  {
    Path path = Paths.get(file);
    Files.write(path, Arrays.asList(lines));
    path.toFile().setExecutable(true, true);
  }

  public void writeCommandIntoFile(String file, String line) throws IOException
  {
    writeCommandIntoFile(file, new String[] {line});
  }

  /** Gives the directory to its owner and group only. */
  public boolean setAdminPermissions(String dir)
  {
    try {
      Files.setPosixFilePermissions(Paths.get(dir), PosixFilePermissions.fromString("rwxrwx---"));
      return true;
    } catch (IOException e) {
      logger.log(Level.WARNING, "Cannot set the permissions of " + dir, e);
      return false;
    }
  }

  /** Instances have no OS service on Unix: nothing to stop. */
  public void stopSidService(String sid)
  {
    logger.info("No OS service for instance " + sid + " on this platform");
  }

  /** Instances have no OS service on Unix: nothing to start. */
  public void startSidService(String sid)
  {
    logger.info("No OS service for instance " + sid + " on this platform");
  }

  /** True: there is no running OS service for an instance on Unix. */
  public boolean isSidServiceStopped(String sid)
  {
    return true;
  }

  /** False: there is no OS service for an instance on Unix. */
  public boolean isSidServiceStarted(String sid)
  {
    return false;
  }

  /** False: only Windows services run as an Oracle home user with a password. */
  public boolean isServiceUserPasswordRequired(String oracleHome)
  {
    return false;
  }

  public int setACLsFilesAndParentDirs(String oracleHome, String[] files, boolean writable, String sid)
  {
    return grant(oracleHome, files, true, writable);
  }

  public int setACLsFilesAndParentDirs(String oracleHome, String[] files, boolean writable)
  {
    return grant(oracleHome, files, true, writable);
  }

  public int setACLs(String oracleHome, String[] paths, String sid)
  {
    return grant(oracleHome, paths, false, true);
  }

  public int setACLs(String oracleHome, String[] paths)
  {
    return grant(oracleHome, paths, false, true);
  }

  public int addACLs(String oracleHome, String[] files)
  {
    return grant(oracleHome, files, false, true);
  }

  /** Runs a program; returns its exit status. */
  public int execProg(String[] cmd) throws IOException
  {
    StringBuilder out = new StringBuilder();
    int status = run(cmd, null, out);
    logger.info(String.join(" ", cmd) + " exited with " + status + ": " + out);
    return status;
  }

  /** Runs a program with this process' environment plus the given NAME=value entries; returns its output. */
  public String execProgInheritAddEnvNReturnOutput(String[] cmd, String[] env) throws IOException
  {
    StringBuilder out = new StringBuilder();
    int status = run(cmd, env, out);
    logger.info(String.join(" ", cmd) + " exited with " + status);
    return out.toString();
  }

  /**
   * Runs a program (stderr merged into stdout) with the stand-in environment (ORACLE_STANDIN_DIR,
   * CLASSPATH) and the given NAME=value entries; returns its exit status.
   */
  static int run(String[] cmd, String[] env, StringBuilder out) throws IOException
  {
    ProcessBuilder builder = new ProcessBuilder(cmd).redirectErrorStream(true);
    Map<String, String> environment = builder.environment();
    String standinDir = System.getProperty("oracle.standin.dir");
    if (standinDir != null) {
      environment.put("ORACLE_STANDIN_DIR", standinDir);
    }
    environment.put("CLASSPATH", System.getProperty("java.class.path"));
    for (String entry : env == null ? new String[0] : env) {
      int eq = entry.indexOf('=');
      if (eq > 0) {
        environment.put(entry.substring(0, eq), entry.substring(eq + 1));
      }
    }
    Process process = builder.start();
    process.getOutputStream().close();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
      out.append(reader.lines().collect(Collectors.joining("\n")));
      return process.waitFor();
    } catch (InterruptedException e) {
      process.destroy();
      Thread.currentThread().interrupt();
      throw new InterruptedIOException(String.join(" ", cmd) + " interrupted");
    }
  }

  /** The path, or its nearest existing parent. */
  public static Path existing(String path)
  {
    Path p = Paths.get(path).toAbsolutePath();
    while (p.getParent() != null && !Files.exists(p)) {
      p = p.getParent();
    }
    return p;
  }

  /**
   * Makes the paths (and the folders holding them) readable, and writable if asked, by the owner of
   * the Oracle home; returns 0, or 1 if a path is not owned by that user or cannot be changed.
   */
  private static int grant(String oracleHome, String[] paths, boolean parents, boolean writable)
  {
    int status = 0;
    for (String name : paths) {
      if (name == null || !Files.exists(Paths.get(name))) {
        continue;
      }
      Path path = Paths.get(name).toAbsolutePath();
      for (Path p : parents ? Arrays.asList(path, path.getParent()) : Arrays.asList(path)) {
        try {
          if (!Files.getOwner(p).equals(Files.getOwner(Paths.get(oracleHome)))) {
            logger.warning(p + " is not owned by the owner of " + oracleHome);
            status = 1;
            continue;
          }
          Set<PosixFilePermission> perms = Files.getPosixFilePermissions(p);
          perms.add(PosixFilePermission.OWNER_READ);
          if (writable) {
            perms.add(PosixFilePermission.OWNER_WRITE);
          }
          if (Files.isDirectory(p)) {
            perms.add(PosixFilePermission.OWNER_EXECUTE);
          }
          Files.setPosixFilePermissions(p, perms);
        } catch (IOException e) {
          logger.log(Level.WARNING, "Cannot set the permissions of " + p, e);
          status = 1;
        }
      }
    }
    return status;
  }
}
