/* Replacement for Oracle's oracle.install.commons.base.summary.Summary (not available). */
package oracle.install.commons.base.summary;

import java.util.ArrayList;
import java.util.List;

/**
 * The summary shown before Finish: a title, a description and categories of variables.
 */
public class Summary {
  private static final Summary INSTANCE = new Summary();
  private String title = "";
  private String description = "";
  private final List<Category> categories = new ArrayList<>();

  public static Summary getInstance() {
    return INSTANCE;
  }

  public void clear() {
    title = "";
    description = "";
    categories.clear();
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void addCategory(Category category) {
    categories.add(category);
  }

  /** Renders the summary as an HTML page: the title, then one table per category. */
  public String toHtml() {
    StringBuilder html = new StringBuilder("<html><body><h2>").append(escape(title)).append("</h2>");
    if (!description.equals(title)) {
      html.append("<p>").append(escape(description)).append("</p>");
    }
    for (Category category : categories) {
      html.append("<h3>").append(escape(category.label)).append("</h3><table>");
      for (Variable variable : category.getVariables()) {
        html.append("<tr><td valign=top><b>").append(escape(variable.label)).append("</b></td><td>")
            .append(escape(variable.value)).append("</td></tr>");
      }
      html.append("</table>");
    }
    return html.append("</body></html>").toString();
  }

  private static String escape(String text) {
    return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
