/* Replacement for Oracle's oracle.sysman.assistants.util.initParam.InitParameterFile (not available): an
   init.ora parameter file, read and written for real. */
package oracle.sysman.assistants.util.initParam;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * An init.ora file of {@code name=value} lines, {@code instance.name=value} for one instance and
 * {@code *.name=value} for all. Each change is written to the file at once.
 */
public class InitParameterFile
{
  private final Path path;
  private final List<String> lines;

  /** The parameter file at the path; its lines are read if it exists. */
  public InitParameterFile(String path) throws IOException
  {
    this.path = Paths.get(path);
    this.lines = Files.exists(this.path) ? Files.readAllLines(this.path) : new ArrayList<>();
  }

  public String getName()
  {
    return path.toString();
  }

  /** The database-wide value of the parameter, or null. */
  public String getValue(String name)
  {
    int i = find(null, name);
    return i < 0 ? null : lines.get(i).substring(lines.get(i).indexOf('=') + 1).trim();
  }

  public void setParameter(String name, String value)
  {
    setParameter(null, name, value);
  }

  /** Sets the parameter of the instance (database-wide if instance is null) and writes the file. */
  public void setParameter(String instance, String name, String value)
  {
    String line = (instance == null ? "" : instance + ".") + name + "=" + value;
    int i = find(instance, name);
    if (i < 0) {
      lines.add(line);
    } else {
      lines.set(i, line);
    }
    try {
      Files.write(path, lines);
    } catch (IOException e) {
      throw new UncheckedIOException("Cannot write " + path, e);
    }
  }

  private int find(String instance, String name)
  {
    String key = (instance == null ? "" : instance + ".") + name;
    for (int i = 0; i < lines.size(); i++) {
      String line = lines.get(i).trim();
      int eq = line.indexOf('=');
      String lineKey = eq < 0 || line.startsWith("#") ? "" : line.substring(0, eq).trim();
      if (lineKey.startsWith("*.") ? instance == null && lineKey.substring(2).equalsIgnoreCase(name)
                                   : lineKey.equalsIgnoreCase(key)) {
        return i;
      }
    }
    return -1;
  }
}
