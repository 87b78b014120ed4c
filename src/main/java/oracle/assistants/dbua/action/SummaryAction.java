/*
 * Turns the collected UpgradeSettings into the summary page shown before a database upgrade or
 * move runs, as titled categories of labelled variables. buildSummary is the entry point. It loads
 * the resource bundle into the shared stringResource field and clears the Summary instance. Unless
 * an in-place convert to PDB is selected, it reloads init parameters from the source and target
 * homes, then hands off to either the move or the upgrade generator. Each generator calls private
 * generate*Summary helpers, each building one Category, so categories are added in the order of
 * those calls. Several helpers query the source database through DBInfo or bean loaders while the
 * page is built.
 */
package oracle.assistants.dbua.action;

import java.io.File;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.DSRegistrationSettings;
import oracle.assistants.common.bean.EMConfigSettings;
import oracle.assistants.common.bean.ListenerSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.RACDBSettings;
import oracle.assistants.common.bean.enums.BooleanType;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.db.ClusterDBInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.dbua.bean.HAServiceSettings;
import oracle.assistants.dbua.bean.RecoverySettings;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.prereq.PreUpgradeXMLManager;
import oracle.assistants.dbua.prereq.PrereqChecker;
import oracle.assistants.dbua.prereq.PrereqResult;
import oracle.assistants.dbua.util.loaders.TargetSettingsBeanLoader;
import oracle.assistants.dbua.util.loaders.UpgradeBeanLoaderFactory;
import oracle.assistants.dbua.util.loaders.UpgradeDBSettingsBeanLoader;
import oracle.assistants.dbua.util.loaders.UpgradeSettingsBeanLoader;
import oracle.install.commons.base.interview.common.action.AbstractSummaryAction;
import oracle.install.commons.base.summary.Category;
import oracle.install.commons.base.summary.Summary;
import oracle.install.commons.base.summary.Variable;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.util.Application;
import oracle.net.ca.cx.backend.Endpoints;
import oracle.net.ca.cx.backend.Listener;
import oracle.net.ca.cx.exception.InvalidDataException;
import oracle.sysman.assistants.dbma.backend.RenameParameter;
import oracle.sysman.assistants.dbma.backend.UpdateParameter;

public class SummaryAction extends AbstractSummaryAction
{
  /**
   * Set at the start of each buildSummary call and read by every helper for labels and titles, so
   * no helper may run before buildSummary has assigned it.
   */
  private ResourceBundle stringResource;
  /**
   * Used only to warn when the db_name or db_unique_name lookup fails while parameter values are
   * being listed.
   */
  private static Logger logger = Logger.getLogger(SummaryAction.class.getName());

  /**
   * Rebuilds the whole summary on each call from the UpgradeSettings bean held in the flow
   * context, reading recovery settings from that same bean.
   */
  @Override
  protected void buildSummary(FlowContext flowContext)
  {
    Application application = Application.getInstance();
    // Refreshed on every build rather than cached once, so the labels always come from the
    // application's current default resource.
    stringResource = application.getDefaultResource().getResourceBundle();

    UpgradeSettings upgradeSettings = flowContext.getBean(UpgradeSettings.class);
    RecoverySettings recoverySettings = upgradeSettings.getRecoverySettings();

    Summary summary = Summary.getInstance();
    // Cleared before any category is added, so this pass starts from an empty summary and adds its
    // own categories.
    summary.clear();

    // A status message stays visible while the init parameter reload and the database queries
    // below run; hideStatus at the end removes it.
    Application.showStatus(stringResource.getString("SummaryUI.CreateSummaryStatus"));

    // refresh the init params unless we are running an in-place convert to pdb operation
    if( !upgradeSettings.getIsConvertToPDBOperationSelected() ||
        !upgradeSettings.getConvertDBSettings().getIsInplaceConvertOperation())
    {
      // Only the case where convert is selected and the convert is in-place skips this. For
      // example, a convert that is not in-place still reloads, and so does any run without
      // convert. When convert is not selected, the short-circuit means getConvertDBSettings is
      // never called.
      refreshInitParamBeans(upgradeSettings);
    }

    // create the summary title
    if(upgradeSettings.getMoveDBOnly())
    {
      // A move-only run gets its own title and uses it as the description too, then builds the
      // smaller move summary instead of the upgrade one.
      summary.setTitle(stringResource.getString("SummaryUI.MoveSummaryTitle"));
      summary.setDescription(summary.getTitle());
      generateMoveSummary(upgradeSettings, recoverySettings, summary);
    }
    else
    {
      // Every run that is not move-only takes this branch, including convert-to-PDB runs, which
      // the upgrade generator handles itself.
      summary.setTitle(stringResource.getString("SummaryUI.UpgradeSummaryTitle"));
      summary.setDescription(summary.getTitle());
      generateUpgradeSummary(upgradeSettings, recoverySettings, summary);
    }

    Application.hideStatus();
  }

