/* Replacement for Oracle's oracle.sysman.assistants.util.ha.HAService (not available): a database service
   registered with the clusterware. This machine has no clusterware, so no service is ever registered. */
package oracle.sysman.assistants.util.ha;

/**
 * A clusterware database service and the instances it runs on.
 */
public interface HAService
{
  /** Instance kinds of {@link #getInstances(int)} and {@link #getInstanceStatus(String)}. */
  int PREFERRED = 1, AVAILABLE = 2;
  /** TAF policies of {@link #getTAF()}. */
  int TAF_NONE = 10, TAF_BASIC = 20, TAF_PRECONNECT = 30;

  String getName();

  String getDomain();

  int getTAF();

  /** The TAF policy as srvctl spells it (NONE, BASIC, PRECONNECT). */
  String getTAFString();

  /** The instances of the kind ({@link #PREFERRED} or {@link #AVAILABLE}). */
  String[] getInstances(int kind);

  /** All the instances of the service. */
  String[] getDBInstances();

  /** {@link #PREFERRED} or {@link #AVAILABLE} for the instance. */
  int getInstanceStatus(String instance);

  int getServiceStatus();
}
