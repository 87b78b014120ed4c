/* Replacement for Oracle's oracle.assistants.common.bean.enums.SizeUnitType (not available): Units of a size. */
package oracle.assistants.common.bean.enums;

/**
 * Units of a size.
 */
public enum SizeUnitType
{
  BYTES, KB, MB, GB, TB
}
