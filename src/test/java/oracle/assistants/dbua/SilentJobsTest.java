/*
 * Runs DBUA's silent jobs from their start against a new StandIns host for each test. It then
 * checks what each job left: step states in silent.log, oratab entries, files in the source and
 * target homes, and rows returned by host.query. A few tests drive a StepSQLPlusEngine or a
 * settings bean loader directly instead. Those tests first set oracle.standin.dir to the host's
 * instances directory. Paths written with @ are turned into real paths by replacing @ with
 * host.dir's path where a test needs them as files.
 */
package oracle.assistants.dbua;

import static oracle.assistants.dbua.StandIns.MOVE;
import static oracle.assistants.dbua.StandIns.PASSWORD;
import static oracle.assistants.dbua.StandIns.SRC;
import static oracle.assistants.dbua.StandIns.TARGET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.bean.enums.TDEWalletLoginType;
import oracle.assistants.common.util.loaders.enums.BeanLoaderParameterType;
import oracle.assistants.dbua.backend.BackendUtils;
import oracle.assistants.dbua.bean.RecoverySettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.util.loaders.RecoverySettingsBeanLoader;
import oracle.assistants.dbua.util.loaders.TargetSettingsBeanLoader;
import oracle.sysman.assistants.util.step.StepSQLPlusEngine;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The silent jobs of DBUA, each run from its start on the host stand-ins.
 */
public class SilentJobsTest
{
  /**
   * A new folder and host per test, since each job changes the databases, the homes and oratab.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private StandIns host;

  @Before
  public void layOut() throws Exception
  {
    host = new StandIns(folder.getRoot());
  }

  /**
   * Each named step must have logged NAME: SUCCEEDED, and FAILED may appear nowhere in the log; a
   * step that never ran fails the first check.
   */
  private static void assertSucceeded(String silentLog, String... steps)
  {
    for (String step : steps)
      assertThat(silentLog, containsString(step + ": SUCCEEDED"));
    assertThat(silentLog, not(containsString("FAILED")));
  }

  @Test
  public void upgradesANonCDB() throws Exception
  {
    host.succeeds("-silent", "-sid", "ORCL", "-oracleHome", SRC, "-sysDBAUserName", "sys",
                                          "-sysDBAPassword", PASSWORD, "-recompile_invalid_objects", "false");
    String silentLog = host.read("@/logs/silent.log");
    assertSucceeded(silentLog, "Pre Upgrade", "Configure Database in 19.0.0.0.0 Oracle Home", "Database Components Upgrade",
                    "Timezone Upgrade", "Post Upgrade", "Generate Summary");
    // -recompile_invalid_objects false must remove the recompile step from the log entirely.
    assertThat(silentLog, not(containsString("Recompile Invalid Objects")));
    // oratab must now map ORCL to the target home, with @ expanded to host.dir, ending in the N
    // flag.
    assertThat(host.read("@/oratab"), containsString("ORCL:" + TARGET.replace("@", host.dir.getPath()) + ":N"));
    assertTrue(host.read(TARGET + "/dbs/spfileORCL.ora").contains("compatible"));
    // The registry row for CATPROC must report the new version after the upgrade.
    assertEquals(Arrays.asList("19.0.0.0.0"), host.query("ORCL", "select version from registry$ where cid='CATPROC'"));
    assertThat(host.read("@/logs/ORCL/UpgradeResults.html"), containsString("19.0.0.0.0"));
  }

  @Test
  public void upgradesTheCDBInPDBBatches() throws Exception
  {
    // pdbs2 gets priority 1 and pdb1 priority 2, so each batch has its own step, P1 and P2, and
    // its own summary log; the logs name the PDBs in upper case.
    host.succeeds("-silent", "-sid", "CDB1", "-oracleHome", SRC, "-sysDBAUserName", "sys",
                                          "-sysDBAPassword", PASSWORD, "-pdbsWithPriority", "pdb2:1,pdb1:2");
    assertSucceeded(host.read("@/logs/silent.log"), "PDBS Components Upgrade P1", "PDBS Components Upgrade P2");
    String firstBatch = host.read("@/logs/CDB1/upg_summaryP1.log");
    assertThat(firstBatch, containsString("PDB2"));
    assertThat(firstBatch, not(containsString("PDB1")));
    assertThat(host.read("@/logs/CDB1/upg_summaryP2.log"), containsString("PDB1"));
  }

