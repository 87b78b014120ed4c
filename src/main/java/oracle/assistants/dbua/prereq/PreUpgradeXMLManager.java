/*
 * Validates a pre-upgrade results XML file against a caller-supplied schema, parses it into a DOM,
 * and builds an Upgrade bean tree by running namespace-qualified XPath queries, one RDBMSUP
 * element per container. The bean is stored in the single shared instance, and the later loaders
 * read it without a null check, so loadXML must succeed first. The first container's
 * init-parameter sections become update, rename, remove and non-handled lists that the getters
 * return. Pre-upgrade checks from every container are merged into PrereqResult objects keyed by
 * check ID, with messages formatted from a resource bundle. Space requirements are published into
 * the backend configuration map as legacy data objects.
 */
package oracle.assistants.dbua.prereq;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.prereq.PrereqResult.Fixable;
import oracle.assistants.dbua.prereq.PrereqResult.ResultType;
import oracle.assistants.dbua.prereq.PrereqResult.Status;
import oracle.assistants.dbua.prereq.PrereqResult.Type;
import oracle.assistants.dbua.prereq.xmlbean.DetailType;
import oracle.assistants.dbua.prereq.xmlbean.FixAtStageType;
import oracle.assistants.dbua.prereq.xmlbean.FixUpType;
import oracle.assistants.dbua.prereq.xmlbean.MessageType;
import oracle.assistants.dbua.prereq.xmlbean.MessageType.Message;
import oracle.assistants.dbua.prereq.xmlbean.MessageType.Message.MessageValue;
import oracle.assistants.dbua.prereq.xmlbean.ParamValType;
import oracle.assistants.dbua.prereq.xmlbean.ParameterType;
import oracle.assistants.dbua.prereq.xmlbean.ParametersType;
import oracle.assistants.dbua.prereq.xmlbean.StatusType;
import oracle.assistants.dbua.prereq.xmlbean.Upgrade;
import oracle.assistants.dbua.prereq.xmlbean.Upgrade.RDBMSUP;
import oracle.assistants.dbua.prereq.xmlbean.Upgrade.RDBMSUP.Database;
import oracle.assistants.dbua.prereq.xmlbean.Upgrade.RDBMSUP.InitParams;
import oracle.assistants.dbua.prereq.xmlbean.Upgrade.RDBMSUP.PreUpgradeChecks;
import oracle.assistants.dbua.prereq.xmlbean.Upgrade.RDBMSUP.PreUpgradeChecks.PreUpgradeCheck;
import oracle.assistants.dbua.prereq.xmlbean.Upgrade.RDBMSUP.PreUpgradeChecks.PreUpgradeCheck.Detail;
import oracle.assistants.dbua.prereq.xmlbean.Upgrade.RDBMSUP.PreUpgradeChecks.PreUpgradeCheck.FixUp;
import oracle.assistants.dbua.prereq.xmlbean.Upgrade.RDBMSUP.SystemResource;
import oracle.assistants.dbua.prereq.xmlbean.Upgrade.RDBMSUP.SystemResource.ArchiveLogs;
import oracle.assistants.dbua.prereq.xmlbean.Upgrade.RDBMSUP.SystemResource.FlashbackInfo;
import oracle.assistants.dbua.prereq.xmlbean.Upgrade.RDBMSUP.SystemResource.FlashbackLogs;
import oracle.assistants.dbua.prereq.xmlbean.Upgrade.RDBMSUP.SystemResource.RollbackSegment;
import oracle.assistants.dbua.prereq.xmlbean.Upgrade.RDBMSUP.SystemResource.Tablespace;
import oracle.sysman.assistants.dbma.backend.RenameParameter;
import oracle.sysman.assistants.dbma.backend.UpdateParameter;
import oracle.sysman.assistants.dbma.backend.preupgrade.ArchiveLogsDO;
import oracle.sysman.assistants.dbma.backend.preupgrade.FlashbackLogsDO;
import oracle.sysman.assistants.dbma.backend.preupgrade.TablespaceDO;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Singleton class to manage Pre Upgrade XML file.
 *
 */
public class PreUpgradeXMLManager
{
  /**
   * Eagerly created shared instance; every load overwrites its fields, so callers in the same
   * process see the results of the most recent load.
   */
  public static final PreUpgradeXMLManager      INSTANCE = new PreUpgradeXMLManager();
  
  private static Logger                         logger   = Logger.getLogger(PreUpgradeXMLManager.class.getName());
  
  /**
   * Schema from the last loadXML call; validate needs it and fails if loadXML has not set it yet.
   */
  private Schema                                upgradeXSD;
  /**
   * Root bean built from the last parsed file; it stays null until a load succeeds, and
   * isXMLLoaded checks exactly this.
   */
  private Upgrade                               upgrdXMLBean;
  /**
   * Bundle that maps message IDs from the XML to MessageFormat patterns used for descriptions,
   * broken rules and actions.
   */
  private ResourceBundle                        preUpgMsgBundle;
  /**
   * The four parameter lists below are filled only by loadInitParams and stay null until it runs,
   * so their getters return null before that.
   */
  private List<UpdateParameter>                 updatedParams;
  private List<RenameParameter>                 renameParams;
  private List<String>                          removedParams;
  private List<String>                          nonHandledParams;
  
  /**
   * Parsed DOM that executeQuery evaluates every XPath against; it is replaced on each unmarshal
   * call.
   */
  private Document                              doc;
  
  /**
   * Singleton - Private constructor.
   */
  private PreUpgradeXMLManager()
  {
  }
  
  /**
   * Load XML file and validate against XSD.
   * 
   * @param upgradeXML XML file
   * @param upgradeXSD XSD schema
   * @param preUpgMsgBundle Pre Upgrade Message bundle (Used for Rules, detail, and action messages)
   * @return Upgrade JAXB Bean
   * @throws Exception
   */
  public Upgrade loadXML(File upgradeXML, Schema upgradeXSD, ResourceBundle preUpgMsgBundle) throws Exception
  {
    // The schema and bundle are stored before validation because validate and
    // loadPreUpgradeResults read them from the fields rather than from parameters.
    this.upgradeXSD = upgradeXSD;
    this.preUpgMsgBundle = preUpgMsgBundle;
    // The previous bean is cleared first, so a failed validation or parse leaves isXMLLoaded false
    // instead of exposing data from an earlier file.
    this.upgrdXMLBean = null;
    // Schema errors make validate return false and lead to this exception, while I/O or SAX
    // problems raised during validation propagate unchanged.
    if (!validate(upgradeXML))
    {
      throw new Exception("Validation failed for " + upgradeXML);
    }
    
    // unmarshal logs parse and I/O failures and does not rethrow them, so this call can complete
    // with the bean still null.
    unmarshal(upgradeXML);
    
    logger.info("Unmarshall completed for " + upgradeXML);
    
    // May be null when unmarshal swallowed an exception; callers can check isXMLLoaded.
    return this.upgrdXMLBean;
  }

