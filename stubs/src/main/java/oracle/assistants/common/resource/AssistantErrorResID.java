/* Replacement for the message bundle of Oracle's oracle.assistants.common.resource.AssistantErrorCode (not available). */
package oracle.assistants.common.resource;

import java.util.ListResourceBundle;

/**
 * Texts of {@link AssistantErrorCode}, by error id.
 */
public class AssistantErrorResID extends ListResourceBundle
{
  @Override
  protected Object[][] getContents()
  {
    return new Object[][] {
      { "10001", "The Oracle home ({0}) does not exist." },
      { "10002", "The job \"{0}\" failed. Check the log files for details." },
      { "10010", "The TDE wallet password of database {0} is required." },
      { "10011", "The TDE wallet password given is not valid." },
      { "10020", "EM Database Express cannot be configured by this operation." },
      { "10021", "The host of the Oracle Management Server is required." },
      { "10022", "The port of the Oracle Management Server ({0}) is not valid." },
      { "10023", "The Enterprise Manager administrator user and password are required." },
      { "10024", "The DBSNMP password is required." },
      { "10025", "The ASMSNMP password is required for a database on ASM." },
      { "10026", "The Oracle Management Server cannot be reached at {0}:{1}: {2}" },
      { "10027", "The DBSNMP password given is not valid for database {0}." },
      { "10030", "The listener name ({0}) is empty or holds characters other than letters, digits and underscores." },
      { "10031", "A listener named {0} is defined already in {1}." },
      { "10032", "The listener port ({0}) must be between 1024 and 65535." },
      { "10033", "The listener port ({0}) is in use." },
      { "10034", "The listener {0} is not defined in {1}." },
      { "10035", "The Oracle Net configuration of {0} cannot be updated to migrate listener {1}." },
      { "10036", "The listener {0} selected from {1} has the name of a listener of the target Oracle home." },
      { "10040", "The location for {0} ({1}) is not a writable directory." },
      { "10041", "The ASM disk group of the location for {0} ({1}) cannot be found: {2}" },
      { "10042", "The location for {0} ({1}) has {2} MB free; {3} MB are required." }
    };
  }
}
