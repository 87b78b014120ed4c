/*
 * Provides the usage-help text for the command-line options of the upgrade assistant as a Java
 * resource bundle. One package-visible static table of key/text pairs is returned through
 * getContents to the ListResourceBundle base class, which answers lookups by key; classes in the
 * same package can also read the table directly. Every key is the prefix
 * application.commandline.cmdhelp. followed by an option name, and the value is the help text for
 * that option. Most texts describe the expected value in angle brackets, with <true | false>
 * marking boolean switches and listed choices such as <CENTRAL | NONE> marking enumerated ones.
 */
package oracle.assistants.dbua.resource;

import java.util.ListResourceBundle;

/**
 * Kept public with its implicit public no-argument constructor so that ResourceBundle.getBundle
 * can instantiate it from the name oracle.assistants.dbua.resource.CLIHelpResourceBundle. A
 * locale-specific sibling named with a suffix such as _ja would take precedence for that locale,
 * and keys it lacks would fall back to this class. Because every value is a String, callers can
 * read entries with getString; getObject returns the same text typed as Object.
 */
public class CLIHelpResourceBundle extends ListResourceBundle
{
  /**
   * Declared without private, so unlike the table in BackendResID it is reachable from any class
   * in this package and not only through the bundle API. Because getContents returns this same
   * array, any change to a row is seen by later callers of getContents. Each row is a two-element
   * array, with element 0 the String key and element 1 the help text. Adjacent string literals
   * joined with + are concatenated at compile time into one value. For example,
   * application.commandline.cmdhelp.emConfiguration maps to "- <CENTRAL | NONE>", naming the two
   * values shown for that option.
   */
  static final Object[][] mesgKey =
    {
    {
      "application.commandline.cmdhelp.silent",
      "- This flag allows you to carry on configuration in silent mode."
    },
    {
      "application.commandline.cmdhelp.sid",
      "- <Specify System Identifier>"
    },
    {
      "application.commandline.cmdhelp.oracleHome",
      "- <Specify the Oracle home path of the database>"
    },
    {
      "application.commandline.cmdhelp.dbName",
      "- <Specify Database Name>"
    },
    {
      "application.commandline.cmdhelp.diagnosticDest",
      "- <Specify Database Diagnostic Destination>"
    },
    {
      "application.commandline.cmdhelp.auditFileDest",
      "- <Specify Database Audit File Destination>"
    },
    {
      "application.commandline.cmdhelp.sysDBAUserName",
      "- <User name with SYSDBA privileges>"
    },
    {
      "application.commandline.cmdhelp.sysDBAPassword",
      "- <Password for sysDBAUserName user name>"
    },
    {
      "application.commandline.cmdhelp.silent",
      "- This flag allows you to carry on configuration in silent mode."
    },
    {
      "application.commandline.cmdhelp.newGlobalDbName",
      "- <Specify New Global Database Name. This option can only be used for Oracle Express Edition upgrade>"
    },
    {
      "application.commandline.cmdhelp.newSid",
      "- <Specify New System Identifier. This option can only be used for Oracle Express Edition upgrades>"
    },
    {
      "application.commandline.cmdhelp.disableUpgradeScriptLogging",
      "- <true | false> This command disables the detailed log generation for running SQL scripts during the upgrade process. By default this is enabled. To enable the log generation, don't specify this command."
    },
    {
      "application.commandline.cmdhelp.backupLocation",
      "- <Specify directory to backup your database before starting the upgrade>"
    },
    {
      "application.commandline.cmdhelp.preUpgradeScripts",
      "- <Specify a comma separated list of SQL scripts with their complete pathnames. These scripts will be executed before the upgrade>"
    },
    {
      "application.commandline.cmdhelp.postUpgradeScripts",
      "- <Specify a comma separated list of SQL scripts with their complete pathnames. These scripts will be executed at the end of the upgrade>"
    },
    {
      "application.commandline.cmdhelp.ignoreScriptErrors",
      "- <true | false> Specify this flag for ignoring ORA errors during custom scripts."
    },
    {
      "application.commandline.cmdhelp.initParam",
      "- <Specify a comma separated list of initialization parameter values of the format name=value,name=value>"
    },
    {
      "application.commandline.cmdhelp.initParamsEscapeChar",
      "- <Specify escape character for comma when a specific initParam has multiple values. If the escape character is not specified backslash is the default escape character>"
    },
    {
      "application.commandline.cmdhelp.excludeInitParams",
      "- <Specify a comma separated list of initialization parameters to be excluded.>"
    },
    {
      "application.commandline.cmdhelp.secureCredentials",
      "- <Specify a comma separated list of passwords to be securely requested. The following passwords are supported for secureCredentials: asmsnmpPassword, cdbSysDBAPassword, dbsnmpPassword, emPassword, nonCDBSysDBAPassword, oracleHomeUserPassword, sysDBAPassword, targetPDBAdminPassword,tdeWalletPassword, dirServicePassword, walletPassword.>"
    },
    {
      "application.commandline.cmdhelp.newInitParam",
      "- <Specify a comma separated list of initialization parameter values of the format name=value,name=value. Use this option to specify parameters that are allowed only on the target Oracle home>"
    },
    {
      "application.commandline.cmdhelp.changeUserTablespacesReadOnly",
      "- <true | false> Change user tablespaces read only for the duration of the upgrade."
    },
    {
      "application.commandline.cmdhelp.gatheringStatistics",
      "- <true | false> Gathering statistics before upgrade database."
    },
    {
      "application.commandline.cmdhelp.upgrade_parallelism",
      "- <Specify number of CPU's to be used for parallel upgrade>"
    },
    {
      "application.commandline.cmdhelp.recompile_invalid_objects",
      "- <true | false> Recompile invalid objects as part of the upgrade."
    },
    {
      "application.commandline.cmdhelp.upgradeTimezone",
      "- <true | false> Upgrade the timezone files of the database."
    },
    {
      "application.commandline.cmdhelp.keepHiddenParams",
      "- <true | false> To retain hidden parameters during database upgrade."
    },
    {
      "application.commandline.cmdhelp.localListenerWithoutAlias",
      "-  To set LOCAL_LISTENER without TNS  Alias."
    }
    ,
    {
      "application.commandline.cmdhelp.keepDeprecatedParams",
      "- <true | false> To retain deprecated parameters during database upgrade."
    },
    {
      "application.commandline.cmdhelp.keepHiddenParams",
      "- <true | false> To keep hidden parameters during database upgrade."
    },
    {
      "application.commandline.cmdhelp.recoveryAreaDestination",
      "- <Specify the destination directory for all recovery files>"
    },
    {
      "application.commandline.cmdhelp.localRacSid",
      "- <Specify the local System Identifier of the cluster database if the cluster database is not registered in OCR>"
    },
    {
      "application.commandline.cmdhelp.skipEMExpressConfig",
      "- Flag to skip the EM Express configuration as part of the database upgrade."
    },
    {
      "application.commandline.cmdhelp.emConfiguration",
      "- <CENTRAL | NONE>"
    },
    {
      "application.commandline.cmdhelp.dbsnmpPassword",
      "- <Specify DBSNMP user password>"
    },
    {
      "application.commandline.cmdhelp.asmsnmpPassword",
      "- <Specify ASMSNMP user password>"
    },
    {
      "application.commandline.cmdhelp.omsHost",
      "- <Specify EM management server host name>"
    },
    {
      "application.commandline.cmdhelp.omsPort",
      "- <Specify EM management server port number>"
    },
    {
      "application.commandline.cmdhelp.emUser",
      "- <Specify EM admin username to add or modify targets>"
    },
    {
      "application.commandline.cmdhelp.emPassword",
      "- <Specify EM admin user password>"
    },
    {
      "application.commandline.cmdhelp.emExpressPort",
      "- <Specify the port where EM Express will be configured>"
    },
    {
      "application.commandline.cmdhelp.createGRP",
      "- <true | false> To create a guaranteed restore point when database is in archive log and flashback mode."
    },
    {
      "application.commandline.cmdhelp.useGRP",
      "- <Specify the name of the existing guaranteed restore point> To restore the database using a specified guaranteed restore point."
    },
    {
      "application.commandline.cmdhelp.useExistingBackup",
      "- <true | false> To restore database using existing RMAN backup."
    },
    {
      "application.commandline.cmdhelp.listeners",
      "- <To register the database with existing listeners, " +
      "specify listeners by comma separated listenerName:Oracle Home. " +
      "Listeners from lower release home are migrated to newer release " +
      "home. Specifying " +
      " -listeners lsnrName1,lsnrName2 or" +
      " -listeners lsnrName1:<Oracle home path>,-listeners lsnrName2:<Oracle home path>, " +
      "DBUA searches specified listeners from GI home (if configured), " +
      "target home and source home" +
      ">"
    },
    {
      "application.commandline.cmdhelp.createListener",
      "- <true | false> To create a listener in newer release Oracle home " +
      "specify listenrName:lsnrPort."
    },
    {
      "application.commandline.cmdhelp.help",
      "- Shows this usage help."
    },
    {
      "application.commandline.cmdhelp.logDir",
      "- <Specify the path to a custom log directory>"
    },
    {
      "application.commandline.cmdhelp.ignorePreReqs",
      "- Ignore error conditions in pre-upgrade checks."
    },
    {
      "application.commandline.cmdhelp.executePreReqs",
      "- Flag to execute the pre-upgrade checks alone for the specified database."
    },
    {
      "application.commandline.cmdhelp.oracleHomeUserPassword",
      "- <Specify Oracle Home user password>"
    },
    {
      "application.commandline.cmdhelp.performFixUp",
      "- <true | false> Enable or disable fix ups for the silent upgrade mode."
    },
    {
      "application.commandline.cmdhelp.disableParallelUpgrade",
      "- Flag to disable the parallel execution of database upgrade."
    },
    {
      "application.commandline.cmdhelp.jreLoc",
      "- <Specify the path where Java Runtime Environment is installed>"
    },
    {
      "application.commandline.cmdhelp.pdbs",
      "- <Specify a comma separated list with the names of the pluggable databases " +
      "(PDB) that will be upgraded. Specify ALL to select all or NONE to select none " +
      "of the pluggable databases for upgrade>"
    },
    {
      "application.commandline.cmdhelp.pdbsWithPriority",
      "- <Specify a comma separated list of pluggable databases (PDB) to be upgraded along with "
      + "its corresponding priorities (being 1 the top priority) of the format <pdb name>:<upgrade priority>,<pdb name>:<upgrade priority> >"
    },
    {
      "application.commandline.cmdhelp.enablePasswordProfile",
      "- <true | false> Enable the password profile for administrative users as part of the " +
      "database upgrade."
    },
    {
      "application.commandline.cmdhelp.upgradeXML",
      "- <Specify the path to the existing pre-upgrade XML file> This option only applies to " +
      "in-place database upgrades."
    },
    {
      "application.commandline.cmdhelp.registerWithDirService",
      "<true | false>"
    },
    {
      "application.commandline.cmdhelp.dirServiceUserName",
      "<User name for directory service>"
    },
    {
      "application.commandline.cmdhelp.dirServicePassword",
      "<Password for directory service>"
    },
    {
      "application.commandline.cmdhelp.walletPassword",
      "<Password for database wallet>"
    },
    {
      "application.commandline.cmdhelp.databaseCN",
      "<Database common name>"
    },
    {
      "application.commandline.cmdhelp.createPartialBackup",
      "- Flag to create a new offline partial RMAN backup by setting the user " +
      "tablespaces in R/O mode."
    },
    {
      "application.commandline.cmdhelp.skipListenersMigration",
      "- Flag to skip the listener migration process as part of the database upgrade."
    },
    {
      "application.commandline.cmdhelp.tdeWalletPassword",
      "- <Specify password for Oracle TDE wallet>"
    },
    {
      "application.commandline.cmdhelp.keepEvents",
      "- Flag to keep the configured database events during upgrade."
    },
    {
      "application.commandline.cmdhelp.convertToPDB",
      "- Flag to convert a non container Oracle database as an Oracle pluggable " +
      "database into an Oracle container database as part of an upgrade or patch " +
      "operation."
    },
    {
      "application.commandline.cmdhelp.nonCDBSysDBAUser",
      "- <User name with SYSDBA privileges on the non-CDB Oracle database> This " +
      "option only applies to convert to pluggable database operations"
    },
    {
      "application.commandline.cmdhelp.nonCDBSysDBAPassword",
      "- <Password for nonCDBSysDBAUser user name> This option only applies " +
      "to convert to pluggable database operations"
    },
    {
      "application.commandline.cmdhelp.cdbSysDBAUser",
      "- <User name with SYSDBA privileges on the target Oracle container database> " +
      "This option only applies to convert to pluggable database operations"
    },
    {
      "application.commandline.cmdhelp.cdbSysDBAPassword",
      "- <Password for cdbSysDBAUser user name> This option only applies " +
      "to convert to pluggable database operations"
    },
    {
      "application.commandline.cmdhelp.targetCDB",
      "- <Specify the name of the target Oracle container database into " +
      "which the non-CDB will be plugged as a pluggable database> This option " +
      "only applies to convert to pluggable database operations"
    },
    {
      "application.commandline.cmdhelp.skipCopyDataFiles",
      "- Flag to skip copying the non-CDB data files as part of the conversion " +
      "to Oracle pluggable database. This option only applies to convert to " +
      "pluggable database operations"
    },
    {
      "application.commandline.cmdhelp.targetPDBName",
      "- <Specify the name of the target Oracle pluggable database that will be used " +
      "for the database conversion> This option only applies to convert to " +
      "pluggable database operations"
    },
    {
      "application.commandline.cmdhelp.targetPDBAdminPassword",
      "- <Specify the ADMIN password of the target Oracle pluggable database that " +
      "will be used for the database conversion> This option only applies to convert to " +
      "pluggable database operations"
    },
    {
      "application.commandline.cmdhelp.targetPDBDataLocation",
      "- <Specify the location of data files of the target Oracle pluggable database " +
      "that will be used for the database conversion> This option only applies to convert " +
      "to pluggable database operations"
    },
    {
      "application.commandline.cmdhelp.sourceNonCDB",
      "- <Specify the name of the non container Oracle database that will be converted " +
      "to a pluggable database> This option only applies to convert to pluggable " +
      "database operations"
    },
    {
      "application.commandline.cmdhelp.enableClassicUpgrade",
      "- Flag to perform the database upgrade using the classic method"
    },
    {
      "application.commandline.cmdhelp.pdbMetadataFile",
      "- <Specify the absolute location of the Oracle pluggable database metadata XML file> " +
      "This option applies only to convert to pluggable database operations"
    }
  };

  /**
   * Implements the protected abstract hook of ListResourceBundle and widens it to public, so any
   * class can also fetch the raw table. The base class calls it when a key is first needed and
   * builds its lookup from the returned rows. This is how the table reaches getString and getKeys.
   */
  @Override
  public Object[][] getContents()
  {
    // Hands back the static table itself, not a copy, so repeated calls return the identical array
    // in declaration order. For example, getString("application.commandline.cmdhelp.useGRP") finds
    // the row with that key and returns the text beginning "- <Specify the name of the existing
    // guaranteed restore point>". A key that has no row here and no parent bundle makes getString
    // throw MissingResourceException.
    return mesgKey;
  }
}