  /**
   * Return if XML is loaded.
   * 
   * @return true if XML is loaded.
   */
  public boolean isXMLLoaded()
  {
    // True only after a parse and bean population completed without a logged exception.
    return this.upgrdXMLBean != null;
  }
  
  /**
   * Load init params from XML
   * @throws Exception 
   */
  public void loadInitParams() throws Exception
  {
    // The driver's setup bean supplies the keep-deprecated flag used later by the remove-list
    // filter.
    final UpgradeDriver upgrdDriver = UpgradeDriver.getInstance();
    final UpgradeSettings upgrdSettings = upgrdDriver.getSetupBean();
   
    // Dereferences the bean directly, so loadXML must have succeeded first.
    final List<Upgrade.RDBMSUP> rdbmsDOs = upgrdXMLBean.getRDBMSUP();
    if (rdbmsDOs == null || rdbmsDOs.isEmpty())
    {
      throw new Exception("No RDBMSUP elements found.");
    }
    // Only the first container's InitParams are used; parameters listed under any later RDBMSUP
    // element are ignored here.
    final RDBMSUP rootContainer = rdbmsDOs.get(0);
   
    final InitParams initParams = rootContainer.getInitParams();

    // createInitParams always sets the Update, Rename, Remove and NonHandled sections (each
    // possibly with an empty list), so these getter chains do not meet a null section for a parsed
    // file.
    updatedParams = initParams.getUpdate().getParameter().stream().map(param -> {
      // NUMBER and VERSION types become at-least constraints that carry the atleast value; every
      // other type becomes a plain string set action.
      switch (param.getType())
      {
        case NUMBER:
          return new UpdateParameter(param.getName(), param.getAtleast(), UpdateParameter.TYPE_NUMBER, UpdateParameter.ACTION_ATLEAST);
        case VERSION:
          return new UpdateParameter(param.getName(), param.getAtleast(), UpdateParameter.TYPE_VERSION, UpdateParameter.ACTION_ATLEAST);
        default:
          // The parser turns a missing newValue attribute into an empty string, so this fallback
          // fires for both empty and absent values. Example: newValue absent and atleast "300"
          // gives a set action with value "300".
          String value = param.getNewValue(); 
          if (value == null || value.isEmpty())
          {
            value = param.getAtleast();
          }
          return new UpdateParameter(param.getName(), value, UpdateParameter.TYPE_STRING, UpdateParameter.ACTION_SET);
      }
    }).collect(Collectors.toList());

    // Each rename carries the old name, the new name and the new value; attributes absent in the
    // XML arrive here as empty strings.
    renameParams = initParams.getRename().getParameter().stream()
        .map(param -> new RenameParameter(param.getName(), param.getNewName(), param.getNewValue())).collect(Collectors.toList());

    // A parameter is dropped from the remove list only when it is marked deprecated="true"
    // (case-insensitive) and the settings ask to keep deprecated parameters. Example: deprecated
    // "TRUE" with keep enabled is skipped; deprecated "" is always removed.
    removedParams = initParams.getRemove().getParameter().stream()
        .filter(param -> false == "true".equalsIgnoreCase(param.getDeprecated()) || false == upgrdSettings.getKeepDeprecatedInitParameters())
        .map(ParameterType::getName).collect(Collectors.toList());

    // Only the names are kept; any other attributes of non-handled parameters are discarded.
    nonHandledParams = initParams.getNonHandled().getParameter().stream().map(ParameterType::getName).collect(Collectors.toList());

  }

  
  /**
   * Load PreUpgrade Result from XML
   * 
   * @return true if fixable issues are found
   */
  public boolean loadPreUpgradeResults(List<PrereqResult> results, List<String> containers, List<String> ignorablePreCheckIDs)
  {
    // Becomes true once any VALIDATION-stage, automatically fixable check reports ERROR or WARNING
    // in any container.
    boolean fixableChecksAvailable = false;
    
    final List<Upgrade.RDBMSUP> rdbmsDOs = upgrdXMLBean.getRDBMSUP();
    // Results are keyed by check ID with exact-case matching, so a check reported by several
    // containers updates one shared PrereqResult.
    Map<String, PrereqResult> resultMap = new HashMap<>();
    
    // Existing results are reused rather than replaced: their per-run data is cleared and they are
    // indexed so that matching check IDs refill the same objects.
    for (PrereqResult result : results)
    {
      result.clearResults();
      resultMap.put(result.getID(), result);
    }
    
    // The caller's lists are emptied and refilled in place; results present before the call come
    // back even if the file no longer reports them, though their data has been cleared.
    results.clear();
    containers.clear();
    
    // Containers are processed in document order, and each name is recorded even when that
    // container has no checks.
    for (Upgrade.RDBMSUP rdbmsDO : rdbmsDOs)
    {
      final String container = rdbmsDO.getDatabase().getContainerName();
      containers.add(container);
      
      final PreUpgradeChecks preUpgChecks = rdbmsDO.getPreUpgradeChecks();
      
      List<PreUpgradeCheck> lchecks = preUpgChecks.getPreUpgradeCheck();
      // A container without checks is skipped with a warning, so it contributes no messages.
      if (lchecks == null || lchecks.isEmpty())
      {
        logger.warning("No preupgrade messages found for :" + container);
        continue;
      }

      for (PreUpgradeCheck check : lchecks)
      {
        // Ignorable IDs are matched case-insensitively, whereas the resultMap lookup below is
        // case-sensitive.
        final String currentCheckID = check.getID();

        // Preupgrade check should not run
        if (null != ignorablePreCheckIDs && ignorablePreCheckIDs.size() > 0 && ignorablePreCheckIDs.stream().anyMatch(currentCheckID::equalsIgnoreCase))
        {
          logger.info("The following pre upgrade check will be ignored: " + currentCheckID);
          continue;
        }
        
        // For a check seen in an earlier container, the same result object is fetched here, so its
        // stage, status and description end up reflecting the last container processed.
        PrereqResult result = resultMap.get(currentCheckID);
        // New results are created only for IDs not supplied by the caller and are typed as
        // pre-upgrade checks.
        if (result == null)
        {
          result = new PrereqResult();
          resultMap.put(check.getID(), result);
          result.setType(Type.PREUPGRADE);
          result.setID(check.getID());
        }

        // The stage name is stored as text, such as "VALIDATION", "PRE" or "POST".
        result.setFixupStage(check.getFixUp().getFixAtStage().name());

        // VALIDATION checks map AUTOMATIC to YES and MANUAL to MANUAL; PRE and POST checks map
        // AUTOMATIC to AUTO and anything else to MANUAL.
        switch (check.getFixUp().getFixAtStage())
        {
          case VALIDATION:
            if (check.getFixUp().getType() == FixUpType.AUTOMATIC)
            {
              result.setFixable(Fixable.YES);
            }
            else if (check.getFixUp().getType() == FixUpType.MANUAL)
            {
              result.setFixable(Fixable.MANUAL);
            }
            // Once set to true the flag is never re-evaluated, so a later non-fixable check cannot
            // reset it. Example: container A has an automatic VALIDATION check in WARNING and
            // container B has none; the method still returns true.
            if (false == fixableChecksAvailable)
            {
              // Could already have been set in a previous container. We will
              // never set it back to false
              fixableChecksAvailable = result.getFixable() == Fixable.YES && (check.getStatus() == StatusType.ERROR || check.getStatus() == StatusType.WARNING);
            }
            break;
          // PRE and POST automatic fixups are reported as AUTO rather than YES, so they never
          // raise the return flag.
          case PRE:
          case POST:
            result.setFixable(check.getFixUp().getType() == FixUpType.AUTOMATIC ? Fixable.AUTO : Fixable.MANUAL);
            break;

        }

        // RECOMMEND and INFO checks get the UNDEFINED fixable resource ID in addition to the
        // fixable value set above.
        if (check.getStatus() == StatusType.RECOMMEND || check.getStatus() == StatusType.INFO)
        {
          result.setFixableResId(Fixable.UNDEFINED.toString());
        }

        // Status and stage together choose the result category; stage and type combinations not
        // handled in a branch leave the previously set result type as it was.
        switch (check.getStatus())
        {
          // For ERROR, VALIDATION-stage checks and manual PRE fixups need user action, while
          // automatic PRE or POST fixups do not.
          case ERROR:
            result.setStatus(Status.ERROR);
            if (check.getFixUp().getFixAtStage() == FixAtStageType.VALIDATION)
            {
              result.setResultType(ResultType.FAILED_CHECKS_USER_ACTION_REQUIRED);
            }
            if (check.getFixUp().getFixAtStage() == FixAtStageType.PRE && check.getFixUp().getType() == FixUpType.MANUAL)
            {
              result.setResultType(ResultType.FAILED_CHECKS_USER_ACTION_REQUIRED);
            }
            if (check.getFixUp().getFixAtStage() == FixAtStageType.PRE && check.getFixUp().getType() == FixUpType.AUTOMATIC)
            {
              result.setResultType(ResultType.FAILED_CHECKS_NO_USER_ACTION_REQUIRED);
            }
            if (check.getFixUp().getFixAtStage() == FixAtStageType.POST && check.getFixUp().getType() == FixUpType.AUTOMATIC)
            {
              result.setResultType(ResultType.FAILED_CHECKS_NO_USER_ACTION_REQUIRED);
            }
            break;
          // WARNING uses the same stage and type mapping as ERROR and differs only in the status
          // it records.
          case WARNING:
            result.setStatus(Status.WARNING);
            if (check.getFixUp().getFixAtStage() == FixAtStageType.VALIDATION)
            {
              result.setResultType(ResultType.FAILED_CHECKS_USER_ACTION_REQUIRED);
            }
            if (check.getFixUp().getFixAtStage() == FixAtStageType.PRE && check.getFixUp().getType() == FixUpType.AUTOMATIC)
            {
              result.setResultType(ResultType.FAILED_CHECKS_NO_USER_ACTION_REQUIRED);
            }
            if (check.getFixUp().getFixAtStage() == FixAtStageType.PRE && check.getFixUp().getType() == FixUpType.MANUAL)
            {
              result.setResultType(ResultType.FAILED_CHECKS_USER_ACTION_REQUIRED);
            }
            if (check.getFixUp().getFixAtStage() == FixAtStageType.POST && check.getFixUp().getType() == FixUpType.AUTOMATIC)
            {
              result.setResultType(ResultType.FAILED_CHECKS_NO_USER_ACTION_REQUIRED);
            }
            break;
          // INFO and SUCCESS ignore the fixup stage and always get a fixed result category.
          case INFO:
            result.setStatus(Status.INFO);
            result.setResultType(ResultType.INFORMATION_CHECKS);
            break;
          case SUCCESS:
            result.setStatus(Status.SUCCESS);
            result.setResultType(ResultType.SUCCESSFUL_CHECKS);
            break;
          // RECOMMEND picks pre- or post-upgrade recommendations from the fixup stage; a
          // VALIDATION stage sets no category here.
          case RECOMMEND:
            result.setStatus(Status.RECOMMEND);
            if (check.getFixUp().getFixAtStage() == FixAtStageType.PRE)
            {
              result.setResultType(ResultType.PREUPGRADE_RECOMMENDATIONS_CHECKS);
            }
            if (check.getFixUp().getFixAtStage() == FixAtStageType.POST)
            {
              result.setResultType(ResultType.POSTUPGRADE_RECOMMENDATIONS_CHECKS);
            }
            break;
        }

        // Message values are placed from index 1 onward in document order, leaving index 0 null,
        // so the first value fills placeholder {1} of the bundle pattern. Example: values "USERS"
        // and "50" produce an array of null, "USERS", "50".
        final MessageType.Message rule = check.getRule().getMessage();
        List<MessageValue> paramsList = rule.getMessageValue();
        // The parser always sets a list (possibly empty), so an empty list gives a one-element
        // array and a pattern without parameters is formatted unchanged.
        Object[] ruleParams = paramsList == null ? new String[0] : new String[paramsList.size() + 1];
        for (int i = 1; i < ruleParams.length; i++)
        {
          ruleParams[i] = paramsList.get(i - 1).getValue();
        }

        // The bundle lookup throws MissingResourceException when the rule ID is absent from the
        // bundle, which aborts the whole load.
        result.setDescription(MessageFormat.format(preUpgMsgBundle.getString(rule.getID()), ruleParams));

        // Broken-rule and action arguments are built the same way as the rule arguments, with
        // index 0 left null.
        final MessageType.Message brRule = check.getBrokenRule().getMessage();
        paramsList = brRule.getMessageValue();
        Object[] brRuleParams = paramsList == null ? new String[0] : new String[paramsList.size() + 1];
        for (int i = 1; i < brRuleParams.length; i++)
        {
          brRuleParams[i] = paramsList.get(i - 1).getValue();
        }

        final MessageType.Message actionMsg = check.getAction().getMessage();
        paramsList = actionMsg.getMessageValue();
        Object[] actionParams = paramsList == null ? new String[0] : new String[paramsList.size() + 1];
        for (int i = 1; i < actionParams.length; i++)
        {
          actionParams[i] = paramsList.get(i - 1).getValue();
        }

        // Broken rules and actions are appended with their container name, so a check shared by
        // several containers accumulates one entry per container, unlike the description, which is
        // overwritten.
        result.addBrokenRule(MessageFormat.format(preUpgMsgBundle.getString(brRule.getID()), brRuleParams), container);

        result.addActionMsg(MessageFormat.format(preUpgMsgBundle.getString(actionMsg.getID()), actionParams), container);

      }
    }
    
    // HashMap iteration order applies, so the refilled results list has no guaranteed order
    // relative to the file or the original list.
    results.addAll(resultMap.values());
    
    // Callers use this to decide whether automatic fixes are available before upgrading.
    return fixableChecksAvailable;
  }
  
