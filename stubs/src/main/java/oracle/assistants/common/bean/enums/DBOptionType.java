/* Replacement for Oracle's oracle.assistants.common.bean.enums.DBOptionType (not available): Database options kept in the option map of the settings (DV: Database Vault). */
package oracle.assistants.common.bean.enums;

/**
 * Database options kept in the option map of the settings (DV: Database Vault).
 */
public enum DBOptionType
{
  DV
}
