/* Replacement for Oracle's oracle.sysman.assistants.dbma.backend.CmdLineArgs (not available): the back end's
   view of the command line, either the arguments it is given or those of the running assistant. */
package oracle.sysman.assistants.dbma.backend;

import java.util.Arrays;

import oracle.install.commons.base.util.cli.CommandLineArgumentHandler;

/**
 * Command-line arguments of the upgrade back end.
 */
public class CmdLineArgs
{
  private final String[] m_args;

  /**
   * @param args arguments given to the back end itself (e.g. "-skipHARegistration"); may be empty
   */
  public CmdLineArgs(String[] args)
  {
    m_args = args.clone();
  }

  /**
   * Returns whether the database must not be registered with Oracle Restart / Clusterware.
   */
  public boolean skipHARegistration()
  {
    return isPassed("skipHARegistration");
  }

  private boolean isPassed(String name)
  {
    return Arrays.asList(m_args).contains("-" + name)
           || CommandLineArgumentHandler.getInstance().isArgumentPassed(name);
  }
}