  /**
   * Load PreUpgrade Result from XML
   */
  public boolean loadPreUpgradeResults(List<PrereqResult> results, List<String> containers)
  {
    // Convenience overload that ignores no checks.
    return loadPreUpgradeResults(results, containers, null);
  }
  
  /**
   * Load Legacy DOs
   */
  public void loadLegacyDOs()
  {
    // Like the other loaders, this reads the bean loaded by loadXML and dereferences it without a
    // null check.
    final UpgradeDriver upgrdDriver = UpgradeDriver.getInstance();
    
    Map<String, Object> cfgParams = upgrdDriver.getBackendDriver().getConfigContext().getParameters();
    
    List<TablespaceDO> tablespaceDOs = new ArrayList<>();
    List<ArchiveLogsDO> archLogDOs = new ArrayList<>();
    List<FlashbackLogsDO> flashbackLogDOs = new ArrayList<>();
    
    // The three lists are registered in the configuration map before they are filled; the map
    // holds the same list objects, so the additions below become visible through it. The flag also
    // records that the pre-upgrade run is skipped.
    cfgParams.put("SKIP_PREUPGRADE_TOOL_RUN", Boolean.TRUE);
    cfgParams.put("TABLESPACE", tablespaceDOs);
    cfgParams.put("ARCHIVELOGS", archLogDOs);
    cfgParams.put("FLASHBACKLOGS", flashbackLogDOs);
    
    // Applied whenever the XML omitted a unit attribute, which the parser records as null.
    String defaultUnit = "MB";
    
    final List<Upgrade.RDBMSUP> rdbmsDOs = upgrdXMLBean.getRDBMSUP();
    // Tablespaces from all containers are flattened into one list, while each container
    // contributes exactly one archive-log and one flashback-log entry.
    for (RDBMSUP rdbmsDO : rdbmsDOs)
    {
      final List<Tablespace> tblSpaceList = rdbmsDO.getSystemResource().getTablespace();
      for (Tablespace tblSpace : tblSpaceList)
      {
        // The long additional size is passed as its decimal text. Example: additional_size 512
        // with no unit gives ("SYSTEM", "512", "MB") for a tablespace named SYSTEM.
        tablespaceDOs.add(new TablespaceDO(tblSpace.getName(), String.valueOf(tblSpace.getAdditionalSize()), tblSpace.getUnit() == null ? defaultUnit : tblSpace.getUnit()));
      }
      
      final ArchiveLogs archLogs = rdbmsDO.getSystemResource().getArchiveLogs();
      // Archive-log units are never set by createArchiveLog, so this branch falls back to the
      // default unit unless the bean class supplies one.
      archLogDOs.add(new ArchiveLogsDO(archLogs.getName(), String.valueOf(archLogs.getAdditionalSize()), archLogs.getUnit() == null ? defaultUnit : archLogs.getUnit()));
      
      final FlashbackLogs flashLogs = rdbmsDO.getSystemResource().getFlashbackLogs();
      // Flashback-log entries follow the same name, size and unit pattern as the archive-log
      // entries.
      flashbackLogDOs.add(new FlashbackLogsDO(flashLogs.getName(), String.valueOf(flashLogs.getAdditionalSize()), flashLogs.getUnit() == null ? defaultUnit : flashLogs.getUnit()));
    }
  }
  
