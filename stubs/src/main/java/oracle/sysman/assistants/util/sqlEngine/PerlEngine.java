/* Replacement for Oracle's oracle.sysman.assistants.util.sqlEngine.PerlEngine (not available): runs the Perl
   drivers of an Oracle home (catctl.pl, catcon.pl) and reports the ORA- errors of their logs. Also the one place
   that starts programs from a home, with the environment of the stand-ins. */
package oracle.sysman.assistants.util.sqlEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.step.StepErrorHandler;

/**
 * Runs {@code perl} on a script of an Oracle home for a SID, writes its output into the
 * spool file, then reads the log files it was given: each ORA- error in them goes to the
 * error handler (without one, it is thrown).
 */
public class PerlEngine
{
  private static final Pattern ORA_ERROR = Pattern.compile("\\bORA-\\d{5}");

  private final String m_sid;
  private final String m_oracleHome;
  private StepErrorHandler m_errorHandler;
  private String m_spoolFile;
  private boolean m_reportErrorsWithLogName;
  private boolean m_cdbUpgrade;
  private String m_catupgrdContainer;
  private volatile Process m_process;

  public PerlEngine(String sid, OracleHome oracleHome) throws IOException
  {
    m_sid = sid;
    m_oracleHome = oracleHome.getPath();
    if (!new File(m_oracleHome).isDirectory())
      throw new IOException("Oracle home " + m_oracleHome + " not found");
  }

  /**
   * Starts a program from an Oracle home, its error output merged into its output, with
   * ORACLE_HOME, ORACLE_SID, ORACLE_STANDIN_DIR (the oracle.standin.dir property) and
   * CLASSPATH (this program's class path) set.
   */
  public static Process start(String oracleHome, String sid, List<String> command) throws IOException
  {
    ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
    Map<String, String> env = builder.environment();
    env.put("ORACLE_HOME", oracleHome);
    if (sid != null)
      env.put("ORACLE_SID", sid);
    if (System.getProperty("oracle.standin.dir") != null)
      env.put("ORACLE_STANDIN_DIR", System.getProperty("oracle.standin.dir"));
    env.put("CLASSPATH", System.getProperty("java.class.path"));
    return builder.start();
  }

  /**
   * Writes the lines to the process's input, copies its output to out (if not null) and waits for it.
   *
   * @return its exit status
   */
  public static int run(Process process, String[] stdinLines, PrintWriter out) throws IOException, InterruptedException
  {
    try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8))
    {
      for (int i = 0; stdinLines != null && i < stdinLines.length; i++)
        in.write(stdinLines[i] + "\n");
    }
    try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)))
    {
      for (String line = output.readLine(); line != null; line = output.readLine())
        if (out != null)
          out.println(line);
    }
    return process.waitFor();
  }

  /** Names the log file along with each error reported. */
  public void setReportErrorsWithLogName(boolean report)
  {
    m_reportErrorsWithLogName = report;
  }

  /** Marks the run as the upgrade of a CDB, whose catupgrd container (if set) is given to the script. */
  public void setCDBUpgrade(boolean cdbUpgrade)
  {
    m_cdbUpgrade = cdbUpgrade;
  }

  /** @param container the only container that catupgrd runs on in a CDB upgrade, null for those of the arguments */
  public void setCatupgrdContainer(String container)
  {
    m_catupgrdContainer = container;
  }

  public void setSQLErrorHandler(StepErrorHandler errorHandler)
  {
    m_errorHandler = errorHandler;
  }

  /** Appends the command and its output to the file. */
  public void setSpool(String fileName)
  {
    m_spoolFile = fileName;
  }

  public void spoolOff()
  {
    m_spoolFile = null;
  }

  /**
   * Runs perl with the arguments (the script first), the secret arguments on its input,
   * then reports the ORA- errors of the log files.
   *
   * @throws SQLFatalErrorException for a fatal error, or when perl fails
   */
  public void execute(String[] perlArgs, String[] logFiles, String[] secretArgs)
    throws SQLFatalErrorException, IOException, AssistantException, InterruptedException
  {
    List<String> command = new ArrayList<String>(Arrays.asList(perlArgs));
    command.add(0, "perl");
    if (m_cdbUpgrade && m_catupgrdContainer != null)
      command.addAll(2, Arrays.asList("-c", m_catupgrdContainer));
    int status;
    try (PrintWriter spool = m_spoolFile == null ? null : new PrintWriter(new FileWriter(m_spoolFile, true)))
    {
      if (spool != null)
        spool.println(String.join(" ", command));
      m_process = start(m_oracleHome, m_sid, command);
      status = run(m_process, secretArgs, spool);
    }
    finally
    {
      m_process = null;
    }
    for (String logFile : logFiles)
      for (String line : Files.readAllLines(new File(logFile).toPath(), StandardCharsets.UTF_8))
        if (ORA_ERROR.matcher(line).find())
        {
          String error = m_reportErrorsWithLogName ? logFile + ": " + line.trim() : line.trim();
          if (m_errorHandler == null)
            throw new SQLFatalErrorException(error);
          m_errorHandler.handleError(error);
        }
    if (status != 0)
      throw new SQLFatalErrorException(String.join(" ", perlArgs) + ": perl exited with status " + status);
  }

  /** Stops a running perl. */
  public void done()
  {
    Process process = m_process;
    if (process != null)
      process.destroy();
  }
}
