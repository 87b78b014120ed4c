/*
 * Starts the Database Upgrade Assistant from the command line and drives it to an exit status.
 * main parses the arguments, and bindArguments copies them into the UpgradeSettings bean and its
 * sub-beans, using cmdline.properties plus the list-valued arguments handled here. The
 * UpgradeDriver then sets up logging, loads and runs its startup tasks. A FlowEngine walks the
 * pages built by flow over the same settings, and its finish callback runs the backend through
 * driver.setup() and shows the summary text. Any parse or setup failure ends the process with
 * FAILURE; otherwise the exit status follows whether the engine reports the flow finished.
 */
package oracle.assistants.dbua;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.bean.ListenerSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.dbua.action.ConfigureNetworkAction;
import oracle.assistants.dbua.action.ConfigureNetworkSilentAction;
import oracle.assistants.dbua.action.EMConfigurationAction;
import oracle.assistants.dbua.action.OracleHomeCredentialsAction;
import oracle.assistants.dbua.action.PreUpgradeChecksAction;
import oracle.assistants.dbua.action.SelectDatabaseAction;
import oracle.assistants.dbua.action.SelectPlugDatabaseAction;
import oracle.assistants.dbua.action.SelectRecoveryOptionsAction;
import oracle.assistants.dbua.action.SummaryAction;
import oracle.assistants.dbua.bean.RecoverySettings;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.resource.CLIHelpResourceBundle;
import oracle.assistants.dbua.resource.DialogLabelResID;
import oracle.assistants.dbua.validation.ConfigureManagementValidator;
import oracle.assistants.dbua.validation.ConfigureNetworkValidator;
import oracle.assistants.dbua.validation.EMConfigurationValidator;
import oracle.assistants.dbua.validation.SelectDatabaseValidator;
import oracle.assistants.dbua.validation.SelectPlugDatabaseValidator;
import oracle.assistants.dbua.view.PreUpgradeChecksUI;
import oracle.assistants.dbua.view.SelectDatabaseUI;
import oracle.install.commons.base.driver.common.SetupDriverException;
import oracle.install.commons.base.util.cli.CommandLineArgumentHandler;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.FlowEngine;
import oracle.install.commons.flow.FlowState;
import oracle.install.commons.util.Application;
import oracle.install.commons.util.Bean;
import oracle.install.commons.util.UIType;
import oracle.net.ca.cx.backend.Listener;
import oracle.net.ca.cx.exception.NetCAFatalException;
import oracle.sysman.assistants.util.step.BasicStep;
import oracle.sysman.assistants.util.wizard.Progressor;
import oracle.sysman.assistants.util.wizard.ProgressorDriver;

/**
 * The start of the Database Upgrade Assistant: reads the command line into the settings, runs the
 * flow (the wizard, or silent mode with -silent) and, at Finish, the upgrade or move of the
 * database, then shows its result.
 */
public class DBUA
{
  private static final Logger logger = Logger.getLogger(DBUA.class.getName());

  /** The arguments that a bean property consumes, see cmdline.properties. */
  private static final String BINDINGS = "oracle/assistants/dbua/resource/cmdline.properties";

  /**
   * Prefix that each key of CLIHelpResourceBundle carries; printHelp strips it, so a key made of
   * the prefix plus a name prints as -name.
   */
  private static final String HELP_PREFIX = "application.commandline.cmdhelp.";

