/* Replacement for Oracle's oracle.assistants.common.base.util.AssistantApplicationHelper (not available): the
   assistant's arguments. */
package oracle.assistants.common.base.util;

import oracle.install.commons.base.util.cli.CommandLineArgumentHandler;

/**
 * The arguments the assistant was given (command line).
 */
public final class AssistantApplicationHelper
{
  private AssistantApplicationHelper()
  {
  }

  public static boolean isArgPassedFromCmdOrRsp(String name)
  {
    return CommandLineArgumentHandler.getInstance().isArgumentPassed(name);
  }

  /** @return the argument's value, null for a flag or an argument not given */
  public static String getArgValueFromCmdOrRsp(String name)
  {
    return CommandLineArgumentHandler.getInstance().getArgumentValue(name);
  }
}
