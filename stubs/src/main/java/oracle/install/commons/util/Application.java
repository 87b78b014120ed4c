/* Replacement for Oracle's oracle.install.commons.util.Application (not available). */
package oracle.install.commons.util;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Logger;

import oracle.install.commons.base.util.cli.CommandLineArgumentHandler;

/**
 * The running application: its UI type (NONE when "-silent" was passed to the
 * {@link CommandLineArgumentHandler}, else GUI), its default resource bundle (set by the program), its
 * exit status and its status message.
 */
public class Application {
  private static final Logger logger = Logger.getLogger(Application.class.getName());
  private static final Application INSTANCE = new Application();
  private static final Set<CommonExitStatus> exitStatuses = EnumSet.noneOf(CommonExitStatus.class);

  /** Exit statuses; the process exits with 1 when FAILURE was added, else 0. */
  public enum CommonExitStatus {
    SUCCESS, FAILURE
  }

  private volatile Resource defaultResource;
  private volatile Consumer<String> statusDisplay;

  public static Application getInstance() {
    return INSTANCE;
  }

  public UIType getUIType() {
    return CommandLineArgumentHandler.getInstance().isArgumentPassed("silent") ? UIType.NONE : UIType.GUI;
  }

  /** Sets the base name of the application's default resource bundle. */
  public void setDefaultResource(String bundleName) {
    defaultResource = new Resource(bundleName);
  }

  public Resource getDefaultResource() {
    return defaultResource;
  }

  public static void addExitStatus(CommonExitStatus status) {
    synchronized (exitStatuses) {
      exitStatuses.add(status);
    }
  }

  /** Adds the status and ends the process with the exit code of all statuses added. */
  public void shutdown(CommonExitStatus status) {
    addExitStatus(status);
    synchronized (exitStatuses) {
      logger.info("Exit statuses: " + exitStatuses);
      System.exit(exitStatuses.contains(CommonExitStatus.FAILURE) ? 1 : 0);
    }
  }

  /** Logs the message and shows it in the status display, if any (the GUI's status line). */
  public static void showStatus(String message) {
    logger.info(message);
    Consumer<String> display = INSTANCE.statusDisplay;
    if (display != null) {
      display.accept(message);
    }
  }

  /** Clears the status display. */
  public static void hideStatus() {
    Consumer<String> display = INSTANCE.statusDisplay;
    if (display != null) {
      display.accept(null);
    }
  }

  /** Sets where status messages are shown (null message = hide); null for none. */
  public void setStatusDisplay(Consumer<String> display) {
    statusDisplay = display;
  }
}
