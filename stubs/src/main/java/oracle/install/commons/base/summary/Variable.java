/* Replacement for Oracle's oracle.install.commons.base.summary.Variable (not available). */
package oracle.install.commons.base.summary;

/**
 * One line of a summary category: a label and its value (and the state where it is edited).
 */
public class Variable {
  final String id;
  final String label;
  final String value;
  final String flowStateId;

  public Variable(String id, String label, String value) {
    this(id, label, value, "");
  }

  public Variable(String id, String label, String value, String flowStateId) {
    this.id = id;
    this.label = label;
    this.value = value;
    this.flowStateId = flowStateId;
  }
}
