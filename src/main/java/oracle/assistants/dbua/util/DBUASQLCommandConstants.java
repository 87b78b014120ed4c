package oracle.assistants.dbua.util;

import java.io.File;

/**
 * Scripts of the target Oracle home run by DBUA. Each is a <code>MessageFormat</code>
 * pattern whose argument {0} is the Oracle home.
 */
public final class DBUASQLCommandConstants
{
  private static final String RDBMS_ADMIN = "{0}" + File.separator + "rdbms" + File.separator + "admin" + File.separator;

  /** Checks whether the time zone file of the database can be upgraded. */
  public static final String TZ_UPG_CHECK_SCRIPT = RDBMS_ADMIN + "utltz_upg_check.sql";

  /** Upgrades the time zone file and the TIMESTAMP WITH TIME ZONE data of the database. */
  public static final String TZ_UPG_APPLY_SCRIPT = RDBMS_ADMIN + "utltz_upg_apply.sql";

  private DBUASQLCommandConstants()
  {
  }
}
