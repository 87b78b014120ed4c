/* Replacement for Oracle's oracle.assistants.common.base.swing.RadioButtonCellEditorRenderer (not available): a
   table column of radio buttons. */
package oracle.assistants.common.base.swing;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Boolean table cell as a radio button (selected when TRUE); clicking
 * it sets the cell to TRUE, the table model keeps one row selected.
 */
public class RadioButtonCellEditorRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer
{
  private final JRadioButton button = new JRadioButton();

  public RadioButtonCellEditorRenderer()
  {
    button.setHorizontalAlignment(SwingConstants.CENTER);
    button.addActionListener(e -> stopCellEditing());
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                 int row, int column)
  {
    button.setSelected(Boolean.TRUE.equals(value));
    button.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    return button;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    return getTableCellRendererComponent(table, value, true, true, row, column);
  }

  public Object getCellEditorValue()
  {
    return Boolean.TRUE;
  }
}
