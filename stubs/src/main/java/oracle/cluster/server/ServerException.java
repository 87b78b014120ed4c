/* Replacement for Oracle's oracle.cluster.server.ServerException (not available): a checked exception carrying its message. */
package oracle.cluster.server;

/** Thrown when a clusterware server or server pool operation fails. */
public class ServerException extends Exception {
  public ServerException(String message) {
    super(message);
  }
}
