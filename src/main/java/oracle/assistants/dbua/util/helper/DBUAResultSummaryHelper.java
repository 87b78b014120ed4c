/*
 * Builds the HTML body of an upgrade result summary by appending table and heading markup to a
 * caller-supplied StringBuffer, one section per public static method. The sections cover the
 * source and target databases, the PDBs, the RAC instances, the HA services, the pre-upgrade
 * checks that were kept, the custom scripts and the init parameter changes. Each method reads its
 * data from an UpgradeSettings and its labels from the backend string bundle. When a section does
 * not apply, the method returns without appending anything, except the title section, which always
 * writes its table. The methods share only the constant markup strings and the logger, so the
 * caller chooses their order.
 */
package oracle.assistants.dbua.util.helper;

import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.RACDBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.db.ClusterDBInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.dbua.bean.HAServiceSettings;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.sysman.assistants.dbma.backend.BackendResource;
import oracle.sysman.assistants.dbma.backend.preupgrade.PreUpgradeCheckDO;
import oracle.sysman.assistants.dbma.backend.preupgrade.PreUpgradeLoader;
import oracle.sysman.assistants.dbma.dbux.DbuxResource;

/**
 * Stateless holder of static HTML section writers; all output goes into the StringBuffer passed to
 * each call.
 */
public class DBUAResultSummaryHelper {

  private static Logger logger =
    Logger.getLogger(DBUAResultSummaryHelper.class.getName());

  
  /**
   * Newline text kept beside the markup constants.
   */
  private static final String EOF = "\n";
  /**
   * Markup fragments are appended in open/close pairs, for example TDStyle then the cell text then
   * TDStyleEnd, so every cell and table written here is closed before the method returns.
   */
  private static final String title4Hd = "<FONT FACE=\"ARIAL\"  SIZE=\"4\">";
  private static final String title4HdEnd = "</FONT>";
  private static final String titleH2 = "<H2> <FONT >";
  private static final String titleH2End = "</FONT></H2>";
  private static final String titleH3 = "<H3> ";
  private static final String titleH3End = "</H3>";
  private static final String TDStyle = "<TD ><FONT FACE=\"ARIAL\" SIZE=\"2\">\n";
  private static final String TDStyleEnd = "</FONT></TD>\n";
  private static final String THStyle = "<TH ALIGN=\"LEFT\" BGCOLOR=\"#C0C0C0\" ><FONT FACE=\"ARIAL\" COLOR=\"#000000\"  SIZE=\"2\">";
  private static final String THStyleEnd = "</FONT></TH>\n";
  /**
   * The two table openers differ only in border width; tableBdEnd is a plain closing tag, so it
   * closes either kind.
   */
  private static final String tableNoBd = "<table BORDER=\"0\" WIDTH=\"100%\" NOSAVE>\n";
  private static final String tableBd = "<table BORDER=\"1\" WIDTH=\"100%\" NOSAVE>\n";
  private static final String tableBdEnd = "</table>\n";

  
  /**
   * Writes a three-column table with an empty corner header, then source and target columns, and
   * rows for name, version and Oracle home. The name row reads getSourceDB() from each of the two
   * settings objects.
   */
  public  static void createHTMLSummaryTitleSection(StringBuffer sbuf,
                                                    UpgradeSettings upgradeSettings) {

    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();
    UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();

    // ResourceBundle.getString throws MissingResourceException for an absent key; nothing here
    // catches it, so a missing label aborts the section and leaves the buffer partly written.
    ResourceBundle backendStringBundle =
      BackendResource.getBackendResource().getStringResource();


    sbuf.append(tableNoBd);
    sbuf.append("<tr>\n");
    sbuf.append(THStyle);
    // The blank header cell sits above the bold row-label column so that the source and target
    // headings line up with their values.
    sbuf.append("");
    sbuf.append(THStyleEnd);
    sbuf.append(THStyle);
    sbuf.append(backendStringBundle.getString("SOURCE_DB"));
    sbuf.append(THStyleEnd);
    sbuf.append(THStyle);
    sbuf.append(backendStringBundle.getString("TARGET_DB"));
    sbuf.append(THStyleEnd);
    sbuf.append("</tr>\n");

    sbuf.append("<tr>\n");
    sbuf.append(TDStyle);
    sbuf.append("<b>" + backendStringBundle.getString("NAME:") + "</b>");
    sbuf.append(TDStyleEnd);
    sbuf.append(TDStyle);
    sbuf.append(sourceSettings.getSourceDB());
    sbuf.append(TDStyleEnd);
    sbuf.append(TDStyle);
    sbuf.append(targetSettings.getSourceDB());
    sbuf.append(TDStyleEnd);
    sbuf.append("</tr>\n");
    sbuf.append("<tr>\n");
    sbuf.append(TDStyle);
    sbuf.append("<b>" + backendStringBundle.getString("VERSION") + "</b>");
    sbuf.append(TDStyleEnd);
    sbuf.append(TDStyle);
    sbuf.append(sourceSettings.getVersion());
    sbuf.append(TDStyleEnd);
    sbuf.append(TDStyle);
    sbuf.append(targetSettings.getVersion());
    sbuf.append(TDStyleEnd);
    sbuf.append("</tr>\n");
    sbuf.append("<tr>\n");
    sbuf.append(TDStyle);
    sbuf.append("<b>" + backendStringBundle.getString("ORACLE_HOME") +
                "</b>");
    sbuf.append(TDStyleEnd);
    sbuf.append(TDStyle);
    sbuf.append(sourceSettings.getOracleHome());
    sbuf.append(TDStyleEnd);
    sbuf.append(TDStyle);
    sbuf.append(targetSettings.getOracleHome());
    sbuf.append(TDStyleEnd);
    sbuf.append("</tr>\n");
    sbuf.append(tableBdEnd);
    // The break separates this table from whatever section the caller appends next.
    sbuf.append("<br>");

    logger.log(Level.INFO, "HTML Title result report section has been generated");
  }

