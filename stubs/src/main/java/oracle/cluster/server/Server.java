/* Replacement for Oracle's oracle.cluster.server.Server (not available): a server (node) managed by the
   clusterware. This machine has no clusterware, so no instance of it is ever made. */
package oracle.cluster.server;

/** A server managed by the clusterware. */
public interface Server {
}