  @Test
  public void stopsOnATargetInitFileThatCannotBeRead() throws Exception
  {
    // A directory is made where the target init file would be, so the path exists but cannot be
    // read as a file; mkdir returning true shows the path was free.
    File initFile = new File(TARGET.replace("@", host.dir.getPath()) + "/dbs/initORCL.ora");
    assertTrue(initFile.mkdir());
    // The run must stop with an IllegalStateException naming that path, and no
    // NullPointerException may appear.
    host.fails("IllegalStateException: " + initFile, "-silent", "-sid", "ORCL", "-oracleHome", SRC, "-sysDBAUserName", "sys",
               "-sysDBAPassword", PASSWORD);
    assertThat(host.output, not(containsString("NullPointerException")));
  }

  @Test
  public void movesADatabaseToAnotherHomeOfItsVersion() throws Exception
  {
    // ORACLE_HOME points at MOVE, and the database must keep version 12.2.0.1.0 while oratab moves
    // ORCL to the new home.
    host.succeeds("-DORACLE_HOME=" + MOVE, "-silent", "-sid", "ORCL", "-oracleHome", SRC,
                                          "-sysDBAUserName", "sys", "-sysDBAPassword", PASSWORD);
    assertSucceeded(host.read("@/logs/silent.log"), "Performing Post Database Move Operation", "Generate Summary");
    assertThat(host.read("@/oratab"), containsString("ORCL:" + MOVE.replace("@", host.dir.getPath()) + ":N"));
    assertEquals(Arrays.asList("12.2.0.1.0"), host.query("ORCL", "select version from v$instance"));
  }

  @Test
  public void opensAPasswordKeystoreWithoutSpoolingThePassword() throws Exception
  {
    // A JVM-wide property that nothing here clears, so it stays set for later tests in the same
    // run.
    System.setProperty("oracle.standin.dir", host.dir + "/instances");
    StepSQLPlusEngine session = new StepSQLPlusEngine(SRC.replace("@", host.dir.getPath()), "ORCL");
    File stepLog = new File(host.dir, "step.log");
    // Echo and spool must both be on for the spool file to show each statement with its output,
    // which the checks below read.
    session.setEchoOn();
    session.setSpool(stepLog.getPath());
    session.connect("sys", PASSWORD, "SYSDBA");
    // The keystore password must reach the instance, whose alert log records the SET KEYSTORE
    // statement, yet never be written to the spool.
    BackendUtils.openDatabaseWallet(session, true, TDEWalletLoginType.PASSWORD, "keystore_1");
    session.executeSql("select status from v$instance;");
    session.done();
    assertThat(host.read("@/instances/ORCL/alert_ORCL.log"), containsString("SET KEYSTORE OPEN IDENTIFIED BY"));
    String spooled = host.read("step.log");
    // The query after the wallet call is still echoed with its OPEN result, so spooling went on
    // after the keystore was opened.
    assertThat(spooled, containsString("SQL> select status from v$instance;\nOPEN"));
    assertThat(spooled, not(containsString("keystore_1")));
  }

  @Test
  public void convertsANonCDBIntoAPDB() throws Exception
  {
    // ORCL is plugged into CDB19 as PDBORCL; afterwards CDB19 lists that PDB and oratab no longer
    // holds an ORCL entry.
    host.succeeds("-silent", "-convertToPDB", "-sourceNonCDB", "ORCL", "-oracleHome", SRC,
                                          "-nonCDBSysDBAUser", "sys", "-nonCDBSysDBAPassword", PASSWORD, "-targetCDB", "CDB19",
                                          "-cdbSysDBAUser", "sys", "-cdbSysDBAPassword", PASSWORD, "-targetPDBName", "PDBORCL",
                                          "-targetPDBDataLocation", "@/oracle/oradata");
    assertSucceeded(host.read("@/logs/silent.log"), "Convert ORCL Database to PDB", "PDBS Components Upgrade");
    assertEquals(Arrays.asList("PDBORCL"), host.query("CDB19", "select name from v$pdbs where name='PDBORCL'"));
    assertFalse(host.read("@/oratab").contains("ORCL:"));
  }

  @Test
  public void backsUpTheDatabaseAndWritesItsRestoreScript() throws Exception
  {
    host.succeeds("-silent", "-sid", "ORCL", "-oracleHome", SRC, "-sysDBAUserName", "sys",
                                          "-sysDBAPassword", PASSWORD, "-backupLocation", "@/backup");
    assertSucceeded(host.read("@/logs/silent.log"), "Database Backup");
    // RMAN's log in the source home must show the backup command, and the restore script must hold
    // the RMAN command block and the oratab line back to the source home.
    assertThat(host.read(SRC + "/standin-rman.log"), containsString("backup database format"));
    String restore = host.read("@/backup/ORCL_restore.sh");
    assertThat(restore, containsString("rmanRestoreCommands_ORCL"));
    assertThat(restore, containsString("ORCL:" + SRC.replace("@", host.dir.getPath())));
  }