  /**
   * Lists one row per PDB of the target, with name, status and version, but only when the target
   * is a CDB.
   */
  public static void createHTMLPDBSummarySection(StringBuffer sbuf,
                                                 UpgradeSettings upgradeSettings) {

    UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();
    
    ResourceBundle backendStringBundle = 
      BackendResource.getBackendResource().getStringResource();
    
    // A non-CDB target leaves the buffer untouched, so the caller can call this method
    // unconditionally.
    if(!(targetSettings.isCDB())){
        logger.log(Level.INFO, "The processed database is not a CDB, therefore PDB section will not be generated");
        return;
    }
    
    sbuf.append(titleH3);
    sbuf.append(backendStringBundle.getString("PDB_STRING"));
    sbuf.append(titleH3End);
    
    sbuf.append(tableNoBd);
    sbuf.append("<tr>\n");
    sbuf.append(THStyle);
    sbuf.append(backendStringBundle.getString("PDB_NAME"));
    sbuf.append(THStyleEnd);
    sbuf.append(THStyle);
    sbuf.append(backendStringBundle.getString("STATUS"));
    sbuf.append(THStyleEnd);
    sbuf.append(THStyle);
    sbuf.append(backendStringBundle.getString("VERSION_HEADER"));
    sbuf.append(THStyleEnd);
    sbuf.append("</tr>\n");
    
    List<PDBSettings> selectedPDBs = targetSettings.getPdbSettings();
    
    // With a null or empty PDB list the heading and the column headers are still written, which
    // gives an empty table rather than no section.
    if(selectedPDBs != null && selectedPDBs.size() > 0){
        for(PDBSettings selectedPDB: selectedPDBs){
            sbuf.append("<tr>\n");
            sbuf.append(TDStyle);
            sbuf.append(selectedPDB.getPdbName());
            sbuf.append(TDStyleEnd);
            sbuf.append(TDStyle);
            sbuf.append(selectedPDB.getStatus());
            sbuf.append(TDStyleEnd);
            sbuf.append(TDStyle);
            sbuf.append(selectedPDB.getVersion());
            sbuf.append(TDStyleEnd);
            sbuf.append("</tr>");
        }
    }
    
    sbuf.append(tableBdEnd);
    sbuf.append("<br>");
    // Two breaks follow this section, where the other sections append one.
    sbuf.append("<br>");

    logger.log(Level.INFO, "HTML PDB result report has been generated");
  }

