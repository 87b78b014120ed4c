/*
 * Runs the pre-upgrade check tool and turns its report into prerequisite results, and runs the
 * automatic fixups those results allow. call() first reruns the fixups still flagged from an
 * earlier pass when the job is fixable. It then takes the configured upgrade.xml, or runs
 * preupgrade.jar from the target home with the source home's java to produce one. It validates
 * that XML against the schema inside the jar and loads it through PreUpgradeXMLManager into
 * preUpgrdResults and containers. getResult() later hides a fixed set of check IDs from whatever
 * call() returned.
 */
package oracle.assistants.dbua.prereq;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.PlatformInfo;
import oracle.assistants.common.lib.WindowsSecurityInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.util.OracleHomeUtil;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.prereq.xmlbean.FixAtStageType;
import oracle.install.commons.system.filemgmt.FileSystem;
import oracle.install.commons.util.Application;
import oracle.install.commons.util.UIType;
import oracle.install.commons.util.progress.Status;
import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.sqlEngine.SQLInterface;

public class PreUpgradeDriverJob extends PrereqJob<List<PrereqResult>>
{
  /**
   * Container names filled by PreUpgradeXMLManager.loadPreUpgradeResults during call(); the same
   * list object is handed out by getContainers().
   */
  private List<String> containers;
  /**
   * Results kept between calls of call(), so a later run can apply the fixups that an earlier run
   * marked fixable.
   */
  private List<PrereqResult> preUpgrdResults;
  /**
   * Check IDs that getResult() drops; IDs are upper-cased before the lookup, so "flashback_info"
   * is dropped as well.
   */
  private String[] bannedPreUpgradeChecks = {"PARAMETER_MIN_VAL", "PARAMETER_RENAME", "PARAMETER_NEW_NAME_VAL", "PARAMETER_OBSOLETE", "PARAMETER_DEPRECATED", "FLASHBACK_INFO", "ROLLBACK_SEGMENTS", "TABLESPACES", "COMPATIBLE_PARAMETER", "CDB_ONLY_SUPPORT"};
  /**
   * Format with the source home, e.g. "/u01/src" gives "/u01/src/jdk/bin/java" on a '/' platform:
   * the tool runs on the source home's JVM.
   */
  private String SOURCE_JDK_PATH = "%s" + File.separator + "jdk" + File.separator + "bin" + File.separator + "java";
  /**
   * Format with the target home; the jar is both run as the tool and opened as a class path to
   * read its schema and messages.
   */
  private String TARGET_PREUPGRADE_JAR_PATH = "%s" + File.separator + "rdbms" + File.separator + "admin" + File.separator + "preupgrade.jar";

  public PreUpgradeDriverJob()
  {
    super(prereqBundle.getString("PrereqResource.type.preupgrade"));

    this.containers = new ArrayList<>();
    this.preUpgrdResults = new ArrayList<>();
  }

  /**
   * Leaves status SUCCEEDED only when the XML step completes; each early return reports one ERROR
   * result with MANUAL fix, leaving status INPROGRESS.
   */
  @Override
  public List<PrereqResult> call()
  {
    setStatus(Status.INPROGRESS);

    UpgradeDriver upgDriver = UpgradeDriver.getInstance();
    UpgradeSettings upgrdSettings = upgDriver.getSetupBean();

    UpgradeDBSettings srcSettings = upgrdSettings.getSourceSettings();
    UpgradeDBSettings targetDBSettings = upgrdSettings.getTargetSettings();

    String targetOH = targetDBSettings.getOracleHome();
    String srcOH = srcSettings.getOracleHome();

    String sid = srcSettings.getSid();
    String sysdbaUserName = srcSettings.getSysDBAUserName();
    String sysdbaUserPassword = srcSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);
    DBInfo dbInfo = DBInfoFactory.getDBInfo(srcOH, srcSettings.getDBEnvironmentID(), sysdbaUserName, sysdbaUserPassword);

