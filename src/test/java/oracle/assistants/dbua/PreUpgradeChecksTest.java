/*
 * Tests the pre-upgrade checks in two ways. The first two tests run DBUA with -executePreReqs on a
 * new StandIns host each and inspect the output, the alert log and silent.log. The third loads a
 * seed preupgrade XML straight into PreUpgradeXMLManager.INSTANCE with its schema and message
 * bundle. It then checks the PrereqResult list and container list that loadPreUpgradeResults
 * fills.
 */
package oracle.assistants.dbua;

import static oracle.assistants.dbua.StandIns.PASSWORD;
import static oracle.assistants.dbua.StandIns.SRC;
import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PropertyResourceBundle;
import java.util.TreeMap;

import javax.xml.XMLConstants;
import javax.xml.validation.SchemaFactory;

import oracle.assistants.dbua.prereq.PreUpgradeXMLManager;
import oracle.assistants.dbua.prereq.PrereqResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The pre-upgrade checks: run alone with their fixups, and the tool's XML turned into results.
 */
public class PreUpgradeChecksTest
{
  /**
   * A new folder for each test, so the two DBUA runs do not share files.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void runsTheChecksAloneAndTheirFixups() throws Exception
  {
    StandIns host = new StandIns(folder.getRoot());
    host.succeeds("-silent", "-executePreReqs", "-sid", "ORCL", "-oracleHome", SRC,
                                          "-sysDBAUserName", "sys", "-sysDBAPassword", PASSWORD);
    // The invalid-objects check and its fixup must both be reported, the fixup must reach the
    // instance alert log as run_fixup, and silent.log must stay empty after running the checks
    // alone.
    assertThat(host.output, containsString("Cause: There are 12 invalid objects."));
    assertThat(host.output, containsString("Fixup Result: The fixup succeeded."));
    assertThat(host.read("@/instances/ORCL/alert_ORCL.log"), containsString("run_fixup('INVALID_OBJECTS_EXIST')"));
    assertEquals("", host.read("@/logs/silent.log"));
  }

  @Test
  public void handsThePasswordToTheToolOutsideItsArguments() throws Exception
  {
    StandIns host = new StandIns(folder.getRoot());
    // The replace drops the @/ prefix so the sqlnet.ora path resolves under host.dir; the setting
    // is appended, keeping what the file already holds.
    Files.write(new File(host.dir, SRC.replace("@/", "") + "/network/admin/sqlnet.ora").toPath(),
                "SQLNET.AUTHENTICATION_SERVICES = (NONE)\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    host.succeeds("-silent", "-executePreReqs", "-sid", "ORCL", "-oracleHome", SRC,
                                          "-sysDBAUserName", "sys", "-sysDBAPassword", PASSWORD);
    assertThat(host.output, containsString("Cause: There are 12 invalid objects."));
    // The tool is seen exiting with 0 with only -sid and -u on its command line, and the password
    // must appear nowhere in the output.
    assertThat(host.output, containsString("-sid ORCL -u sys exited with 0"));
    assertFalse(host.output.contains(PASSWORD));
  }

  @Test
  public void turnsTheToolsXMLIntoResults() throws Exception
  {
    PropertyResourceBundle messages;
    // A relative path, so the test must run from the directory that holds stubs.
    try (InputStream in = new FileInputStream("stubs/host/preupgrade/preupgrade_messages.properties"))
    {
      messages = new PropertyResourceBundle(in);
    }
    // INSTANCE is a static field, so the XML loaded here stays in the manager for any other code
    // in the same JVM.
    PreUpgradeXMLManager manager = PreUpgradeXMLManager.INSTANCE;
    manager.loadXML(new File("stubs/host/seed/CDB1.preupgrade.xml"),
                    SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                                 .newSchema(new File("stubs/host/preupgrade/upgrade/preupgrade/upgrade.xsd")),
                    messages);
    assertTrue(manager.isXMLLoaded());
    List<PrereqResult> results = new ArrayList<PrereqResult>();
    List<String> containers = new ArrayList<String>();
    // results and containers are filled in place by the call, with purge_recyclebin passed as the
    // list of automatic fixups.
    assertTrue("an automatic fixup makes them fixable",
               manager.loadPreUpgradeResults(results, containers, Arrays.asList("purge_recyclebin")));
    // A TreeMap keyed by ID sorts the results, so the key list below is compared in sorted order;
    // a repeated ID would keep only its last result.
    TreeMap<String, PrereqResult> byId = new TreeMap<String, PrereqResult>();
    for (PrereqResult result : results)
      byId.put(result.getID(), result);
    assertEquals(Arrays.asList("DICTIONARY_STATS", "INVALID_OBJECTS_EXIST", "OLD_TIME_ZONES_EXIST"),
                 new ArrayList<String>(byId.keySet()));
    PrereqResult invalidObjects = byId.get("INVALID_OBJECTS_EXIST");
    assertEquals(PrereqResult.Status.WARNING, invalidObjects.getStatus());
    // The check holds for the root and PDB1 only, and each container keeps its own broken-rule
    // text, such as the 3 invalid objects of PDB1.
    assertEquals(new java.util.HashSet<String>(Arrays.asList("CDB$ROOT", "PDB1")), invalidObjects.getContainers());
    assertThat(invalidObjects.getBrokenRules("PDB1").toString(), containsString("There are 3 invalid objects"));
    assertThat(byId.get("OLD_TIME_ZONES_EXIST").getBrokenRules("CDB$ROOT").toString(), containsString("32"));
    // Compared as a list, so the order of the containers is checked as well as their names.
    assertEquals(Arrays.asList("CDB$ROOT", "PDB$SEED", "PDB1", "PDB2"), containers);
  }
}
