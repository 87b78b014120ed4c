/* Replacement for Oracle's oracle.net.ca.cx.backend.Listener (not available): a listener defined in an Oracle home's
   network/admin/listener.ora, which is read and edited for real. No listener process is run on this machine:
   start() only records that the listener was started. */
package oracle.net.ca.cx.backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import oracle.net.ca.cx.exception.AlreadyRunningException;
import oracle.net.ca.cx.exception.ListenerException;
import oracle.net.ca.cx.exception.NetCAFatalException;

/**
 * A listener of an Oracle home's listener.ora: an entry {@code NAME = (DESCRIPTION_LIST = ...)} plus its parameter
 * entries {@code PARAM_NAME = value} (e.g. {@code ADR_BASE_LISTENER}, {@code SID_LIST_LISTENER}).
 */
public class Listener {
  private static final Logger logger = Logger.getLogger(Listener.class.getName());
  private static final Pattern ADDRESS_VALUE = Pattern.compile("\\(\\s*(DESCRIPTION_LIST|DESCRIPTION|ADDRESS_LIST|ADDRESS)\\s*=.*",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private final String name;
  private final String home;
  private final String description;
  private final List<String> parameters;
  private boolean running;

  private Listener(String name, String home, String description, List<String> parameters) {
    this.name = name;
    this.home = home;
    this.description = description;
    this.parameters = parameters;
  }

  public String getName() {
    return name;
  }

  /** @return the Oracle home whose listener.ora defines this listener */
  public String getHome() {
    return home;
  }

  public Endpoints getEndpoints() {
    return new Endpoints(description);
  }

  /** @return the listener's parameters as {@code PARAM=value}, PARAM without the {@code _NAME} suffix */
  public List<String> getListenerParameters() {
    return parameters;
  }

  public boolean isRunning() {
    return running;
  }

  public void start() throws AlreadyRunningException {
    if (running) {
      throw new AlreadyRunningException("Listener " + name + " is already running");
    }
    running = true;
    logger.info("Listener " + name + " of " + home + " started (no listener process is run on this machine)");
  }

  /** @return the listeners defined in the home's listener.ora, none if the home has no such file */
  public static List<Listener> getListeners(String oracleHome) throws NetCAFatalException {
    List<Entry> entries = parse(read(oracleHome));
    List<Listener> listeners = new ArrayList<>();
    for (Entry e : entries) {
      if (e.isListener()) {
        List<String> params = new ArrayList<>();
        for (Entry p : entries) {
          if (p.isParameterOf(e.name)) {
            params.add(p.name.substring(0, p.name.length() - e.name.length() - 1) + "=" + p.value);
          }
        }
        listeners.add(new Listener(e.name, oracleHome, e.value, params));
      }
    }
    return listeners;
  }

  /** @return the listener of that name (case ignored) in the home's listener.ora, or null */
  public static Listener find(String oracleHome, String name) throws NetCAFatalException {
    for (Listener l : getListeners(oracleHome)) {
      if (l.name.equalsIgnoreCase(name)) {
        return l;
      }
    }
    return null;
  }

  /**
   * Adds a listener to the home's listener.ora, creating the file if needed.
   *
   * @param description the listener's address value, e.g. {@code (DESCRIPTION_LIST = ...)}
   * @param parameters  {@code PARAM=value} entries, written as {@code PARAM_NAME = value} ({@code \,} stands for a comma)
   * @throws ListenerException if the home has a listener of that name already
   */
  public static Listener add(String oracleHome, String name, String description, List<String> parameters)
      throws ListenerException, NetCAFatalException {
    if (find(oracleHome, name) != null) {
      throw new ListenerException("Listener " + name + " already exists in " + listenerOra(oracleHome));
    }
    StringBuilder text = new StringBuilder(read(oracleHome));
    if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
      text.append('\n');
    }
    text.append(name).append(" =\n  ").append(description).append("\n\n");
    for (String p : parameters) {
      int eq = p.indexOf('=');
      if (eq <= 0) {
        throw new ListenerException("Invalid listener parameter: " + p);
      }
      text.append(p.substring(0, eq).trim()).append('_').append(name).append(" = ")
          .append(p.substring(eq + 1).trim().replace("\\,", ",")).append("\n\n");
    }
    write(oracleHome, text.toString());
    logger.info("Listener " + name + " added to " + listenerOra(oracleHome));
    return find(oracleHome, name);
  }

