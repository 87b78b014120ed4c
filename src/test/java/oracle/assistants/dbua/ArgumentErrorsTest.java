/*
 * Runs DBUA through one StandIns host that all tests of the class share. It is laid out once in a
 * temporary folder. Each test calls host.succeeds or host.fails with the command-line arguments
 * and, where needed, inspects host.output after the call. It checks the help text and the DBT
 * messages printed when the arguments, or the database they name, are wrong.
 */
package oracle.assistants.dbua;

import static oracle.assistants.dbua.StandIns.PASSWORD;
import static oracle.assistants.dbua.StandIns.SRC;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertThat;

import java.util.ResourceBundle;

import oracle.assistants.dbua.resource.CLIHelpResourceBundle;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Help, and the errors of arguments and input: DBUA says which, with its message, and fails.
 */
public class ArgumentErrorsTest
{
  /**
   * Static, with the host below, so layOut builds the layout once and every test reuses it.
   */
  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();

  private static StandIns host;

  @BeforeClass
  public static void layOut() throws Exception
  {
    host = new StandIns(folder.getRoot());
  }

  @Test
  public void printsEveryArgumentWithItsText() throws Exception
  {
    // Each key of the help bundle, minus its prefix, must print as a dash, the argument, a space
    // and its text; a key application.commandline.cmdhelp.sid would have to appear as -sid
    // followed by its bundle text.
    host.succeeds("-help");
    ResourceBundle help = ResourceBundle.getBundle(CLIHelpResourceBundle.class.getName());
    for (String key : help.keySet())
      assertThat(host.output, containsString("-" + key.replace("application.commandline.cmdhelp.", "") + " " + help.getString(key)));
  }

  @Test
  public void rejectsADatabaseThatIsNotThere() throws Exception
  {
    host.fails("[DBT-20010] The database NOSUCH is not running",
                "-silent", "-sid", "NOSUCH", "-oracleHome", SRC, "-sysDBAUserName", "sys", "-sysDBAPassword", PASSWORD);
    // Without -sid the database name is null; the run must still fail with DBT-20003, and the next
    // check makes sure no NullPointerException reached the output.
    host.fails("[DBT-20003] The database null was not found",
               "-silent", "-oracleHome", SRC, "-sysDBAUserName", "sys", "-sysDBAPassword", PASSWORD);
    assertThat(host.output, not(containsString("NullPointerException")));
  }

  @Test
  public void rejectsAWrongOrMissingPassword() throws Exception
  {
    // A wrong password gives DBT-20007, while leaving out the password or the user name gives
    // DBT-20005.
    host.fails("[DBT-20007]", "-silent", "-sid", "ORCL", "-oracleHome", SRC, "-sysDBAUserName", "sys", "-sysDBAPassword", "wrong");
    host.fails("[DBT-20005]", "-silent", "-sid", "ORCL", "-oracleHome", SRC, "-sysDBAUserName", "sys");
    host.fails("[DBT-20005]", "-silent", "-sid", "ORCL", "-oracleHome", SRC, "-sysDBAPassword", PASSWORD);
  }

  @Test
  public void rejectsAnUnsupportedVersion() throws Exception
  {
    // The -D argument limits the supported versions to 18 and 19, so the 12.2.0.1.0 database must
    // be refused.
    host.fails("[DBT-20014] The database version 12.2.0.1.0 cannot be upgraded", "-Dsupported.oracle.versions=18,19",
                "-silent", "-sid", "ORCL", "-oracleHome", SRC, "-sysDBAUserName", "sys", "-sysDBAPassword", PASSWORD);
  }

  @Test
  public void refusesToRunFromAGridHome() throws Exception
  {
    // ORACLE_HOME is set to @/grid and DBT-20102 is expected, here with no credentials given at
    // all.
    host.fails("[DBT-20102]", "-DORACLE_HOME=@/grid", "-silent", "-sid", "ORCL", "-oracleHome", SRC);
  }
}
