/*
 * Maps string keys to English message templates through the standard ListResourceBundle contract.
 * The keys are numeric codes from 20001 to 20161, plus four keys with a DS. prefix for the
 * directory service checks. Lookups use the exact key text, so a code must be passed as its
 * decimal string, and getString on a key found neither here nor in a parent bundle throws
 * MissingResourceException. Placeholders such as {0}, {1} and {2} are positional, and when the
 * text is formatted with java.text.MessageFormat, a placeholder without a matching argument stays
 * in the text as literal braces.
 */
package oracle.assistants.dbua.resource;

import java.util.ListResourceBundle;

/**
 * Messages of the DBUA error codes (ErrorCode), keyed by code id; {n} are the
 * arguments the callers pass. Also the messages of the directory service checks.
 */
public class ErrorResID extends ListResourceBundle
{
  /**
   * The contents of this <code>ListResourceBundle</code>.
   */
  private static final Object[][] mesgKey =
    {
    {"20001", "No database is selected. Select a database to upgrade or move."},
    {"20002", "No database was found on this system. Databases are discovered from the oratab file."},
    {"20003", "The database {0} was not found in the Oracle home {1}."},
    {"20004", "Operating system authentication is not available. Specify the user name and password of a user with SYSDBA privileges."},
    {"20005", "Both the user name and the password of a user with SYSDBA privileges must be specified."},
    {"20006", "The user {0} does not have the SYSDBA privilege."},
    {"20007", "The specified SYSDBA user name or password is not valid."},
    {"20008", "The selected database has no instance on the local node."},
    {"20010", "The database {0} is not running and could not be started."},
    {"20011", "The target Oracle home {0} is not enabled for Real Application Clusters."},
    {"20012", "Oracle Clusterware is not running for the Oracle home {0}."},
    {"20013", "The database version {0} is higher than the version {1} of the target Oracle home."},
    {"20014", "The database version {0} cannot be upgraded to {1}. Supported source versions: {2}."},
    {"20015", "The version of the selected database could not be determined."},
    {"20016", "The selected database is already of the version {0} of the target Oracle home and cannot be selected."},
    {"20017", "The database {0} is not open."},
    {"20018", "The Oracle Clusterware version {0} is lower than the target version {1}. Upgrade Oracle Clusterware first."},
    {"20019", "The Oracle Clusterware version {0} is lower than the target version {1}."},
    {"20020", "The seed pluggable database PDB$SEED of the database {0} is not open."},
    {"20021", "The target Oracle home {0} does not have the {1} Edition needed for the {2}."},
    {"20022", "Access control is enabled on the ASM disk groups {0} of the database {1}."},
    {"20023", "The cluster nodes of the database differ from the nodes of the target Oracle home {0}."},
    {"20024", "The local instance of the database {0} is not running and could not be started."},
    {"20025", "The version of one or more pluggable databases could not be determined."},
    {"20026", "Real Application Clusters databases need the Enterprise Edition target Oracle home."},
    {"20027", "Non-container databases are not supported for this operation."},
    {"20028", "The TDE wallet location in sqlnet.ora of the target Oracle home {0} conflicts with the wallet of the database {1}."},
    {"20029", "All the pluggable databases must be selected: partial selection is only allowed for an in-place pluggable database upgrade."},
    {"20030", "The pluggable database {0} is open in restricted mode."},
    {"20031", "The pluggable database {0} does not exist in the selected database."},
    {"20032", "The pluggable database {0} is already of the version {1}."},
    {"20033", "No pluggable database is selected."},
    {"20034", "The priority {1} of the pluggable database {0} is not a positive integer."},
    {"20035", "The priority {1} of the pluggable database {0} is out of range: it must be between 1 and {2}."},
    {"20036", "The pluggable database {0} is not plugged in."},
    {"20037", "The pluggable database {0} is not open."},
    {"20038", "The version {1} of the pluggable database {0} differs from the version {2} of its container database."},
    {"20039", "The following pluggable databases are left pending upgrade: {0}."},
    {"20100", "The database parameters could not be updated for the operation."},
    {"20101", "The database could not be set up for the operation."},
    {"20102", "DBUA is not supported from a Grid Infrastructure home. Run DBUA from a database Oracle home."},
    {"20120", "The target database {0} is not a container database."},
    {"20121", "The source database is not a non-container database."},
    {"20122", "A pluggable database named {0} already exists in the target container database."},
    {"20123", "The storage type of the source database {0} is not compatible with the storage of the target container database {1}."},
    {"20124", "An unexpected error occurred while checking the storage for the conversion."},
    {"20125", "The pluggable database metadata file {0} does not exist."},
    {"20126", "The pluggable database metadata file {0} is not compatible with the target container database. {1}"},
    {"20127", "The storage for the conversion could not be checked."},
    {"20128", "The db_create_file_dest parameter of the database {0} is not consistent between the instance and the server parameter file."},
    {"20160", "A password requested through -secureCredentials is empty or could not be read."},
    {"20161", "The password {0} of -secureCredentials is not supported."},
    {"DS.NOT_CONFIGURED", "No directory service is configured in the Oracle home {0}."},
    {"DS.USER_DN_REQUIRED", "The directory service user name must be specified."},
    {"DS.USER_DN_PASSWORD_REQUIRED", "The password of the directory service user must be specified."},
    {"DS.WALLET_PASSWORD_REQUIRED", "The wallet password must be specified to register the database {0} with the directory service."}
  };

  /**
   * Returns the contents of this <code>ListResourceBundle</code>.
   *
   * @return the contents of this <code>ListResourceBundle</code>.
   */
  @Override
  public Object[][] getContents()
  {
    // ResourceBundle calls this when the bundle is first searched and copies the pairs into its
    // own lookup map. Each row must therefore be a two-element array with a String key and a
    // non-null value, or loading throws an exception, and a repeated key keeps the message of the
    // later row. If a message goes through MessageFormat, a single quote must be written twice,
    // because one quote opens a quoted section that would hide the placeholders after it.
    return mesgKey;
  }
}
