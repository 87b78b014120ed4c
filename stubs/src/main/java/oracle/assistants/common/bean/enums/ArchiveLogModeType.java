/* Replacement for Oracle's oracle.assistants.common.bean.enums.ArchiveLogModeType (not available): How the database archives its redo logs (AUTO: archive log mode with automatic archiving). */
package oracle.assistants.common.bean.enums;

/**
 * How the database archives its redo logs (AUTO: archive log mode with automatic archiving).
 */
public enum ArchiveLogModeType
{
  AUTO
}
