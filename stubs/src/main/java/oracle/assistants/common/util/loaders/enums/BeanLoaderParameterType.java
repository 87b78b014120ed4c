/* Replacement for Oracle's oracle.assistants.common.util.loaders.enums.BeanLoaderParameterType (not available). */
package oracle.assistants.common.util.loaders.enums;

/**
 * How a bean loader takes the parameter names it is given: load only those
 * (INCLUDE), or all supported ones but those (EXCLUDE).
 */
public enum BeanLoaderParameterType
{
  INCLUDE, EXCLUDE
}
