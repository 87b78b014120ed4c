/* Replacement for Oracle's oracle.cluster.util.CompositeOperationException (not available): a checked exception carrying its message. */
package oracle.cluster.util;

/** Thrown when a clusterware operation over several resources fails for some of them. */
public class CompositeOperationException extends Exception {
  public CompositeOperationException(String message) {
    super(message);
  }
}