  public static void main(String[] args)
  {
    CommandLineArgumentHandler cmdLine = CommandLineArgumentHandler.getInstance();
    Application application = Application.getInstance();
    // Set before parsing and before any page or driver work, so that later label lookups resolve
    // against DialogLabelResID.
    application.setDefaultResource(DialogLabelResID.class.getName());
    try
    {
      // A malformed command line prints the parser's message and the help, then requests a FAILURE
      // shutdown.
      cmdLine.parse(args);
    }
    catch (IllegalArgumentException e)
    {
      System.err.println(e.getMessage());
      printHelp();
      application.shutdown(Application.CommonExitStatus.FAILURE);
    }
    // -help prints the usage and returns before a driver is created, so no logging is configured
    // and no startup task runs.
    if (cmdLine.isArgumentPassed("help"))
    {
      printHelp();
      return;
    }

    UpgradeDriver driver = new UpgradeDriver();
    UpgradeSettings settings = driver.getSetupBean();
    try
    {
      // Arguments are bound first, so the settings already hold the command-line values when
      // logging is configured, the driver loads and the startup tasks run.
      bindArguments(cmdLine, settings);
      driver.configureLogging();
      driver.load();
      driver.executeStartupTasks();
    }
    catch (SetupDriverException | RuntimeException e)
    {
      // This also catches the IllegalArgumentException that bindArguments throws for an unknown
      // property or a listener that was not found, so those end the run with FAILURE as well.
      logger.log(Level.SEVERE, "DBUA could not start", e);
      System.err.println(e.getMessage());
      application.shutdown(Application.CommonExitStatus.FAILURE);
    }

    // The engine sees the same settings object through its context, so values entered on the pages
    // and values bound from arguments land in one bean.
    FlowEngine engine = new FlowEngine(new FlowContext(settings), flow(settings));
    // A progressor is registered only when there is a UI; in silent mode (UIType.NONE) step
    // changes are not echoed to the progress page.
    if (application.getUIType() != UIType.NONE)
      ProgressorDriver.getInstance().registerProgressor(new Progressor()
        {
          // Last line appended, kept to drop repeats of the same step state.
          private String last;

          // Left empty: progress is reported per step change, not from a step list given up front.
          public void setSteps(String[] ids)
          {
          }

          /** Shows each step's state on the progress page, once. */
          public void stepChanged(BasicStep step)
          {
            // For example, a step named Backup reported as RUNNING twice in a row adds "Backup:
            // RUNNING" only once; a later status change adds a new line.
            String line = step.getName() + ": " + step.getStatus();
            if (!line.equals(last))
              engine.appendProgress(line);
            last = line;
          }
        });
    boolean finished = false;
    try
    {
      // run takes two callbacks: finish, which runs the operation at Finish, and a cancel action
      // that stops the backend driver's execution. Its boolean result picks the exit status below.
      finished = engine.run(() -> finish(driver, engine), () -> driver.getBackendDriver().cancelExecution());
    }
    catch (RuntimeException e)
    {
      logger.log(Level.SEVERE, "DBUA failed", e);
      // A runtime failure inside the flow leaves finished false, so the process exits with
      // FAILURE.
      System.err.println(e);
    }
    application.shutdown(finished ? Application.CommonExitStatus.SUCCESS : Application.CommonExitStatus.FAILURE);
  }

  /**
   * The wizard's pages, in the order of DialogLabelResID's page ids, each with the view, action,
   * condition and validators it has; -executePreReqs stops after the pre-upgrade checks.
   */
  private static List<FlowState> flow(UpgradeSettings settings)
  {
    // Silent mode is defined here as the absence of a UI; it only decides which network action the
    // configureNetwork page gets.
    boolean silent = Application.getInstance().getUIType() == UIType.NONE;
    List<FlowState> states = new ArrayList<FlowState>();
    // Each FlowState takes the page id, a view supplier (null where the page has none of its own
    // here), the action, the same object again as its second handler where it has one, and then
    // any validators.
    states.add(new FlowState("selectDatabase", SelectDatabaseUI::new, new SelectDatabaseAction(), null,
                             new SelectDatabaseValidator()));
    OracleHomeCredentialsAction credentials = new OracleHomeCredentialsAction();
    states.add(new FlowState("specifyCredentials", null, credentials, credentials));
    SelectPlugDatabaseAction plugDatabase = new SelectPlugDatabaseAction();
    states.add(new FlowState("selectPlugDatabase", null, plugDatabase, plugDatabase,
                             new SelectPlugDatabaseValidator()));
    PreUpgradeChecksAction checks = new PreUpgradeChecksAction();
    // The checks view is built lazily and told whether this is the checks-only run, so it can
    // present itself as the last page.
    states.add(new FlowState("preUpgradeChecks", () -> new PreUpgradeChecksUI(settings.isStandaloneCommand()),
                             checks, checks));
    // With -executePreReqs the flow ends at the pre-upgrade checks and none of the later pages are
    // added.
    if (settings.isStandaloneCommand())
      return states;
    EMConfigurationAction management = new EMConfigurationAction();
    states.add(new FlowState("configureManagement", null, management, management,
                             new ConfigureManagementValidator(), new EMConfigurationValidator()));
    SelectRecoveryOptionsAction recovery = new SelectRecoveryOptionsAction();
    states.add(new FlowState("selectRecoveryOptions", null, recovery, recovery));
    // Both branches register the same page id and validator; only the action class differs between
    // silent and interactive runs.
    if (silent)
    {
      ConfigureNetworkSilentAction network = new ConfigureNetworkSilentAction();
      states.add(new FlowState("configureNetwork", null, network, network, new ConfigureNetworkValidator()));
    }
    else
    {
      ConfigureNetworkAction network = new ConfigureNetworkAction();
      states.add(new FlowState("configureNetwork", null, network, network, new ConfigureNetworkValidator()));
    }
    // The summary page is always last and has no second handler.
    states.add(new FlowState("summary", null, new SummaryAction(), null));
    return states;
  }