  /**
   * Get updated Parameters
   */
  public List<UpdateParameter> getUpdatedParameters()
  {
    // Null until loadInitParams has run.
    return this.updatedParams;
  }
  
  /**
   * Get Renamed Parameters
   */
  public List<RenameParameter> getRenamedParameters()
  {
    return this.renameParams;
  }
  
  /**
   * Get Removed Parameters
   */
  public List<String> getRemovedParameters()
  {
    return this.removedParams;
  }
  
  /**
   * Get Non handled Parameters
   */
  public List<String> getNonHandledParameters()
  {
    return this.nonHandledParams;
  }
  
  /**
   * Validate XML file
   * 
   * @param upgradeXML XML file
   * @return true if successful
   * @throws SAXException
   * @throws IOException
   */
  public boolean validate(File upgradeXML) throws SAXException, IOException
  {
    // A new Validator is created per call because Validator instances are not thread-safe and keep
    // state between validations.
    Validator validator = upgradeXSD.newValidator();
    try
    {
      // Do not resolve external DTDs referenced by the document
      validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
    }
    catch (SAXException e)
    {
      // Failing to set the property is only logged, and validation proceeds anyway.
      logger.warning(e.getMessage());
    }
    // The handler collects schema errors instead of aborting, so every error is logged before the
    // result is decided.
    ValidationErrorHandler errHandler = new ValidationErrorHandler();
    validator.setErrorHandler(errHandler);
    // The file is always decoded as UTF-8 regardless of any encoding declaration, since a Reader
    // is passed rather than a byte stream.
    try (final InputStreamReader reader = new InputStreamReader(new FileInputStream(upgradeXML), StandardCharsets.UTF_8))
    {
      validator.validate(new StreamSource(reader));
    }
    // Warnings are only logged, so a document with warnings alone still passes.
    return errHandler.hasErrors == false;
  }
  
