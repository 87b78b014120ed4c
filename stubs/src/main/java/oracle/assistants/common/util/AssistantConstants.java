/* Replacement for Oracle's oracle.assistants.common.util.AssistantConstants (not available): constants of the assistants. */
package oracle.assistants.common.util;

/**
 * Constants shared by the assistants.
 */
public final class AssistantConstants
{
  /** the command-line argument choosing the Enterprise Manager configuration */
  public static final String CLI_EM_CONFIGURATION_OPTION = "emConfiguration";
  /** its value for EM Database Express */
  public static final String CLI_EM_CONFIGURATION_OPTION_DBEXPRESS = "DBEXPRESS";

  private AssistantConstants()
  {
  }
}
