/* Replacement for Oracle's oracle.assistants.common.lib.NetworkInfo (not available): the Oracle Net configuration of
   a home (network/admin: listener.ora through the NetCA replacement, ldap.ora). */
package oracle.assistants.common.lib;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.ListenerSettings;
import oracle.net.ca.cx.backend.Listener;
import oracle.net.ca.cx.exception.InvalidDataException;
import oracle.net.ca.cx.exception.NetCAFatalException;
import oracle.sysman.assistants.util.NetAPIException;
import oracle.sysman.assistants.util.NetworkUtils;

/**
 * The Oracle Net configuration of an Oracle home: its listeners (listener.ora),
 * the directory service it uses (ldap.ora) and local listener values.
 */
public class NetworkInfo
{
  private static final Logger logger = Logger.getLogger(NetworkInfo.class.getName());
  /** the port a database registers its services with when local_listener is not set */
  private static final int DEFAULT_LISTENER_PORT = 1521;
  private static final Pattern DIRECTORY_SERVER_TYPE =
    Pattern.compile("(?im)^\\s*DIRECTORY_SERVER_TYPE\\s*=\\s*(\\w+)");

  private final String oracleHome;

  private NetworkInfo(String oracleHome)
  {
    this.oracleHome = oracleHome;
  }

  public static NetworkInfo getInstance(String oracleHome)
  {
    return new NetworkInfo(oracleHome);
  }

  /**
   * @param runningOnly only the listeners that run
   * @return the listeners of the home's listener.ora
   */
  public List<Listener> getAllListeners(String oracleHome, boolean runningOnly) throws AssistantException
  {
    try
    {
      List<Listener> listeners = new ArrayList<Listener>();
      for (Listener listener : Listener.getListeners(oracleHome))
        if (!runningOnly || listener.isRunning())
          listeners.add(listener);
      return listeners;
    }
    catch (NetCAFatalException e)
    {
      throw new AssistantException(e.getMessage(), e);
    }
  }

  /**
   * @return the listeners of the home that serve one of the services: those
   *         registering it statically (SID_LIST) and those on the port where a
   *         database registers by default (1521)
   */
  public List<Listener> getAllDatabaseRegisteredListeners(String oracleHome, List<String> services) throws AssistantException
  {
    List<Listener> registered = new ArrayList<Listener>();
    for (Listener listener : getAllListeners(oracleHome, false))
      if (hasDefaultPort(listener) || namesService(listener, services))
        registered.add(listener);
    return registered;
  }

  private static boolean hasDefaultPort(Listener listener)
  {
    try
    {
      for (int port : listener.getEndpoints().getTCPPortArr())
        if (port == DEFAULT_LISTENER_PORT)
          return true;
    }
    catch (InvalidDataException e)
    {
      logger.log(Level.WARNING, "Listener " + listener.getName() + ": " + e.getMessage());
    }
    return false;
  }

  private static boolean namesService(Listener listener, List<String> services)
  {
    for (String parameter : listener.getListenerParameters())
      if (parameter.toUpperCase().startsWith("SID_LIST="))
        for (String service : services)
          if (service != null && Pattern.compile("(GLOBAL_DBNAME|SID_NAME)\\s*=\\s*" + Pattern.quote(service) + "\\s*\\)",
                                                 Pattern.CASE_INSENSITIVE).matcher(parameter).find())
            return true;
    return false;
  }

  /** @return the directory service type (OID, AD) of the home's ldap.ora, null when it has none */
  public String getDirectoryServiceType(String oracleHome)
  {
    File ldapOra = new File(oracleHome, "network" + File.separator + "admin" + File.separator + "ldap.ora");
    try
    {
      if (ldapOra.isFile())
      {
        Matcher type = DIRECTORY_SERVER_TYPE.matcher(new String(Files.readAllBytes(ldapOra.toPath()), StandardCharsets.UTF_8));
        if (type.find())
          return type.group(1);
      }
    }
    catch (IOException e)
    {
      logger.log(Level.WARNING, "Cannot read " + ldapOra + ": " + e.getMessage());
    }
    return null;
  }

  /**
   * @return the database's common name stored in the wallet
   * @throws AssistantException always: the wallet's secret store can only be
   *         read with Oracle's wallet tools, which this machine lacks
   */
  public String getDatabaseCNFromWallet(String walletLocation) throws AssistantException
  {
    throw new AssistantException("The wallet " + walletLocation + " cannot be read without Oracle's wallet tools");
  }

  /** @return the net service name of an instance's local listener (LISTENER_&lt;SID&gt;) */
  public String getLocalListenerEntryName(String sid)
  {
    return "LISTENER_" + sid.toUpperCase();
  }

  /** @return the addresses of the listeners (TCP, this host) as a local_listener value, comma separated */
  public String getLocalListener(List<ListenerSettings> listeners)
  {
    StringBuilder value = new StringBuilder();
    NetworkUtils networkUtils = getNetworkUtils();
    for (ListenerSettings settings : listeners)
    {
      try
      {
        for (int port : settings.getLsnrObject().getEndpoints().getTCPPortArr())
          value.append(value.length() > 0 ? "," : "").append(networkUtils.getDefaultAddressString(String.valueOf(port)));
      }
      catch (InvalidDataException e)
      {
        logger.log(Level.WARNING, "Listener " + settings.getListenerName() + ": " + e.getMessage());
      }
    }
    return value.toString();
  }

  /** @return the network utilities of the home, null when they cannot be set up */
  public NetworkUtils getNetworkUtils()
  {
    try
    {
      return new NetworkUtils(oracleHome);
    }
    catch (NetAPIException e)
    {
      logger.log(Level.WARNING, "Network configuration of " + oracleHome + ": " + e.getMessage());
      return null;
    }
  }
}