  /**
   * Moves this listener to another home's listener.ora: added there with the given parameters (see
   * {@link #add}), then removed with all its parameters from its own home's file.
   */
  public Listener moveTo(String oracleHome, List<String> parameters) throws ListenerException, NetCAFatalException {
    Listener moved = add(oracleHome, name, description, parameters);
    String text = read(home);
    StringBuilder kept = new StringBuilder(text);
    List<Entry> entries = parse(text);
    for (int i = entries.size() - 1; i >= 0; i--) {
      Entry e = entries.get(i);
      if (e.isListener() ? e.name.equalsIgnoreCase(name) : e.isParameterOf(name)) {
        int end = e.end;
        while (end < text.length() && Character.isWhitespace(text.charAt(end))) {
          end++;
        }
        kept.delete(e.start, end);
      }
    }
    write(home, kept.toString());
    logger.info("Listener " + name + " removed from " + listenerOra(home));
    return moved;
  }

  private static File listenerOra(String oracleHome) throws NetCAFatalException {
    if (oracleHome == null || oracleHome.isEmpty()) {
      throw new NetCAFatalException("No Oracle home given for listener.ora");
    }
    return new File(oracleHome, "network" + File.separator + "admin" + File.separator + "listener.ora");
  }

  private static String read(String oracleHome) throws NetCAFatalException {
    File file = listenerOra(oracleHome);
    try {
      return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1) : "";
    } catch (IOException e) {
      throw new NetCAFatalException("Cannot read " + file + ": " + e.getMessage());
    }
  }

  private static void write(String oracleHome, String text) throws NetCAFatalException {
    File file = listenerOra(oracleHome);
    try {
      Files.createDirectories(file.getParentFile().toPath());
      Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    } catch (IOException e) {
      throw new NetCAFatalException("Cannot write " + file + ": " + e.getMessage());
    }
  }

  /** Splits listener.ora into its top-level {@code NAME = value} entries; # starts a comment line. */
  private static List<Entry> parse(String text) {
    List<Entry> entries = new ArrayList<>();
    int i = 0;
    while (i < text.length()) {
      if (Character.isWhitespace(text.charAt(i))) {
        i++;
        continue;
      }
      int eq = text.indexOf('=', i);
      if (text.charAt(i) == '#' || eq < 0 || eq > lineEnd(text, i)) {
        i = lineEnd(text, i);
      } else {
        int v = eq + 1;
        while (v < text.length() && Character.isWhitespace(text.charAt(v))) {
          v++;
        }
        int end = v;
        if (v < text.length() && text.charAt(v) == '(') {
          for (int depth = 0; end < text.length(); ) {
            char ch = text.charAt(end++);
            if (ch == '(') {
              depth++;
            } else if (ch == ')' && --depth == 0) {
              break;
            }
          }
        } else {
          end = lineEnd(text, v);
        }
        entries.add(new Entry(text.substring(i, eq).trim(), text.substring(v, end).trim(), i, end));
        i = end;
      }
    }
    return entries;
  }

  private static int lineEnd(String text, int from) {
    int nl = text.indexOf('\n', from);
    return nl < 0 ? text.length() : nl;
  }

  /** A top-level entry of listener.ora and where it lies in the file's text. */
  private static final class Entry {
    final String name;
    final String value;
    final int start;
    final int end;

    Entry(String name, String value, int start, int end) {
      this.name = name;
      this.value = value;
      this.start = start;
      this.end = end;
    }

    boolean isListener() {
      return ADDRESS_VALUE.matcher(value).matches();
    }

    boolean isParameterOf(String listener) {
      return !isListener() && name.toUpperCase().endsWith("_" + listener.toUpperCase());
    }
  }
}
