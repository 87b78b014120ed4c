/*
 * Validates the database chosen for upgrade, or for conversion into a pluggable database, and
 * collects the findings in one reusable list of status messages. The validate method reads
 * UpgradeSettings from the flow context, resolves the source and target settings, and looks up the
 * source in the SourceCacheHelper cache to learn its configuration type, home and version. It then
 * runs a chain of SelectDatabaseValidationHelper checks in a fixed order. Gating checks stop the
 * chain through early returns when earlier steps have already produced messages, while later
 * checks add their messages and let the chain go on. A separate block of checks against the target
 * container database runs for convert-to-PDB operations.
 */
package oracle.assistants.dbua.validation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.util.AssistantApplicationHelper;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.db.SystemDB;
import oracle.assistants.common.resource.AssistantErrorCode;
import oracle.assistants.common.util.AssistantConstants;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.util.SourceCacheHelper;
import oracle.assistants.dbua.util.UpgradeProperties;
import oracle.assistants.dbua.util.helper.SelectDatabaseValidationHelper;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.validation.CompositeValidator;
import oracle.install.commons.flow.validation.ValidationException;
import oracle.install.commons.flow.validation.ValidationStatusMessage;
import oracle.install.commons.util.Application;
import oracle.install.commons.util.Resource;
import oracle.install.commons.util.StatusMessages;

public class SelectDatabaseValidator implements CompositeValidator
{
  /**
   * Shared by all instances; used to record the detected mode and why the chain of checks stopped
   * early.
   */
  private static Logger logger = Logger.getLogger(SelectDatabaseValidator.class.getName());

  /*
   * The error messages, if any, that have been discovered during validation.
   */
  private StatusMessages<ValidationStatusMessage> errorMessages = new StatusMessages<ValidationStatusMessage>();
  private Resource resource = Application.getInstance().getDefaultResource();

  /**
   * Holds no state beyond the two field initialisers, so each instance starts with an empty
   * message list.
   */
  public SelectDatabaseValidator()
  {
    super();
  }

  /**
   * Callers read validation results through this method after validate returns.
   */
  @Override
  public StatusMessages<ValidationStatusMessage> getValidationStatusMessages()
  {
    // Returns the same list instance on every call, and validate clears and refills it, so the
    // contents reflect only the most recent validate run. The size checks inside validate go
    // through this method too, so they see messages added earlier in the same run.
    return errorMessages;
  }

