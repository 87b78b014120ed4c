/* Replacement for Oracle's oracle.sysman.assistants.util.step.StepContext (not available): what a step
   gets from the component manager that runs it (implemented by oracle.sysman.assistants.dbma.backend.CompManager). */
package oracle.sysman.assistants.util.step;

import java.io.IOException;
import java.util.List;

import oracle.net.ca.cx.backend.Listener;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.NetworkUtils;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.InitParamAttributes;
import oracle.sysman.assistants.util.sqlEngine.PerlEngine;

/**
 * The environment of running steps: the database's SQL session, error handler,
 * attributes, Oracle home and network settings.
 */
public interface StepContext
{
  /** @return the current SQL session (a new one on the current Oracle home after a reset) */
  StepSQLInterface getStepSQLInterface() throws IOException;

  /** Closes the current SQL session; the next {@link #getStepSQLInterface()} opens a new one. */
  void resetStepSQLInterface() throws IOException;

  StepErrorHandler getStepErrorHandler();

  CommonAttributes getCommonAttributes();

  InitParamAttributes getInitParamAttributes();

  MessageHandler getMessageHandler();

  ClusterUtils getClusterUtils();

  /** @return a Perl engine on the target Oracle home */
  PerlEngine createPerlEngine() throws IOException;

  /** @return the TDE keystore configuration type to write into sqlnet.ora */
  String getTDEKeystoreConfigType();

  List<Listener> getListenersToRegister();

  void setNetworkUtil(NetworkUtils networkUtil);

  String getOracleHome();

  /** @return the folder of the step logs */
  String getLoggingFolder();

  /** Records the listeners whose network files are to be updated. */
  void setListenersToUpdate();

  String[] getListenersToUpdate();

  void updateNodeList();

  void updateInstanceList();
}
