/* Replacement for the graphical progressor of Oracle's oracle.sysman.assistants.util.wizard (not available):
   a window listing the steps and their states. */
package oracle.sysman.assistants.util.wizard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import oracle.install.commons.util.Application;
import oracle.sysman.assistants.util.step.BasicStep;

/**
 * A window that lists the steps, one line each: name, status and, while running, percentage.
 */
public class ProgressWindow implements Progressor
{
  private final List<String> m_names = new ArrayList<String>();
  private final DefaultListModel<String> m_lines = new DefaultListModel<String>();
  private JFrame m_frame;

  public void setSteps(String[] ids)
  {
    SwingUtilities.invokeLater(() -> {
        m_names.clear();
        m_names.addAll(Arrays.asList(ids));
        m_lines.clear();
        for (String id : ids)
          m_lines.addElement(id);
        show();
      });
  }

  public void stepChanged(BasicStep step)
  {
    String name = step.getName();
    String line = name + "    " + step.getStatus() + (step.getStatus() == BasicStep.Status.RUNNING ? " " + step.getPercentage() + "%" : "");
    SwingUtilities.invokeLater(() -> {
        int row = m_names.indexOf(name);
        if (row < 0)
        {
          m_names.add(name);
          m_lines.addElement(line);
        }
        else
          m_lines.set(row, line);
        show();
      });
  }

  private void show()
  {
    if (m_frame == null)
    {
      m_frame = new JFrame(Application.getInstance().getDefaultResource().getResourceBundle().getString("progress.name"));
      m_frame.add(new JScrollPane(new JList<String>(m_lines)));
      m_frame.setSize(600, 400);
      m_frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }
    m_frame.setVisible(true);
  }
}
