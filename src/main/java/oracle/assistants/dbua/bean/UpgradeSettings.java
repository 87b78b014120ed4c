/*
 * A mutable settings object holds the options for one database upgrade run: on/off flags, paths,
 * script lists, report text, and nested settings objects for the source and target databases,
 * listeners, recovery, EM configuration, PDB conversion and PDB upgrade ordering. Each property is
 * a private field with a getter that returns it and a setter that replaces it. No method
 * validates, copies or derives a value, so callers share the very arrays, lists, maps and nested
 * objects stored here. Most getters carry a @PropertyDef key under the bean name declared by
 * @BeanDef; defaults come only from the field initializers.
 */
package oracle.assistants.dbua.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import oracle.assistants.common.base.bean.AssistantBaseSettings;
import oracle.assistants.common.bean.EMConfigSettings;
import oracle.assistants.common.bean.ListenerSettings;
import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.bean.annotation.PropertyDef;

/**
 * Upgrade model class.
 */
@BeanDef(
  "UpgradeSettings"
)
public class UpgradeSettings extends AssistantBaseSettings {
  /**
   * Defaults to false; like every primitive flag here, it keeps its value until its setter is
   * called, because no other method in the class writes it.
   */
  private boolean moveDBOnly = false;
  private boolean isDatabaseRenamed = false;
  /**
   * Held as text rather than a number, with an empty string as the default, so whatever string the
   * setter receives is kept as is, without parsing.
   */
  private String upgradeParallelismLevel = "";
  /**
   * Defaults in this block differ on purpose: object recompilation and timezone upgrade start
   * selected (true), gathering statistics starts unselected (false).
   */
  private boolean isObjectRecompileSelected = true;
  private boolean isGatherStatisticsSelected = false;
  private boolean isTimezoneUpgradeSelected = true;
  private boolean isUserTablespaceReadOnlySelected;
  private String diagnosticPath = "";
  private String auditFilePath = "";
  /**
   * Both script lists start as empty arrays rather than null, so a caller can loop over
   * getPreScripts or getPostScripts without a null check unless a setter has stored null.
   */
  private String[] postScripts = new String[]{};
  private String[] preScripts = new String[]{};
  /**
   * Source and target each get their own UpgradeDBSettings instance, so the two getters never
   * return the same object by default.
   */
  private UpgradeDBSettings sourceSettings = new UpgradeDBSettings();
  private UpgradeDBSettings targetSettings = new UpgradeDBSettings();
  private String preSummaryReport = ""; // upgrade pre-check results
  private String resultSummaryReport = ""; // upgrade results
  private boolean isDSConfigured = false;
  private boolean isDSRegistrationSelected = false;
  private EMConfigSettings emConfigSettings = new EMConfigSettings();
  private RecoverySettings recoverySettings = new RecoverySettings();
  private boolean createListener = false;
  private ListenerSettings createListenerSettings = new ListenerSettings();
  /**
   * Starts as an empty ArrayList; getSelectedListeners returns this list itself, so adding to the
   * returned list changes these settings directly.
   */
  private List<ListenerSettings> selectedListeners = new ArrayList<ListenerSettings>();
  private boolean noOraTabEntry = false;
  private boolean isUpgradeScriptLoggingDisabled = false;
  private boolean isInplaceUpgrade = false;
  private String sidSpecificLogDir = "";
  private boolean isInplacePDBUpgrade = false;
  private String upgradeXml = "";
  /**
   * Fix-ups and keeping hidden parameters default to true, while keeping deprecated parameters
   * defaults to false.
   */
  private boolean performFixUp = true;
  private boolean keepDeprecatedParams = false;
  private boolean keepHiddenParams = true;
  private String[] secureCredentials = new String[]{};
  private boolean localListenerWithoutAlias = false;
  /**
   * Defaults to true, so script errors are ignored unless setIsIgnoreScriptErrors(false) is
   * called.
   */
  private boolean ignoreScriptErrors = true;
  private boolean isTestModeEnabled = false;
  /**
   * A HashMap keyed by string, so iterating it gives no particular key order; any ordering must
   * come from the values or from the batch spec below.
   */
  private Map<String, String> pdbUpgradePriorityMap = new HashMap<String, String>();
  /**
   * A TreeMap keeps its integer keys in ascending order: batches stored under keys 3, 1, 2 are
   * walked as 1, 2, 3, whatever order they were put in.
   */
  private NavigableMap<Integer, List<String>> pdbUpgradeBatchSpec = new TreeMap();
  private boolean isPasswordProfileEnabled = false;
  private boolean isKeepDBServicesStateSelected = false;
  private boolean isSkipListenerMigrationSelected = false;
  private boolean isKeepEventsSelected = false;
  private boolean isConvertToPDBOperationSelected = false;
  private ConvertDBSettings convertDBSettings = new ConvertDBSettings();
  private boolean isClassicUpgradeEnabled = false;
  /**
   * Starts as an empty array, so with no setter call the list of ignorable pre-check IDs has zero
   * entries rather than being null.
   */
  private String[] ignorableRDBMSPreCheckIDs = new String[] {};
  
