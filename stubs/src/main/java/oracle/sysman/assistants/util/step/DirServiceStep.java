/* Replacement for the directory service step of Oracle's oracle.sysman.assistants.util.step (not available):
   the update of the database's registration in a directory service, which this machine has none of. */
package oracle.sysman.assistants.util.step;

import java.io.File;
import java.util.logging.Logger;

/**
 * Updates the database's directory service registration. A home whose network/admin has
 * no ldap.ora uses no directory service: there is nothing to update. This machine cannot
 * reach a directory service, so a configured one makes the step fail.
 */
public class DirServiceStep extends Step
{
  private static final Logger logger = Logger.getLogger(DirServiceStep.class.getName());

  public DirServiceStep(StepID id)
  {
    super(id, id.toString(), id.toString(), 10);
  }

  @Override
  protected void executeImpl(StepContext context) throws StepExecutionException
  {
    File ldapOra = new File(context.getOracleHome(), "network" + File.separator + "admin" + File.separator + "ldap.ora");
    if (!ldapOra.isFile())
    {
      logger.info("No directory service configured (" + ldapOra + " not found): nothing to update");
      return;
    }
    throw new StepExecutionException("The directory service configured in " + ldapOra + " cannot be reached from this machine");
  }
}
