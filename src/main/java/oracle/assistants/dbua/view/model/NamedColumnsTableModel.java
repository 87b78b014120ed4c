package oracle.assistants.dbua.view.model;

import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

/**
 * Table model with a fixed number of columns whose names are set once localized.
 */
public abstract class NamedColumnsTableModel extends AbstractTableModel
{
  private String[] columnNames;

  protected NamedColumnsTableModel(int columnCount)
  {
    columnNames = new String[columnCount];
    Arrays.fill(columnNames, "");
  }

  /**
   * Sets the names of the columns; the table rebuilds its columns.
   */
  public void setColumnNames(String... names)
  {
    columnNames = names.clone();
    fireTableStructureChanged();
  }

  @Override
  public int getColumnCount()
  {
    return columnNames.length;
  }

  @Override
  public String getColumnName(int column)
  {
    return columnNames[column];
  }
}
