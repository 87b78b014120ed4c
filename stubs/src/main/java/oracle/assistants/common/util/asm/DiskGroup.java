/* Replacement for Oracle's oracle.assistants.common.util.asm.DiskGroup (not available): an ASM disk group. */
package oracle.assistants.common.util.asm;

import oracle.install.commons.util.Version;

/**
 * An ASM disk group and its ASM compatibility version.
 */
public class DiskGroup
{
  private final String name;
  private final Version asmCompatibilityVersion;

  public DiskGroup(String name, Version asmCompatibilityVersion)
  {
    this.name = name;
    this.asmCompatibilityVersion = asmCompatibilityVersion;
  }

  public String getName()
  {
    return name;
  }

  public Version getAsmCompatibilityVersion()
  {
    return asmCompatibilityVersion;
  }
}
