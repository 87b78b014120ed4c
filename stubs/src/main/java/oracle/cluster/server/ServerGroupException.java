/* Replacement for Oracle's oracle.cluster.server.ServerGroupException (not available): a checked exception carrying its message. */
package oracle.cluster.server;

/** Thrown when a server group (server pool) operation fails. */
public class ServerGroupException extends ServerException {
  public ServerGroupException(String message) {
    super(message);
  }
}
