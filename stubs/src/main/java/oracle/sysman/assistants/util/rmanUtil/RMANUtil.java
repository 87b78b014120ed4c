/* Replacement for Oracle's oracle.sysman.assistants.util.rmanUtil.RMANUtil (not available): runs RMAN commands
   through the Oracle home's bin/rman. */
package oracle.sysman.assistants.util.rmanUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.assistants.util.sqlEngine.PerlEngine;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepSQLPlusEngine;

/**
 * Runs RMAN commands in a session of {@code <ORACLE_HOME>/bin/rman target /}, whose output
 * goes to the log. A session ends with "exit" (or {@link #done()}), or after each command
 * when the connection does not persist; a session that exits with a failure is an error.
 */
public class RMANUtil
{
  private static final Logger logger = Logger.getLogger(RMANUtil.class.getName());

  private final RMANConnectionInfo m_connectionInfo;
  private final RMANAttributes m_attributes;
  private Process m_session;
  private Writer m_input;

  private RMANUtil(RMANConnectionInfo connectionInfo, RMANAttributes attributes)
  {
    m_connectionInfo = connectionInfo;
    m_attributes = attributes;
  }

  public static RMANUtil getRMANUtil(RMANConnectionInfo connectionInfo, RMANAttributes attributes)
  {
    return new RMANUtil(connectionInfo, attributes);
  }

  public RMANConnectionInfo getConnectionInfo()
  {
    return m_connectionInfo;
  }

  /** Backs up the whole database. */
  public void backupDataFiles(boolean compressed) throws IOException
  {
    command(backup(compressed) + "database" + destination());
  }

  /** Backs up the data files of the tablespaces. */
  public void backupDataFiles(boolean compressed, String[] tablespaces) throws IOException
  {
    command(backup(compressed) + "tablespace " + String.join(", ", tablespaces) + destination());
  }

  public void backupControlFile() throws IOException
  {
    command("backup current controlfile" + destination());
  }

  /** Runs a command; a failure is logged. */
  public void executeRmanCommand(String command)
  {
    try
    {
      command(command);
    }
    catch (IOException e)
    {
      logger.log(Level.WARNING, "RMAN command " + command + " failed", e);
    }
  }

  /** Ends the session, if any. */
  public void done()
  {
    if (m_session == null)
      return;
    try
    {
      endSession();
    }
    catch (IOException e)
    {
      logger.log(Level.WARNING, "RMAN session of " + m_connectionInfo.m_sid + " failed", e);
    }
  }

  private static String backup(boolean compressed)
  {
    return "backup " + (compressed ? "as compressed backupset " : "");
  }

  private String destination()
  {
    return m_attributes.m_format != null ? " format '" + m_attributes.m_format + "';"
                                          : " to destination '" + m_attributes.m_backupDestination + "';";
  }

  private void command(String command) throws IOException
  {
    boolean exit = command.trim().toLowerCase().startsWith("exit");
    if (m_session == null && exit)
      return;
    if (m_session == null)
      startSession();
    logger.info("RMAN> " + command);
    m_input.write(command + "\n");
    m_input.flush();
    if (!m_connectionInfo.m_persistSession || exit)
      endSession();
  }

  private void startSession() throws IOException
  {
    List<String> command = new ArrayList<String>(Arrays.asList(
      m_connectionInfo.m_oracleHome + File.separator + "bin" + File.separator + "rman", "target", "/"));
    if (m_connectionInfo.m_noCfau)
      command.add("nocfau");
    m_session = PerlEngine.start(m_connectionInfo.m_oracleHome, m_connectionInfo.m_sid, command);
    m_input = new OutputStreamWriter(m_session.getOutputStream(), StandardCharsets.UTF_8);
    BufferedReader output = new BufferedReader(new InputStreamReader(m_session.getInputStream(), StandardCharsets.UTF_8));
    Thread reader = new Thread(() -> {
        try
        {
          for (String line = output.readLine(); line != null; line = output.readLine())
            logger.info("rman: " + line);
        }
        catch (IOException e)
        {
          logger.log(Level.FINE, "RMAN output closed", e);
        }
      }, "rman " + m_connectionInfo.m_sid);
    reader.setDaemon(true);
    reader.start();
    if (m_connectionInfo.m_dbIdRequired)
      m_input.write("set dbid " + dbid() + ";\n");
  }

  private String dbid() throws IOException
  {
    StepSQLPlusEngine engine = new StepSQLPlusEngine(m_connectionInfo.m_oracleHome, m_connectionInfo.m_sid);
    try
    {
      return engine.executeQuery("select dbid from v$database")[0];
    }
    catch (SQLFatalErrorException | InterruptedException | ArrayIndexOutOfBoundsException e)
    {
      throw new IOException("Cannot read the DBID of " + m_connectionInfo.m_sid + ": " + e.getMessage());
    }
    finally
    {
      engine.done();
    }
  }

  private void endSession() throws IOException
  {
    Process session = m_session;
    m_session = null;
    try
    {
      m_input.close();
      if (!session.waitFor(60, TimeUnit.SECONDS))
      {
        session.destroy();
        throw new IOException("RMAN session of " + m_connectionInfo.m_sid + " did not end");
      }
      if (session.exitValue() != 0)
        throw new IOException("RMAN exited with status " + session.exitValue());
    }
    catch (InterruptedException e)
    {
      session.destroy();
      Thread.currentThread().interrupt();
      throw new IOException("Interrupted waiting for RMAN", e);
    }
  }
}