  @Test
  public void loadsTheRecoverySettingsKeepingTheBackupTypeAlreadyDecided() throws Exception
  {
    System.setProperty("oracle.standin.dir", host.dir + "/instances");
    RecoverySettings recovery = new RecoverySettings();
    // The backup location is set and the existing backup script read before loadBean, which is the
    // order this test depends on.
    recovery.setRMANBackupLocation(host.dir + "/backup");
    RecoverySettingsBeanLoader loader = new RecoverySettingsBeanLoader(SRC.replace("@", host.dir.getPath()), "ORCL", "sys", PASSWORD, true);
    loader.setBean(recovery);
    loader.loadExistingBackupScript();
    UpgradeSettings upgrade = new UpgradeSettings();
    // Flashback and ARCHIVELOG are set on the master bean, and the RMAN type must survive loading
    // both the RMAN and GRP settings.
    upgrade.getSourceSettings().setFlashbackFeatureAvailable(true);
    upgrade.getSourceSettings().setArchiveLogMode("ARCHIVELOG");
    loader.setMasterBeanReference(upgrade);
    loader.loadBean(Arrays.asList(RecoverySettingsBeanLoader.RMAN_SETTINGS_LOADER_PARAM, RecoverySettingsBeanLoader.GRP_SETTINGS_LOADER_PARAM),
                    BeanLoaderParameterType.INCLUDE);
    assertEquals(RecoverySettings.BackupType.RMAN, recovery.getBackupType());
  }

  @Test
  public void backsUpADatabaseStartedFromAPfile() throws Exception
  {
    // Opens the ORCL instance's H2 file directly in Oracle mode and clears its spfile parameter;
    // try-with-resources closes the connection before DBUA runs.
    try (Connection orcl = DriverManager.getConnection("jdbc:h2:file:" + host.dir + "/instances/ORCL/ORCL;MODE=Oracle;SCHEMA=SYS", "SA", ""))
    {
      orcl.createStatement().executeUpdate("update standin$parameter set \"VALUE\" = null where name = 'spfile'");
    }
    host.succeeds("-silent", "-sid", "ORCL", "-oracleHome", SRC, "-sysDBAUserName", "sys",
                                          "-sysDBAPassword", PASSWORD, "-backupLocation", "@/backup");
    assertSucceeded(host.read("@/logs/silent.log"), "Database Backup");
    String restore = host.read("@/backup/ORCL_restore.sh");
    // Without an spfile at the start, the restore script must delete the spfile in the target home
    // and point oratab back at the source home.
    assertThat(restore, containsString("rm " + TARGET.replace("@", host.dir.getPath()) + "/dbs/spfileORCL.ora"));
    assertThat(restore, containsString("ORCL:" + SRC.replace("@", host.dir.getPath())));
  }

  @Test
  public void createsAGuaranteedRestorePointThatALaterRunUses() throws Exception
  {
    // A pre-upgrade script with a syntax error, with -ignoreScriptErrors false, makes the run fail
    // with ORA-00900 after the backup step has already succeeded.
    File script = folder.newFile("bad.sql");
    Files.write(script.toPath(), "selec bad syntax;\n".getBytes(StandardCharsets.UTF_8));
    host.fails("ORA-00900", "-silent", "-sid", "ORCL", "-oracleHome", SRC, "-sysDBAUserName", "sys", "-sysDBAPassword", PASSWORD,
               "-createGRP", "true", "-preUpgradeScripts", script.getPath(), "-ignoreScriptErrors", "false");
    assertThat(host.read("@/logs/silent.log"), containsString("Database Backup: SUCCEEDED"));
    // Exactly one guaranteed restore point must be left behind by the failed run.
    List<String> restorePoints = host.query("ORCL", "select name from v$restore_point where guarantee_flashback_database='YES'");
    assertEquals(1, restorePoints.size());

    // The second run names that point with -useGRP; its grpOpen script must flash back to it, and
    // the restore point list must stay exactly as before.
    host.succeeds("-silent", "-sid", "ORCL", "-oracleHome", SRC, "-sysDBAUserName", "sys", "-sysDBAPassword", PASSWORD,
                  "-useGRP", restorePoints.get(0));
    assertThat(host.read("@/logs/ORCL/grpOpen_ORCL.sql"), containsString("flashback database to restore point " + restorePoints.get(0)));
    assertEquals(restorePoints, host.query("ORCL", "select name from v$restore_point"));
  }