    // Applies to a rerun after a pass that set fixable: only Fixable.YES results are kept, their
    // VALIDATION-stage fixups run through the source connection, and fixable is reset before
    // checking again.
    if (isFixable() && !this.preUpgrdResults.isEmpty())
    {
      cleanPreUpgradeResults(true);
      runFixUps(FixAtStageType.VALIDATION, dbInfo.getSQLStepInterface(), srcSettings.isCDB());
      setFixable(false);
    } else
    {
      cleanPreUpgradeResults(false);
    }
    boolean isSilent = Application.getInstance().getUIType() == UIType.NONE;

    String upgradeXML = upgrdSettings.getUpgradeXML();
    // A configured upgrade XML is used only when it is non-empty and readable; otherwise the tool
    // is run to write one into the SID log dir.
    if ((upgradeXML == null) || (upgradeXML.isEmpty()) || (!new File(upgradeXML).canRead())) {
      if (isSilent) {
        System.out.println("Performing Pre-Upgrade Checks...");
      }
      String preUpgradeLogDir = upgrdSettings.getSIDSpecificLogDir();
      boolean changePreUpgradeLogDir = false;

      // If the source home user is a virtual account, the tool writes under the source Oracle base
      // instead. Its logs are copied to the usual directory at the copy step further down.
      if (PlatformInfo.getInstance().isWindows())
        try {
          WindowsSecurityInfo securityInfo = WindowsSecurityInfo.getInstance();
          boolean isSrcVirtualUser = securityInfo.isOracleHomeUserVirtualAccount(srcOH);
          if (isSrcVirtualUser) {
            String sourceOracleBase = OracleHomeUtil.getOracleBase(srcOH);
            logger.log(Level.INFO, "Source Oracle base: " + sourceOracleBase);
            String[] subFolderFromTgt = upgrdSettings.getSIDSpecificLogDir().split("\\\\");
            preUpgradeLogDir = sourceOracleBase + File.separator + "cfgtoollogs" + File.separator + "dbua" + File.separator + subFolderFromTgt[(subFolderFromTgt.length - 2)] + File.separator + subFolderFromTgt[(subFolderFromTgt.length - 1)];
            logger.log(Level.INFO, "preUpgradeLogDir : " + preUpgradeLogDir);
            changePreUpgradeLogDir = true;
          }
        } catch (AssistantException e)
        {
          // On failure the default log dir stays in use and changePreUpgradeLogDir stays false, so
          // no copy happens later.
          logger.severe("Failed to check if source Home user is virtual user" + e.getMessage());
        }
      // Builds: java -jar <target>/rdbms/admin/preupgrade.jar XML DIR <logdir> -oh <source home>
      // -dbua -sid <sid>, plus -u <user> when OS authentication is off.
      List<String> argList = new ArrayList<>();
      argList.add(String.format(this.SOURCE_JDK_PATH, srcOH));
      argList.add("-jar");
      argList.add(String.format(this.TARGET_PREUPGRADE_JAR_PATH, targetOH));
      argList.add("XML");
      argList.add("DIR");
      argList.add(preUpgradeLogDir);
      argList.add("-oh");
      argList.add(srcOH);
      argList.add("-dbua");
      argList.add("-sid");
      argList.add(sid);

      String[] envVariables = null;
      // With OS authentication on, no user is passed and envVariables stays null.
      if (!DBInfo.isOSAuthenticationEnabled(sid, srcOH)) {
        argList.add("-u");
        argList.add(sysdbaUserName);
        // in the tool's environment, not in its arguments, which other users of the host can list
        envVariables = new String[] { "PREUPGRADE_PASSWORD=" + sysdbaUserPassword };
      }

      OsUtils osUtils = OsUtilsBase.getOsUtils();

      try
      {
        // A launch failure becomes a single PREUPG_TOOL_EXECUTION_ERROR result and ends the run
        // before any XML is read.
        osUtils.execProgInheritAddEnvNReturnOutput(argList.toArray(new String[argList.size()]), envVariables);
      } catch (IOException e) {
        logger.log(Level.SEVERE, e.getMessage());
        PrereqResult result = new PrereqResult();
        result.setType(PrereqResult.Type.PREUPGRADE);
        result.setResultType(PrereqResult.ResultType.FAILED_CHECKS_USER_ACTION_REQUIRED);
        result.setStatus(PrereqResult.Status.ERROR);
        result.setFixable(PrereqResult.Fixable.MANUAL);
        result.setFixupStage(FixAtStageType.VALIDATION.toString());
        result.setDescription(prereqBundle.getString("PREUPG_TOOL_EXECUTION_ERROR") + " " + e.getMessage());
        this.preUpgrdResults.add(result);
        return this.preUpgrdResults;
      }
      // The copy must run before the path below is built, because upgrade.xml is then looked for
      // only in the SID-specific log dir.
      if ((changePreUpgradeLogDir) && (!preUpgradeLogDir.equalsIgnoreCase(upgrdSettings.getSIDSpecificLogDir()))) {
        File srcPreUpgradeFile = new File(preUpgradeLogDir);
        File tgtPreUpgradeFile = new File(upgrdSettings.getSIDSpecificLogDir());
        logger.log(Level.INFO, "Copying preupgrade logs from " + preUpgradeLogDir + " to " + upgrdSettings.getSIDSpecificLogDir());
        FileSystem.copy(srcPreUpgradeFile, tgtPreUpgradeFile, null, true, true);
      }

      upgradeXML = upgrdSettings.getSIDSpecificLogDir() + File.separator + "upgrade.xml";
    }