  /**
   * Generates a move summary
   * @param upgradeSettings
   * @param recoverySettings
   * @param newSummary
   */
  private void generateMoveSummary(UpgradeSettings upgradeSettings, RecoverySettings recoverySettings, Summary newSummary)
  {
    // A move always shows both the source and the target header, unlike the upgrade path, which
    // drops the source header for in-place converts.
    generateDatabaseHeaderSummary(upgradeSettings, newSummary, "Source");
    generateDatabaseHeaderSummary(upgradeSettings, newSummary, "Target");

    UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();
    InitParamCollection targetInitParams = targetSettings.getInitParamCollection();

    // Always called; this helper decides for itself whether the target's init parameter file
    // content is worth a category.
    generateInitParamFileSummary(upgradeSettings, newSummary);

    // Parameter changes are listed only when the target has an init parameter collection at all.
    if( targetInitParams != null)
    {
      // An empty state id is passed here, while the upgrade path passes selectUpgradeOptions.
      generateParametersSummary(upgradeSettings, newSummary, "");
    }

    // The diagnostic and audit block appears only when the paths differ from the defaults the bean
    // loader would compute, see didDiagsAuditPathsChanged.
    if(didDiagsAuditPathsChanged(upgradeSettings))
    {
      generateDiagsAuditFileSummary(upgradeSettings, newSummary, "selectMoveOptions");
    }

    // Listeners come before custom scripts in a move summary; in an upgrade summary the scripts
    // come first.
    generateListenersSummary(upgradeSettings, newSummary);
    // Script entries carry the move options state so each links back to the move options step.
    generateCustomScriptsSummary(upgradeSettings, newSummary, "selectMoveOptions");
  }
  /**
   * Generates the upgrade summary
   * @param upgradeSettings
   * @param recoverySettings
   * @param newSummary
   */
  private void generateUpgradeSummary(UpgradeSettings upgradeSettings, RecoverySettings recoverySettings, Summary newSummary)
  {
    // determine if we are running an in-place conversion
    boolean isInplaceConvertOperation = (upgradeSettings.getIsConvertToPDBOperationSelected() &&
                                         upgradeSettings.getConvertDBSettings().getIsInplaceConvertOperation());

    // for in-place conversions, skip the source database header
    if( !isInplaceConvertOperation)
    {
      // The existing comment covers why this is skipped; when it runs, the source header carries
      // the selectDatabase state id for its name and home.
      generateDatabaseHeaderSummary(upgradeSettings, newSummary, "Source");
    }

    // The target header is always shown, whatever the operation type.
    generateDatabaseHeaderSummary(upgradeSettings, newSummary, "Target");
    
    UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();

    // PDB details only make sense for a container database, so non-CDB targets get no PDB
    // category.
    if(targetSettings.isCDB()) {
      generatePDBSummary(upgradeSettings, targetSettings, newSummary);
    }

    // generate an instance block if we are operating on a RAC database
    if(targetSettings.getDbConfigType() != DBConfigType.SI)
    {
      // Any configuration type other than single instance gets an instance block. The helper
      // itself still returns without a category when RAC settings or cluster information are
      // missing.
      generateInstanceSummary(upgradeSettings, newSummary);
    }

    // check to see if we have any services for the destination
    if(targetSettings.getHAServices() != null)
    {
      // The helper also returns early on an empty list, so this null check only avoids the call.
      generateHAServicesSummary(targetSettings, newSummary);
    }

    if( !isInplaceConvertOperation)
    {
      // These three blocks depend on a pre-upgrade check and on init parameters, which the
      // in-place convert flow neither runs nor refreshes in buildSummary, so they are left out for
      // it.
      generatePreUpgradeValidationSummary(upgradeSettings, newSummary);
      generateParametersSummary(upgradeSettings, newSummary, "selectUpgradeOptions");
      generateInitParamFileSummary(upgradeSettings, newSummary);
    }
    
    if(upgradeSettings.getIsDatabaseRenamed())
    {
      // Only a renamed database gets this block, which shows the target's global name and SID.
      generateDatabaseRenameSummary(targetSettings, newSummary);
    }
    // Called unconditionally; the helper adds its category only when at least one option is set.
    generateUpgradeOptionsSummary(upgradeSettings, newSummary);

    if( !isInplaceConvertOperation)
    {
      if(didDiagsAuditPathsChanged(upgradeSettings))
      {
        generateDiagsAuditFileSummary(upgradeSettings, newSummary, "selectUpgradeOptions");
      }

      // Pre and post scripts each get their own category, and neither appears when both arrays are
      // empty.
      generateCustomScriptsSummary(upgradeSettings, newSummary, "selectUpgradeOptions");

      // if we are configuring management with EM we need the appropriate summary entry here
      // In case EM settings is null then also do not generate the summary for EM Settings
      // Do not show Configure EM Console during In place PDB upgrade
      EMConfigSettings emConfigSetting = upgradeSettings.getEMConfigSettings();
      if (emConfigSetting != null && 
         !upgradeSettings.getIsInplacePDBUpgrade() && 
         (emConfigSetting.isRegisterEMCloudControl() || emConfigSetting.isConfigureEMDBExpress() == BooleanType.TRUE))
      {
        // Reached only with a non-null EM setting and at least one of the two EM options on, so
        // the EM category is never empty here.
        generateEMSummary(emConfigSetting, newSummary);
      }
    }

    // Listeners are reported for every upgrade, in-place convert included.
    generateListenersSummary(upgradeSettings, newSummary);

    if(upgradeSettings.getIsDSConfigured())
    {
      // Directory service settings are read from the target settings, while the flag that gates
      // them is on the upgrade settings.
      DSRegistrationSettings dsRegistrationSettings = targetSettings.getDSRegistrationSettings();
      generateDSRegistrationSummary(dsRegistrationSettings, newSummary);
    }

    // The recovery block is always last among the upgrade categories.
    generateRecoveryOptionsSummary(upgradeSettings, newSummary);  
    
  }

  /**
   * Generates a database header summary
   * @param upgradeSettings
   * @param newSummary
   * @param sourceOrTarget "Source" for source and "Target" for target
   */
  private void generateDatabaseHeaderSummary(UpgradeSettings upgradeSettings, Summary newSummary, String sourceOrTarget)
  {
    // Callers pass only "Source" or "Target", compared case-insensitively; any other value would
    // leave this null when the first variable is added below.
    Category databaseCategory = null;
    String dbName = null;
    String dbVersion = null;
    String dbOH = null;
    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();
    // The database name starts as the source's; the target branch overwrites it with the target
    // settings' own getSourceDB value.
    dbName = sourceSettings.getSourceDB();
    String flowStateID = "";

    if(sourceOrTarget.equalsIgnoreCase("Source"))
    {
      databaseCategory = new Category("Source Database", stringResource.getString("SummaryUI.SourceDBCategory"));
      dbVersion = sourceSettings.getVersion();
      dbOH = sourceSettings.getOracleHome();
      // Only source entries get a flow state id; target entries keep the empty id set above.
      flowStateID = "selectDatabase";
    }
    else if(sourceOrTarget.equalsIgnoreCase("Target"))
    {
      databaseCategory = new Category("Target Database", stringResource.getString("SummaryUI.TargetDBCategory"));
      UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();
      dbName = targetSettings.getSourceDB();
      dbVersion = targetSettings.getVersion();
      dbOH = targetSettings.getOracleHome();
    }

    // The database name is used as both the identifier and the shown value of this variable.
    Variable dbVariable = new Variable(dbName,  stringResource.getString("SummaryUI.DBName"), dbName, flowStateID);
    databaseCategory.addVariable(dbVariable);

    // The release variable always gets an empty state id, so only name and home carry the source's
    // selectDatabase state.
    Variable releaseVariable = new Variable(dbVersion, stringResource.getString("SummaryUI.DBRelease"), dbVersion, "");
    databaseCategory.addVariable(releaseVariable);

    Variable ohVariable = new Variable(dbOH, stringResource.getString("SummaryUI.DBOracleHome"), dbOH, flowStateID);
    databaseCategory.addVariable(ohVariable);

    // Categories are added in a fixed order of name, release and home, and the header is added
    // even when some of those values are null.
    newSummary.addCategory(databaseCategory);
  }

  /**
   * Generates a parameters summary
   * @param upgradeSettings
   * @param newSummary
   */
  private void generateParametersSummary(UpgradeSettings upgradeSettings, Summary newSummary, String targetStateID)
  {
    // generate a new category to hold the init param settings
    Category initParamCategory = new Category("Initialization Parameter Changes", stringResource.getString("SummaryUI.InitParamDBCategory"));
    // Gathers all parameter changes into a single category with one titled section per kind of
    // change: command line, new, updated, renamed, obsolete, non-handled and excluded.
    UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();
    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    // get db info for db name and unique name
    DBInfo dbInfoInstance = DBInfoFactory.getDBInfo(sourceSettings.getOracleHome(),
                                                            sourceSettings.getDBEnvironmentID(),
                                                            sourceSettings.getSysDBAUserName(),
                                                            sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));

    // generate variables & group variables for the command line init params
    generateParameterCategorySummary(initParamCategory,
                                     stringResource.getString("SummaryUI.CmdLineInitParameters"),
                                     targetSettings.getUpdatedInitParamCollection().getInitParams(),
                                     dbInfoInstance, false);

