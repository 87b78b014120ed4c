/* Replacement for Oracle's oracle.ops.mgmt.trace.Trace (not available): writes the trace to the
   java.util.logging log. */
package oracle.ops.mgmt.trace;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Trace output of the cluster management library. */
public final class Trace {
  private static final Logger logger = Logger.getLogger(Trace.class.getName());

  private Trace() {
  }

  public static void out(String message) {
    logger.fine(message);
  }

  public static void out(Throwable t) {
    logger.log(Level.WARNING, String.valueOf(t), t);
  }

  /** Logs the message and prints it on the console. */
  public static void traceToStdOut(String message) {
    logger.info(message);
    System.out.println(message);
  }
}
