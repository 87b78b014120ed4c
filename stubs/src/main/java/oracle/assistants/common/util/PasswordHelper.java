/* Replacement for Oracle's oracle.assistants.common.util.PasswordHelper (not available): reads passwords from the console. */
package oracle.assistants.common.util;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;

import oracle.assistants.common.base.exception.AssistantException;

/**
 * Reads passwords typed by the user: from the console without echo, else
 * (input redirected) one line of standard input.
 */
public class PasswordHelper
{
  private static final PasswordHelper instance = new PasswordHelper();
  private BufferedReader stdin;

  private PasswordHelper()
  {
  }

  public static PasswordHelper getInstance()
  {
    return instance;
  }

  /**
   * @param prompt the text shown before reading
   * @param name what is read (e.g. "password"), for the error message
   * @return the password typed
   * @throws AssistantException when nothing can be read
   */
  public synchronized String promptForPassword(String prompt, String name) throws AssistantException
  {
    Console console = System.console();
    if (console != null)
    {
      char[] password = console.readPassword("%s", prompt);
      if (password != null)
        return new String(password);
    }
    else
    {
      System.out.print(prompt);
      System.out.flush();
      try
      {
        if (stdin == null)
          stdin = new BufferedReader(new InputStreamReader(System.in));
        String password = stdin.readLine();
        if (password != null)
          return password;
      }
      catch (IOException e)
      {
        throw new AssistantException("Cannot read the " + name + ": " + e.getMessage(), e);
      }
    }
    throw new AssistantException("No " + name + " was entered");
  }
}