    // generate variables & group variables for the new init params
    generateParameterCategorySummary(initParamCategory,
                                     stringResource.getString("SummaryUI.NewInitParameters"),
                                     targetSettings.getNewInitParamCollection().getInitParams(),
                                     dbInfoInstance, false);

    // These four lists come from the PreUpgradeXMLManager singleton. Any of them may be null or
    // empty, and then its section, title included, is left out.
    List<UpdateParameter> updatedParams = PreUpgradeXMLManager.INSTANCE.getUpdatedParameters();
    List<RenameParameter> renamedParams = PreUpgradeXMLManager.INSTANCE.getRenamedParameters();
    List<String> removedParams = PreUpgradeXMLManager.INSTANCE.getRemovedParameters();
    List<String> nonHandledParams = PreUpgradeXMLManager.INSTANCE.getNonHandledParameters();

    // generate a block for updated init params
    if(updatedParams != null && !updatedParams.isEmpty())
    {
      // Each section starts with a title variable that uses the same text for its identifier and
      // label and has an empty value, followed by one variable per parameter.
      String categoryTitle = stringResource.getString("SummaryUI.UpdatedInitParameters");
      Variable categoryDescription = new Variable(categoryTitle, categoryTitle, "");
      initParamCategory.addVariable(categoryDescription);

      updatedParams.forEach(new Consumer<UpdateParameter>() {
        public void accept(UpdateParameter param) {
          // An updated parameter shows its name as the label and its new value as the value. For
          // example, a parameter named processes with value 300 becomes label processes and value
          // 300.
          initParamCategory.addVariable(new Variable(param.getName(), param.getName(), param.getValue()));
        }
      });
    }

    // generate a block for renamed init params
    if(renamedParams != null && !renamedParams.isEmpty())
    {
      String categoryTitle = stringResource.getString("SummaryUI.RenamedInitParameters");
      Variable categoryDescription = new Variable(categoryTitle, categoryTitle, "");
      initParamCategory.addVariable(categoryDescription);

      renamedParams.forEach(new Consumer<RenameParameter>() {
        public void accept(RenameParameter param) {
          // A renamed parameter uses its old name as identifier and label and shows the new name
          // as the value.
          initParamCategory.addVariable(new Variable(param.getOldName(), param.getOldName(), param.getNewName()));
        }
      });
    }

    // generate a block for removed init params
    if(removedParams != null && !removedParams.isEmpty())
    {
      String categoryTitle = stringResource.getString("SummaryUI.ObsoleteInitParameters");
      Variable categoryDescription = new Variable(categoryTitle, categoryTitle, "");
      initParamCategory.addVariable(categoryDescription);
                    
      removedParams.forEach(new Consumer<String>() {
        public void accept(String param) {
          // Obsolete parameters are listed by name only, with an empty value.
          initParamCategory.addVariable(new Variable(param, param, ""));
        }
      });
    }

    // generate a block for non-handled init params
    if(nonHandledParams != null && !nonHandledParams.isEmpty())
    {
      String categoryTitle = stringResource.getString("SummaryUI.NonHandledInitParameters");
      Variable categoryDescription = new Variable(categoryTitle, categoryTitle, "");
      initParamCategory.addVariable(categoryDescription);

      nonHandledParams.forEach(new Consumer<String>() {
        public void accept(String param) {
          // Parameters the tool does not handle are listed by name with an empty value, like the
          // obsolete ones.
          initParamCategory.addVariable(new Variable(param, param, ""));
        }
      });
    }


    // generate a block for excluded init params
    List<String> excludedInitParams = targetSettings.getUpdatedInitParamCollection().getExcludedInitParams();
    // The excluded list is taken from the target's updated init parameter collection, not from
    // PreUpgradeXMLManager.
    if(excludedInitParams != null && !excludedInitParams.isEmpty())
    {
      String categoryTitle = stringResource.getString("SummaryUI.ExcludedInitParameters");
      Variable categoryDescription = new Variable(categoryTitle, categoryTitle, "");
      initParamCategory.addVariable(categoryDescription);

      excludedInitParams.forEach(new Consumer<String>(){
        public void accept(String param)
        {
          initParamCategory.addVariable(new Variable(param, param, ""));
        }
      });
    }