  /**
   * Unmarshall XML file into JAXB bean
   * 
   * @param upgradeXML XML file 
   */
  public void unmarshal(File upgradeXML)
  {
    try
    {
      // Namespace awareness is required because every XPath query uses the prefixed namespace
      // configured in executeQuery.
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(true);
      logger.info("Setting secureprocessing for Preupgrade xml factory.");
      // Secure processing makes the parser enforce the JAXP processing limits while building the
      // DOM.
      dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      DocumentBuilder docbuilder = dbf.newDocumentBuilder();
      try (final InputStreamReader reader = new InputStreamReader(new FileInputStream(upgradeXML), StandardCharsets.UTF_8))
      {
        // The DOM is stored in a field because executeQuery reads it implicitly during bean
        // population.
        doc = docbuilder.parse(new InputSource(reader));
      }
      // Bean population runs only after a successful parse; if parsing throws, the bean keeps the
      // null set by loadXML.
      upgrdXMLBean = populateUpgradeBean();
    }
    catch (ParserConfigurationException e)
    {
      // Parse, configuration and I/O errors are logged and swallowed, leaving upgrdXMLBean
      // unchanged.
      logger.severe(e.getMessage());
    }
    catch (SAXException e)
    {
      logger.severe(e.getMessage());
    }
    catch (IOException e)
    {
      logger.severe(e.getMessage());
    }
  }
  
  /**
   * Populate JAXB beans from XML
   * @return populated JAXB bean
   */
  private Upgrade populateUpgradeBean()
  {
    logger.info("Creating UpgradeBean");
    
    // The root bean holds only the container list; every other element hangs off its RDBMSUP
    // entries.
    final Upgrade auxUpgrade = new Upgrade();
    auxUpgrade.setRDBMSUP(populateRDBMSUP());
    return auxUpgrade;
  }
  
  /**
   * Builds one RDBMSUP bean per RDBMSUP element, passing each element's zero-based index to the
   * child builders, which turn it into a one-based XPath position.
   */
  private List<RDBMSUP> populateRDBMSUP()
  {
    RDBMSUP rdb;
    logger.info("Parsing RDBMSUP object and creating object");
    final List<RDBMSUP> RDBMSUPlist = new ArrayList<RDBMSUP>();
    
    // The result is expected to be non-null; executeQuery returns null only when the expression
    // fails to compile or evaluate.
    final NodeList nl = executeQuery("/oracle:Upgrade/oracle:RDBMSUP");
    for (int i = 0; i < nl.getLength(); i++)
    {
      final Node currentItem = nl.item(i);
      rdb = new RDBMSUP();
      // version and SupportedOracleVersions are required; a missing attribute makes getNamedItem
      // return null and the call throws.
      rdb.setVersion(currentItem.getAttributes().getNamedItem("version").getNodeValue());
      rdb.setSupportedOracleVersions(currentItem.getAttributes().getNamedItem("SupportedOracleVersions").getNodeValue());
      // Child builders re-query the document by position instead of walking from currentItem, so
      // index i must match the element order of this node list.
      rdb.setDatabase(createDatabase(i));
      rdb.setSystemResource(createSystemResource(i));
      rdb.setInitParams(createInitParams(i));
      rdb.setPreUpgradeChecks(createPreUpgradeChecks(i));
      RDBMSUPlist.add(rdb);
    }
    logger.info("Leaving RDBMSUP creation");
    return RDBMSUPlist;
  }
  
  /**
   * Reads the attributes of the first Database element of the given container; only Timezone and
   * Readonly are optional.
   */
  private Database createDatabase(int id)
  {
    logger.info("Creating Database object");
    // XPath positions start at 1, so index 0 selects RDBMSUP[1].
    final NodeList nl = executeQuery("/oracle:Upgrade/oracle:RDBMSUP[" + (id + 1) + "]/oracle:Database");
    final Node dbNode = nl.item(0);
    
    final Database database = new Database();
    database.setName(dbNode.getAttributes().getNamedItem("Name").getNodeValue());
    database.setContainerName(dbNode.getAttributes().getNamedItem("ContainerName").getNodeValue());
    database.setContainerId(dbNode.getAttributes().getNamedItem("ContainerId").getNodeValue());
    database.setVersion(dbNode.getAttributes().getNamedItem("Version").getNodeValue());
    database.setCompatibility(dbNode.getAttributes().getNamedItem("Compatibility").getNodeValue());
    database.setBlocksize(dbNode.getAttributes().getNamedItem("Blocksize").getNodeValue());
    database.setPlatform(dbNode.getAttributes().getNamedItem("Platform").getNodeValue());
    // A missing Timezone becomes -1, and a non-numeric value throws NumberFormatException.
    database.setTimezone(dbNode.getAttributes().getNamedItem("Timezone") == null ? -1 : Integer.valueOf(dbNode.getAttributes().getNamedItem("Timezone").getNodeValue()));
    database.setLogMode(dbNode.getAttributes().getNamedItem("LogMode").getNodeValue());
    // A missing Readonly becomes false; Boolean.valueOf treats any text other than "true"
    // (case-insensitive) as false.
    database.setReadonly(dbNode.getAttributes().getNamedItem("Readonly") == null ? false : Boolean.valueOf(dbNode.getAttributes().getNamedItem("Readonly").getNodeValue()));
    database.setEdition(dbNode.getAttributes().getNamedItem("Edition").getNodeValue());
    
    logger.info("Leaving Database creation");
    return database;
  }
  
  /**
   * Groups the per-container resource beans; flashback info and rollback segment may be null when
   * their elements are absent.
   */
  private SystemResource createSystemResource(int id)
  {
    logger.info("Creating SystemResource object");
    final SystemResource SR = new SystemResource();
    SR.setArchiveLogs(createArchiveLog(id));
    SR.setFlashbackLogs(createFlashBackLogs(id));
    SR.setFlashbackInfo(createFlashbackInfo(id));
    SR.setRollbackSegment(createRollBackSegment(id));
    SR.setTablespace(createTableSpaces(id));
    logger.info("Leaving SystemResource creation");
    return SR;
  }
  
