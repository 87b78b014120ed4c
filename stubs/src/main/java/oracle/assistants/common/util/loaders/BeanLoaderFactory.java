/* Replacement for Oracle's oracle.assistants.common.util.loaders.BeanLoaderFactory (not available). */
package oracle.assistants.common.util.loaders;

/**
 * Creates the bean loader of a given id (its class name) for a database.
 */
public interface BeanLoaderFactory
{
  BeanLoader createBeanLoader(String loaderID, String oracleHome, String sid, String adminUsername, String adminPassword);
}