  /**
   * Java runs the field initializers above right after super() returns, so every default is in
   * place by the time the constructor finishes.
   */
  public  UpgradeSettings() {
    super();
  }

  @PropertyDef(
    "oracle_assistants_dbua_MoveDBOnly"
  )
  public boolean getMoveDBOnly() {
    return moveDBOnly;
  }

  public void setMoveDBOnly(boolean moveDBOnly) {
    this.moveDBOnly = moveDBOnly;
  }

  @PropertyDef(
    "oracle_assistants_dbua_UpgradeParallelismLevel"
  )
  public String getUpgradeParallelismLevel() {
    return upgradeParallelismLevel;
  }

  /**
   * Stores the string exactly as given, including null or non-numeric text; nothing here checks
   * that it is a valid level.
   */
  public void setUpgradeParallelismLevel(String parallelism) {
    this.upgradeParallelismLevel = parallelism;
  }

  @PropertyDef(
    "oracle_assistants_dbua_SelectRecompileObjects"
  )
  public boolean getIsObjectRecompileSelected() {
    return isObjectRecompileSelected;
  }  
  
  public void setIsObjectRecompileSelected(boolean recompile) {
    this.isObjectRecompileSelected = recompile;
  }
  
  /**
   * The key and getter name describe ignoring errors, and the getter reads the ignoreScriptErrors
   * field, whose default is true.
   */
  @PropertyDef(
    "oracle_assistants_dbua_ignoreScriptErrors"
  )
  public boolean getIsIgnoreScriptErrors() {
    return ignoreScriptErrors;
  }
  
  public void setIsIgnoreScriptErrors(boolean customScriptErrors) {
    this.ignoreScriptErrors = customScriptErrors;
  }

  @PropertyDef(
    "oracle_assistants_dbua_SelectGatherStatistics"
  )
  public boolean getIsGatherStatisticsSelected() {
    return isGatherStatisticsSelected;
  }
  
  public void setIsGatherStatisticsSelected(boolean statistics) {
    this.isGatherStatisticsSelected = statistics;
  }

  @PropertyDef(
    "oracle_assistants_dbua_SelectUpgradeTimezone"
  )
  public boolean getIsTimezoneUpgradeSelected() {
    return isTimezoneUpgradeSelected;
  }
  
  public void setIsTimezoneUpgradeSelected(boolean timezone) {
    this.isTimezoneUpgradeSelected = timezone;
  }

  @PropertyDef(
    "oracle_assistants_dbua_DiagnosticPath"
  )
  public String getDiagnosticPath() {
    return diagnosticPath;
  }
  
  public void setDiagnosticPath(String newDiags) {
    this.diagnosticPath = newDiags;
  }

  @PropertyDef(
    "oracle_assistants_dbua_AuditFilePath"
  )
  public String getAuditFilePath() {
    return auditFilePath;
  }
  
  public void setAuditFilePath(String audit) {
    this.auditFilePath = audit;
  }

  /**
   * Returns the stored array itself, so changing an element through the result changes the stored
   * post-script list.
   */
  @PropertyDef(
    "oracle_assistants_dbua_PostScript"
  )
  public String[] getPostScripts() {
    return postScripts;
  }

  /**
   * Keeps a reference to the caller's array, so later edits the caller makes to that array show up
   * here.
   */
  public void setPostScripts(String[] postScripts) {
    this.postScripts = postScripts;
  }

