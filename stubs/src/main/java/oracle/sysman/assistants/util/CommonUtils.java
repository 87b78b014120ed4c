/* Replacement for Oracle's oracle.sysman.assistants.util.CommonUtils (not available): password file upgrade
   on the stand-in homes, catcon-style script runs through the PerlEngine, and the Windows-only wallet. */
package oracle.sysman.assistants.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import oracle.cluster.wallet.CLSWAccessDeniedException;
import oracle.cluster.wallet.CLSWException;
import oracle.cluster.wallet.CLSWNotExistException;
import oracle.cluster.winsecurity.WindowsSecurityException;
import oracle.sysman.assistants.util.sqlEngine.PerlEngine;
import oracle.sysman.assistants.util.step.StepErrorHandler;

/**
 * Helpers of the backend steps. A stand-in password file records its format in a line
 * {@code format=<FORMAT>}; a file without it is in the current format (12).
 */
public class CommonUtils
{
  private static final Logger logger = Logger.getLogger(CommonUtils.class.getName());
  private static final String FORMAT = "format=";

  /** Writes the password file src into dst in the given format (e.g. 12). */
  public static void upgradePasswordFile(OracleHome targetHome, String src, String dst, String format)
    throws IOException
  {
    List<String> lines = new ArrayList<>();
    for (String line : Files.readAllLines(Paths.get(src), StandardCharsets.ISO_8859_1)) {
      if (!line.startsWith(FORMAT)) {
        lines.add(line);
      }
    }
    lines.add(FORMAT + format);
    Files.write(Paths.get(dst), lines, StandardCharsets.ISO_8859_1);
    logger.info("Password file " + src + " written to " + dst + " in format " + format);
  }

  /** The format of the password file: 12, 12.2, LEGACY, ... */
  public static String getPasswordFileFormat(OracleHome home, String file)
  {
    try {
      for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.ISO_8859_1)) {
        if (line.startsWith(FORMAT)) {
          return line.substring(FORMAT.length()).trim();
        }
      }
    } catch (NoSuchFileException e) {
      logger.warning("No password file " + file);
    } catch (IOException e) {
      logger.warning("Cannot read the password file " + file + ": " + e);
    }
    return "12";
  }

  /** Password files in ASM need an ASM instance, which this machine does not have. */
  public static void upgradeDBPasswordFileToASM(OracleHome targetHome, String src, String dstLocation, String format,
                                                String dbUniqueName) throws IOException
  {
    throw new IOException("No ASM instance on this machine to hold the password file of " + dbUniqueName
                          + " in " + dstLocation);
  }

  /**
   * Runs the SQL script with the arguments on the containers (all but skipContainers, or runContainers)
   * of the instance, through catcon.pl of the Oracle home, parallelism sessions at a time. Its logs are
   * {@code <logDir>/<logPrefix><n>.log}. The scriptArgs from secretIndex (numSecretArgs of them) are secret.
   */
  public static void executeScriptUsingPerlEngine(String skipContainers, String runContainers, String sid,
                                                  String oracleHome, StepErrorHandler errorHandler,
                                                  boolean reportErrors, String logDir, String logPrefix,
                                                  int parallelism, String script, int secretIndex,
                                                  int numSecretArgs, String user, String password,
                                                  String[] scriptArgs) throws Exception
  {
    String adminDir = oracleHome + File.separator + "rdbms" + File.separator + "admin";
    List<String> args = new ArrayList<>();
    List<String> secrets = new ArrayList<>();
    args.add(adminDir + File.separator + "catcon.pl");
    if (user != null && !user.isEmpty()) {
      args.add("-u");
      args.add(user);
      secrets.add(password);
    }
    if (skipContainers != null) {
      args.add("-C");
      args.add(skipContainers);
    }
    if (runContainers != null) {
      args.add("-c");
      args.add(runContainers);
    }
    File scriptFile = new File(script);
    String[] logFiles = new String[Math.max(1, parallelism)];
    for (int i = 0; i < logFiles.length; i++) {
      File log = new File(logDir, logPrefix + i + ".log");
      Files.deleteIfExists(log.toPath());
      log.createNewFile();
      logFiles[i] = log.getPath();
    }
    args.addAll(Arrays.asList("-n", String.valueOf(logFiles.length), "-d", scriptFile.getAbsoluteFile().getParent(),
                              "-l", logDir, "-b", logPrefix, scriptFile.getName()));
    for (int i = 0; scriptArgs != null && i < scriptArgs.length; i++) {
      if (i >= secretIndex && i < secretIndex + numSecretArgs) {
        args.add("--PEnter value for argument " + (i + 1) + ":");
        secrets.add(scriptArgs[i]);
      } else {
        args.add("--p" + scriptArgs[i]);
      }
    }
    PerlEngine engine = new PerlEngine(sid, new OracleHome(oracleHome));
    try {
      engine.setReportErrorsWithLogName(reportErrors);
      if (errorHandler != null) {
        engine.setSQLErrorHandler(errorHandler);
      }
      engine.setSpool(new File(logDir, logPrefix + "_catcon.lst").getPath());
      engine.execute(args.toArray(new String[0]), logFiles, secrets.toArray(new String[0]));
    } finally {
      engine.done();
    }
  }

  /** The Oracle home user's password wallet exists on Windows only. */
  public static void createWalletAndSaveWindowsServicePassword(String oracleHome, String password)
    throws CLSWNotExistException, CLSWAccessDeniedException, CLSWException, WindowsSecurityException
  {
    throw new WindowsSecurityException("No Windows security on this machine to keep the password of " + oracleHome);
  }
}
