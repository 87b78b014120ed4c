/* Replacement for Oracle's oracle.sysman.assistants.util.attributes.InitParamAttributes (not available): the
   initialization parameters and parameter files of the database being upgraded. */
package oracle.sysman.assistants.util.attributes;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import oracle.sysman.assistants.util.initParam.InitParameterFile;

/**
 * The database's initialization parameters (database-wide, or of one instance), its new parameter file
 * and its spfile.
 */
public class InitParamAttributes
{
  /** The maximum number of user connections. */
  public long m_maxUserConn;

  private final Map<String, DBParameter> parameters = new LinkedHashMap<>();
  private InitParameterFile parameterFile;
  private String initFile;
  private String spFile;
  private boolean useSPFile;
  private boolean archiveMode;

  /** The parameter of the instance (of the database if instance is null), added if new. */
  public DBParameter getDBParameter(String instance, String name)
  {
    String key = (instance == null ? "" : instance + ".") + name.toLowerCase();
    return parameters.computeIfAbsent(key, k -> new DBParameter(name));
  }

  public DBParameter getDBParameter(String name)
  {
    return getDBParameter(null, name);
  }

  public void addOPSParameter(String instance, String name, String value)
  {
    getDBParameter(instance, name).setValue(value, true);
  }

  /** The listener aliases that the instances' local_listener parameters name. */
  public String[] getListenerAliases(String[] instances)
  {
    Set<String> aliases = new LinkedHashSet<>();
    for (String instance : instances == null ? new String[0] : instances) {
      DBParameter local = parameters.get(instance + ".local_listener");
      String value = local == null ? null : local.getStringValue();
      if (value != null && !value.trim().isEmpty() && !value.trim().startsWith("(")) {
        aliases.add(value.trim());
      }
    }
    return aliases.toArray(new String[0]);
  }

  public InitParameterFile getInitParameterFile()
  {
    return parameterFile;
  }

  public void setParameterFile(InitParameterFile parameterFile)
  {
    this.parameterFile = parameterFile;
  }

  public void setInitFile(String initFile)
  {
    this.initFile = initFile;
  }

  public boolean useSPFile()
  {
    return useSPFile;
  }

  public void setUseSPFile(boolean useSPFile)
  {
    this.useSPFile = useSPFile;
  }

  public String getSPFile()
  {
    return spFile;
  }

  public void setSPFile(String spFile)
  {
    this.spFile = spFile;
  }

  public void setArchiveMode(boolean archiveMode)
  {
    this.archiveMode = archiveMode;
  }
}