  /** Finish: the upgrade or move and its result; nothing more after the checks alone (-executePreReqs). */
  private static void finish(UpgradeDriver driver, FlowEngine engine)
  {
    // A checks-only run has nothing to execute at Finish, so no setup runs and no result is shown
    // here.
    if (driver.getSetupBean().isStandaloneCommand())
      return;
    boolean success = true;
    try
    {
      // setup runs the backend steps; a SetupDriverException marks the run failed, but the summary
      // is still shown.
      driver.setup();
    }
    catch (SetupDriverException e)
    {
      logger.log(Level.SEVERE, "The operation failed", e);
      engine.appendProgress(e.getMessage());
      // Recording FAILURE here keeps it as the exit status, even though the flow itself may report
      // that it finished.
      Application.addExitStatus(Application.CommonExitStatus.FAILURE);
      success = false;
    }
    // The summary text takes 1 for success and 0 for failure; a move-only operation gets the
    // move-database wording instead.
    engine.showResult(driver.getSetupBean().getMoveDBOnly()
                      ? driver.getBackendDriver().getSummaryTextForMoveDatabase(success ? 1 : 0)
                      : driver.getBackendDriver().getSummaryText(success ? 1 : 0));
  }

  /** Prints each argument of CLIHelpResourceBundle with its text. */
  private static void printHelp()
  {
    // A LinkedHashMap prints the names in bundle order. If two keys give the same name once the
    // prefix is stripped, the later text wins but keeps the first one's position.
    Map<String, String> help = new LinkedHashMap<String, String>();
    for (Object[] entry : new CLIHelpResourceBundle().getContents())
      help.put(((String)entry[0]).substring(HELP_PREFIX.length()), (String)entry[1]);
    for (Map.Entry<String, String> entry : help.entrySet())
      System.out.println("  -" + entry.getKey() + " " + entry.getValue());
  }