  /**
   * Writes an instance/node/status table for a clustered target and skips single-instance targets.
   * It builds a DBInfo from the target Oracle home and environment id with the source SYSDBA
   * credentials, and asks it for the node and the running state of each instance named in the RAC
   * settings.
   */
  public static void createHTMLInstanceSummarySection(StringBuffer sbuf,
                                                      UpgradeSettings upgradeSettings) {
    UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();
    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();
    
    RACDBSettings racSettings = targetSettings.getRacDBSettings();

    ResourceBundle backendStringBundle =
      BackendResource.getBackendResource().getStringResource();

    
    // Only the SI config type is excluded; any other config type continues to the cluster lookup.
    if(targetSettings.getDbConfigType() == DBConfigType.SI){
        logger.log(Level.INFO, "The processed database is not RAC based, so instance summary won't be generated");
        return;
    }
    
    // The home and environment id come from the target settings, while the user and the password
    // come from the source settings.
    DBInfo dbInfoInstance =
      DBInfoFactory.getDBInfo(targetSettings.getOracleHome(), targetSettings.getDBEnvironmentID(),
                              sourceSettings.getSysDBAUserName(),
                              sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD)
                          );
                          
    // Both the RAC settings and a ClusterDBInfo are needed, because the instance names come from
    // the first and the node mapping and status come from the second; if either is missing,
    // nothing is appended.
    if(racSettings == null || !(dbInfoInstance instanceof ClusterDBInfo)) {
        logger.log(Level.WARNING, "There was not obtain the required entities to map the instances against the nodes.");
        return;
    }
    
    sbuf.append(titleH3);
    sbuf.append(backendStringBundle.getString("INSTANCE_DETAILS"));
    sbuf.append(titleH3End);
    
    String POST_INSTANCE_UPD_MSG = backendStringBundle.getString("INSTANCE_LIST_RESULT");
    sbuf.append("<br>");
    sbuf.append(POST_INSTANCE_UPD_MSG);
    sbuf.append("<br>");

    if (racSettings == null) {
      logger.log(Level.WARNING, "RAC Settings where empty, therefore the Instance Summary section could not be created");
      return;
    }

    // Rows follow the order of this array, one row per instance name.
    String[] instanceNames = racSettings.getInstanceNames();

    sbuf.append(tableNoBd);
    sbuf.append("<tr>\n");
    sbuf.append(THStyle);
    sbuf.append(backendStringBundle.getString("INSTANCE_NAME"));
    sbuf.append(THStyleEnd);
    sbuf.append(THStyle);
    sbuf.append(backendStringBundle.getString("NODE_NAME"));
    sbuf.append(THStyleEnd);
    sbuf.append(THStyle);
    sbuf.append(backendStringBundle.getString("STATUS"));
    sbuf.append(THStyleEnd);
    sbuf.append("</tr>\n");

