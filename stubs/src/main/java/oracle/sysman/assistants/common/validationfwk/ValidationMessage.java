/* Replacement for Oracle's oracle.sysman.assistants.common.validationfwk.ValidationMessage (not available):
   one message of a validation, with its optional detail, cause, action, expected and actual values. */
package oracle.sysman.assistants.common.validationfwk;

/**
 * A message reported by a validation. Every part but the message may be null.
 */
public class ValidationMessage
{
  private final String m_message;
  private final String m_detail;
  private final String m_cause;
  private final String m_action;
  private final String m_expectedValue;
  private final String m_actualValue;

  public ValidationMessage(String message, String detail, String cause, String action,
                           String expectedValue, String actualValue)
  {
    m_message = message;
    m_detail = detail;
    m_cause = cause;
    m_action = action;
    m_expectedValue = expectedValue;
    m_actualValue = actualValue;
  }

  public String getMessage()
  {
    return m_message;
  }

  public String getDetail()
  {
    return m_detail;
  }

  public String getCause()
  {
    return m_cause;
  }

  public String getAction()
  {
    return m_action;
  }

  public String getExpectedValue()
  {
    return m_expectedValue;
  }

  public String getActualValue()
  {
    return m_actualValue;
  }
}
