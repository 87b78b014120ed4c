/* Replacement for Oracle's oracle.assistants.common.validator.extsupport.StorageLocationCheck (not available): checks
   of a location for database files (file system or ASM). */
package oracle.assistants.common.validator.extsupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.assistants.common.base.bean.Size;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.enums.SizeUnitType;
import oracle.assistants.common.lib.FileSystemInfo;
import oracle.assistants.common.lib.asm.ASMInfo;
import oracle.assistants.common.resource.AssistantErrorCode;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.common.util.OracleHomeUtil;
import oracle.install.commons.flow.validation.ValidationStatusMessage;

/**
 * Checks of a location for database files: a file system directory (existing
 * or to be created) or an ASM disk group (+DG/...).
 */
public final class StorageLocationCheck
{
  private StorageLocationCheck()
  {
  }

  /** @return the location, or its nearest existing ancestor */
  private static File existingPart(String location)
  {
    File file = new File(location).getAbsoluteFile();
    while (file != null && !file.exists())
      file = file.getParentFile();
    return file;
  }

  private static String diskGroup(String location)
  {
    return DBStorageLocationHelper.getDiskGroupName(location).replace("'", "''");
  }

  /**
   * Checks that the location can hold files: its disk group exists (ASM), or it
   * is (or can be created as) a writable directory, seen by all nodes (RAC).
   * @param label what the location is for (in the messages)
   */
  public static List<ValidationStatusMessage> validateLocation(String location, boolean isASM, boolean isRAC, String label,
                                                               OracleHomeUtil.OracleHomeInfo oracleHome, String asmHome,
                                                               List<String> nodes)
  {
    List<ValidationStatusMessage> messages = new ArrayList<ValidationStatusMessage>();
    if (isASM)
    {
      try
      {
        if (ASMInfo.getInstance().executeQuery("select name from v$asm_diskgroup where name='" + diskGroup(location) + "'").length == 0)
          messages.add(new ValidationStatusMessage(AssistantErrorCode.STORAGE_DISKGROUP_NOT_FOUND_ERR, label, location,
                                                   "no such disk group (ASM home " + asmHome + ")"));
      }
      catch (AssistantException e)
      {
        messages.add(new ValidationStatusMessage(AssistantErrorCode.STORAGE_DISKGROUP_NOT_FOUND_ERR, label, location, e.getMessage()));
      }
      return messages;
    }
    File existing = existingPart(location);
    if (existing == null || !existing.isDirectory() || !existing.canWrite() ||
        (isRAC && nodes != null && !FileSystemInfo.getInstance().isSharedPath(location, nodes)))
      messages.add(new ValidationStatusMessage(AssistantErrorCode.STORAGE_LOCATION_INVALID_ERR, label, location));
    return messages;
  }

  /**
   * @return the free space of the location: of its disk group (ASM) or of the
   *         file system holding it
   */
  public static Size getFreeSpaceAvailableOnLoc(String location, boolean isASM, List<String> nodes) throws AssistantException
  {
    if (isASM)
    {
      String[] freeMB =
        ASMInfo.getInstance().executeQuery("select free_mb from v$asm_diskgroup where name='" + diskGroup(location) + "'");
      if (freeMB.length == 0)
        throw new AssistantException("ASM disk group of " + location + " not found");
      return new Size(Long.parseLong(freeMB[0]), SizeUnitType.MB);
    }
    File existing = existingPart(location);
    return new Size(existing == null ? 0 : existing.getUsableSpace(), SizeUnitType.BYTES);
  }

  /** Checks that the available space covers the required one (both in MB). */
  public static List<ValidationStatusMessage> validateRequiredSize(long availableMB, Long requiredMB, String label,
                                                                   String location)
  {
    List<ValidationStatusMessage> messages = new ArrayList<ValidationStatusMessage>();
    if (requiredMB != null && availableMB < requiredMB)
      messages.add(new ValidationStatusMessage(AssistantErrorCode.STORAGE_INSUFFICIENT_SPACE_ERR, label, location,
                                               String.valueOf(availableMB), String.valueOf(requiredMB)));
    return messages;
  }
}