  /*
   * (non-Javadoc)
   * @see oracle.install.commons.flow.validation.Validator#validate()
   */
  @Override
  public void validate(final FlowContext flowContext) throws ValidationException
  {
    // The settings bean must be in the flow context; validate dereferences it without a null
    // check.
    UpgradeSettings upgradeSettings = flowContext.getBean(UpgradeSettings.class);
    // Clearing comes first because the list is reused across runs; otherwise stale messages from a
    // previous run would trip the size-based gates below.
    getValidationStatusMessages().clear();
    
    //---------------------------------------------------------------
    // If EM express DB express configuration option selected in CLI.
    //---------------------------------------------------------------
    if(AssistantApplicationHelper.isArgPassedFromCmdOrRsp(AssistantConstants.CLI_EM_CONFIGURATION_OPTION))
    {
      // The option value is compared case-insensitively, and a null value is tolerated when the
      // option is present without one.
      String emConfig = AssistantApplicationHelper.getArgValueFromCmdOrRsp(AssistantConstants.CLI_EM_CONFIGURATION_OPTION);
      // Choosing the DB Express configuration produces exactly one message and ends validation,
      // because the list was just cleared and nothing else has run yet.
      if((emConfig != null) && emConfig.equalsIgnoreCase(AssistantConstants.CLI_EM_CONFIGURATION_OPTION_DBEXPRESS))
      {
        getValidationStatusMessages().add(new ValidationStatusMessage(AssistantErrorCode.EM_DB_EXPRESS_NOT_SUPPORTED_ERR));
        return;
      }
    }
    
    // This call, like the other helper calls whose result is not added to the list, returns
    // nothing to this method. Any failure it reports has to surface from inside the helper, for
    // example as the ValidationException that validate declares.
    SelectDatabaseValidationHelper.validateEmptyDatabasesInUI();
    
    // Stays null when the source database is not found in the cache, so the RAC-specific branches
    // further down are skipped in that case.
    DBConfigType cfgType = null;

    // Decides which settings act as the source. A convert-to-PDB run reads the non-CDB source from
    // the convert settings, while a plain upgrade uses the regular source settings.
    boolean isConvertToPDBOperation = upgradeSettings.getIsConvertToPDBOperationSelected();

    UpgradeDBSettings sourceSettings = isConvertToPDBOperation ?
                                                            upgradeSettings.getConvertDBSettings().getSourceNonCDBSettings() :
                                                            upgradeSettings.getSourceSettings();

    // The target settings are used here only for their PDB list. The convert-specific target
    // container settings are read later from the convert settings.
    UpgradeDBSettings targetSettings = upgradeSettings.getTargetSettings();

    //
    // Retrieves the list of PDB names from the target settings
    //
    String sid = ((sourceSettings.getSid() != null && !sourceSettings.getSid().isEmpty()) ? sourceSettings.getSid() : sourceSettings.getGdbName());
    // The lookup key used below is the source SID, falling back to the global database name when
    // the SID is null or empty. For example, an SID of "" and a global name of "db1" search the
    // cache for "db1". pdbNames stays null when the target has no PDB list, and that null is
    // passed on to the PDB checks.
    List<PDBSettings> pdbList = targetSettings.getPdbSettings();
    List<String> pdbNames = null;
    
    if(pdbList != null)
    {
      pdbNames = new ArrayList<String>(pdbList.size());
      
      for(PDBSettings pdb : pdbList)
      {
        pdbNames.add(pdb.getPdbName());
      }
    }

    // Returns null when nothing matching the key has been discovered, in which case the
    // configuration type and version remain null.
    SystemDB selectedSourceDB = SourceCacheHelper.getInstance().searchDatabase(sid);
    // Starts from the home entered in the settings and is filled from the cache only when that
    // value is null or empty.
    String srcOracleHome = sourceSettings.getOracleHome();
    String srcDatabaseVersion = null;
    // The target home is the ORACLE_HOME JVM system property of the running tool, not an
    // environment variable. When a source home is known, this property must be set, because a File
    // cannot be built from a null path.
    String targetOracleHome = System.getProperty("ORACLE_HOME");
    boolean inplaceOperation = false;

    // All three cache-derived values (configuration type, home fallback and version) are read from
    // the one cached entry.
    if(selectedSourceDB != null)
    {
      cfgType = selectedSourceDB.getConfigType();
      // An explicitly configured source home takes precedence over the one recorded in the cache.
      if(srcOracleHome == null || srcOracleHome.isEmpty())
      {
        srcOracleHome = selectedSourceDB.getOracleHome();
      }
      // The version is taken only from the cache. It stays null when the database was not found
      // and is passed on as null to the version, upgrade-state and TDE checks.
      srcDatabaseVersion = selectedSourceDB.getVersion();      
    }
    
    // String concatenation prints "null" for any value that could not be resolved, which makes
    // failed cache lookups visible in the log.
    logger.info("Validation: Selected DB " + sid + " of config type " + cfgType + " from source home " + srcOracleHome);

    // With no resolvable source home, the in-place detection is skipped and the flag stays false.
    if(srcOracleHome != null)
    {
      File srcOHPointer = new File(srcOracleHome);
      File tgtOHPointer = new File(targetOracleHome);
      
      // File.equals compares abstract pathnames rather than resolved locations. A symlinked or
      // differently spelled path to the same home therefore does not count as in-place.
      if(srcOHPointer.equals(tgtOHPointer))
      {
        logger.info("Inplace operation detected");
        // The in-place flag is used later to adjust the database-up and database-open checks and
        // to select branches.
        inplaceOperation = true;
      }
    }

    // For conversions, the path comparison above is discarded and the in-place decision comes
    // solely from the convert settings.
    if(isConvertToPDBOperation)
    {
      // Overwrites the flag in both directions, so a convert run whose homes match can still be
      // treated as not in-place.
      inplaceOperation = upgradeSettings.getConvertDBSettings().getIsInplaceConvertOperation();
    }
    
    // The source-side checks are skipped only for an in-place conversion. For example, a plain
    // upgrade (convert false) runs them, a convert with in-place false runs them, and a convert
    // with in-place true skips them.
    if(!isConvertToPDBOperation || !inplaceOperation)
    {
      // Validate the discovered database version
      // This check is against the ORACLE_HOME system property
      SelectDatabaseValidationHelper.validateDatabaseVersion(srcDatabaseVersion, srcOracleHome, System.getProperty("ORACLE_HOME"));
      
      // Validates if selected database (if any), is inside discovered databases.
      SelectDatabaseValidationHelper.validateSelectedDatabasePartOfDiscoveredDatabases(sourceSettings.getSid(), srcOracleHome);
      
      //Validate that OS authentication is required
      getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateOSAuthenticationRequired(srcOracleHome,
                                                                                                           sourceSettings.getSid(),
                                                                                                           sourceSettings.getSysDBAUserName(),
                                                                                                           sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD)));
      
