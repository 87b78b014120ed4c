package oracle.assistants.dbua;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host stand-ins of stubs/host laid out in a folder, and DBUA run on them from its start, in a JVM of
 * its own. In arguments, "@" stands for the folder; the homes are SRC, MOVE and TARGET.
 */
final class StandIns
{
  /**
   * In DBUA arguments "@" becomes the folder path, and read() drops a leading "@/". query() does
   * neither.
   */
  static final String SRC = "@/oracle/product/12.2.0/dbhome_1";
  static final String MOVE = "@/oracle/product/12.2.0/dbhome_2";
  static final String TARGET = "@/oracle/product/19.0.0/dbhome_1";
  static final String PASSWORD = "change_on_install";

  final File dir;
  private final List<String> settings;
  /** What the last run printed. */
  String output;

  StandIns(File dir) throws IOException, InterruptedException
  {
    this.dir = dir;
    // The script path is relative, so the tests must run from the project root. Stderr is merged
    // so that a failing layout shows all of its output in the assertion message.
    Process layout = new ProcessBuilder("bash", "stubs/host/layout.sh", dir.getPath()).redirectErrorStream(true).start();
    List<String> lines = new ArrayList<String>();
    try (BufferedReader in = new BufferedReader(new InputStreamReader(layout.getInputStream(), StandardCharsets.UTF_8)))
    {
      for (String line; (line = in.readLine()) != null; )
        lines.add(line);
    }
    assertEquals(String.join("\n", lines), 0, layout.waitFor());
    // The last line the script prints holds the JVM options for every run, split on single spaces,
    // so no option may contain a space. If the script prints nothing, this throws.
    settings = Arrays.asList(lines.get(lines.size() - 1).split(" "));
  }

  /** Runs DBUA with these arguments (and java options, "-D..."), logging into @/logs; asserts that it succeeds. */
  void succeeds(String... args) throws IOException, InterruptedException
  {
    int status = runMain("oracle.assistants.dbua.DBUA", args);
    assertEquals(output, 0, status);
  }

  /** Runs DBUA as {@link #succeeds(String...)} does; asserts that it fails saying the message. */
  void fails(String message, String... args) throws IOException, InterruptedException
  {
    int status = runMain("oracle.assistants.dbua.DBUA", args);
    assertEquals(output, 1, status);
    assertThat(output, containsString(message));
  }

  /** Runs this main class with the arguments as {@link #succeeds(String...)} runs DBUA's; returns its exit status. */
  int runMain(String mainClass, String... args) throws IOException, InterruptedException
  {
    List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                                                               System.getProperty("java.class.path")));
    command.addAll(settings);
    // "-logDir" always comes first among DBUA's arguments.
    List<String> dbuaArgs = new ArrayList<String>(Arrays.asList("-logDir", dir + "/logs"));
    for (String arg : args)
      (arg.startsWith("-D") ? command : dbuaArgs).add(arg.replace("@", dir.getPath()));
    command.add(mainClass);
    command.addAll(dbuaArgs);
    File out = new File(dir, "dbua.out");
    // Input comes from /dev/null, so a prompt reads end of input instead of waiting.
    Process dbua = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out)
                                              .redirectInput(new File("/dev/null")).start();
    // A run still going after two minutes is killed, and its exit status comes from the killed
    // process.
    if (!dbua.waitFor(2, TimeUnit.MINUTES))
      dbua.destroyForcibly().waitFor();
    output = read("dbua.out");
    return dbua.exitValue();
  }

  /** @return the content of the file at this path in the folder ("" when there is none) */
  String read(String path) throws IOException
  {
    // A missing file reads as "", so assertFalse(...contains(...)) also passes when the file is
    // absent.
    File file = new File(dir, path.replace("@/", ""));
    return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
  }

  /** @return the first column of the rows of the query on the instance of the SID */
  List<String> query(String sid, String sql) throws SQLException
  {
    List<String> rows = new ArrayList<String>();
    // IFEXISTS makes a missing instance throw instead of creating an empty database. AUTO_SERVER
    // lets this connection share the file with another process that has it open.
    try (Connection connection = DriverManager.getConnection(
           "jdbc:h2:file:" + dir + "/instances/" + sid + "/" + sid + ";MODE=Oracle;AUTO_SERVER=TRUE;IFEXISTS=TRUE;SCHEMA=SYS", "SA", "");
         ResultSet rs = connection.createStatement().executeQuery(sql))
    {
      while (rs.next())
        rows.add(rs.getString(1));
    }
    return rows;
  }
}
