/* Replacement for Oracle's install-commons flow control (not available). */
package oracle.install.commons.flow;

/**
 * Lets a view steer the wizard: {@code lock(true)} disables Back/Next until {@code lock(false)};
 * {@code forward()} acts as a press on Next.
 */
public interface FlowControl {
  void lock(boolean lock);

  void forward();
}
