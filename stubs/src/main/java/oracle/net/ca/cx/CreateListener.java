/* Replacement for Oracle's oracle.net.ca.cx.CreateListener (not available): adds a TCP listener on localhost to the
   listener.ora of the Oracle home this program runs for. No listener process is started. */
package oracle.net.ca.cx;

import java.util.Collections;

import oracle.net.ca.cx.backend.Listener;
import oracle.net.ca.cx.exception.ListenerException;
import oracle.net.ca.cx.exception.NetCAFatalException;

/** Creates listeners. */
public final class CreateListener {
  private CreateListener() {
  }

  /**
   * Adds the listener named in the info, on its TCP port, to {@code <ORACLE_HOME>/network/admin/listener.ora}.
   *
   * @throws ListenerException if that home has a listener of that name already
   */
  public static Listener createListener(NetConfigInfo info) throws ListenerException, NetCAFatalException {
    String description = "(DESCRIPTION_LIST =\n    (DESCRIPTION =\n      (ADDRESS = (PROTOCOL = TCP)(HOST = localhost)(PORT = "
        + info.getTcpPort() + "))\n    )\n  )";
    return Listener.add(info.getOracleHome(), info.getLsnrName(), description, Collections.emptyList());
  }
}
