/*
 * Tests the upgrade wizard end to end. Each test lays out the host folder with StandIns and uses
 * runMain to start this class's main in a separate JVM. That main starts DBUA on a background
 * thread and clicks buttons by label on the Swing event thread until Close is pressed, then prints
 * the labels it clicked. The tests check the exit status, that printed sequence, oratab and the
 * logs; the last test checks the selection model alone, with no display.
 */
package oracle.assistants.dbua;

import static oracle.assistants.dbua.StandIns.PASSWORD;
import static oracle.assistants.dbua.StandIns.SRC;
import static oracle.assistants.dbua.StandIns.TARGET;
import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import oracle.assistants.common.lib.db.SystemDB;
import oracle.assistants.dbua.view.model.SelectionTableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wizard (needs a display, e.g. xvfb-run): Select Database (and its list's selection), Prerequisite Checks with
 * Fix &amp; Check Again, Summary, Finish and the result, clicked through by {@link #main} in DBUA's own JVM.
 */
public class WizardTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void upgradesThroughTheWizard() throws Exception
  {
    StandIns host = new StandIns(folder.getRoot());
    // runMain runs WizardTest's main rather than DBUA's in the child JVM, and replaces "@" in SRC
    // with the folder path.
    int status = host.runMain(WizardTest.class.getName(), "-sid", "ORCL", "-oracleHome", SRC, "-sysDBAUserName", "sys",
                              "-sysDBAPassword", PASSWORD);
    assertEquals(host.output, 0, status);
    // The order follows the label priority in main: Next > leaves Select Database, Fix & Check
    // Again is clicked once, Next > reaches Summary, then Finish, then Close ends the loop.
    assertThat(host.output, containsString("pressed: Next >, Fix & Check Again, Next >, Finish, Close"));
    // read only strips "@/" from its path argument, so the expected home must have "@" replaced
    // here.
    assertThat(host.read("@/oratab"), containsString("ORCL:" + TARGET.replace("@", host.dir.getPath())));
    assertThat(host.read("@/instances/ORCL/alert_ORCL.log"), containsString("run_fixup('INVALID_OBJECTS_EXIST')"));
  }

  @Test
  public void restoresTheDatabaseWhenTheUpgradeIsAborted() throws Exception
  {
    StandIns host = new StandIns(folder.getRoot());
    File script = folder.newFile("bad.sql");
    Files.write(script.toPath(), "selec bad syntax;\n".getBytes(StandardCharsets.UTF_8));
    // runMain sends "-D" arguments to the java command instead of DBUA's arguments, so main sees
    // this as the system property wizard.answers.
    int status = host.runMain(WizardTest.class.getName(), "-Dwizard.answers=Abort,Yes,OK", "-sid", "ORCL", "-oracleHome", SRC,
                              "-sysDBAUserName", "sys", "-sysDBAPassword", PASSWORD, "-backupLocation", "@/backup",
                              "-postUpgradeScripts", script.getPath(), "-ignoreScriptErrors", "false");
    assertEquals(host.output, 1, status);
    assertThat(host.output, containsString("Finish, Abort, Yes, OK, Close"));
    // Exit status 1, oratab still pointing at SRC and the restore command in the RMAN log together
    // show the aborted upgrade was rolled back.
    assertThat(host.read("@/oratab"), containsString("ORCL:" + SRC.replace("@", host.dir.getPath())));
    assertThat(host.read(SRC + "/standin-rman.log"), containsString("restore database;"));
  }

  @Test
  public void dropsTheSelectionThatAReloadedListLacks()
  {
    SystemDB orcl = new SystemDB();
    orcl.setDbName("ORCL");
    SystemDB cdb1 = new SystemDB();
    cdb1.setDbName("CDB1");
    SelectionTableModel model = new SelectionTableModel(5);
    model.setAvailableDatabases(new ArrayList<SystemDB>(Arrays.asList(orcl, cdb1)));
    model.setSelectedDatabase("ORCL");
    // The reloaded list lacks ORCL, so the selection must become null instead of naming a row that
    // no longer exists.
    model.setAvailableDatabases(new ArrayList<SystemDB>(Arrays.asList(cdb1)));
    assertNull(model.getSelectedDatabase());
  }

  /**
   * Starts DBUA and presses, while a button is enabled: Close, Finish, the answers of the property
   * wizard.answers (dialog buttons), Fix &amp; Check Again (once), Next; then prints the buttons pressed.
   */
  public static void main(String[] args) throws Exception
  {
    new Thread(() -> DBUA.main(args)).start();
    List<String> pressed = new ArrayList<String>();
    // Exits only after Close is clicked; otherwise runMain's two-minute wait ends the process.
    while (!pressed.contains("Close"))
    {
      Thread.sleep(1000);
      // The list is rebuilt on every pass in priority order, and the first enabled match is
      // clicked, so at most one click happens per second.
      List<String> labels = new ArrayList<String>(Arrays.asList("Close", "Finish"));
      if (System.getProperty("wizard.answers") != null)
        labels.addAll(Arrays.asList(System.getProperty("wizard.answers").split(",")));
      labels.addAll(Arrays.asList("Fix & Check Again", "Next >"));
      // Dropped once clicked, so a checks page that re-enables the button moves on with Next >
      // instead of repeating the fix.
      if (pressed.contains("Fix & Check Again"))
        labels.remove("Fix & Check Again");
      // invokeAndWait searches and clicks on the event dispatch thread; return leaves only this
      // lambda, ending the pass.
      SwingUtilities.invokeAndWait(() -> {
          for (String label : labels)
          {
            Component button = find(AbstractButton.class, label);
            if (button != null)
            {
              pressed.add(label);
              ((AbstractButton)button).doClick();
              return;
            }
          }
        });
    }
    System.out.println("pressed: " + String.join(", ", pressed));
  }

  /** @return the showing, enabled component of the type with this text */
  private static Component find(Class<? extends Component> type, String text)
  {
    // Dialogs are windows too, so the answer buttons are found the same way.
    for (Window window : Window.getWindows())
      if (window.isShowing())
      {
        Component found = find(window, type, text);
        if (found != null)
          return found;
      }
    return null;
  }

  private static Component find(Container container, Class<? extends Component> type, String text)
  {
    for (Component child : container.getComponents())
    {
      // The cast relies on type being AbstractButton, which is what the only caller passes;
      // isInstance is checked first.
      if (child.isShowing() && child.isEnabled() && type.isInstance(child)
          && text.equals(((AbstractButton)child).getText()))
        return child;
      // Depth-first, so a matching child is returned before its own descendants are searched.
      if (child instanceof Container)
      {
        Component found = find((Container)child, type, text);
        if (found != null)
          return found;
      }
    }
    return null;
  }
}
