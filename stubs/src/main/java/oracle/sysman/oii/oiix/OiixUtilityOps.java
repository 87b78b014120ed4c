/* Replacement for Oracle's oracle.sysman.oii.oiix.OiixUtilityOps (not available): the installer's session
   time stamp. */
package oracle.sysman.oii.oiix;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Installer session utilities.
 */
public class OiixUtilityOps
{
  private static final String SESSION_TIME_STAMP = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ssa", Locale.ENGLISH).format(new Date());

  /** The time this session started, as used in file names (e.g. 2024-05-01_10-15-03AM). */
  public static String getSessionTimeStamp()
  {
    return SESSION_TIME_STAMP;
  }
}
