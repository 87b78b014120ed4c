/* Replacement for Oracle's oracle.cluster.database.Service (not available): a database service registered with the
   clusterware. */
package oracle.cluster.database;

/** A database service; its string form is its name. */
public class Service {
  private final String name;

  public Service(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
