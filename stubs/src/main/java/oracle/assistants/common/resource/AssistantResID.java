/* Replacement for the message bundle of Oracle's assistants library (not available): texts of its steps. */
package oracle.assistants.common.resource;

import java.util.ListResourceBundle;

/**
 * Texts of the steps of the assistants library.
 */
public class AssistantResID extends ListResourceBundle
{
  @Override
  protected Object[][] getContents()
  {
    return new Object[][] {
      { "EM_CONFIG_NAME", "Enterprise Manager Configuration" },
      { "EM_CONFIG_OP_NAME", "Configuring Enterprise Manager" },
      { "EM_CONFIG_NOTHING_TO_DO", "Nothing to configure: neither Cloud Control registration nor EM Database Express was requested." },
      { "EM_CONFIG_NOT_AVAILABLE", "Enterprise Manager ({0}) cannot be configured: it is not available on this machine." }
    };
  }
}
