/* Replacement for Oracle's oracle.install.commons.base.summary.Category (not available). */
package oracle.install.commons.base.summary;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of summary variables.
 */
public class Category {
  final String id;
  final String label;
  private final List<Variable> variables = new ArrayList<>();

  public Category(String id, String label) {
    this.id = id;
    this.label = label;
  }

  public void addVariable(Variable variable) {
    variables.add(variable);
  }

  public List<Variable> getVariables() {
    return variables;
  }
}