  /**
   * Reads only the name and additional_size of the first ArchiveLogs element; the element must
   * exist, and the size must parse as a long.
   */
  private ArchiveLogs createArchiveLog(int id)
  {
    logger.info("Parsing ArchiveLogs");
    final NodeList nlArchiveLogs = executeQuery("/oracle:Upgrade/oracle:RDBMSUP[" + (id + 1) + "]/oracle:SystemResource/oracle:ArchiveLogs");
    final Node alNode = nlArchiveLogs.item(0);
    
    final ArchiveLogs AL = new ArchiveLogs();
    AL.setName(alNode.getAttributes().getNamedItem("name").getNodeValue());
    // A non-numeric additional_size throws NumberFormatException, which is not caught by unmarshal
    // and propagates to the caller.
    AL.setAdditionalSize(Long.valueOf(alNode.getAttributes().getNamedItem("additional_size").getNodeValue()));
    
    logger.info("Leaving ArchiveLog creation");
    return AL;
    
  }
  
  /**
   * Mirrors createArchiveLog for the first FlashbackLogs element, which must exist.
   */
  private FlashbackLogs createFlashBackLogs(int id)
  {
    logger.info("Parsing FlashbackLogs ");
    final NodeList nlFlashbackLogs = executeQuery("/oracle:Upgrade/oracle:RDBMSUP[" + (id + 1) + "]/oracle:SystemResource/oracle:FlashbackLogs");
    final Node flNode = nlFlashbackLogs.item(0);
    
    final FlashbackLogs FL = new FlashbackLogs();
    FL.setName(flNode.getAttributes().getNamedItem("name").getNodeValue());
    FL.setAdditionalSize(Long.valueOf(flNode.getAttributes().getNamedItem("additional_size").getNodeValue()));
    logger.info("Leaving FlashBackLogs creation");
    return FL;
  }
  
  /**
   * The Flashback_info element is optional; when present, all seven attributes are required and
   * the numeric ones must parse as longs.
   */
  private FlashbackInfo createFlashbackInfo(int id)
  {
    logger.info("Entering FlashbackInfo");
    
    final NodeList nlFlashbackLogsInfo = executeQuery("/oracle:Upgrade/oracle:RDBMSUP[" + (id + 1) + "]/oracle:SystemResource/oracle:Flashback_info");
    final Node FLI = nlFlashbackLogsInfo.item(0);
    // item(0) on an empty node list returns null, which is how an absent element is detected here.
    if (FLI != null)
    {
      
      final FlashbackInfo FI = new FlashbackInfo();
      FI.setName(FLI.getAttributes().getNamedItem("name").getNodeValue());
      FI.setMinFraSize(Long.valueOf(FLI.getAttributes().getNamedItem("min_fra_size").getNodeValue()));
      FI.setFiles(Long.valueOf(FLI.getAttributes().getNamedItem("files").getNodeValue()));
      FI.setReclaimable(Long.valueOf(FLI.getAttributes().getNamedItem("reclaimable").getNodeValue()));
      FI.setSize(Long.valueOf(FLI.getAttributes().getNamedItem("size").getNodeValue()));
      FI.setUsed(Long.valueOf(FLI.getAttributes().getNamedItem("used").getNodeValue()));
      FI.setLimit(Long.valueOf(FLI.getAttributes().getNamedItem("limit").getNodeValue()));
      
      logger.info("FlashbackInfo parsed and created");
      return FI;
      
    }
    return null;
  }
  
  /**
   * Optional like flashback info: an absent RollbackSegment element yields null, while a present
   * one requires all seven attributes.
   */
  private RollbackSegment createRollBackSegment(int id)
  {
    logger.info("Parsing RollbackSegment");
    final NodeList nlRollbackSegment = executeQuery("/oracle:Upgrade/oracle:RDBMSUP[" + (id + 1) + "]/oracle:SystemResource/oracle:RollbackSegment");
    final Node RSI = nlRollbackSegment.item(0);
    if (RSI != null)
    {
      final RollbackSegment RS = new RollbackSegment();
      RS.setName(RSI.getAttributes().getNamedItem("name").getNodeValue());
      RS.setTablespace(RSI.getAttributes().getNamedItem("tablespace").getNodeValue());
      RS.setStatus(RSI.getAttributes().getNamedItem("status").getNodeValue());
      RS.setAuto(Long.valueOf(RSI.getAttributes().getNamedItem("auto").getNodeValue()));
      RS.setInuse(Long.valueOf(RSI.getAttributes().getNamedItem("inuse").getNodeValue()));
      RS.setNext(Long.valueOf(RSI.getAttributes().getNamedItem("next").getNodeValue()));
      RS.setMaxExt(Long.valueOf(RSI.getAttributes().getNamedItem("maxext").getNodeValue()));
      
      logger.info("Leaving RollbackSegment");
      return RS;
    }
    return null;
  }
  
  /**
   * Returns one Tablespace per matching element, in document order, possibly an empty list.
   */
  private List<Tablespace> createTableSpaces(int id)
  {
    logger.info("Parsing TableSpaces");
    final NodeList nlTable = executeQuery("/oracle:Upgrade/oracle:RDBMSUP[" + (id + 1) + "]/oracle:SystemResource/oracle:Tablespace");
    final int tablesCount = nlTable.getLength();
    Tablespace TS;
    final ArrayList<Tablespace> tablesList = new ArrayList<Tablespace>();
    for (int i = 0; i < tablesCount; i++)
    {
      TS = new Tablespace();
      TS.setName(nlTable.item(i).getAttributes().getNamedItem("name").getNodeValue());
      TS.setAdditionalSize(Long.valueOf(nlTable.item(i).getAttributes().getNamedItem("additional_size").getNodeValue()));
      TS.setMin(Long.valueOf(nlTable.item(i).getAttributes().getNamedItem("min").getNodeValue()));
      TS.setAlloc(Long.valueOf(nlTable.item(i).getAttributes().getNamedItem("alloc").getNodeValue()));
      TS.setIncBy(Long.valueOf(nlTable.item(i).getAttributes().getNamedItem("inc_by").getNodeValue()));
      TS.setFauto(nlTable.item(i).getAttributes().getNamedItem("fauto").getNodeValue());
      // unit is left null when absent so that loadLegacyDOs can substitute its default unit.
      TS.setUnit(nlTable.item(i).getAttributes().getNamedItem("unit") == null ? null : nlTable.item(i).getAttributes().getNamedItem("unit").getNodeValue());
      // contents defaults to an empty string instead of null.
      TS.setContents(nlTable.item(i).getAttributes().getNamedItem("contents") == null ? "" : nlTable.item(i).getAttributes().getNamedItem("contents").getNodeValue());
      
      logger.info("Leaving TableSpaces creation");
      tablesList.add(TS);
    }
    return tablesList;
  }
  
