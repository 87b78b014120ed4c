package oracle.assistants.dbua.view.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.event.TableModelEvent;

import oracle.assistants.dbua.prereq.PrereqResult;
import oracle.assistants.dbua.resource.PrereqResource;

/**
 * Table model of the prerequisite check results, grouped by result type: each
 * group shown is headed by a separator row, and its results are listed unless the
 * group is collapsed. Columns: status icon, description, severity, fixable.
 */
public class PrereqResultsTableModel extends NamedColumnsTableModel
{
  private static final ResourceBundle prereqBundle = ResourceBundle.getBundle(PrereqResource.class.getName());

  private final Map<PrereqResult.ResultType, List<PrereqResult>> groups = new LinkedHashMap<>();
  private final Map<PrereqResult.ResultType, Integer> shownCounts = new LinkedHashMap<>();
  private List<PrereqResult> rows = new ArrayList<>();

  public PrereqResultsTableModel(int columnCount)
  {
    super(columnCount);
  }

  public void clearResults()
  {
    groups.clear();
    rows = new ArrayList<>();
    fireTableDataChanged();
  }

  /**
   * Adds a group of results; they are shown by the next {@link #filterResults}.
   */
  public void addResults(List<PrereqResult> results, PrereqResult.ResultType resultType)
  {
    groups.computeIfAbsent(resultType, t -> new ArrayList<>()).addAll(results);
  }

  /**
   * Shows the results of at least the given severity reported for the given
   * container (results for no container in particular are always shown).
   *
   * @param minLevel least severity shown
   * @param container container shown, <code>null</code> for all
   * @param clickedRow the separator row whose group was expanded or collapsed,
   *        -1 if none; the rows above it stay as they are
   */
  public void filterResults(PrereqResult.Status minLevel, String container, int clickedRow)
  {
    List<PrereqResult> shown = new ArrayList<>();
    shownCounts.clear();
    for (Map.Entry<PrereqResult.ResultType, List<PrereqResult>> group : groups.entrySet())
    {
      List<PrereqResult> passed = new ArrayList<>();
      for (PrereqResult result : group.getValue())
      {
        if (result.getStatus() != null && result.getStatus().compareTo(minLevel) >= 0
            && (container == null || result.getContainers().isEmpty() || result.getContainers().contains(container)))
        {
          passed.add(result);
        }
      }
      if (!passed.isEmpty())
      {
        shownCounts.put(group.getKey(), passed.size());
        shown.add(new PrereqResult(group.getKey()));
        if (!group.getKey().hidden)
        {
          shown.addAll(passed);
        }
      }
    }
    rows = shown;
    fireTableChanged(new TableModelEvent(this, Math.max(clickedRow, 0), Integer.MAX_VALUE));
  }

  public PrereqResult getRow(int row)
  {
    return rows.get(row);
  }

  @Override
  public int getRowCount()
  {
    return rows.size();
  }

  @Override
  public Object getValueAt(int row, int column)
  {
    PrereqResult result = rows.get(row);
    if (result.isSeparator())
    {
      PrereqResult.ResultType type = result.getResultType();
      switch (column)
      {
        case 0:
          return type.hidden ? "+" : "-";
        case 1:
          return text("resultType", type.name()) + " (" + shownCounts.get(type) + ")";
        default:
          return "";
      }
    }
    switch (column)
    {
      case 1:
        return result.getDescription();
      case 2:
        return text("status", result.getStatus().name());
      case 3:
        return text("fixable", result.getFixableResId());
      default:
        return "";
    }
  }

  private static String text(String kind, String id)
  {
    return id == null ? "" : prereqBundle.getString("PrereqResource." + kind + "." + id);
  }
}
