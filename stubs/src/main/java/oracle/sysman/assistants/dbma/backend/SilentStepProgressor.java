/* Replacement for Oracle's oracle.sysman.assistants.dbma.backend.SilentStepProgressor (not available): the
   progressor of a silent run; it writes each step's start and outcome, and the back end's messages, to the
   console and to a log file (silent.log). */
package oracle.sysman.assistants.dbma.backend;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.step.BasicStep;
import oracle.sysman.assistants.util.step.Step;
import oracle.sysman.assistants.util.wizard.Progressor;

/**
 * Reports the progress of the steps on the console and in a log file. Its message handler prints the messages
 * the same way and answers every question with its default choice.
 */
public class SilentStepProgressor implements Progressor
{
  private static final Logger logger = Logger.getLogger(SilentStepProgressor.class.getName());

  private final String m_logFile;
  private final Map<BasicStep, BasicStep.Status> m_reported = new IdentityHashMap<BasicStep, BasicStep.Status>();
  private final MessageHandler m_messageHandler = new MessageHandler()
  {
    public void showMessage(String message)
    {
      showMessage(message, INFORMATION, OK_BUTTON, OK);
    }

    public void showMessage(String message, int type)
    {
      showMessage(message, type, OK_BUTTON, OK);
    }

    public int showMessage(String message, int type, int buttons, int defaultChoice)
    {
      write((type == ERROR ? "ERROR: " : type == WARNING ? "WARNING: " : "") + message);
      return defaultChoice;
    }
  };

  /**
   * @param logFile the log file the progress is appended to
   */
  public SilentStepProgressor(String logFile)
  {
    m_logFile = logFile;
  }

  public MessageHandler getMessageHandler()
  {
    return m_messageHandler;
  }

  public void setSteps(String[] ids)
  {
    write("Steps: " + String.join(", ", ids));
  }

  public synchronized void stepChanged(BasicStep step)
  {
    BasicStep.Status status = step.getStatus();
    if (m_reported.put(step, status) == status)
      return;
    StringBuilder line = new StringBuilder(step.getName()).append(": ").append(status);
    if (status == BasicStep.Status.FAILED && step instanceof Step)
      for (String detail : ((Step)step).getDetails())
        line.append("\n  ").append(detail);
    write(line.toString());
  }

  private synchronized void write(String text)
  {
    System.out.println(text);
    File parent = new File(m_logFile).getAbsoluteFile().getParentFile();
    if (parent != null)
      parent.mkdirs();
    try (PrintWriter out = new PrintWriter(new FileWriter(m_logFile, true)))
    {
      out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + text);
    }
    catch (IOException e)
    {
      logger.log(Level.WARNING, "Cannot write to " + m_logFile + ": " + e.getMessage());
    }
  }
}
