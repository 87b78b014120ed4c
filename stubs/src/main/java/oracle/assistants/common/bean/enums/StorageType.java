/* Replacement for Oracle's oracle.assistants.common.bean.enums.StorageType (not available): Where database files live: file system or ASM. */
package oracle.assistants.common.bean.enums;

/**
 * Where database files live: file system or ASM.
 */
public enum StorageType
{
  FS, ASM
}