    // only add the category if it holds any variables
    if(!initParamCategory.getVariables().isEmpty())
    {
      // Adding only a non-empty category means a run with no parameter changes at all shows no
      // parameter block.
      newSummary.addCategory(initParamCategory);
    }
  }

  /**
   * Appends one titled section to targetCategory: a title variable, then one variable per
   * parameter in key order whose value joins all of that parameter's values. db_name and
   * db_unique_name are read from the live source database through dbInfoInstance instead of from
   * the map. When hideEmptyParameters is true, parameters whose joined value is empty are dropped.
   * An empty map adds nothing, not even the title.
   */
  private void generateParameterCategorySummary(Category targetCategory, String categoryTitle, Map<String, List<InitParamSettings>> initParams, DBInfo dbInfoInstance, boolean hideEmptyParameters)
  {
      // we will order the init param list for consistency in the summary
      if(!initParams.isEmpty())
      {
        // generate a variable for the section title
        Variable categoryDescriptionVariable = new Variable(categoryTitle, categoryTitle, "");
        // The title variable is added before any parameter, so a non-empty map always yields the
        // title even if every parameter is later hidden as empty.
        targetCategory.addVariable(categoryDescriptionVariable);

        // now generate variables for the init params
        TreeSet<String> orderedKeys = new TreeSet<String>(initParams.keySet());
        // The TreeSet uses natural String order, which is case-sensitive. For example, keys
        // processes and db_block_size come out as db_block_size, then processes, whatever order
        // the map held them in.
        for(String paramName : orderedKeys)
        {
          // for multi-valued params we will have a comma separated list of values
          String values = "";

          try
          {
            // special handling for db name and db unique name...
            if(paramName.equalsIgnoreCase("db_name"))
            {
              // The name is matched case-insensitively, so DB_NAME is also taken from the source
              // database, and the values in the map for it are not used.
              values += (dbInfoInstance.getInitParam("db_name").getValue());
            }
            else if (paramName.equalsIgnoreCase("db_unique_name"))
            {
              // Treated like db_name: the value comes from the source database's db_unique_name
              // parameter, not from the map.
              values += (dbInfoInstance.getInitParam("db_unique_name").getValue());
            }
            else
            {
              // for non-multivalued parameters the list will be containing 1 entry
              for(int i = 0; i < initParams.get(paramName).size(); i++)
              {
                // do not add the first comma
                if(i > 0)
                {
                  // The separator goes before every value except the first. For example, values a
                  // and b become "a, b", and a single value stays as it is.
                  values += ", ";
                }

                // A parameter whose list is empty ends with an empty value, which matters when
                // hideEmptyParameters is true.
                values += (initParams.get(paramName).get(i).getValue());
              }

            }
          }
          catch (AssistantException e)
          {
            // On this exception values keeps whatever was appended before the failure, empty for
            // the two db name parameters, and the loop goes on with the next parameter.
            logger.log(Level.WARNING, "An error ocurred when querying the db name related parameters during the summary construction");
          }

          // The condition comes down to "show unless hiding empties and the value is empty". With
          // hideEmptyParameters false, every parameter is listed; with it true, a parameter joined
          // to "" is skipped.
          if((!hideEmptyParameters) || (hideEmptyParameters && !values.isEmpty()))
          {
            Variable newInitParam = new Variable(paramName, paramName, values);
            targetCategory.addVariable(newInitParam);
          }
        }
      }
  }


  /**
   * Creates a custom script block
   * @param upgradeSettings
   * @param newSummary
   */
  private void generateCustomScriptsSummary(UpgradeSettings upgradeSettings, Summary newSummary, String targetStateID)
  {
    // A move-only run picks the move wording for both script category titles; anything else uses
    // the upgrade wording.
    boolean isMigration = upgradeSettings.getMoveDBOnly();
    String[] preScripts = upgradeSettings.getPreScripts();
    String[] postScripts = upgradeSettings.getPostScripts();

    // With no scripts on either side, no category is created at all.
    if((preScripts == null || preScripts.length == 0) &&
       (postScripts == null || postScripts.length == 0))
    {
      // there are no scripts to report here
      return;
    }

    Category preScriptCategory = null;
    if(isMigration)
    {
      // Both title variants share the same category identifier, and only the shown title differs.
      preScriptCategory = new Category("Custom Pre Scripts", stringResource.getString("SummaryUI.CustomPreScriptsCategoryMove"));
    }
    else
    {
      preScriptCategory = new Category("Custom Pre Scripts", stringResource.getString("SummaryUI.CustomPreScriptsCategoryUpg"));
    }

    if(preScripts!= null && preScripts.length > 0)
    {
      int preScriptNum = 0;
      for(String preScript : preScripts){
          // Each script path serves as both identifier and value, and every entry shares the same
          // location label and links back to targetStateID.
          Variable preScriptVariable = new Variable(preScript, 
                                                    stringResource.getString("SummaryUI.CustomScriptLocation"),
                                                    preScript,
                                                    targetStateID);
        preScriptCategory.addVariable(preScriptVariable);
        preScriptNum++;
      }
      
      // The pre-script category is added only when pre-scripts exist, independently of the
      // post-scripts.
      newSummary.addCategory(preScriptCategory);
    }

    Category postScriptCategory = null;
    if(isMigration)
    {
      // The post-script title follows the same move or upgrade choice as the pre-script title.
      postScriptCategory = new Category("Custom Post Scripts", stringResource.getString("SummaryUI.CustomPostScriptsCategoryMove"));
    }
    else
    {
      postScriptCategory = new Category("Custom Post Scripts", stringResource.getString("SummaryUI.CustomPostScriptsCategoryUpg"));
    }

    // Post-scripts are added in the same way; a run with only post-scripts shows just this
    // category.
    if(postScripts!= null && postScripts.length > 0)
    {
      for(String postScript : postScripts){
          Variable postScriptVariable = new Variable(postScript, 
                                                    stringResource.getString("SummaryUI.CustomScriptLocation"),
                                                    postScript,
                                                    targetStateID);
        postScriptCategory.addVariable(postScriptVariable);
      }
      
      newSummary.addCategory(postScriptCategory);
    }
  }

  /**
   * Generates a pdb summary
   * @param upgradeSettings
   * @param newSummary
   */
  private void generatePDBSummary (UpgradeSettings upgradeSettings, UpgradeDBSettings targetSettings, Summary newSummary)
  {
    // The priority map is keyed by PDB name and may be null, in which case no priorities are
    // shown.
    List<PDBSettings> pdbList = targetSettings.getPdbSettings();
    Map<String, String> pdbPriorityMapping = upgradeSettings.getPDBUpgradePriorityMap();


    // No category is created for a null or empty PDB list.
    if (pdbList != null && pdbList.size() > 0)
    {
      Category pdbsCategory = new Category("PDB Summary Category", stringResource.getString("SummaryUI.PDBSummaryCategory"));
      StringBuilder strBuilder = new StringBuilder();
      String pdbNameLabel = stringResource.getString("SummaryUI.PDBNameVariable");
      String pdbStatusLabel = stringResource.getString("SummaryUI.PDBStatusVariable");
      String pdbReleaseLabel = stringResource.getString("SummaryUI.PDBReleaseVariable");
      String pdbPriorityLabel = stringResource.getString("SummaryUI.PDBPriorityVariable");

      for (PDBSettings targetPDB : pdbList)
      {
          String pdbName = targetPDB.getPdbName();

          // Each PDB becomes one label of the form name label, name, ";", status label, status,
          // ";", release label, version. The fields are separated by semicolons.
          strBuilder.append(pdbNameLabel);
          strBuilder.append(pdbName);
          strBuilder.append(";");
          strBuilder.append(pdbStatusLabel);
          strBuilder.append(targetPDB.getStatus());
          strBuilder.append(";");
          strBuilder.append(pdbReleaseLabel);
          strBuilder.append(targetPDB.getVersion());

          // check for priority if mapping is available
          if (pdbPriorityMapping != null)
          {
            // The priority is appended as a fourth field only when the map has a non-empty entry
            // for this PDB's name.
            String pdbPriority = pdbPriorityMapping.get(pdbName);

            if (pdbPriority != null && !pdbPriority.isEmpty())
            {
              strBuilder.append(";");
              strBuilder.append(pdbPriorityLabel);
              strBuilder.append(pdbPriority);
            }
          }

          // The whole composed text is the variable's label, and its value is empty; the entry
          // links back to the selectPlugDatabase state.
          Variable targetPDBVariable = new Variable(pdbName, strBuilder.toString(), "",
                                                    "selectPlugDatabase");
          pdbsCategory.addVariable(targetPDBVariable);
          // The builder is reused across PDBs, so it is emptied after each one; without this, each
          // label would also contain all earlier PDBs.
          strBuilder.setLength(0);
      }

      newSummary.addCategory(pdbsCategory);
    }
  }

  /**
   * Generates an instance summary block
   * @param upgradeSettings
   * @param newSummary
   */
  private void generateInstanceSummary(UpgradeSettings upgradeSettings, Summary newSummary)
  {
    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();
    UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();
    // RAC settings supply the instance names and node list; the node name shown for each instance
    // comes from the source database instead.
    RACDBSettings racSettings = targetSettings.getRacDBSettings();

    // query the instances from the source database
    DBInfo dbInfoInstance = DBInfoFactory.getDBInfo(sourceSettings.getOracleHome(),
                                                    sourceSettings.getDBEnvironmentID(),
                                                    sourceSettings.getSysDBAUserName(),
                                                    sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));

    // Without RAC settings, or when the source DBInfo is not cluster-aware, no instance category
    // is produced.
    if(racSettings == null || !(dbInfoInstance instanceof ClusterDBInfo))
    {
      return;
    }

    // we have both a cluster db info instance and a rac settings object here.

    Category instanceCategory = new Category("Instance Summary Category", stringResource.getString("SummaryUI.InstanceSummaryCategory"));
    StringBuilder strBuilder = new StringBuilder();
    String instanceNameLabel = stringResource.getString("SummaryUI.InstanceNameVariable");
    String instanceStatusLabel = stringResource.getString("SummaryUI.InstanceStatusVariable");
    String instanceNodeLabel = stringResource.getString("SummaryUI.InstanceNodeVariable");
    List<String> nodeList = racSettings.getRacNodesList();
    String[] instanceNames = racSettings.getInstanceNames();

    // The category is built only when the node list and the instance names have the same count,
    // and the node list is used for nothing else here. For example, three nodes and two instances
    // give no instance block.
    if(nodeList.size() == instanceNames.length)
    {
      for(int instance = 0; instance < instanceNames.length; instance++)
      {
        strBuilder.append(instanceNameLabel);
        strBuilder.append(instanceNames[instance]);
        strBuilder.append(";");
        strBuilder.append(instanceNodeLabel);

        // get the node name for the instance
        String nodeName = ((ClusterDBInfo)dbInfoInstance).getNodeNameFromInstanceName(instanceNames[instance]);

        // if the node name is null, simply skip this variable
        if(nodeName != null)
        {
          // An instance whose node lookup returns null gets no variable. The category is still
          // added after the loop, even if every instance was skipped.
          strBuilder.append(nodeName);
          Variable targetInstanceVariable = new Variable(instanceNames[instance], strBuilder.toString(), "",
                                                         "selectDatabase");
          instanceCategory.addVariable(targetInstanceVariable);
        }

        // The builder already holds the name and node label even for a skipped instance, so it is
        // cleared on every pass to keep the next label clean.
        strBuilder.setLength(0);
      }

      newSummary.addCategory(instanceCategory);
    }
  }

  /**
   * Generates an HA services summary block
   * @param targetSettings
   * @param newSummary
   */
  private void generateHAServicesSummary(UpgradeDBSettings targetSettings, Summary newSummary)
  {
    List<HAServiceSettings> haServices = targetSettings.getHAServices();

    // A null or empty service list produces no category.
    if(haServices == null || haServices.size() <= 0)
    {
      return;
    }

    Category haServiceCategory = new Category("HA Service Summary Category", stringResource.getString("SummaryUI.HAServiceSummaryCategory"));
    StringBuilder strBuilder = new StringBuilder();
    String serviceNameLabel = stringResource.getString("SummaryUI.HAServiceNameLabel");
    String serviceAvailableLabel = stringResource.getString("SummaryUI.HAServiceAvalableLabel");
    String servicePreferredLabel = stringResource.getString("SummaryUI.HAServicePreferredLabel");
    String serviceTAFLabel = stringResource.getString("SummaryUI.HAServiceTAFLabel");

    for(HAServiceSettings haService : haServices)
    {
      // One label is built per service. For example, service sales with available inst1, inst2 and
      // preferred inst3 gives name label, sales, ";", available label, "inst1,inst2", ";",
      // preferred label, "inst3", ";", TAF label, then the TAF text.
      strBuilder.append(serviceNameLabel);
      strBuilder.append(haService.getServiceName());
      strBuilder.append(";");

      // get the available instances from the service
      List<String> availableInstances = haService.getAvailableInstances();

      if(availableInstances != null && availableInstances.size() > 0)
      {
        strBuilder.append(serviceAvailableLabel);
        // The flag puts a comma before every instance except the first, with no space, unlike the
        // ", " used for parameter values.
        boolean appendComma = false;

        for(String availableInstance : availableInstances)
        {
          if(appendComma)
          {
            strBuilder.append(",");
          }
          else
          {
            appendComma = true;
          }
          strBuilder.append(availableInstance);
        }

        strBuilder.append(";");
      }

      // get the preferred instances from the service
      List<String> preferredInstances = haService.getPreferredInstances();

      // The preferred section, like the available one, is left out entirely when its list is null
      // or empty.
      if(preferredInstances != null && preferredInstances.size() > 0)
      {
        strBuilder.append(servicePreferredLabel);
        boolean appendComma = false;

        for(String preferredInstance : preferredInstances)
        {
          if(appendComma)
          {
            strBuilder.append(",");
          }
          else
          {
            appendComma = true;
          }
          strBuilder.append(preferredInstance);
        }

        strBuilder.append(";");
      }

      strBuilder.append(serviceTAFLabel);
      // The TAF text is looked up under a key built from the policy's toString.
      // ResourceBundle.getString throws MissingResourceException for an absent key, so every TAF
      // policy value needs a matching resource entry.
      strBuilder.append(stringResource.getString("SummaryUI.HAServiceTAF." + haService.getTAFPolicy().toString()));

      Variable haServiceVariable = new Variable(haService.getServiceName(), strBuilder.toString(), "",
                                                "selectDatabase");
      haServiceCategory.addVariable(haServiceVariable);
      // Cleared so the next service's label does not start with this one's text.
      strBuilder.setLength(0);
    }

    newSummary.addCategory(haServiceCategory);
  }

  /**
   * Generates a database rename block
   */
  private void generateDatabaseRenameSummary(UpgradeDBSettings targetSettings, Summary newSummary)
  {
    // Once called, this category is always added; the caller gates it on getIsDatabaseRenamed.
    Category dbRenameCategory = new Category("DB Rename Category", stringResource.getString("SummaryUI.DBRenameCategory"));

    Variable dbRenameDescVariable = new Variable("Rename Category Desc", stringResource.getString("SummaryUI.DBRenameCategoryDesc"), "");
    dbRenameCategory.addVariable(dbRenameDescVariable);

    StringBuilder strBuilder = new StringBuilder();
    strBuilder.append(stringResource.getString("SummaryUI.DBRenameGlobalNameLabel"));
    // The global database name is followed, after a semicolon, by the SID label and the target
    // settings' getSourceDB value.
    strBuilder.append(targetSettings.getGlobalDatabaseName());
    strBuilder.append(";");
    strBuilder.append(stringResource.getString("SummaryUI.DBRenameSIDLabel"));
    strBuilder.append(targetSettings.getSourceDB());

    Variable renameVariable = new Variable("Database Rename", strBuilder.toString(), "",
                                           "selectDatabase");
    dbRenameCategory.addVariable(renameVariable);
    newSummary.addCategory(dbRenameCategory);
  }

  /**
   * Generates an EM block
   * @param emConfigSettings
   * @param newSummary
   */
  private void generateEMSummary(EMConfigSettings emConfigSettings, Summary newSummary)
  {
    // Once called, the category is always added; the caller only calls it when at least one of
    // cloud control or DB Express is selected.
    Category emCategory = new Category("EM Category", stringResource.getString("SummaryUI.EMCategory"));

    if(emConfigSettings.isRegisterEMCloudControl())
    {
      Variable cloudControlVariable = new Variable("EM Cloud Crtl", stringResource.getString("SummaryUI.EMCloudControl"),
                                                   "",
                                                   "configureManagement");
      emCategory.addVariable(cloudControlVariable);
    }

    // The setting is a BooleanType rather than a boolean, so only the TRUE constant adds the DB
    // Express entry.
    if(emConfigSettings.isConfigureEMDBExpress() == BooleanType.TRUE)
    {
      // The port goes through String.valueOf so MessageFormat inserts it as text. A numeric
      // argument would get locale grouping, so 5500 would show as "5,500" in an English locale.
      Variable expressVariable = new Variable("EM DB Express", stringResource.getString("SummaryUI.EMExpressDesc"),
                                              MessageFormat.format(stringResource.getString("SummaryUI.EMExpressPort"),
                                                                   String.valueOf(emConfigSettings.getEMDBExpressPort())),
                                              "configureManagement");
      emCategory.addVariable(expressVariable);
    }

    newSummary.addCategory(emCategory);
  }

  /**
   * Generates a listeners block
   * @param upgradeSettings
   * @param newSummary
   */
  private void generateListenersSummary(UpgradeSettings upgradeSettings, Summary newSummary)
  {
    // get the selected listeners
    List<ListenerSettings> selectedListeners = upgradeSettings.getSelectedListeners();

    // generate a new category to hold the listeners settings
    Category listenerCategory = new Category("Listeners Category", stringResource.getString("SummaryUI.ListenerCategory"));
    // The description variable is added first, so the category is never empty. That is why the
    // addCategory flag, not the variable count, decides whether it is shown.
    Variable listenerCategoryDesc = new Variable("Listener Category Desc Variable", stringResource.getString("SummaryUI.ListenerCategoryDesc"), "");
    listenerCategory.addVariable(listenerCategoryDesc);
    boolean addCategory = false;
    String listenerNameLabel = stringResource.getString("SummaryUI.ListenerNameLabel");
    String listenerPortLabel = stringResource.getString("SummaryUI.ListenerPortLabel");
    StringBuilder strBuilder = new StringBuilder();

    if(selectedListeners != null && selectedListeners.size() > 0 )
    {
      for(ListenerSettings listener : selectedListeners)
      {
        strBuilder.append(listenerNameLabel);
        strBuilder.append(listener.getListenerName());
        strBuilder.append(";");

        strBuilder.append(listenerPortLabel);
        try
        {
          Listener lsnrObject = listener.getLsnrObject();
          Endpoints endPoints = lsnrObject.getEndpoints();
          int portNumber = 0;

          if(endPoints != null && endPoints.getTCPPortArr().length > 0)
          {
            // Only the first TCP port of the listener's endpoints is shown. For example, endpoints
            // with ports 1521 and 1522 show 1521.
            portNumber = endPoints.getTCPPortArr()[0];
          }
          // With null endpoints or no TCP port, portNumber stays 0 and the listener is shown with
          // port 0.
          strBuilder.append(String.valueOf(portNumber));
        }
        catch (InvalidDataException e)
        {
          // An InvalidDataException while reading the listener also shows port 0, and the listener
          // is still listed.
          strBuilder.append(String.valueOf(0));
        }
        Variable listenerVariable = new Variable(listener.getListenerName(), strBuilder.toString(), "",
                                                 "configureNetwork");
        listenerCategory.addVariable(listenerVariable);
        strBuilder.setLength(0);
      }

      addCategory = true;
    }

    // A listener to be created is appended after the selected ones, and its port comes from its
    // settings, not from endpoints.
    if(upgradeSettings.getCreateListener()) // a new listener will be created
    {
      ListenerSettings newListener = upgradeSettings.getNewListenerSettings();
      strBuilder.append(listenerNameLabel);
      // The builder is empty here, either untouched or cleared at the end of the last loop pass,
      // so this label holds only the new listener.
      strBuilder.append(newListener.getListenerName());
      strBuilder.append(";");
      strBuilder.append(listenerPortLabel);
      strBuilder.append(String.valueOf(newListener.getListenerPort()));

      Variable newListenerVariable = new Variable(newListener.getListenerName(), strBuilder.toString(), "",
                                                  "configureNetwork");
      listenerCategory.addVariable(newListenerVariable);
      addCategory = true;
    }

    // The category appears when at least one listener is selected or a new listener is to be
    // created.
    if(addCategory)
    {
      newSummary.addCategory(listenerCategory);
    }
  }

  /**
   * Generates a DS registration block
   * @param dsRegistrationSettings
   * @param newSummary
   */
  private void generateDSRegistrationSummary(DSRegistrationSettings dsRegistrationSettings, Summary newSummary)
  {
    Category dsCategory = new Category("DS Registration Category", stringResource.getString("SummaryUI.DSRegisterCategory"));

    // When isRegisterWithDS is false, the category is dropped and nothing is added, even though
    // the caller saw getIsDSConfigured as true.
    if(dsRegistrationSettings.isRegisterWithDS())
    {
      String connectionString = dsRegistrationSettings.getDBCommonName();
      // The common name is substituted into the label pattern, serves as the identifier and links
      // back to the configureNetwork state.
      Variable cnVariable = new Variable(connectionString,
                                         MessageFormat.format(stringResource.getString("SummaryUI.DSRegisterCN"), connectionString),
                                         "", "configureNetwork");
      dsCategory.addVariable(cnVariable);
      newSummary.addCategory(dsCategory);
    }
  }

  /**
   * Generates a recovery options block
   * @param upgradeSettings
   * @param newSummary
   */
  private void generateRecoveryOptionsSummary(UpgradeSettings upgradeSettings, Summary newSummary)
  {
    RecoverySettings recoverySettings = upgradeSettings.getRecoverySettings();
    // The category is created up front but added only if one of the switch branches below put a
    // variable into it.
    Category recoveryCategory = new Category("Recovery Category", stringResource.getString("SummaryUI.RecoveryCategory"));
    boolean isExistingBackup = recoverySettings.getIsExistingBackup();
    StringBuilder strBuilder = new StringBuilder();

    // Each backup type adds its own variables; a type not matched by any case adds nothing, and
    // the category is then omitted.
    switch(recoverySettings.getBackupType())
    {
      case RMAN:
        // An existing RMAN backup gets only a description; no location is shown for it.
        if(isExistingBackup)
        {
          Variable existingRMANDescVariable = new Variable("Existing RMAN Backup Variable", stringResource.getString("SummaryUI.ExistingRMANDesc"), "",
                                                           "selectRecoveryOptions");
          recoveryCategory.addVariable(existingRMANDescVariable);
        }
        else
        {
          String backupDescription = null;

          // check for partial backup
          if(recoverySettings.getIsPartialBackup())
          {
            // A new backup is described as partial or full, then followed by a separate variable
            // for its location.
            backupDescription = stringResource.getString("SummaryUI.NewPartialRMANDesc");
          }
          else
          {
            backupDescription = stringResource.getString("SummaryUI.NewRMANDesc");
          }

          Variable newRMANDescVariable = new Variable("New RMAN Backup Variable", backupDescription, "");
          recoveryCategory.addVariable(newRMANDescVariable);
          // The location variable's label is the location label followed by the RMAN backup
          // location, and its value is empty.
          strBuilder.append(stringResource.getString("SummaryUI.NewRMANLocationLabel"));
          strBuilder.append(recoverySettings.getRMANBackupLocation());
          Variable newRMANLocationVariable = new Variable("New RMAN Backup Location Variable", strBuilder.toString(), "",
                                                          "selectRecoveryOptions");
          recoveryCategory.addVariable(newRMANLocationVariable);
        }
        break;
      case GRP:
        if(isExistingBackup)
        {
          // An existing guaranteed restore point is named inside its description through
          // MessageFormat.
          Variable existingGRPVariable = new Variable("Existing GRP Variable",
                                                      MessageFormat.format(stringResource.getString("SummaryUI.ExistingGRPDesc"),
                                                                           recoverySettings.getSelectedGRP()), "",
                                                      "selectRecoveryOptions");
          recoveryCategory.addVariable(existingGRPVariable);
        }
        else
        {
          // A new restore point is shown only as a fixed description.
          Variable newGRPVariable = new Variable("New GRP Variable", stringResource.getString("SummaryUI.NewGRPDesc"), "",
                                                 "selectRecoveryOptions");
          recoveryCategory.addVariable(newGRPVariable);
        }
        break;
      case CUSTOM:
        // A custom backup is shown as a fixed description, whatever the existing-backup flag says.
        Variable customBackupVariable = new Variable("Custom Backup Variable", stringResource.getString("SummaryUI.CustomBackupDesc"), "",
                                                     "selectRecoveryOptions");
        recoveryCategory.addVariable(customBackupVariable);
        break;
    }

    // don't create this category unless we need to
    List<Variable> recoveryVariables = recoveryCategory.getVariables();

    // The null check on the variable list guards the size test, and the category is added only
    // when some branch added a variable.
    if(recoveryVariables != null && recoveryVariables.size() > 0)
    {
      newSummary.addCategory(recoveryCategory);
    }
  }

  /**
   * Generates a pre-upgrade validation block
   * @param upgradeSettings
   * @param newSummary
   */
  private void generatePreUpgradeValidationSummary(UpgradeSettings upgradeSettings, Summary newSummary)
  {
    Category preValCategory = new Category("Pre Val Category", stringResource.getString("SummaryUI.PreValCategory"));
    boolean addCategory = false;
    // Results come from the PrereqChecker singleton's preupgrade job.
    List<PrereqResult> prereqResults = PrereqChecker.INSTANCE.getPreupradeJob().getResult();
    // Orders results by the text of their status, ignoring case, so results with the same status
    // are grouped together in the summary.
    Comparator<PrereqResult> preReqComparator = new Comparator<PrereqResult>()
    {
      @Override
      public int compare(PrereqResult resultA, PrereqResult resultB)
      {
        String resultStatusA = resultA.getStatus().toString();
        String resultStatusB = resultB.getStatus().toString();

        return resultStatusA.compareToIgnoreCase(resultStatusB);
      }
    };

    if(prereqResults != null)
    {
      // Collections.sort is stable, so results with equal status keep their original order; the
      // list returned by getResult is sorted in place.
      Collections.sort(prereqResults, preReqComparator);
    }

    if(prereqResults != null && prereqResults.size() > 0)
    {
      for(PrereqResult result : prereqResults)
      {
        // Separator rows, results without an ID and successful results are left out, so only
        // failed or warned checks are listed.
        if(!result.isSeparator() && 
           result.getID() != null && 
           result.getStatus() != PrereqResult.Status.SUCCESS)
        {
          // skip the "OLD_TIME_ZONES_EXIST" validation when the time zone upgrade is already selected
          if (!upgradeSettings.getIsTimezoneUpgradeSelected() || !result.getID ().equalsIgnoreCase("OLD_TIME_ZONES_EXIST"))
          {
            // The variable has an empty identifier, the status text as its label, and the
            // description and containers joined by one space as its value. For example,
            // description "X" with containers "[PDB1]" gives "X [PDB1]".
            Variable preReq = new Variable("", result.getStatus().toString(), result.getDescription() + " " + result.getContainers());
            preValCategory.addVariable(preReq);
            addCategory = true;
          }
        }
      }
    }

    // determine if we have anything to report on
    if(addCategory)
    {
      // When every result was filtered out or there were none, no validation category appears.
      newSummary.addCategory(preValCategory);
    }
  }

  /**
   * Generates a diags and audit file block
   * @param upgradeSettings
   * @param newSummary
   */
  private void generateDiagsAuditFileSummary(UpgradeSettings upgradeSettings, Summary newSummary, String targetState)
  {
    // Once called, the category is always added with both paths, even when only one of them
    // differs from its default.
    Category newDiagsAuditPathCategory = new Category("Diags and Audit File Category", stringResource.getString("SummaryUI.DiagsAuditCategory"));
    String variableName = stringResource.getString("SummaryUI.NewDiagsPath");
    // The localized text serves as both identifier and label, the chosen diagnostic path is the
    // value, and the entry links back to targetState.
    Variable newDiagsPathVariable = new Variable(variableName, variableName, upgradeSettings.getDiagnosticPath(), targetState);
    newDiagsAuditPathCategory.addVariable(newDiagsPathVariable);
    variableName = stringResource.getString("SummaryUI.NewAuditPath");
    Variable newAuditPathVariable = new Variable(variableName, variableName, upgradeSettings.getAuditFilePath(), targetState);
    newDiagsAuditPathCategory.addVariable(newAuditPathVariable);

    newSummary.addCategory(newDiagsAuditPathCategory);
  }

  /**
   * Generates an upgrade options block
   * @param upgradeSettings
   * @param newSummary
   */
  private void generateUpgradeOptionsSummary(UpgradeSettings upgradeSettings, Summary newSummary)
  {
    // The category is added only when at least one of the three options below applies.
    Category upgradeOptionsCategory = new Category("Upgrade Options Category", stringResource.getString("SummaryUI.UpgradeOptionsCategory"));
    boolean addCategory = false;
    String upgradeParallelismLevel = upgradeSettings.getUpgradeParallelismLevel();

    // Parallelism is shown only for a non-empty level other than "1". For example, "4" adds the
    // entry, while "1", "" or null do not; the comparison is on the string, not on a parsed
    // number.
    if(upgradeParallelismLevel != null && !upgradeParallelismLevel.isEmpty() && !upgradeParallelismLevel.equals("1"))
    {
      Variable newUpgradeOptionVariable = new Variable("Parallel Upgrade Option Variable", stringResource.getString("SummaryUI.upgradeParallelismOption"), "",
                                                       "selectUpgradeOptions");
      upgradeOptionsCategory.addVariable(newUpgradeOptionVariable);
      addCategory = true;
    }

    // Each selected option adds one description-only variable linked to the upgrade options state.
    if(upgradeSettings.getIsObjectRecompileSelected())
    {
      Variable newUpgradeOptionVariable = new Variable("Recompile Objects Option Variable", stringResource.getString("SummaryUI.enableRecompileOption"), "",
                                                       "selectUpgradeOptions");
      upgradeOptionsCategory.addVariable(newUpgradeOptionVariable);
      addCategory = true;
    }

    // Timezone upgrade is listed here. The same flag also hides the OLD_TIME_ZONES_EXIST check in
    // the pre-upgrade validation block.
    if(upgradeSettings.getIsTimezoneUpgradeSelected())
    {
      Variable newUpgradeOptionVariable = new Variable("Upgrade Timezone Option Variable", stringResource.getString("SummaryUI.upgradeTimezoneOption"), "",
                                                       "selectUpgradeOptions");
      upgradeOptionsCategory.addVariable(newUpgradeOptionVariable);
      addCategory = true;
    }

    if(addCategory)
    {
      newSummary.addCategory(upgradeOptionsCategory);
    }
  }

  /**
   * Finds out whether the user's diagnostic or audit path differs from the default the bean loader
   * computes for the same source and target. It loads the defaults into a scratch UpgradeSettings
   * and compares both pairs as File objects; a difference in either one returns true.
   */
  private boolean didDiagsAuditPathsChanged(UpgradeSettings upgradeSettings)
  {
    boolean changeDetected = false;
    // The loader writes into this scratch bean, so the paths in upgradeSettings that the user
    // chose are never overwritten by the defaults.
    UpgradeSettings testUpgradeSettings = new UpgradeSettings();
    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    // create the upgrade & target settings to copy into the compare upgrade bean instance
    testUpgradeSettings.setSourceSettings(upgradeSettings.getSourceSettings());
    // The scratch bean is given the same source and target settings objects the loader needs to
    // derive default paths.
    testUpgradeSettings.setTargetSettings(upgradeSettings.getTargetSettings());

    // The loader connects with the source home, environment, SYSDBA user and password, and follows
    // the test mode flag of the real settings.
    UpgradeSettingsBeanLoader upgradeSettingsBeanLoader = (UpgradeSettingsBeanLoader)UpgradeBeanLoaderFactory.getInstance().
        createBeanLoader(UpgradeSettingsBeanLoader.class.getName(),
                         sourceSettings.getOracleHome(),
                         sourceSettings.getDBEnvironmentID(),
                         sourceSettings.getSysDBAUserName(),
                         sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                         upgradeSettings.getIsTestModeEnabled());

    upgradeSettingsBeanLoader.setBean(testUpgradeSettings);

    // now, we have an upgrade settings object connected to a bean loader with our existing
    // 'target' upgrade settings.  Run the bean loader on it and compare the results.
    upgradeSettingsBeanLoader.loadAuditFilePath();
    upgradeSettingsBeanLoader.loadDiagnosticPath();

    // Comparing File objects uses the platform's pathname rules rather than plain string equality;
    // on Windows, for example, File.equals ignores case.
    File targetDiagsFilePointer = new File(upgradeSettings.getDiagnosticPath());
    File targetAuditFilePointer = new File(upgradeSettings.getAuditFilePath());
    File testDiagsFilePointer = new File(testUpgradeSettings.getDiagnosticPath());
    File testAuditFilePointer = new File(testUpgradeSettings.getAuditFilePath());

    if(!targetDiagsFilePointer.equals(testDiagsFilePointer))
    {
      // Either pair differing is enough; both comparisons run, but the result is the same either
      // way.
      changeDetected = true;
    }

    if(!targetAuditFilePointer.equals(testAuditFilePointer))
    {
      changeDetected = true;
    }
    
    return changeDetected;
  }

  /**
   * Generates an init param file block
   * @param upgradeSettings
   * @param newSummary
   */
  private void generateInitParamFileSummary(UpgradeSettings upgradeSettings, Summary newSummary)
  {
    // Lists the target's init parameter file content under its own category, separate from the
    // parameter changes.
    Category initParamFileCategory = new Category("Initialization Parameter File Content", stringResource.getString("SummaryUI.InitParamFileCategory"));
    boolean addCategory = false;

    UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();
    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    // get db info for db name and unique name
    DBInfo dbInfoInstance = DBInfoFactory.getDBInfo(sourceSettings.getOracleHome(),
                                                            sourceSettings.getDBEnvironmentID(),
                                                            sourceSettings.getSysDBAUserName(),
                                                            sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));

    InitParamCollection targetInitParamCollection = targetSettings.getInitParamCollection();

    // A null collection or an empty map means no category is added.
    if(targetInitParamCollection != null)
    {
      Map<String, List<InitParamSettings>> initParamContent = targetInitParamCollection.getInitParams();

      if(initParamContent != null && initParamContent.size() > 0){
        addCategory = true;

        // Empty parameters are hidden here, unlike in the parameter change sections. Because the
        // map is non-empty, the title variable is always added, so the category appears even if
        // every parameter is hidden.
        generateParameterCategorySummary(initParamFileCategory,
                                         stringResource.getString("SummaryUI.InitParamFileDescription"),
                                         initParamContent,
                                         dbInfoInstance, true);

      }
    }

    if(addCategory)
    {
      newSummary.addCategory(initParamFileCategory);
    }
  }
  /**
   * Refreshes the upgrade & target DB settings init param list
   * @param upgradeSettings
   */
  private void refreshInitParamBeans(UpgradeSettings upgradeSettings)
  {

    // Always reload the init params on the summary page.
    UpgradeDBSettings sourceSettings = upgradeSettings.getSourceSettings();

    // The source parameters are reloaded through a loader built from the source's own home,
    // environment and SYSDBA credentials, honouring test mode.
    UpgradeDBSettingsBeanLoader sourceSettingsBeanLoader = (UpgradeDBSettingsBeanLoader)UpgradeBeanLoaderFactory.getInstance().
        createBeanLoader(UpgradeDBSettingsBeanLoader.class.getName(),
                         sourceSettings.getOracleHome(),
                         sourceSettings.getDBEnvironmentID(),
                         sourceSettings.getSysDBAUserName(),
                         sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                         upgradeSettings.getIsTestModeEnabled());

    sourceSettingsBeanLoader.setBean(sourceSettings);
    // The loader writes into the same source settings object that upgradeSettings holds, so the
    // refreshed values are visible to later helpers.
    sourceSettingsBeanLoader.loadInitializationParameters(false);

    UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();

    // The target loader uses the target's own home, environment and credentials, not the source's.
    TargetSettingsBeanLoader targetSettingsBeanLoader = (TargetSettingsBeanLoader)UpgradeBeanLoaderFactory.getInstance().
        createBeanLoader(TargetSettingsBeanLoader.class.getName(),
                         targetSettings.getOracleHome(),
                         targetSettings.getDBEnvironmentID(),
                         targetSettings.getSysDBAUserName(),
                         targetSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                         upgradeSettings.getIsTestModeEnabled());

    targetSettingsBeanLoader.setBean(targetSettings);
    // The source is reloaded first. By the time this loader runs with upgradeSettings as its
    // master reference, the source bean that upgradeSettings holds already carries the refreshed
    // values.
    targetSettingsBeanLoader.setMasterBeanReference(upgradeSettings);
    // The target's init parameters are reloaded last, after the master reference is set; the
    // parameter categories built later read these collections from the target settings.
    targetSettingsBeanLoader.loadInitializationParameters();
  }
}