  @PropertyDef(
    "oracle_assistants_dbua_PreScript"
  )
  public String[] getPreScripts() {
    return preScripts;
  }

  public void setPreScripts(String[] preScripts) {
    this.preScripts = preScripts;
  }
  
  /**
   * Replaces the whole nested object; an UpgradeDBSettings obtained earlier from getSourceSettings
   * no longer affects these settings after this call.
   */
  public void setSourceSettings(UpgradeDBSettings selectedSourceSettings) {
    this.sourceSettings = selectedSourceSettings;
  }
  
  @PropertyDef(
    "oracle_assistants_dbua_SourceSettings"
  )
  public UpgradeDBSettings getSourceSettings() {
    return sourceSettings;
  }


  @PropertyDef(
    "oracle_assistants_dbua_PreSummary"
  )
  public String getPreSummaryReport() {
    return preSummaryReport;
  }

  public void setPreSummaryReport (String preSummaryContent) {
    this.preSummaryReport = preSummaryContent;
  }



  /**
   * The property key and method name say ResultReport, but the value is stored in the
   * resultSummaryReport field.
   */
  @PropertyDef(
  "oracle_assistants_dbua_ResultReport"
)
  public String getResultReport() {
    return this.resultSummaryReport;
  }

  public void setResultReport (String resultReport) {
    this.resultSummaryReport = resultReport;
  }

  /**
   * Returns the live nested object; changes made through it are seen by every later caller of this
   * getter.
   */
  @PropertyDef(
    "oracle_assistants_dbua_TargetSettings"
  )
  public UpgradeDBSettings getTargetSettings() {
    return targetSettings;
  }

  public void setTargetSettings(UpgradeDBSettings newTargetSettings) {
    this.targetSettings = newTargetSettings;
  }

  @PropertyDef(
    "oracle_assistants_dbua_IsRegisteredwithDS"
  )
  public boolean getIsDSConfigured() {
    return isDSConfigured;
  }

  public void setIsDSConfigured(boolean isConfigured) {
    this.isDSConfigured = isConfigured;
  }

  @PropertyDef(
    "oracle_assistants_dbua_IsDSRegistrationSelected"
  )
  public boolean getIsDSRegistrationSelected() {
    return isDSRegistrationSelected;
  }

  public void setIsDSRegistrationSelected(boolean isDSSelected) {
    this.isDSRegistrationSelected = isDSSelected;
  }

  @PropertyDef(
    "EMConfigSettings"
  )
  public EMConfigSettings getEMConfigSettings() {
    return emConfigSettings;
  }

  public void setEMConfigSettings(EMConfigSettings newEMConfigSettings) {
    this.emConfigSettings = newEMConfigSettings;
  }

  @PropertyDef(
    "RecoverySettings"
  )
  public RecoverySettings getRecoverySettings() {
    return recoverySettings;
  }
  
  public void setRecoverySettings(RecoverySettings recoverySettings) {
    this.recoverySettings = recoverySettings;
  }


  @PropertyDef(
    "oracle_assistants_dbua_CreateListener"
  )
  public boolean getCreateListener() {
    return createListener;
  }

  public void setCreateListener(boolean createListener) {
    this.createListener = createListener;
  }


  @PropertyDef(
    "oracle_assistants_dbua_NewListener"
  )
  public ListenerSettings getNewListenerSettings() {
    return createListenerSettings;
  }

  public void setNewListenerSettings(ListenerSettings newListener) {
    this.createListenerSettings = newListener;
  }

  /**
   * The key listenersToRegister is tied to the selectedListeners field; the list returned is the
   * stored one, not a copy.
   */
  @PropertyDef(
    "oracle_assistants_dbua_listenersToRegister"
  )
  public List<ListenerSettings> getSelectedListeners() {
    return selectedListeners;
  }

  public void setSelectedListeners(List<ListenerSettings> newSelectedListeners) {
    this.selectedListeners = newSelectedListeners;
  }
  
  @PropertyDef(
    "oracle_assistants_dbua_IsDBRenamed"
  )
  public boolean getIsDatabaseRenamed() {
    return isDatabaseRenamed;
  }

  public void setIsDatabaseRenamed(boolean isRenamed) {
    this.isDatabaseRenamed = isRenamed;
  }
  
