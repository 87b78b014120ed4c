/*
 * Draws the cells of a table whose model must be a PrereqResultsTableModel, looking up each row's
 * PrereqResult from that model. Separator rows get bold text. Result rows show a status icon in
 * column 0 and the description as a tooltip in column 1. Both icons are loaded once from the class
 * path.
 */
package oracle.assistants.dbua.view.model;

import java.awt.Component;
import java.awt.Font;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.assistants.dbua.prereq.PrereqResult;

/**
 * Renders the rows of {@link PrereqResultsTableModel}: separator rows as bold
 * group headers, and the status of a result as an icon in the first column.
 */
public class PrereqResultsCellRenderer extends DefaultTableCellRenderer
{
  private static final Icon ERROR_ICON = icon("error.png");
  private static final Icon WARNING_ICON = icon("warning.png");

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                 int row, int column)
  {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // The row is a view index, so it is converted before the model lookup; otherwise a sorted
    // table would show the wrong result.
    PrereqResult result = ((PrereqResultsTableModel) table.getModel()).getRow(table.convertRowIndexToModel(row));
    // The one renderer component is reused for every cell, so the icon and tooltip are cleared;
    // the super call already resets the font.
    setIcon(null);
    setToolTipText(null);
    if (result.isSeparator())
    {
      setFont(getFont().deriveFont(Font.BOLD));
    }
    else if (column == 0)
    {
      PrereqResult.Status status = result.getStatus();
      // ERROR gets the error icon, WARNING and RECOMMEND get the warning icon, and any other
      // status gets none.
      setIcon(status == PrereqResult.Status.ERROR ? ERROR_ICON
              : (status == PrereqResult.Status.WARNING || status == PrereqResult.Status.RECOMMEND) ? WARNING_ICON : null);
    }
    else if (column == 1)
    {
      setToolTipText(result.getDescription());
    }
    return this;
  }

  private static Icon icon(String name)
  {
    URL url = PrereqResultsCellRenderer.class.getClassLoader().getResource("oracle/install/commons/swing/resource/" + name);
    // A missing resource yields a null icon, so the cell simply shows no icon.
    return url == null ? null : new ImageIcon(url);
  }
}
