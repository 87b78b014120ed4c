/* Replacement for Oracle's oracle.net.ca.cx.MigrateListener (not available): moves a listener from the listener.ora
   of its source Oracle home to that of the Oracle home this program runs for. No listener process is started. */
package oracle.net.ca.cx;

import oracle.net.ca.cx.backend.Listener;
import oracle.net.ca.cx.exception.ListenerException;
import oracle.net.ca.cx.exception.NetCAFatalException;
import oracle.net.ca.cx.exception.NotExistsException;

/** Migrates listeners to the target Oracle home. */
public final class MigrateListener {
  private MigrateListener() {
  }

  /**
   * Moves the listener named in the info, with the info's parameters, from the source home's listener.ora to
   * {@code <ORACLE_HOME>/network/admin/listener.ora}.
   *
   * @throws NotExistsException if the source home has no listener of that name
   * @throws ListenerException  if the target home has one already
   */
  public static Listener migrateListener(NetConfigInfo info)
      throws NetCAFatalException, NotExistsException, ListenerException {
    Listener source = Listener.find(info.getSrcOracleHome(), info.getLsnrName());
    if (source == null) {
      throw new NotExistsException("Listener " + info.getLsnrName() + " does not exist in Oracle home " + info.getSrcOracleHome());
    }
    return source.moveTo(info.getOracleHome(), info.getListenerParameters());
  }
}