  /**
   * Sets the bean properties of the arguments passed: those of cmdline.properties by their
   * @PropertyDef ids, the lists here.
   */
  private static void bindArguments(CommandLineArgumentHandler cmdLine, UpgradeSettings settings) throws SetupDriverException
  {
    // the target home is this one; a convert's source is its non-CDB
    settings.getTargetSettings().setOracleHome(System.getProperty("ORACLE_HOME"));
    // The target database and a convert's target CDB both take ORACLE_HOME from the JVM system
    // property, not from the environment.
    settings.getConvertDBSettings().getTargetCDBSettings().setOracleHome(System.getProperty("ORACLE_HOME"));
    Map<String, Bean> beans = new HashMap<String, Bean>();
    beans.put("upgrade", settings);
    // With -convertToPDB, arguments bound to "source" fill the non-CDB being converted instead of
    // the ordinary source database, so the same argument names serve both operations.
    beans.put("source", cmdLine.isArgumentPassed("convertToPDB") ? settings.getConvertDBSettings().getSourceNonCDBSettings()
                                                                  : settings.getSourceSettings());
    beans.put("target", settings.getTargetSettings());
    beans.put("recovery", settings.getRecoverySettings());
    beans.put("em", settings.getEMConfigSettings());
    beans.put("ds", settings.getTargetSettings().getDSRegistrationSettings());
    beans.put("convert", settings.getConvertDBSettings());
    beans.put("nonCDB", settings.getConvertDBSettings().getSourceNonCDBSettings());
    beans.put("cdb", settings.getConvertDBSettings().getTargetCDBSettings());
    beans.put("pdb", settings.getConvertDBSettings().getTargetConvertPDB());

    // Each entry of cmdline.properties maps an argument name to "bean.property", or to
    // "bean.password.TYPE"; an IOException while reading it becomes a SetupDriverException.
    Properties bindings = new Properties();
    try (InputStream in = DBUA.class.getClassLoader().getResourceAsStream(BINDINGS))
    {
      bindings.load(in);
    }
    catch (IOException e)
    {
      throw new SetupDriverException(e);
    }
    for (String argument : bindings.stringPropertyNames())
    {
      // Only arguments actually passed are bound, so bean defaults stay in place for the rest.
      if (!cmdLine.isArgumentPassed(argument))
        continue;
      String value = cmdLine.getArgumentValue(argument);
      // For example, a value such as x.y picks the bean stored under x in the map above and calls
      // setProperty("y", value).
      String[] target = bindings.getProperty(argument).split("\\.");
      Bean bean = beans.get(target[0]);
      // A password binding names a PasswordType constant in its third part and goes through
      // setPassword rather than setProperty; that bean must be an UpgradeDBSettings.
      if (target[1].equals("password"))
        ((UpgradeDBSettings)bean).setPassword(PasswordType.valueOf(target[2]), value);
      else if (!bean.setProperty(target[1], value))
        throw new IllegalArgumentException("No property " + target[1] + " for -" + argument);
    }

    // -createListener takes the form name:port; for example "LSNR:1600" enables listener creation
    // with name LSNR and port 1600. A value without a colon is ignored, and a port that is not
    // numeric fails parseInt.
    String listener = cmdLine.getArgumentValue("createListener");
    if (listener != null && listener.contains(":"))
    {
      settings.setCreateListener(true);
      settings.getNewListenerSettings().setListenerName(listener.substring(0, listener.indexOf(':')));
      settings.getNewListenerSettings().setListenerPort(Integer.parseInt(listener.substring(listener.indexOf(':') + 1)));
    }
    // Each listed listener is looked up and must exist, otherwise listener() throws and startup
    // fails.
    for (String selected : values(cmdLine, "listeners"))
      settings.getSelectedListeners().add(listener(selected, settings));
    List<PDBSettings> pdbs = new ArrayList<PDBSettings>();
    for (String pdb : values(cmdLine, "pdbs"))
      pdbs.add(pdb(pdb));
    // Each value is name:priority. The priority map is keyed by the name as typed, while the
    // PDBSettings name is upper-cased.
    for (String pdb : values(cmdLine, "pdbsWithPriority"))
    {
      String[] nameAndPriority = pdb.split(":");
      pdbs.add(pdb(nameAndPriority[0]));
      settings.getPDBUpgradePriorityMap().put(nameAndPriority[0], nameAndPriority[1]);
    }
    // The target's PDB list is replaced only when at least one PDB was named, so an empty argument
    // keeps whatever it already held.
    if (!pdbs.isEmpty())
      settings.getTargetSettings().setPdbSettings(pdbs);
    initParams(cmdLine, "initParam", settings.getTargetSettings().getUpdatedInitParamCollection());
    initParams(cmdLine, "newInitParam", settings.getTargetSettings().getNewInitParamCollection());
    // Excluded parameters are added to the updated collection's exclusion list, not removed from
    // it.
    settings.getTargetSettings().getUpdatedInitParamCollection().getExcludedInitParams()
            .addAll(values(cmdLine, "excludeInitParams"));
    // parseBoolean returns false for a missing argument, so only an explicit true switches the
    // backup type to a guaranteed restore point.
    if (Boolean.parseBoolean(cmdLine.getArgumentValue("createGRP")))
      settings.getRecoverySettings().setBackupType(RecoverySettings.BackupType.GRP);
    // -emConfiguration CENTRAL registers the database with Enterprise Manager Cloud Control
    settings.getEMConfigSettings().setRegisterEMCloudControl("CENTRAL".equalsIgnoreCase(cmdLine.getArgumentValue("emConfiguration")));
    // the restore point -useGRP names is an existing backup
    if (cmdLine.isArgumentPassed("useGRP"))
      settings.getRecoverySettings().setIsExistingBackup(true);
  }