    try {
      File upgradeFile = new File(upgradeXML);
      // An unreadable file raises XML_MISSING_ERROR, which the catch turns into an
      // XML_LOADING_ERROR result.
      if (upgradeFile.canRead())
      {
        // In silent mode, prints the paths of whichever of upgrade.xml and the two fixup scripts
        // exist.
        if (isSilent) {
          String preUpgradeFixup = upgrdSettings.getSIDSpecificLogDir() + File.separator + "preupgrade_fixups.sql";

          String postUpgradeFixup = upgrdSettings.getSIDSpecificLogDir() + File.separator + "postupgrade_fixups.sql";

          File preUpgradeFile = new File(preUpgradeFixup);
          File postUpgradeFile = new File(postUpgradeFixup);
          System.out.println("============================");
          System.out.println("Pre-Upgrade Checks Results");
          System.out.println("=============================");
          if (upgradeFile.exists()) {
            System.out.println(upgradeXML);
          }
          if (preUpgradeFile.exists()) {
            System.out.println(preUpgradeFixup);
          }
          if (postUpgradeFile.exists())
            System.out.println(postUpgradeFixup); 
        }
        PreUpgradeXMLManager xmlManager = PreUpgradeXMLManager.INSTANCE;

        logger.info("Loading Pre-upgrade XML...");

        SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");

        // The loader reads the XSD and message bundle from the jar in the target home, so they
        // match the tool that wrote the XML.
        URL[] urls = { new File(String.format(this.TARGET_PREUPGRADE_JAR_PATH, targetOH)).toURI().toURL() };

        URLClassLoader classLoader = new URLClassLoader(urls);

        StreamSource sSource = new StreamSource(classLoader.getResourceAsStream("upgrade/preupgrade/upgrade.xsd"));

        logger.info("Pre-upgrade XML schema loaded");
        Schema upgradeXSD = schemaFactory.newSchema(sSource);

        ResourceBundle preUpgMsgBundle = ResourceBundle.getBundle("preupgrade_messages", Locale.getDefault(), classLoader);
        // The schema is already built from the stream and the bundle already loaded, so the loader
        // can be closed before the XML is parsed.
        classLoader.close();

        xmlManager.loadXML(new File(upgradeXML), upgradeXSD, preUpgMsgBundle);

        // If loading fails silently, no results are added yet status still ends as SUCCEEDED.
        if (xmlManager.isXMLLoaded()) {
          logger.info("Pre-upgrade XML loaded.");

          xmlManager.loadInitParams();
          List<String> ignorablePreUpgradeCheckIDs = null;
          // A null or empty array passes null, so no check is treated as ignorable.
          String[] ignorableRDBMSPreUpgradeCheckIDs = upgrdSettings.getIgnorableRDBMSPreCheckIDs();
          if ((ignorableRDBMSPreUpgradeCheckIDs != null) && (ignorableRDBMSPreUpgradeCheckIDs.length > 0)) {
            ignorablePreUpgradeCheckIDs = Arrays.asList(ignorableRDBMSPreUpgradeCheckIDs);
          }
          // The job's fixable flag comes from the manager's return value, which decides whether
          // the next call() runs fixups first.
          setFixable(xmlManager.loadPreUpgradeResults(this.preUpgrdResults, this.containers, ignorablePreUpgradeCheckIDs));
          xmlManager.loadLegacyDOs();
        }
      } else {
        throw new Exception(prereqBundle.getString("XML_MISSING_ERROR"));
      }
    } catch (Exception e) {
      logger.severe(e.getMessage());
      PrereqResult result = new PrereqResult();
      result.setType(PrereqResult.Type.PREUPGRADE);
      result.setResultType(PrereqResult.ResultType.FAILED_CHECKS_USER_ACTION_REQUIRED);
      result.setStatus(PrereqResult.Status.ERROR);
      result.setFixable(PrereqResult.Fixable.MANUAL);
      result.setFixupStage(FixAtStageType.VALIDATION.toString());
      result.setDescription(prereqBundle.getString("XML_LOADING_ERROR") + " " + e.getMessage());
      this.preUpgrdResults.add(result);
      return this.preUpgrdResults;
    }

