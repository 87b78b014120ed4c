/* Replacement for Oracle's oracle.sysman.assistants.util.NetworkUtils (not available): the network files of
   an Oracle home (network/admin/tnsnames.ora, sqlnet.ora, listener.ora), read and edited for real. */
package oracle.sysman.assistants.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The network configuration files of an Oracle home. Their entries are {@code NAME[,NAME...] = value},
 * the value being a parenthesized list (over several lines) or the rest of the line.
 */
public class NetworkUtils
{
  /** File kinds of {@link #getFilename(int)}. */
  public static final int TNSNAMES = 0, SQLNET = 1, LISTENER = 2;
  private static final String[] FILES = {"tnsnames.ora", "sqlnet.ora", "listener.ora"};
  private static final String WALLET_PARAMETER = "ENCRYPTION_WALLET_LOCATION";

  private final File adminDir;
  private String dsUser;
  private String dsPassword;

  public NetworkUtils(String oracleHome) throws NetAPIException
  {
    if (oracleHome == null || !new File(oracleHome).isDirectory()) {
      throw new NetAPIException("Not an Oracle home: " + oracleHome);
    }
    adminDir = new File(oracleHome, "network" + File.separator + "admin");
  }

  /** The credentials of the directory service user. */
  public void setCredentials(String user, String password)
  {
    dsUser = user;
    dsPassword = password;
  }

  /** The path of the network file of the given kind ({@link #TNSNAMES}, {@link #SQLNET}, {@link #LISTENER}). */
  public String getFilename(int kind)
  {
    return new File(adminDir, FILES[kind]).getPath();
  }

  /** The TCP address of a listener of this machine on the port. */
  public String getDefaultAddressString(String port)
  {
    return "(ADDRESS=(PROTOCOL=TCP)(HOST=localhost)(PORT=" + port + "))";
  }

  /** The encryption wallet directory set in sqlnet.ora, or null. */
  public String getTDEWalletLocationInSqlNet() throws NetAPIException
  {
    for (String[] entry : entries(read(SQLNET))) {
      Matcher m = Pattern.compile("(?i)DIRECTORY\\s*=\\s*([^)]*)").matcher(entry[1]);
      if (entry[0].trim().equalsIgnoreCase(WALLET_PARAMETER) && m.find()) {
        return m.group(1).trim();
      }
    }
    return null;
  }

  /** Adds the encryption wallet directory, kept by the given keystore method (FILE if null), to sqlnet.ora. */
  public void addTDEWalletLocation(String keystoreConfigType, String walletLocation) throws NetAPIException
  {
    String method = keystoreConfigType == null ? "FILE" : keystoreConfigType;
    String line = String.format("%n%s=(SOURCE=(METHOD=%s)(METHOD_DATA=(DIRECTORY=%s)))%n", WALLET_PARAMETER,
                                method, walletLocation);
    try {
      adminDir.mkdirs();
      Files.write(new File(getFilename(SQLNET)).toPath(), line.getBytes(StandardCharsets.UTF_8),
                  StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    } catch (IOException e) {
      throw new NetAPIException("Cannot write " + getFilename(SQLNET) + ": " + e);
    }
  }

  /** Deletes from tnsnames.ora the entries named after the database, its instances and the aliases. */
  public void deleteNetServiceEntries(String gdbName, String gdbUniqueName, String[] instances, String[] aliases)
    throws NetAPIException
  {
    List<String> names = new ArrayList<>();
    names.add(gdbName);
    names.add(gdbUniqueName);
    for (String[] list : new String[][] {instances, aliases}) {
      for (int i = 0; list != null && i < list.length; i++) {
        names.add(list[i]);
      }
    }
    String text = read(TNSNAMES);
    StringBuilder kept = new StringBuilder();
    int end = 0;
    for (String[] entry : entries(text)) {
      if (!matches(entry[0], names)) {
        kept.append(entry[2]);
      }
      end += entry[2].length();
    }
    kept.append(text.substring(end));
    try {
      if (!kept.toString().equals(text)) {
        Files.write(new File(getFilename(TNSNAMES)).toPath(), kept.toString().getBytes(StandardCharsets.UTF_8));
      }
    } catch (IOException e) {
      throw new NetAPIException("Cannot write " + getFilename(TNSNAMES) + ": " + e);
    }
  }

  /** The text of the network file, "" if it does not exist. */
  private String read(int kind) throws NetAPIException
  {
    try {
      return new String(Files.readAllBytes(new File(getFilename(kind)).toPath()), StandardCharsets.UTF_8);
    } catch (NoSuchFileException e) {
      return "";
    } catch (IOException e) {
      throw new NetAPIException("Cannot read " + getFilename(kind) + ": " + e);
    }
  }

  /** The entries of a network file as {names, value, text with the comments before it}, in order. */
  private static List<String[]> entries(String text)
  {
    List<String[]> entries = new ArrayList<>();
    int start = 0;
    int i = 0;
    while (i < text.length()) {
      char c = text.charAt(i);
      if (Character.isWhitespace(c)) {
        i++;
        continue;
      }
      int eq = text.indexOf('=', i);
      if (c == '#' || eq < 0 || eq > lineEnd(text, i)) {
        i = lineEnd(text, i);
        continue;
      }
      int end = eq + 1;
      while (end < text.length() && Character.isWhitespace(text.charAt(end))) {
        end++;
      }
      if (end < text.length() && text.charAt(end) == '(') {
        for (int depth = 0; end < text.length(); ) {
          char ch = text.charAt(end++);
          depth += ch == '(' ? 1 : ch == ')' ? -1 : 0;
          if (depth == 0) {
            break;
          }
        }
      } else {
        end = lineEnd(text, eq);
      }
      entries.add(new String[] {text.substring(i, eq), text.substring(eq + 1, end), text.substring(start, end)});
      start = i = end;
    }
    return entries;
  }

  private static int lineEnd(String text, int from)
  {
    int nl = text.indexOf('\n', from);
    return nl < 0 ? text.length() : nl;
  }

  /** True if one of the entry's names is one of the names (the domain is ignored where one side has none). */
  private static boolean matches(String entryNames, List<String> names)
  {
    for (String alias : entryNames.split(",")) {
      for (String name : names) {
        String a = alias.trim();
        if (name != null && (a.equalsIgnoreCase(name)
            || ((a.indexOf('.') < 0 || name.indexOf('.') < 0) && base(a).equalsIgnoreCase(base(name))))) {
          return true;
        }
      }
    }
    return false;
  }

  private static String base(String name)
  {
    int dot = name.indexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }
}
