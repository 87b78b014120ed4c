/* Replacement for Oracle's oracle.assistants.common.base.bean.AssistantBaseSettings (not available): base of an assistant's settings. */
package oracle.assistants.common.base.bean;

import oracle.install.commons.bean.annotation.PropertyDef;
import oracle.install.commons.util.Bean;

/**
 * Base of the settings bean of an assistant (the setup bean of its driver).
 */
public class AssistantBaseSettings extends Bean
{
  private boolean standaloneCommand;

  /**
   * @return true when the assistant runs one stand-alone command (e.g. only
   *         the pre-requisite checks) rather than the whole operation
   */
  @PropertyDef("oracle_assistants_common_standaloneCommand")
  public boolean isStandaloneCommand()
  {
    return standaloneCommand;
  }

  public void setStandaloneCommand(boolean standaloneCommand)
  {
    this.standaloneCommand = standaloneCommand;
  }
}
