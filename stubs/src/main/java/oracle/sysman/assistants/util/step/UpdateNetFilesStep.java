/* Replacement for the network files step of Oracle's oracle.sysman.assistants.util.step (not available):
   carries the database's network configuration over to the new Oracle home. */
package oracle.sysman.assistants.util.step;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.assistants.common.lib.NetworkInfo;
import oracle.net.ca.cx.backend.Listener;
import oracle.net.ca.cx.exception.InvalidDataException;
import oracle.sysman.assistants.dbma.backend.CompManager;
import oracle.sysman.assistants.util.NetAPIException;
import oracle.sysman.assistants.util.NetworkUtils;

/**
 * Adds the entries of the old Oracle home's network/admin/tnsnames.ora and sqlnet.ora that
 * the new home's files lack (the old home's path in them replaced by the new one's), then
 * points the instance's local listener alias at the listeners it registers with.
 * Listeners are moved by the listener configuration, not here.
 */
public class UpdateNetFilesStep extends Step
{
  private static final Logger logger = Logger.getLogger(UpdateNetFilesStep.class.getName());
  private static final String[] FILES = {"tnsnames.ora", "sqlnet.ora"};

  public UpdateNetFilesStep(StepID id)
  {
    super(id, id.toString(), id.toString(), 10);
  }

  @Override
  protected void executeImpl(StepContext context) throws StepExecutionException
  {
    String newHome = context.getOracleHome();
    String oldHome = ((CompManager)context).getDatabase().getOldOracleHome();
    if (oldHome == null || new File(oldHome).getAbsoluteFile().equals(new File(newHome).getAbsoluteFile()))
    {
      logger.info("The database stays in " + newHome + ": no network files to carry over");
      return;
    }
    try
    {
      for (String name : FILES)
        merge(netFile(oldHome, name), netFile(newHome, name), oldHome, newHome);
      writeLocalListenerAlias((CompManager)context, newHome);
    }
    catch (IOException | NetAPIException | InvalidDataException e)
    {
      throw new StepExecutionException(e.getMessage());
    }
  }

  private static File netFile(String home, String name)
  {
    return new File(home, "network" + File.separator + "admin" + File.separator + name);
  }

  private static void merge(File from, File to, String oldHome, String newHome) throws IOException
  {
    if (!from.isFile())
      return;
    Map<String, String> present = entries(to.isFile() ? Files.readAllLines(to.toPath(), StandardCharsets.UTF_8)
                                                        : Collections.<String>emptyList());
    StringBuilder added = new StringBuilder();
    for (Map.Entry<String, String> entry : entries(Files.readAllLines(from.toPath(), StandardCharsets.UTF_8)).entrySet())
      if (!present.containsKey(entry.getKey()))
      {
        logger.info("Adding " + entry.getKey() + " to " + to);
        added.append(entry.getValue().replace(oldHome, newHome));
      }
    if (added.length() == 0)
      return;
    to.getParentFile().mkdirs();
    Files.write(to.toPath(), ("\n" + added).getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
  }

  /**
   * Writes the local listener alias of the instance (LISTENER_&lt;SID&gt;) into the new home's tnsnames.ora,
   * in place of the one there, with the addresses of the listeners to register with, if there are any.
   */
  private static void writeLocalListenerAlias(CompManager manager, String newHome)
    throws IOException, NetAPIException, InvalidDataException
  {
    if (manager.getListenersToRegister().isEmpty())
      return;
    String name = NetworkInfo.getInstance(newHome).getLocalListenerEntryName(manager.getDatabase().getSID());
    NetworkUtils networkUtils = new NetworkUtils(newHome);
    StringBuilder alias = new StringBuilder(name).append(" =\n  (ADDRESS_LIST =\n");
    for (Listener listener : manager.getListenersToRegister())
      for (int port : listener.getEndpoints().getTCPPortArr())
        alias.append("    ").append(networkUtils.getDefaultAddressString(String.valueOf(port))).append('\n');
    alias.append("  )\n");
    networkUtils.deleteNetServiceEntries(null, null, null, new String[] { name });
    File tnsnames = netFile(newHome, "tnsnames.ora");
    logger.info("Writing " + name + " to " + tnsnames + ": " + alias);
    tnsnames.getParentFile().mkdirs();
    Files.write(tnsnames.toPath(), ("\n" + alias).getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
  }

  /**
   * @return the entries of a network file by upper-case name: each starts with "NAME =" at the start of
   *         a line, and runs up to the next
   */
  private static Map<String, String> entries(List<String> lines)
  {
    Map<String, String> entries = new LinkedHashMap<String, String>();
    String name = null;
    for (String line : lines)
    {
      if (!line.isEmpty() && !Character.isWhitespace(line.charAt(0)) && line.charAt(0) != '#' && line.contains("="))
      {
        name = line.substring(0, line.indexOf('=')).trim().toUpperCase();
        entries.put(name, "");
      }
      if (name != null)
        entries.put(name, entries.get(name) + line + "\n");
    }
    return entries;
  }
}