  /**
   * Always builds all four sections, each backed by a possibly empty parameter list.
   */
  private InitParams createInitParams(int id)
  {
    logger.info("Creating InitParams object");
    final InitParams IP = new InitParams();
    IP.setUpdate(createParametersType(id, "Update"));
    IP.setNonHandled(createParametersType(id, "NonHandled"));
    IP.setRename(createParametersType(id, "Rename"));
    IP.setRemove(createParametersType(id, "Remove"));
    
    logger.info("Leaving initParams creation");
    return IP;
  }
  
  /**
   * Wraps the parameter list for one InitParams section; node is the element name, such as
   * "Update" or "Rename".
   */
  private ParametersType createParametersType(int id, String node)
  {
    logger.info("Creating ParametersType object");
    
    final ParametersType PT = new ParametersType();
    PT.setParameter(createParameterType(id, node));
    
    logger.info("Leaving ParametersType creation");
    return PT;
  }
  
  /**
   * Every attribute is optional here: missing strings become "" and a missing type becomes null.
   */
  private List<ParameterType> createParameterType(int id, String node)
  {
    logger.info("Parsing ParameterTypes");
    // Example: id 0 and node "Rename" query the Parameter children of InitParams/Rename under
    // RDBMSUP[1].
    final NodeList nlParameter = executeQuery("/oracle:Upgrade/oracle:RDBMSUP[" + (id + 1) + "]/oracle:InitParams/oracle:" + node + "/oracle:Parameter");
    final int parametersCount = nlParameter.getLength();
    
    final ArrayList<ParameterType> parameterList = new ArrayList<>();
    ParameterType ptAux;
    
    for (int i = 0; i < parametersCount; i++)
    {
      ptAux = new ParameterType();
      
      final Node parameter = nlParameter.item(i);
      
      // The empty-string defaults mean later code cannot tell an absent attribute from an empty
      // one.
      ptAux.setName(parameter.getAttributes().getNamedItem("name") == null ? "" : parameter.getAttributes().getNamedItem("name").getNodeValue());
      ptAux.setAtleast(parameter.getAttributes().getNamedItem("atleast") == null ? "" : parameter.getAttributes().getNamedItem("atleast").getNodeValue());
      ptAux.setAtleast32(parameter.getAttributes().getNamedItem("atleast32") == null ? "" : parameter.getAttributes().getNamedItem("atleast32").getNodeValue());
      ptAux.setAtleast64(parameter.getAttributes().getNamedItem("atleast64") == null ? "" : parameter.getAttributes().getNamedItem("atleast64").getNodeValue());
      ptAux.setNewValue(parameter.getAttributes().getNamedItem("newValue") == null ? "" : parameter.getAttributes().getNamedItem("newValue").getNodeValue());
      ptAux.setOldValue(parameter.getAttributes().getNamedItem("oldValue") == null ? "" : parameter.getAttributes().getNamedItem("oldValue").getNodeValue());
      ptAux.setNewName(parameter.getAttributes().getNamedItem("newName") == null ? "" : parameter.getAttributes().getNamedItem("newName").getNodeValue());
      ptAux.setDeprecated(parameter.getAttributes().getNamedItem("deprecated") == null ? "" : parameter.getAttributes().getNamedItem("deprecated").getNodeValue());
      // fromValue converts the XML text to the enum and is expected to reject unknown values with
      // an exception.
      ptAux.setType(parameter.getAttributes().getNamedItem("type") == null ? null : ParamValType.fromValue(parameter.getAttributes().getNamedItem("type").getNodeValue()));
      
      logger.info("Leaving ParameterType creation");
      parameterList.add(ptAux);
    }
    return parameterList;
  }
  
  /**
   * Builds one PreUpgradeCheck bean per element; each child builder re-queries by the container
   * and check positions.
   */
  private PreUpgradeChecks createPreUpgradeChecks(int id)
  {
    
    logger.info("Parsing PreUpgradeChecks ");
    final NodeList nlPreUpgradeChecks = executeQuery("/oracle:Upgrade/oracle:RDBMSUP[" + (id + 1) + "]/oracle:PreUpgradeChecks/oracle:PreUpgradeCheck");
    final int checksCount = nlPreUpgradeChecks.getLength();
    
    final PreUpgradeChecks PUCS = new PreUpgradeChecks();
    final ArrayList<PreUpgradeCheck> preUpgradeChecksList = new ArrayList<>();
    
    for (int i = 0; i < checksCount; i++)
    {
      final PreUpgradeCheck PUC = new PreUpgradeCheck();
      
      final Node checkNode = nlPreUpgradeChecks.item(i);
      PUC.setID(checkNode.getAttributes().getNamedItem("ID").getNodeValue());
      // Enum valueOf needs the exact constant name, so a missing Status or a value such as "error"
      // throws.
      PUC.setStatus(StatusType.valueOf(checkNode.getAttributes().getNamedItem("Status").getNodeValue()));
      // The Rule, Broken_Rule and Action elements are all required, since createMessageType reads
      // the ID of the first Message under each.
      PUC.setRule(createMessageType(id, i, "Rule"));
      PUC.setBrokenRule(createMessageType(id, i, "Broken_Rule"));
      PUC.setAction(createMessageType(id, i, "Action"));
      PUC.setDetail(createDetail(id, i));
      // The FixUp Type is required, while FixAtStage may be absent and is then left null.
      PUC.setFixUp(createFixUp(id, i));
      preUpgradeChecksList.add(PUC);
    }
    PUCS.setPreUpgradeCheck(preUpgradeChecksList);
    logger.info("Leaving PreUpgradeChecks creation");
    return PUCS;
  }
  