    setStatus(Status.SUCCEEDED);
    return this.preUpgrdResults;
  }

  @Override
  public List<String> getContainers() {
    return this.containers;
  }

  /**
   * Runs dbms_preup.run_fixup for each YES or AUTO result whose fixup stage equals
   * fixAtStage.name(), once per container in the result. A result becomes INFO and FIXED only if
   * every container passed, which includes a result with no containers. A fixup message is added
   * per container either way.
   */
  public void runFixUps(FixAtStageType fixAtStage, SQLInterface sqlInterface, boolean isCDB)
  {
    String fixupPassedMsg = prereqBundle.getString("FIXUP_PASSED");

    String fixupFailedMsg = prereqBundle.getString("FIXUP_FAILED");

    for (PrereqResult result : this.preUpgrdResults) {
      if (((result.getFixable() == PrereqResult.Fixable.YES) || (result.getFixable() == PrereqResult.Fixable.AUTO)) && (fixAtStage.name().equals(result.getFixupStage())))
      {
        Set<String> containers = result.getContainers();
        boolean fixupPassed = true;
        for (String container : containers) {
          String fixupSQL = "";

          // In a CDB, a non-root container is switched to and opened read write first. PDB$SEED is
          // also closed before opening and reopened read only after, so it ends in its usual
          // read-only state.
          if ((isCDB) && (!"CDB$ROOT".equalsIgnoreCase(container))) {
            if ("PDB$SEED".equalsIgnoreCase(container))
              fixupSQL = "alter session set \"_ORACLE_SCRIPT\"=true;\r\nalter session set container={1}; \r\nalter pluggable database close immediate instances=all;\r\nalter pluggable database open read write force; \r\nset serveroutput on \r\ndeclare \r\nstatus boolean; \r\nbegin \r\nstatus := dbms_preup.run_fixup(''{0}''); \r\nif (status = TRUE) \r\nthen \r\ndbms_output.put_line(''TRUE''); \r\nelse \r\ndbms_output.put_line(''FALSE''); \r\nend if; \r\nend; \r\n\r\n/\r\nset serveroutput off \r\nalter pluggable database close immediate;\r\nalter pluggable database open read only instances = all;\r\n";
            else
              fixupSQL = "alter session set \"_ORACLE_SCRIPT\"=true;\r\nalter session set container={1}; \r\nalter pluggable database open read write force; \r\nset serveroutput on \r\ndeclare \r\nstatus boolean; \r\nbegin \r\nstatus := dbms_preup.run_fixup(''{0}''); \r\nif (status = TRUE) \r\nthen \r\ndbms_output.put_line(''TRUE''); \r\nelse \r\ndbms_output.put_line(''FALSE''); \r\nend if; \r\nend; \r\n\r\n/\r\nset serveroutput off \r\n";
          }
          else
          {
            // The root of a CDB only needs the container switch; a non-CDB gets the bare block
            // with no switch.
            if (isCDB) {
              fixupSQL = "alter session set container={1}; \r\n";
            }
            fixupSQL = fixupSQL + "set serveroutput on \r\ndeclare \r\nstatus boolean; \r\nbegin \r\nstatus := dbms_preup.run_fixup(''{0}''); \r\nif (status = TRUE) \r\nthen \r\ndbms_output.put_line(''TRUE''); \r\nelse \r\ndbms_output.put_line(''FALSE''); \r\nend if; \r\nend; \r\n\r\n/\r\nset serveroutput off \r\n";
          }
          try {
            logger.info("Executing fixup " + result.getID() + " for " + container);
            // MessageFormat puts the check ID in {0} and the container in {1}, and turns each
            // doubled quote into one, so ''{0}'' with ID "X" becomes 'X'.
            String[] fixupResult = sqlInterface.executeQuery(MessageFormat.format(fixupSQL, result.getID(), container));

            // Only the last output line is judged: anything but TRUE fails this container, while
            // null or empty output counts as passed.
            if ((fixupResult != null) && (fixupResult.length > 0)) {
              logger.info(Arrays.toString(fixupResult));
              String status = fixupResult[(fixupResult.length - 1)].trim();
              if (!"TRUE".equalsIgnoreCase(status)) {
                logger.severe("Fixup " + result.getID() + " failed for " + container);
                fixupPassed = false;
                result.addFixupMsg(fixupFailedMsg, container);
                // Skips the passed message for this container; other containers are still tried.
                continue;
              }
            }

            logger.info("Fixup " + result.getID() + " passed for " + container);

            result.addFixupMsg(fixupPassedMsg, container);
          }
          catch (SQLFatalErrorException|InterruptedException e) {
            // A SQL fatal error or interruption fails this container only, and the loop goes on.
            logger.severe(e.getMessage());
            if (e.getCause() != null) {
              logger.severe(e.getCause().getMessage());
            }
            fixupPassed = false;
            result.addFixupMsg(fixupFailedMsg, container);
          }
        }

        if (fixupPassed) {
          result.setStatus(PrereqResult.Status.INFO);
          result.setFixable(PrereqResult.Fixable.FIXED);
        }
      }
    }
  }

  /**
   * With keepFixableItems, replaces the list with a new one holding only Fixable.YES results;
   * otherwise empties the current list in place, which getContainers callers do not share.
   */
  private void cleanPreUpgradeResults(boolean keepFixableItems) {
    if ((this.preUpgrdResults != null) && (!this.preUpgrdResults.isEmpty()))
      if (keepFixableItems) {
        List<PrereqResult> result = new ArrayList<>();
        for (PrereqResult preUpgradeResult : this.preUpgrdResults)
          if (preUpgradeResult.getFixable() == PrereqResult.Fixable.YES) {
            result.add(preUpgradeResult);
          }
        this.preUpgrdResults = result;
      } else {
        this.preUpgrdResults.clear();
      } 
  }

  /**
   * Returns a new filtered list. When the job left no result, a single AUTO_FIXUPS_EXECUTION_ERROR
   * error result is reported instead.
   */
  @Override
  public List<PrereqResult> getResult()
  {
    List<PrereqResult> jobResult = super.getResult();
    List<PrereqResult> filteredJobResult = new ArrayList<>();
    List<String> bannedPreChecksList = Arrays.asList(this.bannedPreUpgradeChecks);
    if (jobResult == null) {
      jobResult = new ArrayList<>();

      PrereqResult result = new PrereqResult();
      result.setType(PrereqResult.Type.PREUPGRADE);
      result.setResultType(PrereqResult.ResultType.FAILED_CHECKS_USER_ACTION_REQUIRED);
      result.setStatus(PrereqResult.Status.ERROR);
      result.setFixable(PrereqResult.Fixable.MANUAL);
      result.setFixupStage(FixAtStageType.VALIDATION.toString());
      result.setDescription(prereqBundle.getString("AUTO_FIXUPS_EXECUTION_ERROR"));
      jobResult.add(result);
    }

    for (PrereqResult currentJobResult : jobResult) {
      String preCheckID = currentJobResult.getID();
      // Results with a null ID are always kept; banned IDs are matched in upper case.
      if ((preCheckID != null) && (bannedPreChecksList.contains(preCheckID.toUpperCase()))) {
        continue;
      }
      filteredJobResult.add(currentJobResult);
    }

    return filteredJobResult;
  }
}
