/* Replacement for Oracle's oracle.assistants.common.bean.enums.BooleanType (not available): a flag of the settings beans. */
package oracle.assistants.common.bean.enums;

/**
 * A flag of the settings beans.
 */
public enum BooleanType
{
  TRUE, FALSE
}
