package oracle.assistants.dbua.view.model;

import java.util.ArrayList;
import java.util.List;

import oracle.assistants.common.lib.db.SystemDB;
import oracle.assistants.dbua.util.SourceCacheHelper;

/**
 * Table model of the databases that can be selected, one of them at most:
 * selection (radio button), name, version, configuration type and Oracle home.
 */
public class SelectionTableModel extends NamedColumnsTableModel
{
  private final List<SystemDB> databases = new ArrayList<>();
  private SystemDB selectedDatabase;

  public SelectionTableModel(int columnCount)
  {
    super(columnCount);
  }

  public void setAvailableDatabases(ArrayList<SystemDB> dbList)
  {
    databases.clear();
    databases.addAll(dbList);
    // contains uses equals: a selection that is still listed is kept, and any other is cleared.
    if (!databases.contains(selectedDatabase))
    {
      selectedDatabase = null;
    }
    fireTableDataChanged();
  }

  public void clear()
  {
    databases.clear();
    selectedDatabase = null;
    fireTableDataChanged();
  }

  public SystemDB getSelectedDatabase()
  {
    return selectedDatabase;
  }

  /**
   * Selects the database of the given SID, none if it is not listed.
   */
  public void setSelectedDatabase(String sid)
  {
    selectedDatabase = null;
    for (SystemDB db : databases)
    {
      // A null SID selects nothing. If several names match, the last one wins.
      if (sid != null && db.getDbName() != null && SourceCacheHelper.safeIsSIDEqual(db.getDbName(), sid))
      {
        selectedDatabase = db;
      }
    }
    fireTableDataChanged();
  }

  @Override
  public int getRowCount()
  {
    return databases.size();
  }

  @Override
  public Class<?> getColumnClass(int column)
  {
    return column == 0 ? Boolean.class : String.class;
  }

  @Override
  public boolean isCellEditable(int row, int column)
  {
    return column == 0;
  }

  @Override
  public Object getValueAt(int row, int column)
  {
    SystemDB db = databases.get(row);
    switch (column)
    {
      case 0:
        // This is a reference comparison, so only the selected object itself shows as checked.
        return db == selectedDatabase;
      case 1:
        return db.getDbName();
      case 2:
        return db.getVersion();
      case 3:
        return db.getConfigType() == null ? "" : db.getConfigType().toString();
      default:
        return db.getOracleHome();
    }
  }

  /**
   * Selecting the radio button of a row selects its database.
   */
  @Override
  public void setValueAt(Object value, int row, int column)
  {
    // Unchecking a button changes nothing; only checking one moves the selection.
    if (column == 0 && Boolean.TRUE.equals(value))
    {
      selectedDatabase = databases.get(row);
      // All rows are refreshed so that the row selected before is shown unchecked.
      fireTableRowsUpdated(0, databases.size() - 1);
    }
  }
}
