/*
 * Shows HTML details in a scrolling pane above a right-aligned, localized Close button. Both
 * constructors set the owner and then call buildUI once, and callers pass the text in through
 * setDetails. Closing by the button or by the window frame only hides the dialog, so the same
 * instance can be shown again.
 */
package oracle.assistants.dbua.view;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.install.commons.swing.HtmlPane;
import oracle.install.commons.swing.SwingUtils;
import oracle.install.commons.util.Application;

/**
 * Non-modal dialog showing the details of an upgrade item (HTML) with a Close button.
 */
public class UpgradeDetailsDialog extends JDialog
{
  private final JEditorPane detailsPane = new HtmlPane();

  public UpgradeDetailsDialog(Frame owner)
  {
    super(owner);
    buildUI();
  }

  public UpgradeDetailsDialog(Dialog owner)
  {
    super(owner);
    buildUI();
  }

  /**
   * Shows the given details.
   *
   * @param html details as HTML
   */
  public void setDetails(String html)
  {
    detailsPane.setText(html);
    // Moves the caret back to the start so the view opens at the top of the new text.
    detailsPane.setCaretPosition(0);
  }

  private void buildUI()
  {
    JButton btnClose = new JButton();
    SwingUtils.setText(btnClose, Application.getInstance().getDefaultResource().getResourceBundle()
                                            .getString("UpgradeDetailsDialog.btnClose"));
    // Hides rather than disposes, the same as HIDE_ON_CLOSE below.
    btnClose.addActionListener(e -> setVisible(false));

    JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    btnPanel.add(btnClose);

    getContentPane().add(new JScrollPane(detailsPane), BorderLayout.CENTER);
    getContentPane().add(btnPanel, BorderLayout.SOUTH);
    // Enter presses Close.
    getRootPane().setDefaultButton(btnClose);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    setSize(600, 400);
    // The owner is already set by super, so the dialog centres on it.
    setLocationRelativeTo(getOwner());
  }
}
