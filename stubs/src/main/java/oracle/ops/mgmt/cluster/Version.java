/* Replacement for Oracle's oracle.ops.mgmt.cluster.Version (not available): a dotted release number such as
   12.2.0.1.0, parsed and compared component by component. */
package oracle.ops.mgmt.cluster;

import java.util.Arrays;
import java.util.stream.Collectors;

/** A dotted release number; missing trailing components count as 0 when comparing. */
public class Version implements Comparable<Version> {
  private final int[] parts;

  /** The lowest version, 0. */
  public Version() {
    parts = new int[] {0};
  }

  /**
   * @param version a dotted release number, e.g. "19.0.0.0.0"
   * @throws IllegalArgumentException if a component is not a number
   */
  public Version(String version) {
    try {
      parts = Arrays.stream(version.trim().split("\\.")).mapToInt(p -> Integer.parseInt(p.trim())).toArray();
    } catch (RuntimeException e) {
      throw new IllegalArgumentException("Not a version: " + version, e);
    }
  }

  @Override
  public int compareTo(Version other) {
    for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
      int c = Integer.compare(i < parts.length ? parts[i] : 0, i < other.parts.length ? other.parts[i] : 0);
      if (c != 0) {
        return c;
      }
    }
    return 0;
  }

  @Override
  public String toString() {
    return Arrays.stream(parts).mapToObj(String::valueOf).collect(Collectors.joining("."));
  }
}