  /**
   * Reads the noOraTabEntry flag, false by default; the reader is named isNoOraTabEntrySet while
   * its setter is setNoOraTabEntry.
   */
  @PropertyDef(
    "oracle_assistants_dbua_NoOraTabEntry"
  )
  public boolean isNoOraTabEntrySet() {
    return noOraTabEntry; 
  } 
    
  public void setNoOraTabEntry(boolean noOraTabValue) {
    this.noOraTabEntry = noOraTabValue; 
  }
  
  @PropertyDef(
    "oracle_assistants_dbua_disableUpgradeScriptLogging"
  )
  public boolean getIsUpgradeScriptLoggingDisabled() {
    return isUpgradeScriptLoggingDisabled;
  }

  public void setIsUpgradeScriptLoggingDisabled(boolean isLoggingDisabled) {
    this.isUpgradeScriptLoggingDisabled = isLoggingDisabled;
  }
  
  public boolean getIsInplaceUpgrade() {
    return isInplaceUpgrade;
  }

  public void setIsInplaceUpgrade(boolean isInplace) {
    this.isInplaceUpgrade = isInplace; 
  }
  
  /**
   * The blank line does not detach the annotation; it still applies to getSIDSpecificLogDir.
   */
  @PropertyDef(
    "oracle_assistants_dbua_sidSpecificLogDir"
  )
  
  public String getSIDSpecificLogDir() {
    return this.sidSpecificLogDir;
  }
  
  public void setSIDSpecificLogDir(String logDir) {
    this.sidSpecificLogDir = logDir;
  }

  public boolean getIsInplacePDBUpgrade() {
    return isInplacePDBUpgrade;
  }

  public void setIsInplacePDBUpgrade(boolean isSelectivePDBUpg) {
    this.isInplacePDBUpgrade = isSelectivePDBUpg;
  }

  @PropertyDef(
    "oracle_assistants_dbua_upgradeXML"
  )
  
  public String getUpgradeXML() {
    return upgradeXml;
  }

  public void setUpgradeXML(String upgradeXML) {
    this.upgradeXml = upgradeXML;
  }
  
  @PropertyDef(
    "oracle_assistants_dbua_performFixUp"
  )
  
  public boolean getPerformFixUp() {
    return performFixUp;
  }
  
  public void setPerformFixUp(boolean performFixUp) {
    this.performFixUp = performFixUp;
  }
 
  /**
   * The key string, spelled exactly as written, is what names this property; code that looks it up
   * must use the same spelling.
   */
  @PropertyDef (
    "oracle_assistants_dbua_keepDeperecatedParams"
  )
  public boolean getKeepDeprecatedInitParameters () {
    return this.keepDeprecatedParams;
  }

  public void setKeepDeprecatedInitParameters (boolean keepDeprecatedParams) {
    this.keepDeprecatedParams = keepDeprecatedParams;
  }

  @PropertyDef (
    "oracle_assistants_dbua_keepHiddenParams"
  )
  public boolean getKeepHiddenInitParameters () {
    return this.keepHiddenParams;
  }

  public void setKeepHiddenInitParameters (boolean keepHiddenParams) {
    this.keepHiddenParams = keepHiddenParams;
  }

  /**
   * Returns the stored array itself, not a copy, so the caller and this object share the same
   * credential entries.
   */
  @PropertyDef (
    "oracle_assistants_dbua_secureCredentials"
  )
  public String[] getSecureCredentials () {
    return this.secureCredentials;
  }

  public void setSecureCredentials (String[] secureCredentials) {
    this.secureCredentials = secureCredentials;
  }

  @PropertyDef (
    "oracle_assistants_dbua_localListenerWithoutAlias"
  )
  public boolean getLocalListenerWithoutAlias () {
    return this.localListenerWithoutAlias;
  }

  public void setLocalListenerWithoutAlias (boolean localListenerWithoutAlias) {
    this.localListenerWithoutAlias = localListenerWithoutAlias;
  }
  
  public boolean getIsTestModeEnabled() {
    return isTestModeEnabled;
  }

  public void setIsTestModeEnabled(boolean isEnabled) {
    this.isTestModeEnabled = isEnabled;
  }
  