      // The second OS authentication check runs against the target home with a null SID. It runs
      // only for non-convert runs and only when the source-side check left the list empty.
      if(getValidationStatusMessages().size() == 0 && !isConvertToPDBOperation)
      {
        getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateOSAuthenticationRequired(targetOracleHome,
                                                                                                             null,
                                                                                                             sourceSettings.getSysDBAUserName(),
                                                                                                             sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD)));
      }
      
      // The credential check runs only when no OS authentication message was produced, so a login
      // is not attempted when the authentication mode is already in question.
      if(getValidationStatusMessages().size() == 0)
      {
        // Validates the SYSDBA credentials to be correct.
        getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateSYSDBACredentials(srcOracleHome,
                                                                                                      sourceSettings.getSid(),
                                                                                                      sourceSettings.getSysDBAUserName(),
                                                                                                      sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD)));
      }

      // The database-up and privilege checks both depend on working credentials, so they are gated
      // on an empty list. Both run together, and either can add messages.
      if(getValidationStatusMessages().size() == 0)
      {
        // Database up check
        getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateSelectedDatabaseUp(srcOracleHome,
                                                                                                       sourceSettings.getSid(),
                                                                                                       sourceSettings.getSysDBAUserName(),
                                                                                                       sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                                                                       inplaceOperation));
  
        // Validates the SYSDBA credentials to have the SYSDBA rights.
        getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateSYSDBAPrivilegies(srcOracleHome,
                                                                                                      sourceSettings.getSid(),
                                                                                                      sourceSettings.getSysDBAUserName(),
                                                                                                      sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD)));
      }
  
      // Any message from the gating checks above ends validation here. The edition, open-state,
      // CRS, RAC, upgrade-state and TDE checks further down are then skipped.
      if(getValidationStatusMessages().size() != 0)
      {
        logger.log(Level.INFO,
                   "Critical errors found during the validation of the selected database," +
                   "interrupting the rest of the checks.");
        // The caller receives only the gating messages collected so far.
        return;
      }
  
      //
      // Validate the source / target database editions compatibility
      //
      getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateDBEditionsCompatibility(srcOracleHome,
                                                                                                          targetOracleHome,
                                                                                                          cfgType == DBConfigType.RAC || cfgType == DBConfigType.RACONENODE));
  
      //
      // Validate if is a non-CDB database
      //
      if(Boolean.valueOf(UpgradeProperties.getProperty("disable.noncdb.operations")) || isConvertToPDBOperation)
      {
        // Runs when the upgrade property "disable.noncdb.operations" parses as true, or during a
        // conversion. Boolean.valueOf treats a missing property as false and matches "true"
        // ignoring case. The convert flag is also passed through so the helper can tell the two
        // purposes apart.
        getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateIsNonCDB(srcOracleHome,
                                                                                             sourceSettings.getSid(),
                                                                                             sourceSettings.getSysDBAUserName(),
                                                                                             sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                                                             isConvertToPDBOperation));
      }
  
      //
      // Validate if the database is open
      //
      getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateIsDBOpen(srcOracleHome,
                                                                                           sourceSettings.getSid(),
                                                                                           sourceSettings.getSysDBAUserName(),
                                                                                           sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                                                           inplaceOperation));
  
      //
      // Validate if is PDB$SEED open
      //
      getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateIsPDBSeedOpen(srcOracleHome,
                                                                                                sourceSettings.getSid(),
                                                                                                sourceSettings.getSysDBAUserName(),
                                                                                                sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD)));
  
      //
      // Validate if it contains PDBs and these are all open
      //
      getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateArePDBsOpen(srcOracleHome,
                                                                                             sourceSettings.getSid(),
                                                                                             sourceSettings.getSysDBAUserName(),
                                                                                             sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                                                             pdbNames));
    }
  
    //
    // Validate if CRS is upgraded
    //
    getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateIsCRSUpgraded(targetOracleHome, cfgType));
  
    // The CRS-upgrade check just above runs on every path that reaches it, including in-place
    // conversions. RAC databases get the cluster checks whenever they reach here, while RAC One
    // Node databases get them unless the run is an in-place conversion. A null configuration type,
    // meaning the database was not found in the cache, skips them.
    if(cfgType == DBConfigType.RAC || (cfgType == DBConfigType.RACONENODE && (!isConvertToPDBOperation || !inplaceOperation)))
    {
      //
      // Validate if the target Oracle home RAC enabled
      //
      SelectDatabaseValidationHelper.validateTargetHomeIsRACEnabled(System.getProperty("ORACLE_HOME"));

      //
      // Validate if the local instance is one of the instances of the RAC enabled DB exists
      //
      getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateLocalInstance(srcOracleHome,
                                                                                                sourceSettings.getSid(),
                                                                                                sourceSettings.getSysDBAUserName(),
                                                                                                sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD)));

      //
      // Validate if the cluster instance nodes split are equivalent between CRS and database (oracle_home)
      //
      getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateNodeEquivalence(srcOracleHome,
                                                                                                  sourceSettings.getSid(),
                                                                                                  sourceSettings.getSysDBAUserName(),
                                                                                                  sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                                                                  System.getProperty("ORACLE_HOME")));
    }

    // Uses the same condition as the source-side block: the home owner, upgrade-state and TDE
    // checks are skipped only for in-place conversions. The TDE switch read below is a JVM system
    // property checked with Boolean.getBoolean, which is separate from the upgrade properties file
    // consulted for the non-CDB check.
    if(!isConvertToPDBOperation || !inplaceOperation)
    {
      // Validate the Source Oracle Home owner.
      SelectDatabaseValidationHelper.validateSourceOracleHomeOwner(srcOracleHome);
      
      //
      // Validate if DB has been fully upgraded or not
      //
      getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateIsDBFullyUpgraded(srcOracleHome,
                                                                                                    sourceSettings.getSid(),
                                                                                                    sourceSettings.getSysDBAUserName(),
                                                                                                    sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                                                                    srcDatabaseVersion,
                                                                                                    targetOracleHome, pdbNames));

      // TDE wallet handling
      if(!Boolean.getBoolean("oracle.assistants.dbua.operation.disableTDEWalletHandling"))
      {
        // Validate if the database needs TDE Wallet
        getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateIsTDEWalletRequired(srcOracleHome,
                                                                                                        sourceSettings.getSid(),
                                                                                                        sourceSettings.getSysDBAUserName(),
                                                                                                        sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                                                                        sourceSettings.getPassword(PasswordType.TDE_WALLET_PASSWORD),
                                                                                                        srcDatabaseVersion));

        // Validate the TDE Wallet credentials
        getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateTDEWalletCredentials(srcOracleHome,
                                                                                                         sourceSettings.getSid(),
                                                                                                         sourceSettings.getSysDBAUserName(),
                                                                                                         sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                                                                         sourceSettings.getPassword(PasswordType.TDE_WALLET_PASSWORD),
                                                                                                         srcDatabaseVersion));
      }
      else
      {
        // Reached when that system property is set to true. Both TDE checks are then omitted, and
        // a log line records the skip.
        logger.log(Level.INFO, "TDE wallet specific checks will be skipped due user selection");
      }
    }
    
    // Convert to multitenant database checks
    if(isConvertToPDBOperation)
    {
      // The target container database is identified by its global database name rather than an SID
      // throughout the checks that follow.
      UpgradeDBSettings targetCDBSettings = upgradeSettings.getConvertDBSettings().getTargetCDBSettings();

      // Validates if selected database (if any), is inside discovered databases.
      SelectDatabaseValidationHelper.validateSelectedDatabasePartOfDiscoveredDatabases(targetCDBSettings.getGdbName(), targetOracleHome);

      //Validate that OS authentication is required
      getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateOSAuthenticationRequired(targetOracleHome,
                                                                                                           targetCDBSettings.getGdbName(),
                                                                                                           targetCDBSettings.getSysDBAUserName(),
                                                                                                           targetCDBSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD)));

      // Because messages accumulate across the whole run, this gate also stops on messages left by
      // earlier source, CRS, RAC, upgrade-state or TDE checks, not just on the target OS
      // authentication check.
      if(getValidationStatusMessages().size() != 0)
      {
        logger.log(Level.INFO,
                   "Critical errors found during the validation of the selected database for convert to PDB upgrade operation," +
                   "interrupting the rest of the checks.");

        // Do not continue with the rest of the checks
        return;
      }

      // Validates the SYSDBA credentials to be correct.
      getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateSYSDBACredentials(targetOracleHome,
                                                                                                    targetCDBSettings.getGdbName(),
                                                                                                    targetCDBSettings.getSysDBAUserName(),
                                                                                                    targetCDBSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD)));

      // Connecting to the target container with invalid credentials would make the remaining
      // target checks meaningless, so any message present at this point ends the run.
      if(getValidationStatusMessages().size() != 0)
      {
        logger.log(Level.INFO,
                   "Critical errors found during the validation of the selected database for convert to PDB upgrade operation," +
                   "interrupting the rest of the checks.");

        // The steps that follow assume the target container database is reachable with the
        // credentials given.
        return;
      }
      
      // Database up check
      getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateSelectedDatabaseUp(targetOracleHome,
                                                                                                    targetCDBSettings.getGdbName(),
                                                                                                    targetCDBSettings.getSysDBAUserName(),
                                                                                                    targetCDBSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                                                                    false));

      // The in-place flag is passed as false for the target container regardless of the run's
      // mode, because the source's in-place handling does not apply to the target container.
      getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateIsDBOpen(targetOracleHome,
                                                                                          targetCDBSettings.getGdbName(),
                                                                                          targetCDBSettings.getSysDBAUserName(),
                                                                                          targetCDBSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                                                          false));

      // Checks that the target database is a container database. Its result, together with the up
      // and open checks above, feeds the next gate.
      getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateTargetDBIsCDB(targetOracleHome,
                                                                                                targetCDBSettings.getGdbName(),
                                                                                                targetCDBSettings.getSysDBAUserName(),
                                                                                                targetCDBSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD)));

      // The PDB seed, name conflict, storage and plug-in checks all query the target container, so
      // they are skipped unless it is up, open and a CDB.
      if(getValidationStatusMessages().size() != 0)
      {
        logger.log(Level.INFO,
                   "Critical errors found during the validation of the selected database for convert to PDB upgrade operation," +
                   "interrupting the rest of the checks.");

        return;
      }

      // This seed check is not gated; its messages are added and the remaining convert checks
      // still run.
      getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateIsPDBSeedOpen(targetOracleHome,
                                                                                                targetCDBSettings.getGdbName(),
                                                                                                targetCDBSettings.getSysDBAUserName(),
                                                                                                targetCDBSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD)));

      //
      // Get the target PDB name
      //
      String targetPDBName = sourceSettings.getSid();
      // The PDB name defaults to the source SID, so the converted database is plugged in under the
      // source's name unless a custom name is supplied.
      PDBSettings targetPDBSettings = upgradeSettings.getConvertDBSettings().getTargetConvertPDB();

      if(targetPDBSettings != null)
      {
        String customPDBName = targetPDBSettings.getPdbName();

        // A null or empty custom name keeps the default. For example, an SID of "db1" with a
        // custom name of "" gives "db1", while a custom name of "pdb2" gives "pdb2".
        if(customPDBName != null && !customPDBName.isEmpty())
        {
          targetPDBName = customPDBName;
        }
      }

      // Uses the resolved name so a conflict is detected for whichever name will actually be used
      // in the target container.
      getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateConflictingPDBName(targetOracleHome,
                                                                                                    targetCDBSettings.getGdbName(),
                                                                                                    targetCDBSettings.getSysDBAUserName(),
                                                                                                    targetCDBSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                                                                    targetPDBName));

      // Storage compatibility between the source and target is checked only for non-in-place
      // conversions. The source here is identified by its global name rather than its SID.
      if(!inplaceOperation)
      {
        getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateStorageTypeCompatibility(srcOracleHome,
                                                                                                             sourceSettings.getGdbName(),
                                                                                                             sourceSettings.getSysDBAUserName(),
                                                                                                             sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                                                                             targetOracleHome,
                                                                                                             targetCDBSettings.getGdbName(),
                                                                                                             targetCDBSettings.getSysDBAUserName(),
                                                                                                             targetCDBSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD)));
      }

      // Free space is checked only when data files will be copied.
      if(!upgradeSettings.getConvertDBSettings().getSkipCopyDataFiles())
      {
        // Stays null when no target PDB settings exist, and that null is passed to the capacity
        // helper as the location.
        String targetPDBDataFilesLocation = null;

        if(targetPDBSettings != null)
        {
          targetPDBDataFilesLocation = targetPDBSettings.getDatafileLocation();
        }

        getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateConvertFreeStorageCapacity(srcOracleHome,
                                                                                                               sourceSettings.getGdbName(),
                                                                                                               sourceSettings.getSysDBAUserName(),
                                                                                                               sourceSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                                                                               targetOracleHome,
                                                                                                               targetCDBSettings.getGdbName(),
                                                                                                               targetCDBSettings.getSysDBAUserName(),
                                                                                                               targetCDBSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                                                                               targetPDBDataFilesLocation));
      }

      if(inplaceOperation)
      {
        // In-place conversions rely on a PDB metadata file taken from the convert settings; its
        // existence is confirmed before any plug-in compatibility check reads it.
        String targetPDBMetadataFile = upgradeSettings.getConvertDBSettings().getPDBMetadataFile();

        getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validatePdbMetadataFileExistence(targetPDBMetadataFile));

        // As with the earlier gates, messages from the preceding convert checks also trigger this
        // return, not only a missing metadata file.
        if(getValidationStatusMessages().size() != 0)
        {
          logger.log(Level.INFO,
                     "Critical errors found during the validation of the PDB metadata file," +
                     "interrupting the rest of the checks.");

          // The plug-in compatibility and data file creation checks are skipped when this return
          // is taken.
          return;
        }

        // Checks the metadata file against the target container under the resolved PDB name, so it
        // runs only after the file has been confirmed to exist.
        getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateNonCDBPlugInCompatibility(targetOracleHome,
                                                                                                              targetCDBSettings.getGdbName(),
                                                                                                              targetCDBSettings.getSysDBAUserName(),
                                                                                                              targetCDBSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD),
                                                                                                              targetPDBName,
                                                                                                              targetPDBMetadataFile));
      }

      // Covers every case where files are not copied into a chosen location: in-place conversions
      // and copies that are skipped. The target container's data file creation setup is checked
      // instead.
      if(inplaceOperation || upgradeSettings.getConvertDBSettings().getSkipCopyDataFiles())
      {
        getValidationStatusMessages().addAll(SelectDatabaseValidationHelper.validateDataFileCreationConfiguration(targetOracleHome,
                                                                                                                  targetCDBSettings.getGdbName(),
                                                                                                                  targetCDBSettings.getSysDBAUserName(),
                                                                                                                  targetCDBSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD)));
      }
    }
  }
}
