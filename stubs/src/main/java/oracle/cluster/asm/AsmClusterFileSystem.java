/* Replacement for Oracle's oracle.cluster.asm.AsmClusterFileSystem (not available): an ACFS file system. This
   machine has no ASM, so no instance of it is ever made. */
package oracle.cluster.asm;

/** An ASM cluster file system (ACFS). */
public interface AsmClusterFileSystem {
  /** @return the directory the file system is mounted on */
  String getMountPoint();
}