  /**
   * Returns the live map, so puts made through the result change these settings; the key string is
   * used exactly as spelled.
   */
  @PropertyDef (
    "oracle_assistants_dbua_pdbUpgradePriotityMap"
  )
  public Map<String, String> getPDBUpgradePriorityMap() {
    return this.pdbUpgradePriorityMap;
  }
  
  public void setPDBUpgradePriorityMap(Map<String, String> newPDBPriorityMap) {
    this.pdbUpgradePriorityMap = newPDBPriorityMap;
  }

  public NavigableMap<Integer, List<String>> getPDBUpgradeBatchSpec() {
    return this.pdbUpgradeBatchSpec;
  }

  /**
   * Accepts any NavigableMap; if the new map orders keys differently from the default TreeMap,
   * batches are then walked in that map's order.
   */
  public void setPDBUpgradeBatchSpec(NavigableMap<Integer, List<String>> newPDBUpgradeSpec) {
    this.pdbUpgradeBatchSpec = newPDBUpgradeSpec;
  }

  @PropertyDef (
    "oracle_assistants_dbua_PasswordProfileEnabled"
  )
  public boolean getIsPasswordProfileEnabled() {
    return isPasswordProfileEnabled;
  }

  public void setIsPasswordProfileEnabled(boolean isEnabled) {
    this.isPasswordProfileEnabled = isEnabled;
  }

  @PropertyDef (
    "oracle_assistants_dbua_KeepDBServicesStateSelected"
  )
  public boolean getIsKeepDBServicesStateSelected() {
    return isKeepDBServicesStateSelected;
  }

  public void setIsKeepDBServicesStateSelected(boolean isSelected) {
    this.isKeepDBServicesStateSelected = isSelected;
  }

  @PropertyDef (
    "oracle_assistants_dbua_SkipListenersMigrationSelected"
  )
  public boolean getIsSkipListenerMigrationSelected() {
    return isSkipListenerMigrationSelected;
  }

  public void setIsSkipListenerMigrationSelected(boolean isSelected) {
    this.isSkipListenerMigrationSelected = isSelected;
  }

  @PropertyDef (
    "oracle_assistants_dbua_KeepEventsSelected"
  )
  public boolean getIsKeepEventsSelected() {
    return isKeepEventsSelected;
  }

  public void setIsKeepEventsSelected(boolean isSelected) {
    this.isKeepEventsSelected = isSelected;
  }
  
  @PropertyDef (
    "oracle_assistants_dbua_IsConvertToPDBOperationSelected"
  )
  public boolean getIsConvertToPDBOperationSelected() {
    return isConvertToPDBOperationSelected;
  }

  public void setIsConvertToPDBOperationSelected(boolean isSelected) {
    this.isConvertToPDBOperationSelected = isSelected;
  }
  
  /**
   * Returns the stored ConvertDBSettings, created at construction, so it is not null unless a
   * setter has stored null.
   */
  @PropertyDef(
    "oracle_assistants_dbua_ConvertDBSettings"
  )
  public ConvertDBSettings getConvertDBSettings() {
    return convertDBSettings;
  }

  public void setConvertDBSettings(ConvertDBSettings targetConvertDBSettings) {
    this.convertDBSettings = targetConvertDBSettings;
  }
  
  @PropertyDef(
    "oracle_assistants_dbua_IsClassicUpgradeEnabled"
  )
  public boolean getIsClassicUpgradeEnabled() {
    return isClassicUpgradeEnabled;
  }
  
  public void setIsClassicUpgradeEnabled(boolean isEnabled) {
    this.isClassicUpgradeEnabled = isEnabled;
  }

  /**
   * Returns the stored array itself; an empty array, the default, means no pre-check IDs are
   * listed as ignorable.
   */
  @PropertyDef(
    "oracle_assistants_dbua_IgnorableRDBMSPreCheckIDs"
  )
  public String[] getIgnorableRDBMSPreCheckIDs() {
    return ignorableRDBMSPreCheckIDs;
  }
  
  /**
   * Stores the caller's array reference without copying it or checking it for null.
   */
  public void setIgnorableRDBMSPreCheckIDs(String[] ignorableRDBMSPreCheckIDs) {
      this.ignorableRDBMSPreCheckIDs = ignorableRDBMSPreCheckIDs;
  }
}
