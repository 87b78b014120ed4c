/* Replacement for Oracle's oracle.sysman.assistants.util.InventoryUtil (not available): what the inventory
   says of a home; a grid home is a stand-in home whose standin.properties has grid=true. */
package oracle.sysman.assistants.util;

/**
 * Oracle home kinds.
 */
public class InventoryUtil
{
  /** True if the home is a grid infrastructure (CRS) home. */
  public static boolean isCRSHome(String oracleHome)
  {
    return oracleHome != null && Boolean.parseBoolean(new OracleHome(oracleHome).property("grid"));
  }
}