    for (int i = 0; i < instanceNames.length; i++) {
        sbuf.append("<tr>\n");
        sbuf.append(TDStyle);
        sbuf.append(instanceNames[i]);
        sbuf.append(TDStyleEnd);
        // The node cell stays empty when no node maps to the instance, rather than printing null.
        String correspondingNode = 
            ((ClusterDBInfo)dbInfoInstance).getNodeNameFromInstanceName(instanceNames[i]);
        sbuf.append(TDStyle);
        if(correspondingNode != null){
            sbuf.append(correspondingNode);
        }
        sbuf.append(TDStyleEnd);
        sbuf.append(TDStyle);
        boolean status = false;
        logger.log(Level.INFO,"check status of TB rac db instance on node");
        // The boolean result chooses the ACTIVE or INACTIVE label, so the report shows localized
        // text rather than true/false.
        status = ((ClusterDBInfo)dbInfoInstance).isInstanceRunning(instanceNames[i]);
        logger.log(Level.INFO, "TB rac db instance " + instanceNames[i] + " status on node " + correspondingNode + " = " + status);
        if(status)
            sbuf.append(backendStringBundle.getString("ACTIVE"));
        else
            sbuf.append(backendStringBundle.getString("INACTIVE"));
          
        sbuf.append(TDStyleEnd);
        sbuf.append("</tr>");
    }
    sbuf.append(tableBdEnd);
    sbuf.append("<br>");
    logger.log(Level.INFO, "HTML Instance result report section has been generated");
  }

  /**
   * Writes one row per HA service of the target, with the service name, the preferred and
   * available instances, and the TAF policy label.
   */
  public static void createHTMLServicesSummarySection(StringBuffer sbuf,
                                                      UpgradeSettings upgradeSettings) {
    UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();

    List<HAServiceSettings> haServices = targetSettings.getHAServices();

    ResourceBundle backendStringBundle =
      BackendResource.getBackendResource().getStringResource();

    // A null or empty service list appends nothing and is logged as a warning.
    if (haServices == null || haServices.size() == 0){ 
        logger.log(Level.WARNING, "There is no HA Service information to construct the corresponding section on the Summary report");
        return;
    }

    sbuf.append(titleH3); 
    sbuf.append(backendStringBundle.getString("SERVICES_CONFIGURED"));
    sbuf.append(titleH3End);

    sbuf.append(tableNoBd);
    sbuf.append("<tr>\n");
    sbuf.append(THStyle);
    sbuf.append(backendStringBundle.getString("SERVICE_NAME"));
    sbuf.append(THStyleEnd);
    sbuf.append(THStyle);
    sbuf.append(backendStringBundle.getString("PREFERRED_INSTANCE"));
    sbuf.append(THStyleEnd);
    sbuf.append(THStyle);
    sbuf.append(backendStringBundle.getString("AVAILABLE_INSTANCE"));
    sbuf.append(THStyleEnd);
    sbuf.append(THStyle);
    sbuf.append(backendStringBundle.getString("TAF_POLICY"));
    sbuf.append(THStyleEnd);
    sbuf.append("</tr>\n");
    for (HAServiceSettings haService : haServices) { 
      sbuf.append("<tr>\n");
      sbuf.append(TDStyle);
      sbuf.append(haService.getServiceName());
      sbuf.append(TDStyleEnd);
      sbuf.append(TDStyle);
      // Instance names are joined with ", " and no leading separator, for example [a, b, c] gives
      // "a, b, c"; a null list leaves the cell empty.
      List<String> prefInstances = haService.getPreferredInstances();
      if (prefInstances != null) {
        for(int k = 0; k < prefInstances.size(); k++) {
          if(k != 0) sbuf.append(", ");
          sbuf.append(prefInstances.get(k));
        }
      }
      sbuf.append(TDStyleEnd);
      sbuf.append(TDStyle);
      List<String> availInstances = haService.getAvailableInstances();
      if (availInstances != null){
          for(int k = 0; k < availInstances.size(); k++) {
            if(k != 0) sbuf.append(", ");
            sbuf.append(availInstances.get(k));
          }
      }
      sbuf.append(TDStyleEnd);
      // Only NONE, BASIC and PRECONNECT map to labels; any other value, including null, leaves the
      // policy cell empty but still closed.
      HAServiceSettings.TAFPolicyType tafPolicy = haService.getTAFPolicy();
      sbuf.append(TDStyle);
      if (tafPolicy == HAServiceSettings.TAFPolicyType.NONE) {
          sbuf.append(backendStringBundle.getString("NONE"));
      } else if (tafPolicy == HAServiceSettings.TAFPolicyType.BASIC) {
          sbuf.append(backendStringBundle.getString("BASIC"));
      } else if (tafPolicy == HAServiceSettings.TAFPolicyType.PRECONNECT) {
          sbuf.append(backendStringBundle.getString("PRECONNECT"));
      }
      sbuf.append(TDStyleEnd);
      sbuf.append("</tr>");
    }

    sbuf.append(tableBdEnd);
    sbuf.append("<br>");
    logger.log(Level.INFO, "HTML Services report section has been generated");
  }

  /**
   * Filters the pre-upgrade checks down to the ones worth reporting and lists each as a one-column
   * row under a heading. When tzupgrdChoice is true, the old-time-zone check is left out. With a
   * null loader or no kept checks, nothing is appended.
   */
  public static void createHTMLPreChecksSummarySection(StringBuffer sbuf,
                                                       UpgradeSettings upgradeSettings,
                                                       PreUpgradeLoader preUpgradeLoader,
                                                       boolean tzupgrdChoice) {
    // The empty default array lets a null loader fall through the loop with zero iterations and
    // produce no section.
    PreUpgradeCheckDO[] prechks = new PreUpgradeCheckDO[0];

    ResourceBundle backendStringBundle =
      BackendResource.getBackendResource().getStringResource();

    if (preUpgradeLoader != null)
    {
        prechks = preUpgradeLoader.getPreUpgradeCheckDOs();
    }

    Vector<PreUpgradeCheckDO> preUpgChks = new Vector<PreUpgradeCheckDO>();
    boolean skip = false;
    // All status and fixup comparisons ignore case. Traced through the condition: SUCCESS with
    // AUTO fixup is dropped; Info with AUTO is dropped; SUCCESS with a non-AUTO fixup is kept by
    // the second clause; Warning with AUTO is kept by the first clause, since Warning is neither
    // SUCCESS nor Info.
    for (int i = 0; i < prechks.length; i++)
    {
        logger.log(Level.INFO, "Reviewing check id: " + prechks[i].getId());
        // Keep checks that did not pass, or that have no automatic fixup and are not warnings
        if ((!prechks[i].getStatus().equalsIgnoreCase("SUCCESS") && !prechks[i].getStatus().equalsIgnoreCase("Info") ) ||
            (!prechks[i].getFixupType().equalsIgnoreCase("AUTO") && !prechks[i].getStatus().equalsIgnoreCase("Warning")))
        {
            // The time zone check is excluded when the caller has chosen the time zone upgrade,
            // whatever its status.
            if( "OLD_TIME_ZONES_EXIST".equals(prechks[i].getId()) && tzupgrdChoice )
            {
                logger.log(Level.INFO, "Skipping Timezone Precheck" );
            }
            else
            {
                logger.log(Level.INFO, "Preupgrade check non sucess and non info " + prechks[i].getId() + " Status " + prechks[i].getStatus());
                preUpgChks.add(prechks[i]);
            }
        }
    }
    // The Vector is copied into an array of exactly its size, so the array length equals the
    // number of kept checks and decides below whether the section is written.
    PreUpgradeCheckDO[] prechecksIgnored = new PreUpgradeCheckDO[preUpgChks.size()];
    preUpgChks.copyInto(prechecksIgnored);

    if ((prechecksIgnored != null) && (prechecksIgnored.length > 0)) {

      sbuf.append(titleH3);
      sbuf.append(backendStringBundle.getString("PREUPGRADE_WARNINGS_IGNORED"));
      sbuf.append(titleH3End);

      sbuf.append(tableNoBd);
      sbuf.append("<tr>\n");
      sbuf.append(THStyle);
      sbuf.append(backendStringBundle.getString("POST_MIGRATION_CHECKS"));
      sbuf.append(THStyleEnd);
      sbuf.append("</tr>\n");

      ResourceBundle msgBundle = null;
      for(int i = 0; i < prechecksIgnored.length; i++) {
        // Row text is looked up in the DBUX message bundle using the check id as the key.
        msgBundle = DbuxResource.getDbuxResource().getMessageResource();
        PreUpgradeCheckDO prechk = prechecksIgnored[i];

        // Repeats the time zone exclusion applied while filtering.
        if ( "OLD_TIME_ZONES_EXIST".equals(prechk.getId()) && tzupgrdChoice ) {
            continue;
        }

        sbuf.append("<tr>\n");
        sbuf.append(TDStyle);
        try {
          sbuf.append(msgBundle.getString(prechk.getId()));
        } catch (MissingResourceException mre) {
          sbuf.append(prechk.getMsgText());
        }

        sbuf.append(TDStyleEnd);
        sbuf.append("</tr>");
      }
      sbuf.append(tableBdEnd);
      sbuf.append("<br>");
    }
    logger.log(Level.INFO, "HTML Precheck result report has been generated");
  }

  /**
   * Lists the pre-upgrade and post-upgrade custom script names under one shared heading. Each
   * non-empty array gets its own table with a caption row, a label header and one row per script
   * name.
   */
  public static void createHTMLCustomScriptsSummarySection(StringBuffer sbuf,
                                                           UpgradeSettings upgradeSettings) {
    String[] preScripts = upgradeSettings.getPreScripts();
    String[] postScripts = upgradeSettings.getPostScripts();

    ResourceBundle backendStringBundle =
      BackendResource.getBackendResource().getStringResource();

    // The heading is written once when either array has entries; a null array counts as empty.
    if ((postScripts != null && postScripts.length > 0) 
        || (preScripts != null && preScripts.length > 0)) {

      sbuf.append(titleH3);
      sbuf.append(backendStringBundle.getString("CUSTOM_SCRIPT_NAME"));
      sbuf.append(titleH3End);

      // Pre-scripts come before post-scripts, and each table is written only when its own array is
      // non-empty.
      if (preScripts != null &&  preScripts.length > 0) {
          sbuf.append(tableNoBd);
          sbuf.append("<tr>\n");
          sbuf.append(TDStyle);
          sbuf.append(backendStringBundle.getString("PRE_UPG_CUSTOM_SCRIPTS"));
          sbuf.append(TDStyleEnd);
          sbuf.append("</tr>\n");
      
          sbuf.append("<br>");
      
          sbuf.append("<tr>\n");
          sbuf.append(THStyle);
          sbuf.append(backendStringBundle.getString("CUSTOM_SCRIPT_NAME_LABEL"));
          sbuf.append(THStyleEnd);
          sbuf.append("</tr>\n");

          for(int i = 0; i < preScripts.length; i++) {
            sbuf.append("<tr>\n");
            sbuf.append(TDStyle);
            sbuf.append(preScripts[i]);
            sbuf.append(TDStyleEnd);
            sbuf.append("</tr>");
          }
          sbuf.append(tableBdEnd);
          sbuf.append("<br>");
      }

      if (postScripts != null &&  postScripts.length > 0) {
          sbuf.append(tableNoBd);
          sbuf.append("<tr>\n");
          sbuf.append(TDStyle);
          // The post-script caption depends on the move-only flag, so the same list is labelled
          // for either the upgrade case or the move case.
          if(!(upgradeSettings.getMoveDBOnly())){//If Upgrade DB Scenario
                sbuf.append(backendStringBundle.getString("POST_CUSTOM_SCRIPTS"));
          }
          else{//If Move DB Scenario
                sbuf.append(backendStringBundle.getString("MOVE_DB_POST_CUSTOM_SCRIPTS"));
          }
          sbuf.append(TDStyleEnd);
          sbuf.append("</tr>\n");
      
          sbuf.append("<br>");
      
          sbuf.append("<tr>\n");
          sbuf.append(THStyle);
          sbuf.append(backendStringBundle.getString("CUSTOM_SCRIPT_NAME_LABEL"));
          sbuf.append(THStyleEnd);
          sbuf.append("</tr>\n");

          for(int i = 0; i < postScripts.length; i++) {
              sbuf.append("<tr>\n");
              sbuf.append(TDStyle);
              sbuf.append(postScripts[i]);
              sbuf.append(TDStyleEnd);
              sbuf.append("</tr>");
            }
        
          sbuf.append(tableBdEnd);
          sbuf.append("<br>");
      }
    }
    logger.log(Level.INFO, "HTML Custom Scripts result section has been generated");
  }

  /**
   * Reports init parameter changes in five categories taken from the target settings: updated,
   * renamed, removed, deprecated and not handled. An intro heading and a note are written once if
   * any category has entries. Then each non-empty category gets its own name/value table from
   * createParameterSummaryTable.
   */
  public static void createHTMLParametersSummarySection(StringBuffer sbuf,
                                                        UpgradeSettings upgradeSettings) {
    UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();

    ResourceBundle backendStringBundle =
                        BackendResource.getBackendResource().getStringResource();

    // Each collection and the map it returns must be non-null, because isEmpty is called on every
    // map without a null check.
    Map<String, List<InitParamSettings>> updatedParameters = targetSettings.getUpdatedInitParamCollection().getInitParams(),
                                         modifiedParameters = targetSettings.getRenamedInitParamCollection().getInitParams(),
                                         removedParameters = targetSettings.getRemovedInitParamCollection().getInitParams(),
                                         deprecatedParameters = targetSettings.getDeprecatedInitParamCollection().getInitParams(),
                                         nonHandledParameters = targetSettings.getNonHandledInitParamCollection().getInitParams();

    // The intro is written only if at least one map is non-empty, so an upgrade without parameter
    // changes adds nothing to the report.
    if (!updatedParameters.isEmpty()   ||
        !modifiedParameters.isEmpty()  ||
        !removedParameters.isEmpty()   ||
        !deprecatedParameters.isEmpty()||
        !nonHandledParameters.isEmpty()) {
          sbuf.append(titleH3);
          sbuf.append(backendStringBundle.getString("INIT_CHANGES_TITLE"));
          sbuf.append(titleH3End);

          sbuf.append(tableNoBd);
          sbuf.append("<tr>\n");
          sbuf.append(TDStyle);
          sbuf.append(backendStringBundle.getString("INIT_CHANGES_DONE"));
          sbuf.append(TDStyleEnd);
          sbuf.append("</tr>");

          sbuf.append(tableBdEnd);
    }

    // The categories are always written in the same order: update, rename, obsolete, deprecated,
    // then unhandled; an empty category gets no table.
    if (!updatedParameters.isEmpty()) {
        createParameterSummaryTable(sbuf, backendStringBundle.getString("UPDATE_PARAMS_DONE"), updatedParameters, backendStringBundle);
    }

    if (!modifiedParameters.isEmpty()) {
        createParameterSummaryTable(sbuf, backendStringBundle.getString("RENAME_PARAMS_DONE"), modifiedParameters, backendStringBundle);
    }

    if (!removedParameters.isEmpty()) {
        createParameterSummaryTable(sbuf, backendStringBundle.getString("OBSOLETE_PARAMS_DONE"), removedParameters, backendStringBundle);
    }

    if (!deprecatedParameters.isEmpty()) {
        createParameterSummaryTable(sbuf, backendStringBundle.getString("DEPRECATED_PARAMS_DONE"), deprecatedParameters, backendStringBundle);
    }

    if (!nonHandledParameters.isEmpty()) {
        createParameterSummaryTable(sbuf, backendStringBundle.getString("UNHANDLED_PARAMS_DONE"), nonHandledParameters, backendStringBundle);
    }

    logger.log(Level.INFO, "HTML Init Parmeters result section has been generated");
  }

  /**
   * Writes a bold caption in a one-cell table, then a separate name/value table with one row per
   * map entry. Rows follow the map's entry iteration order.
   */
  private static void createParameterSummaryTable(StringBuffer sbuf, String tableTitle, Map<String, List<InitParamSettings>> paramData, ResourceBundle backendStringBundle)
  {
          sbuf.append(tableNoBd);
          sbuf.append("<tr>\n");
          sbuf.append(TDStyle);
          sbuf.append("<b>" + tableTitle + "</b>\n");
          sbuf.append(TDStyleEnd);
          sbuf.append("</tr>");

          sbuf.append(tableBdEnd);

          sbuf.append(tableNoBd);
          sbuf.append("<tr>\n");
          sbuf.append(THStyle);
          sbuf.append(backendStringBundle.getString("NAME"));
          sbuf.append(THStyleEnd);
          sbuf.append(THStyle);
          sbuf.append(backendStringBundle.getString("VALUE"));
          sbuf.append(THStyleEnd);
          sbuf.append("</tr>\n");

          // The key becomes the name cell, and the values of every InitParamSettings in the
          // entry's list are joined into the value cell.
          for( Map.Entry<String, List<InitParamSettings>> paramEntry: paramData.entrySet())
          {
              String paramName = paramEntry.getKey();
              String paramValue = "";

              // The values are joined with ", " and no leading separator, for example settings
              // with values X and Y give "X, Y"; an empty list leaves an empty value cell.
              for (int i = 0; i < paramEntry.getValue().size(); i++)
              {
                  if (i > 0)
                  {
                      paramValue += ", ";
                  }
                  paramValue += (paramEntry.getValue().get(i)).getValue();
              }

              sbuf.append("<tr>\n");
              sbuf.append(TDStyle);
              sbuf.append(paramName);
              sbuf.append(TDStyleEnd);
              sbuf.append(TDStyle);
              sbuf.append(paramValue);
              sbuf.append(TDStyleEnd);
              sbuf.append("</tr>");
          }
          sbuf.append(tableBdEnd);

          // Logging the caption records which category table was produced.
          logger.log(Level.INFO, "HTML parameter table generated: " + tableTitle);
  }

}
