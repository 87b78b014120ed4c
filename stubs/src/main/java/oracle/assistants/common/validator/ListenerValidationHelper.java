/* Replacement for Oracle's oracle.assistants.common.validator.ListenerValidationHelper (not available): checks of the
   listeners to create, register or migrate (listener.ora through the NetCA replacement). */
package oracle.assistants.common.validator;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import oracle.assistants.common.bean.ListenerSettings;
import oracle.assistants.common.resource.AssistantErrorCode;
import oracle.install.commons.flow.validation.ValidationStatusMessage;
import oracle.install.commons.util.exception.Severity;
import oracle.net.ca.cx.backend.Listener;
import oracle.net.ca.cx.exception.NetCAFatalException;

/**
 * Checks of the listeners to create, register or migrate.
 */
public final class ListenerValidationHelper
{
  private ListenerValidationHelper()
  {
  }

  private static String listenerOra(String oracleHome)
  {
    return new File(oracleHome, "network" + File.separator + "admin" + File.separator + "listener.ora").getPath();
  }

  private static List<ValidationStatusMessage> messages(ValidationStatusMessage... messages)
  {
    List<ValidationStatusMessage> list = new ArrayList<ValidationStatusMessage>();
    for (ValidationStatusMessage message : messages)
      list.add(message);
    return list;
  }

  /** A new listener's name: letters, digits and underscores, not defined in the home yet. */
  public static List<ValidationStatusMessage> validateListenerName(String oracleHome, String listenerName)
  {
    if (listenerName == null || !listenerName.matches("\\w+"))
      return messages(new ValidationStatusMessage(AssistantErrorCode.LISTENER_NAME_INVALID_ERR, listenerName));
    try
    {
      if (Listener.find(oracleHome, listenerName) != null)
        return messages(new ValidationStatusMessage(AssistantErrorCode.LISTENER_ALREADY_EXISTS_ERR, listenerName,
                                                    listenerOra(oracleHome)));
    }
    catch (NetCAFatalException e)
    {
      return messages(new ValidationStatusMessage(e.getMessage(), Severity.FATAL));
    }
    return messages();
  }

  /** A new listener's port: a non-privileged port that is free on this host. */
  public static List<ValidationStatusMessage> validateListenerPort(int port)
  {
    if (port < 1024 || port > 65535)
      return messages(new ValidationStatusMessage(AssistantErrorCode.LISTENER_PORT_INVALID_ERR, String.valueOf(port)));
    try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress()))
    {
      return messages();
    }
    catch (IOException e)
    {
      return messages(new ValidationStatusMessage(AssistantErrorCode.LISTENER_PORT_IN_USE_ERR, String.valueOf(port)));
    }
  }

  /** The listeners to register must (still) be defined in their homes. */
  public static List<ValidationStatusMessage> validateListenersToRegister(List<ListenerSettings> listeners, String oracleHome)
  {
    List<ValidationStatusMessage> messages = messages();
    for (ListenerSettings settings : listeners)
    {
      Listener listener = settings.getLsnrObject();
      String home = listener == null ? oracleHome : listener.getHome();
      try
      {
        if (Listener.find(home, settings.getListenerName()) == null)
          messages.add(new ValidationStatusMessage(AssistantErrorCode.LISTENER_NOT_FOUND_ERR, settings.getListenerName(),
                                                   listenerOra(home)));
      }
      catch (NetCAFatalException e)
      {
        messages.add(new ValidationStatusMessage(AssistantErrorCode.LISTENER_NOT_FOUND_ERR, settings.getListenerName(),
                                                 listenerOra(home)));
      }
    }
    return messages;
  }

  /** Migrating a listener edits its home's listener.ora: the file (or its folder) must be writable. */
  public static List<ValidationStatusMessage> checkPermissionsOnListenerHome(Listener listener)
  {
    File listenerOra = new File(listenerOra(listener.getHome()));
    File writable = listenerOra.exists() ? listenerOra : listenerOra.getParentFile();
    if (writable.canWrite())
      return messages();
    return messages(new ValidationStatusMessage(AssistantErrorCode.LISTENER_HOME_NOT_WRITABLE_ERR, listener.getHome(),
                                                listener.getName()));
  }

  /**
   * A listener selected from the source home must not have the name of a listener of the target home.
   */
  public static List<ValidationStatusMessage> validateConflictingListenersToRegister(List<ListenerSettings> selected,
                                                                                     List<ListenerSettings> targetListeners,
                                                                                     String sourceOracleHome)
  {
    List<ValidationStatusMessage> messages = messages();
    if (selected == null || targetListeners == null)
      return messages;
    for (ListenerSettings listener : selected)
      for (ListenerSettings target : targetListeners)
        if (listener.getListenerName().equalsIgnoreCase(target.getListenerName()) &&
            !new File(target.getLsnrObject().getHome()).equals(new File(sourceOracleHome)))
          messages.add(new ValidationStatusMessage(AssistantErrorCode.LISTENER_CONFLICT_ERR, listener.getListenerName(),
                                                   sourceOracleHome));
    return messages;
  }
}
