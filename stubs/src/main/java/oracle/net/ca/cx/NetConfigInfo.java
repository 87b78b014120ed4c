/* Replacement for Oracle's oracle.net.ca.cx.NetConfigInfo (not available): what CreateListener and MigrateListener
   are asked to do. Listeners go to the Oracle home this program runs for, the ORACLE_HOME system property. */
package oracle.net.ca.cx;

import java.util.ArrayList;
import java.util.List;

import oracle.sysman.assistants.rconfig.engine.Credentials;

/** The settings of a listener to create or migrate. A "typical" install uses the listener LISTENER on port 1521. */
public class NetConfigInfo {
  private static final String DEFAULT_LISTENER_NAME = "LISTENER";
  private static final int DEFAULT_TCP_PORT = 1521;

  private boolean typical;
  private String lsnrName;
  private int tcpPort;
  private Credentials windowsServiceCredentials;
  private final List<String> nodeNames = new ArrayList<>();
  private String srcOracleHome;
  private List<String> listenerParameters = new ArrayList<>();

  /** @param installType "typical" (default name and port) or "custom" */
  public void setInstallType(String installType) {
    typical = "typical".equalsIgnoreCase(installType);
  }

  public void setLsnrName(String lsnrName) {
    this.lsnrName = lsnrName;
  }

  public String getLsnrName() {
    return typical || lsnrName == null || lsnrName.isEmpty() ? DEFAULT_LISTENER_NAME : lsnrName;
  }

  public void setTcpPort(int tcpPort) {
    this.tcpPort = tcpPort;
  }

  public int getTcpPort() {
    return typical || tcpPort <= 0 ? DEFAULT_TCP_PORT : tcpPort;
  }

  /** The Windows service user of the listener (Windows only). */
  public void setWindowsServiceCredentials(Credentials credentials) {
    windowsServiceCredentials = credentials;
  }

  /** Adds a node the listener is configured on (this machine is the only node). */
  public void addNodeName(String nodeName) {
    nodeNames.add(nodeName);
  }

  /** @param srcOracleHome the home whose listener.ora holds the listener to migrate */
  public void setSrcOracleHome(String srcOracleHome) {
    this.srcOracleHome = srcOracleHome;
  }

  public String getSrcOracleHome() {
    return srcOracleHome;
  }

  /** @param listenerParameters {@code PARAM=value} parameters to give the migrated listener */
  public void setListenerParameters(List<String> listenerParameters) {
    this.listenerParameters = listenerParameters;
  }

  public List<String> getListenerParameters() {
    return listenerParameters;
  }

  /** @return the home listeners are created or migrated in: the ORACLE_HOME system property */
  public String getOracleHome() {
    return System.getProperty("ORACLE_HOME");
  }
}