  @Test
  public void configuresEnterpriseManagerCentrally() throws Exception
  {
    // Central Enterprise Manager configuration is only checked to have reached RUNNING, while the
    // summary step must succeed.
    host.succeeds("-silent", "-sid", "ORCL", "-oracleHome", SRC, "-sysDBAUserName", "sys", "-sysDBAPassword", PASSWORD,
                  "-emConfiguration", "CENTRAL", "-omsHost", "localhost", "-omsPort", "4903", "-emUser", "sysman",
                  "-emPassword", PASSWORD, "-dbsnmpPassword", PASSWORD);
    String silentLog = host.read("@/logs/silent.log");
    assertThat(silentLog, containsString("Enterprise Manager Configuration: RUNNING"));
    assertThat(silentLog, containsString("Generate Summary: SUCCEEDED"));
  }

  @Test
  public void createsAndMigratesListeners() throws Exception
  {
    // -createListener adds LISTENER2 on port 1522, and -listeners moves LISTENER from the source
    // home to the target home.
    host.succeeds("-silent", "-sid", "ORCL", "-oracleHome", SRC, "-sysDBAUserName", "sys",
                                          "-sysDBAPassword", PASSWORD, "-createListener", "LISTENER2:1522",
                                          "-listeners", "LISTENER");
    assertSucceeded(host.read("@/logs/silent.log"), "Listener Configuration");
    String target = host.read(TARGET + "/network/admin/listener.ora");
    assertThat(target, containsString("(PORT = 1522)"));
    assertThat(target, containsString("LISTENER ="));
    assertFalse(host.read(SRC + "/network/admin/listener.ora").contains("LISTENER ="));
    // Cuts out the LISTENER_ORCL entry: the text after its name, up to the first line that starts
    // with a non-space character, which must name both ports.
    String alias = host.read(TARGET + "/network/admin/tnsnames.ora").split("LISTENER_ORCL =")[1].split("\n\\S")[0];
    assertThat(alias, containsString("(PORT=1521)"));
    assertThat(alias, containsString("(PORT=1522)"));
  }

  @Test
  public void upgradesADatabaseWhoseListenerIsAlreadyInTheTargetHome() throws Exception
  {
    // substring(2) drops the leading @/ so both paths resolve under host.dir, putting the listener
    // in the target home before the run.
    Files.move(new File(host.dir, SRC.substring(2) + "/network/admin/listener.ora").toPath(),
               new File(host.dir, TARGET.substring(2) + "/network/admin/listener.ora").toPath());
    host.succeeds("-silent", "-sid", "ORCL", "-oracleHome", SRC, "-sysDBAUserName", "sys", "-sysDBAPassword", PASSWORD);
    assertSucceeded(host.read("@/logs/silent.log"), "Database Components Upgrade", "Generate Summary");
  }

  @Test
  public void loadsTheTargetInitParametersWithTheTargetSettings() throws Exception
  {
    System.setProperty("oracle.standin.dir", host.dir + "/instances");
    UpgradeSettings upgrade = new UpgradeSettings();
    // The source settings for ORCL carry processes=300, which must show up in the target settings
    // through the master bean.
    upgrade.getSourceSettings().setSid("ORCL");
    upgrade.getSourceSettings().setOracleHome(SRC.replace("@", host.dir.getPath()));
    InitParamSettings processes = new InitParamSettings();
    processes.setName("processes");
    processes.setValue("300");
    upgrade.getSourceSettings().getInitParamCollection().setInitParams(Collections.singletonMap("processes", Arrays.asList(processes)));
    TargetSettingsBeanLoader loader = new TargetSettingsBeanLoader(TARGET.replace("@", host.dir.getPath()), "ORCL", "sys", PASSWORD);
    loader.setBean(upgrade.getTargetSettings());
    loader.setMasterBeanReference(upgrade);
    // Only the init collection loader runs, picked with INCLUDE.
    loader.loadBean(Arrays.asList(TargetSettingsBeanLoader.INIT_COLLECTION_LOADER_PARAM), BeanLoaderParameterType.INCLUDE);
    assertEquals("300", upgrade.getTargetSettings().getInitParamCollection().getInitParams().get("processes").get(0).getValue());
  }
}
