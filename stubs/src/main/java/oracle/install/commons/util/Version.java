/* Replacement for Oracle's oracle.install.commons.util.Version (not available). */
package oracle.install.commons.util;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * A dotted numeric version such as 12.1.0.0.0.
 */
public class Version {
  private final int[] parts;

  private Version(int[] parts) {
    this.parts = parts;
  }

  /** Parses a dotted version; throws NumberFormatException for a non-numeric part. */
  public static Version parseVersion(String version) {
    return new Version(Arrays.stream(version.trim().split("\\.")).mapToInt(Integer::parseInt).toArray());
  }

  /** Compares the first {@code digits} parts (missing parts count as 0): negative, 0 or positive. */
  public int compareTo(Version other, int digits) {
    for (int i = 0; i < digits; i++) {
      int result = Integer.compare(part(i), other.part(i));
      if (result != 0) {
        return result;
      }
    }
    return 0;
  }

  private int part(int index) {
    return index < parts.length ? parts[index] : 0;
  }

  @Override
  public String toString() {
    return Arrays.stream(parts).mapToObj(String::valueOf).collect(Collectors.joining("."));
  }
}