  /**
   * id and pid are zero-based container and check indexes; both become one-based XPath positions.
   */
  private MessageType createMessageType(int id, int pid, String node)
  {
    logger.info("Parsing MessageType");
    // Two queries are used: one for the Message element that holds the ID, and one for all
    // MessageValue children under that path.
    final NodeList nlMessage = executeQuery("/oracle:Upgrade/oracle:RDBMSUP[" + (id + 1) + "]/oracle:PreUpgradeChecks/oracle:PreUpgradeCheck[" + (pid + 1) + "]/oracle:" + node + "/oracle:Message");
    final NodeList nlMessageValue = executeQuery("/oracle:Upgrade/oracle:RDBMSUP[" + (id + 1) + "]/oracle:PreUpgradeChecks/oracle:PreUpgradeCheck[" + (pid + 1) + "]/oracle:" + node + "/oracle:Message/oracle:MessageValue");
    
    final MessageType MT = new MessageType();
    final Message message = new Message();
    final ArrayList<MessageValue> messageList = new ArrayList<>();
    
    // Values are kept in document order; the Position attribute is parsed and stored but not used
    // to sort them.
    for (int i = 0; i < nlMessageValue.getLength(); i++)
    {
      final MessageValue messageValue = new MessageValue();
      messageValue.setPosition(Integer.valueOf(nlMessageValue.item(i).getAttributes().getNamedItem("Position").getNodeValue()));
      messageValue.setValue(nlMessageValue.item(i).getTextContent());
      messageList.add(messageValue);
    }
    message.setMessageValue(messageList);
    // A missing Message element makes item(0) return null and throws.
    message.setID(nlMessage.item(0).getAttributes().getNamedItem("ID").getNodeValue());
    MT.setMessage(message);
    logger.info("Leaving MessageType creation");
    return MT;
  }
  
  /**
   * Reads only the optional Type attribute of the first Detail element, which must exist.
   */
  private Detail createDetail(int id, int pid)
  {
    logger.info("Parsing DetailType");
    
    final NodeList nlPreUpgradeChecks = executeQuery("/oracle:Upgrade/oracle:RDBMSUP[" + (id + 1) + "]/oracle:PreUpgradeChecks/oracle:PreUpgradeCheck[" + (pid + 1) + "]/oracle:Detail");
    
    final Upgrade.RDBMSUP.PreUpgradeChecks.PreUpgradeCheck.Detail detail = new Upgrade.RDBMSUP.PreUpgradeChecks.PreUpgradeCheck.Detail();
    // A present Type must match a DetailType constant name exactly.
    detail.setType(nlPreUpgradeChecks.item(0).getAttributes().getNamedItem("Type") == null ? null : DetailType.valueOf(nlPreUpgradeChecks.item(0).getAttributes().getNamedItem("Type").getNodeValue()));
    
    logger.info("Leaving Detail creation");
    return detail;
    
  }
  
  /**
   * Reads the first FixUp element of the check, which must exist.
   */
  private FixUp createFixUp(int id, int pid)
  {
    logger.info("Parsing FixUp ");
    
    final NodeList nlPreUpgradeChecks = executeQuery("/oracle:Upgrade/oracle:RDBMSUP[" + (id + 1) + "]/oracle:PreUpgradeChecks/oracle:PreUpgradeCheck[" + (pid + 1) + "]/oracle:FixUp");
    
    final FixUp fixup = new FixUp();
    
    // Type must match a FixUpType constant name exactly, such as AUTOMATIC or MANUAL.
    fixup.setType(FixUpType.valueOf(nlPreUpgradeChecks.item(0).getAttributes().getNamedItem("Type").getNodeValue()));
    // A missing FixAtStage is stored as null.
    fixup.setFixAtStage(nlPreUpgradeChecks.item(0).getAttributes().getNamedItem("FixAtStage") == null ? null : FixAtStageType.valueOf(nlPreUpgradeChecks.item(0).getAttributes().getNamedItem("FixAtStage").getNodeValue()));
    
    logger.info("Leaving FixUp creation");
    return fixup;
    
  }
  
  // Auxiliary Functions
  
  private NodeList executeQuery(String query)
  {
    // Creates a fresh XPath object with its own namespace mapping on every call and evaluates the
    // query against the stored DOM, so doc must be parsed first.
    logger.info("Executing XPath query " + query);
    final XPathFactory xpathFactory = XPathFactory.newInstance();
    final XPath xpath = xpathFactory.newXPath();
    // Only the prefix used in the queries is mapped to the upgrade namespace URI; the reverse
    // lookups are never needed for evaluation and return null.
    xpath.setNamespaceContext(new NamespaceContext()
    {
      @Override
      public String getNamespaceURI(String prefix)
      {
        switch (prefix)
        {
          case "oracle":
            return "http://www.oracle.com/Upgrade";
          default:
            // Any other prefix is returned unchanged as its own namespace URI.
            return prefix;
        }
      }
      
      @Override
      public String getPrefix(String namespaceURI)
      {
        return null;
      }
      
      @Override
      public Iterator getPrefixes(String namespaceURI)
      {
        return null;
      }
      
    });
    
    // Stays null when compilation or evaluation fails; the error is only logged, so callers get
    // null instead of an exception.
    NodeList queryResult = null;
    try
    {
      final XPathExpression expr = xpath.compile(query);
      queryResult = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
    }
    catch (XPathExpressionException e)
    {
      logger.severe(e.getMessage());
    }
    // Queries that match nothing return an empty list, not null.
    return queryResult;
  }
  
  /**
   * Class ValidationErrorHandler.
   */
  private static class ValidationErrorHandler implements ErrorHandler
  {
    /**
     * Set by error or fatal error and read once by validate after validation finishes.
     */
    boolean hasErrors;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void error(SAXParseException e) throws SAXException
    {
      // Errors are recorded and not rethrown, so validation continues and reports every error it
      // finds.
      logger.severe(e.getMessage());
      hasErrors = true;
    }
    
    @Override
    public void fatalError(SAXParseException e) throws SAXException
    {
      logger.severe(e.getMessage());
      hasErrors = true;
    }
    
    @Override
    public void warning(SAXParseException e) throws SAXException
    {
      // Warnings are only logged and do not set hasErrors.
      logger.warning(e.getMessage());
    }
  }

  /**
   * Returns the same bean reference that loadXML returned, or null before a successful load.
   */
  public Upgrade getPreUpgradeBean()
  {
    return this.upgrdXMLBean;
  }
  
}
