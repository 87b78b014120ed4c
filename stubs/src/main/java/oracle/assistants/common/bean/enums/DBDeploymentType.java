/* Replacement for Oracle's oracle.assistants.common.bean.enums.DBDeploymentType (not available): How a cluster database is managed. */
package oracle.assistants.common.bean.enums;

/**
 * How a cluster database is managed.
 */
public enum DBDeploymentType
{
  ADMIN_MANAGED, POLICY_MANAGED
}
