/* Replacement for Oracle's oracle.install.commons.base.util.cli.CommandLineArgumentHandler (not available). */
package oracle.install.commons.base.util.cli;

import java.util.Map;
import java.util.TreeMap;

/**
 * The program's command line: "-name value" pairs and "-flag"s, names without case.
 */
public class CommandLineArgumentHandler {
  private static final CommandLineArgumentHandler INSTANCE = new CommandLineArgumentHandler();
  private final Map<String, String> arguments = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

  public static CommandLineArgumentHandler getInstance() {
    return INSTANCE;
  }

  /**
   * Replaces the arguments by the command line's: a word starting with "-" is a name; the next word, if
   * it does not start with "-", is its value, else the name is a flag (value null).
   *
   * @throws IllegalArgumentException for a word that is neither a name nor a name's value
   */
  public synchronized void parse(String[] args) {
    arguments.clear();
    for (int i = 0; i < args.length; i++) {
      if (args[i].length() < 2 || args[i].charAt(0) != '-') {
        throw new IllegalArgumentException("Unexpected argument: " + args[i]);
      }
      boolean hasValue = i + 1 < args.length && !args[i + 1].startsWith("-");
      arguments.put(args[i].substring(1), hasValue ? args[++i] : null);
    }
  }

  public synchronized boolean isArgumentPassed(String name) {
    return arguments.containsKey(name);
  }

  /** Returns the argument's value, null for a flag or an argument not passed. */
  public synchronized String getArgumentValue(String name) {
    return arguments.get(name);
  }
}