  /** @return the comma-separated values of the argument, none when it is not passed */
  private static List<String> values(CommandLineArgumentHandler cmdLine, String argument)
  {
    String value = cmdLine.getArgumentValue(argument);
    // Values are trimmed and split on commas with surrounding whitespace removed; for example " a
    // , b ,c " gives [a, b, c]. A missing or blank argument gives an empty, modifiable list.
    return value == null || value.trim().isEmpty() ? new ArrayList<String>()
                                                   : new ArrayList<String>(Arrays.asList(value.trim().split("\\s*,\\s*")));
  }

  /**
   * @return the listener "name[:Oracle home]", searched in that home, else in the target home, then in the
   *         source home; one outside the target home is to be migrated
   */
  private static ListenerSettings listener(String listener, UpgradeSettings settings) throws SetupDriverException
  {
    // The limit of 2 splits only at the first colon, so "L1:H" gives the name L1 and the home H,
    // and any colon inside the home is kept.
    String[] nameAndHome = listener.split(":", 2);
    String targetHome = settings.getTargetSettings().getOracleHome();
    ListenerSettings selected = new ListenerSettings();
    selected.setListenerName(nameAndHome[0]);
    try
    {
      // The given home is searched alone; otherwise the target home is tried first, then the
      // source home. A null home is skipped, and the search stops at the first match.
      for (String home : nameAndHome.length > 1 ? new String[] { nameAndHome[1] }
                                                : new String[] { targetHome, settings.getSourceSettings().getOracleHome() })
        if (home != null && selected.getLsnrObject() == null)
          selected.setLsnrObject(Listener.find(home, nameAndHome[0]));
    }
    catch (NetCAFatalException e)
    {
      throw new SetupDriverException(e);
    }
    if (selected.getLsnrObject() == null)
      throw new IllegalArgumentException("Listener " + listener + " was not found");
    // A listener found in any home other than the target home is flagged for migration; for
    // example, one found only in the source home gets true.
    selected.setIsMigrationNeeded(!selected.getLsnrObject().getHome().equals(targetHome));
    return selected;
  }

  private static PDBSettings pdb(String name)
  {
    PDBSettings pdb = new PDBSettings();
    // PDB names are stored upper-cased; for example "pdb1" becomes PDB1.
    pdb.setPdbName(name.toUpperCase());
    return pdb;
  }

  /** Adds the argument's name=value pairs to the collection. */
  private static void initParams(CommandLineArgumentHandler cmdLine, String argument, InitParamCollection collection)
  {
    for (String param : values(cmdLine, argument))
    {
      InitParamSettings setting = new InitParamSettings();
      // Each value must contain '='. The name is the text before the first '=' and the value is
      // everything after it, both trimmed; for example "processes = 300" gives processes and 300.
      setting.setName(param.substring(0, param.indexOf('=')).trim());
      setting.setValue(param.substring(param.indexOf('=') + 1).trim());
      List<InitParamSettings> list = new ArrayList<InitParamSettings>();
      list.add(setting);
      // Each name maps to a one-element list, so a name repeated in the argument keeps only its
      // last value.
      collection.getInitParams().put(setting.getName(), list);
    }
  }
}
