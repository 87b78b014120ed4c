/* Replacement for Oracle's oracle.assistants.common.bean.enums.DBConfigType (not available): Configuration of a database: single instance, RAC or RAC One Node. */
package oracle.assistants.common.bean.enums;

/**
 * Configuration of a database: single instance, RAC or RAC One Node.
 */
public enum DBConfigType
{
  SI, RAC, RACONENODE
}
