/*
 * Copies upgrade settings into the process-wide CompManager singleton and its attribute objects,
 * and writes the source database's init parameters into a parameter file under the target home.
 * mapBeans records whether HA is running and then runs mapInitParams. mapInitParams filters the
 * source parameter collection and re-queries the source database for comma-separated values and
 * for empty system-configuration values. It then forwards the pre-upgrade XML results and the
 * target's edited and excluded parameters to the database object. mapBeansForSelectedDB fills
 * cluster, network, storage, CDB and SYSDBA data, and mapDSRegistration fills directory-service
 * data; mapBeans calls neither of them.
 */
package oracle.assistants.dbua.driver;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.DSRegistrationSettings;
import oracle.assistants.common.bean.enums.ArchiveLogModeType;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.DBDeploymentType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.bean.enums.SizeUnitType;
import oracle.assistants.common.bean.enums.StorageType;
import oracle.assistants.common.lib.crs.CRSInfo;
import oracle.assistants.common.lib.db.ClusterDBInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.lib.db.HAManagedSIDBInfo;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.prereq.PreUpgradeXMLManager;
import oracle.assistants.dbua.util.DBUAConstants;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.install.InstallException;
import oracle.cluster.util.NotExistsException;
import oracle.install.commons.util.exception.ExceptionManager;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.dbma.backend.CompManager;
import oracle.sysman.assistants.dbma.backend.RenameParameter;
import oracle.sysman.assistants.dbma.backend.UpdateParameter;
import oracle.sysman.assistants.util.ClusterDatabaseUtils;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.NetAPIException;
import oracle.sysman.assistants.util.NetworkUtils;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.CommonOPSAttributes;
import oracle.sysman.assistants.util.attributes.DBParameter;
import oracle.sysman.assistants.util.attributes.InitParamAttributes;
import oracle.sysman.assistants.util.hasi.HADatabaseUtils;
import oracle.sysman.assistants.util.hasi.HAUtils;
import oracle.sysman.assistants.util.initParam.InitParameterFile;

public class CommonBeanMapper
        implements BeanMapper {
    private static final Logger logger = Logger.getLogger(CommonBeanMapper.class.getName());

    public CommonBeanMapper() {
    }

    /**
     * Sets the HA flag before mapping parameters; the flag comes from the CRSInfo singleton, not
     * from upgradeSettings.
     */
    public void mapBeans(UpgradeSettings upgradeSettings) {
        CompManager compManager = CompManager.getInstance();

        compManager.setIsHARunning(CRSInfo.getInstance()
                .isHARunning());


        mapInitParams(upgradeSettings);
    }

    /**
     * Works in a fixed order: source parameters first, then the file and common attributes, then
     * the pre-upgrade XML changes, then the target's updated and excluded parameters. It fails
     * with IllegalStateException if the parameter file can't be created, while a failed
     * per-parameter database query is only reported.
     */
    protected void mapInitParams(UpgradeSettings upgradeSettings) {
        CompManager compManager = CompManager.getInstance();
        // Names on this list are matched case-insensitively and never reach the parameter file;
        // event and _trace_events are kept only when the user chose to keep events.
        ArrayList<String> ignoreList = new ArrayList();
        ignoreList.add("ifile");
        ignoreList.add("spfile");
        if(!upgradeSettings.getIsKeepEventsSelected()){
            ignoreList.add("event");
            ignoreList.add("_trace_events");
        }
        ignoreList.add("instance_name");
        ignoreList.add("_system_trig_enabled");

        InitParamAttributes initParamsAttr = compManager.getInitParamAttributes();

        InitParameterFile paramFile = null;

        // The path is the target home's config directory plus init<source SID>.ora, so SID orcl
        // gives .../initorcl.ora; the SID comes from the source settings even though the directory
        // belongs to the target home.
        String fileName = InstallUtils.getDatabaseConfigLocation(upgradeSettings.getTargetSettings().getOracleHome()) + File.separator + "init" + upgradeSettings.getSourceSettings().getSid() + ".ora";
        logger.log(Level.INFO, "Init parameter file = " + fileName );
        // Connection details for the source database, used only for the v$parameter2 and
        // v$system_parameter4 lookups below.
        DBInfo dbInfo = DBInfoFactory.getDBInfo(upgradeSettings.getSourceSettings().getOracleHome(), upgradeSettings.getSourceSettings().getDBEnvironmentID(), upgradeSettings.getSourceSettings().getSysDBAUserName(), upgradeSettings.getSourceSettings().getPassword(PasswordType.SYS_DBA_USER_PASSWORD));

        // Nothing can be written without a parameter file, so a failure is traced and rethrown
        // unchecked with the file name as its message, which stops the whole mapping.
        try {
            paramFile = new InitParameterFile(fileName);
        } catch (Exception e) {
            Trace.out(e);
            throw new IllegalStateException(fileName, e);
        }

        DBSettings dbSettings = upgradeSettings.getSourceSettings();
        InitParamCollection initParamCollection = dbSettings.getInitParamCollection();

        // With no collection no source parameter is copied, but paramFile is still attached to the
        // attributes at the end.
        if ((initParamCollection != null) && (initParamCollection.getInitParams() != null)) {
            // local_listener is copied to the database object only when its value is non-empty.
            InitParamSettings localListenerParam = initParamCollection.getInitParam("local_listener");
            String localListener = localListenerParam.getValue();
            if ((localListener != null) && (!localListener.equals(""))) {
                compManager.getDatabase().setLocalListener(localListener);
            }

            Map<String, List<InitParamSettings>> initParams = initParamCollection.getInitParams();
            Iterator it = initParams.keySet().iterator();
            while (it.hasNext()) {
                // found marks a name on the ignore list, and such a name is skipped entirely; the
                // hidden-parameter check below only sees names that are not on the list.
                boolean found = false;
                String initParamName = (String) it.next();

                // Skip parameters on the ignore list
                Iterator ign = ignoreList.iterator();
                while (ign.hasNext()) {
                    if (((String) ign.next()).equalsIgnoreCase(initParamName)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // If by default we're configured not to keep underscore
                    // parameters, and we found one, skip it
                    if (!upgradeSettings.getKeepHiddenInitParameters() && initParamName.startsWith("_")) {
                        logger.info("Removed Hidden Parameter: " + initParamName);
                        continue;
                    }

                    // One name can map to several settings, such as one per instance, and each is
                    // handled on its own.
                    List<InitParamSettings> initParamList = initParams.get(initParamName);
                    for (InitParamSettings initParam : initParamList) {
                        DBParameter dbParam = null;
                        // An excluded setting leaves dbParam null and ends in the warning below.
                        // An instance-specific setting with an instance name is first registered
                        // as an OPS parameter so that the per-instance lookup can find it; any
                        // other setting uses the global lookup.
                        if (initParam.isInclude()) {
                            if (initParam.isInstanceSpecific() && initParam.getInstanceName() != null) {
                                initParamsAttr.addOPSParameter(initParam.getInstanceName(), initParam.getName(), initParam.getValue());
                                dbParam = initParamsAttr.getDBParameter(initParam.getInstanceName(), initParam.getName());
                            } else {
                                dbParam = initParamsAttr.getDBParameter(initParam.getName());
                            }

                        }
                        // Value handling: an already quoted value passes through, a comma list is
                        // rebuilt from the database, an empty system-configuration value is filled
                        // from the database, and then the result is stored and written to the
                        // file.
                        if (dbParam != null) {
                            dbParam.setMandatory(initParam.isMandatory());

                            String initParamValue = initParam.getValue();
                            logger.log(Level.INFO,"Init parameter value retrieved from collection = " + initParamValue);

                            // Check if it is already quoted, if so we can leave it as is
                            if((initParamValue!=null) && initParamValue.startsWith("'") && initParamValue.endsWith("'")){
                                logger.log(Level.INFO,"Init parameter value already quoted");
                            }

                            else if(isMultivalueParameter(initParamName,initParamValue)){
                                // We might have a multi-value parameter captured within the init parameter collection
                                try {
                                    // In MessageFormat, ''{0}'' renders as '{0}', a SQL string
                                    // literal; single quotes in the name are doubled so they stay
                                    // inside that literal.
                                    String[] initParamMultiValues = dbInfo.executeQuery(MessageFormat.format("select value from v$parameter2 where name=''{0}''", new Object[]{initParam.getName().replace("'", "''")}));
                                    // With two or more rows, each row is trimmed, quoted and
                                    // comma-joined, so rows a and ' b' give 'a','b'. With one row
                                    // or none, the whole stored value is wrapped instead, so a,b
                                    // becomes 'a,b'.
                                    if (initParamMultiValues != null && initParamMultiValues.length > 1) {
                                        StringBuilder valueBuilder = new StringBuilder();
                                        int valueIndex = 0;
                                        for (final String currentValue : initParamMultiValues){
                                            valueBuilder.append("'");
                                            valueBuilder.append(currentValue.trim());
                                            valueBuilder.append("'");
                                            // valueIndex counts the separators already written, so
                                            // no comma follows the last value.
                                            if (valueIndex < initParamMultiValues.length - 1) {
                                                valueBuilder.append(",");
                                                valueIndex++;
                                            }
                                        }
                                        initParamValue = valueBuilder.toString();
                                        logger.log(Level.INFO, "Init parameter multi-value formatted for serialization: " + initParamValue);
                                    } else {
                                        initParamValue = "'" + initParamValue + "'";
                                        logger.log(Level.INFO,"No multi-value reported by the database, no need to reformat");
                                    }
                                } catch (AssistantException e) {
                                    // A failed query leaves the value unchanged and only reports
                                    // the error; the parameter is still stored and written.
                                    ExceptionManager.report(e);
                                }
                            }
                            // This branch matches only null or empty values, so a value rebuilt
                            // above as a comma list never reaches it.
                            if(isOracleSystemConfigurationParameter(initParamName,initParamValue)){
                                // Load the display value of an empty Oracle system configuration parameter from the database
                                try {
                                    String[] initParamDisplayValue = dbInfo.executeQuery(MessageFormat.format("select display_value from v$system_parameter4 where name=''{0}''", new Object[]{initParam.getName().replace("'", "''")}));
                                    // A single row replaces the value as it is. Several rows are
                                    // trimmed, blank ones are dropped, and the rest are quoted and
                                    // comma-joined, so x, a blank row and ' y' give 'x','y'. No
                                    // rows leave the value null or empty.
                                    if (initParamDisplayValue != null && initParamDisplayValue.length > 0) {
                                        initParamValue = initParamDisplayValue[0];
                                        if(initParamDisplayValue.length > 1){
                                            StringBuilder valueBuilder = new StringBuilder();
                                            for(final String currentValue : initParamDisplayValue){
                                                final String targetValueToken = currentValue.trim();
                                                if(!targetValueToken.isEmpty()){
                                                    if(valueBuilder.length() > 0 ){
                                                        valueBuilder.append(",");
                                                    }
                                                    valueBuilder.append("'");
                                                    valueBuilder.append(targetValueToken);
                                                    valueBuilder.append("'");
                                                }
                                            }
                                            initParamValue = valueBuilder.toString();
                                        }
                                        logger.log(Level.INFO,"Init parameter value loaded for Oracle system configuration: " + initParamValue);
                                    }
                                } catch (AssistantException e) {
                                    ExceptionManager.report(e);
                                }
                            }
                            // The include flag goes along with both the value and the unit; size
                            // units pass through getInternalUnit, so a missing unit counts as 1.
                            dbParam.setValue(initParamValue, initParam.isInclude());
                            if (initParam.isSizeParam()) {
                                dbParam.setUnit(getInternalUnit(initParam.getUnit()), initParam.isInclude());
                            }
                            // The file gets the parameter's fully quoted value: under its instance
                            // when the setting is instance-specific with a known instance name,
                            // otherwise as a global entry.
                            if (initParam.isInstanceSpecific() && initParam.getInstanceName() != null) {
                                paramFile.setParameter(initParam.getInstanceName(), dbParam.getName(), dbParam.getFullQuotedValue());
                            } else {
                                paramFile.setParameter(dbParam.getName(), dbParam.getFullQuotedValue());
                            }

                            // continue skips the warning, so the warning is reached only when
                            // dbParam is null.
                            continue;
                        }

                        logger.log(Level.WARNING, "DBParameter object is null for param name: " + initParamName + ". So skipping updating init param value for that parameter");
                    }
                }
            }
        }
        // Attached even when no source parameter was copied into it.
        initParamsAttr.setParameterFile(paramFile);
        CommonAttributes commonAttr = compManager.getCommonAttributes();

        commonAttr.setGDBName(dbSettings.getGdbName());
        commonAttr.setSID(dbSettings.getSid());
        // SPFile use and location are set only when SPFile settings exist; otherwise the
        // attributes keep whatever they held before.
        if (dbSettings.getSpFileSettings() != null) {
            compManager.getInitParamAttributes().setUseSPFile(dbSettings.getSpFileSettings().getUseSPFile());
            compManager.getInitParamAttributes().setSPFile(dbSettings.getSpFileSettings().getSpFileLocation());
        }
        initParamsAttr.m_maxUserConn = dbSettings.getMaxUserConn();
        if (dbSettings.getInitParamFile() != null) {
            initParamsAttr.setInitFile(dbSettings.getInitParamFile());
        }
        compManager.getDatabase().setInitParamAttributes(initParamsAttr);

        // Results of the pre-upgrade XML parse; each list may be null, and a null list is skipped.
        PreUpgradeXMLManager preUpgXMLmgr = PreUpgradeXMLManager.INSTANCE;

        List<UpdateParameter> updatedParams = preUpgXMLmgr.getUpdatedParameters();
        List<String> removedParams = preUpgXMLmgr.getRemovedParameters();
        List<RenameParameter> renameParams = preUpgXMLmgr.getRenamedParameters();
        List<String> nonHandledParams = preUpgXMLmgr.getNonHandledParameters();

        if (updatedParams != null) {
            for (UpdateParameter updateParameter : updatedParams) {
                // Skip compatible, it is forwarded as is

                if (!updateParameter.getName().equalsIgnoreCase("compatible"))
                    compManager.getDatabase().setUpdateParameter(updateParameter);
            }
        }
        if (removedParams != null) {
            // Each removed parameter is recorded as obsolete, with one call per name.
            removedParams.forEach(compManager.getDatabase()::setObsoleteParameter);
        }
        if (renameParams != null) {
            // The renamed and non-handled lists are copied into new Vectors before they are handed
            // over.
            compManager.getDatabase().setRenameParameters(new Vector(renameParams));
        }

        if (nonHandledParams != null) {
            compManager.getDatabase().setNonhandledParameters(new Vector(nonHandledParams));
        }


        // Apply the updated parameters of the target settings
        Map<String, List<InitParamSettings>> updatedInitParams = upgradeSettings.getTargetSettings().getUpdatedInitParamCollection().getInitParams();
        // Only the first setting under each name is read, so any later per-instance values are not
        // used. An underscore name with a null value is skipped; every other entry, including a
        // non-underscore name with a null value, becomes a string SET update added after the
        // pre-upgrade updates.
        for (Map.Entry<String, List<InitParamSettings>> entry : updatedInitParams.entrySet()) {
            String paramName = entry.getKey();
            String paramValue = entry.getValue().get(0).getValue();

            // Exclude all underscore params that don't have a value
            if (paramName.startsWith("_") && paramValue == null) {
                logger.log(Level.INFO, "Underscore Parameter excluded: " + paramName);
                continue;
            }

            UpdateParameter updateParameter = new UpdateParameter(paramName, paramValue, UpdateParameter.TYPE_STRING, UpdateParameter.ACTION_SET);
            compManager.getDatabase().setUpdateParameter(updateParameter);
        }

        // Excluded parameters of the target settings are marked obsolete
        List<String> excludedInitParams = upgradeSettings.getTargetSettings().getUpdatedInitParamCollection().getExcludedInitParams();
        if (excludedInitParams != null && !excludedInitParams.isEmpty())
            excludedInitParams.forEach(compManager.getDatabase()::setObsoleteParameter);
    }



    /**
     * Does nothing when the settings are null. Values come from the source settings and are
     * written to the CompManager singleton and its common and OPS attributes; dbInfo only decides
     * whether the HA-managed and cluster branches run.
     */
    protected void mapBeansForSelectedDB(UpgradeSettings upgradeSettings, DBInfo dbInfo)
    {
        CompManager compManager = CompManager.getInstance();
        if (upgradeSettings != null)
        {
            DBSettings dbSettings = upgradeSettings.getSourceSettings();
            String oracleHome = compManager.getOracleHome();
            // Any configuration type other than SI is handled as a cluster database.
            boolean isRAC = dbSettings.getDbConfigType() != DBConfigType.SI;
            CommonAttributes commonAttributes = compManager.getCommonAttributes();
            CommonOPSAttributes opsAttributes = commonAttributes.getOPSAttributes();


            if (dbInfo instanceof HAManagedSIDBInfo) {
                compManager.getDatabase().setSIHADB(true);

            }

            if (isRAC)
            {
                // Both helpers are keyed by the DB unique name already held in commonAttributes.
                // If the version lookup fails, the error is reported and the HA helper keeps
                // whatever value it had before.
                opsAttributes.setClustdbUtils(new ClusterDatabaseUtils(commonAttributes.getDBUniqueName()));
                try {
                    Version version = HAUtils.getInstance().getDatabaseVersion(upgradeSettings.getSourceSettings().getSourceDB());
                    opsAttributes.setHAdbUtils(new HADatabaseUtils(commonAttributes.getDBUniqueName(),version));
                } catch (SoftwareModuleException e) {
                    ExceptionManager.report(e);
                } catch (InstallException e) {
                    ExceptionManager.report(e);
                } catch (NotExistsException e) {
                    ExceptionManager.report(e);
                }
                // The local node name comes from CRS, not from dbInfo.
                opsAttributes.setLocalNodeName(CRSInfo.getInstance().getLocalNode());


                // Only a ClusterDBInfo supplies the local instance and the node names; a failure
                // here is reported, and the node list then keeps its earlier value.
                if (dbInfo instanceof ClusterDBInfo)
                {
                    ClusterDBInfo cDBinfo = ((ClusterDBInfo)dbInfo);
                    try
                    {
                        opsAttributes.setLocalInstanceName(cDBinfo.getLocalInstance());
                        String[] nodeNames = cDBinfo.getNodeNames();
                        opsAttributes.setNodeNames(nodeNames);
                        opsAttributes.setRemoteInstanceNames();

                    } catch (AssistantException e) {
                        ExceptionManager.report(e);
                    }
                }

                // When instance names are configured, they are logged and stored, and the node
                // list is then checked against them.
                if (dbSettings.getRacDBSettings().getInstanceNames() != null){
                    String[] instanceNames = dbSettings.getRacDBSettings().getInstanceNames();
                    for(String instance:instanceNames){
                        logger.log(Level.INFO, "Instances: " + instance);
                    }
                    opsAttributes.setInstanceNames(dbSettings.getRacDBSettings().getInstanceNames());

                    // A count mismatch rebuilds the node list from the node of each instance, so
                    // two instances on a three-node cluster leave two node names. An instance
                    // whose lookup fails or returns an empty node is left out, so the list can end
                    // up shorter than the instance list.
                    if (instanceNames.length != opsAttributes.getNodeNames().length) {
                        HADatabaseUtils hadbutils = opsAttributes.getHAdbUtils();
                        ArrayList<String> updatedNodes = new ArrayList<>();
                        for (int i = 0; i < instanceNames.length; i++) {
                            try {
                                String retrievedNode = hadbutils.getNode(instanceNames[i]);
                                if (retrievedNode != null && !retrievedNode.isEmpty()) {
                                    updatedNodes.add(retrievedNode);
                                    logger.log(Level.INFO,"Node added for upgrade process: " + retrievedNode);
                                }
                            } catch (NotExistsException ae) {
                                ExceptionManager.report(ae);
                            } catch (SoftwareModuleException ae) {
                                ExceptionManager.report(ae);
                            } catch (NodeException ae) {
                                ExceptionManager.report(ae);
                            }
                        }
                        opsAttributes.setNodeNames(updatedNodes.toArray(new String[updatedNodes.size()]));
                    }
                    // Called again so that the remote instance names are set after the instance
                    // and node lists have changed.
                    opsAttributes.setRemoteInstanceNames();
                }
            }


            try
            {
                // If creating NetworkUtils fails, the error is reported and CompManager keeps its
                // earlier network utility; if there was none, mapDSRegistration cannot pass
                // credentials on.
                compManager.setNetworkUtil(new NetworkUtils(oracleHome));
            } catch (NetAPIException e) {
                ExceptionManager.report(e);
            }

            // Only an ADMIN_MANAGED deployment counts as DB-centric.
            compManager.setIsDBCentric(DBDeploymentType.ADMIN_MANAGED == dbSettings.getDbDeploymentType());
            commonAttributes.setOPS(isRAC);
            InitParamAttributes initParamAttributes = compManager.getInitParamAttributes();

            // Archive mode is on only when archive settings exist and their mode is AUTO. The
            // storage type is 1 for ASM and 0 for every other storage type.
            initParamAttributes.setArchiveMode((dbSettings.getArchiveModeParameters() != null) && (dbSettings.getArchiveModeParameters().getArchiveLogMode() == ArchiveLogModeType.AUTO));
            compManager.setStorageType((StorageType.ASM == dbSettings.getDbFileStorageType()) ? 1 : 0);

            // Set the isCDB and enableDBConsolidation flag
            commonAttributes.setIsCDB(dbSettings.isCDB());
            // Consolidation is enabled exactly when the database is a CDB.
            commonAttributes.setEnableDBConsolidation(dbSettings.isCDB());

            // SYSDBA_USER_NAME is a static field, so every CommonAttributes shares the name. It is
            // set before the password so the password is stored under the new name, and a null
            // name or password keeps the previous one.
            if(dbSettings.getSysDBAUserName() != null)
                CommonAttributes.SYSDBA_USER_NAME = dbSettings.getSysDBAUserName();
            if(dbSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD) != null)
                commonAttributes.setPassword(CommonAttributes.SYSDBA_USER_NAME, dbSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));

        }
    }

    /**
     * Reads directory-service data from the target settings, not the source, and does nothing when
     * there are no DS registration settings.
     */
    protected void mapDSRegistration(UpgradeSettings upgradeSettings)
    {
        DBSettings dbSettings = upgradeSettings.getTargetSettings();
        DSRegistrationSettings dsRegistration = dbSettings.getDSRegistrationSettings();

        CompManager compManager = CompManager.getInstance();
        if (dsRegistration!=null) {
            // Registration handling is switched on for both register and unregister requests.
            compManager.setDSRegistration(dsRegistration.isRegisterWithDS() || dsRegistration.isUnregisterWithDS());

            compManager.setDSRegistered(dbSettings.isRegisteredWithDS());

            String dsType = dsRegistration.getDirectoryServiceType();
            compManager.setDSType(dsType);

            String userDN = dsRegistration.getUserDN();
            String userDNPwd = dbSettings.getPassword(PasswordType.USERDN_PASSWORD);

            String walletPwd = dbSettings.getPassword(PasswordType.WALLET_PASSWORD);
            String dbCN = dsRegistration.getDBCommonName();

            // The common name and the wallet password are copied only when non-empty, so earlier
            // values survive otherwise.
            if (dbCN!=null && !dbCN.isEmpty()) {
                compManager.setDatabaseCN(dbCN);
            }
            if (walletPwd!=null && !walletPwd.isEmpty()) {
                compManager.setWalletPassword(walletPwd);
            }
            // The user DN and its password are set only as a pair, with both non-empty.
            // NetworkUtils receives them only if one is already set on CompManager, for example by
            // mapBeansForSelectedDB.
            if (userDN!=null && !userDN.isEmpty() && userDNPwd!=null && !userDNPwd.isEmpty()) {
                compManager.setDirServiceUserName(userDN);
                compManager.setDirServicePassword(userDNPwd);
                //We also need to set the credentials on the networkUtils.
                NetworkUtils networkUtils = compManager.getNetworkUtil();
                if (networkUtils!=null)
                    networkUtils.setCredentials(userDN, userDNPwd);
            }
        }
    }

    //Map Common DBSettings units to internal units
    public static short getInternalUnit(SizeUnitType sizeUnitType) {

        // The code doubles with each step up: BYTES 1, KB 2, MB 4, GB 8, TB 16. A null or any
        // other type gives 1, the same as bytes.
        short unit = 1;
        if (null == sizeUnitType) {
            return unit;
        }

        switch (sizeUnitType) {
            case BYTES:
                unit = 1;
                break;

            case KB:
                unit = 2;
                break;

            case MB:
                unit = 4;
                break;
            case GB:
                unit = 8;
                break;

            case TB:
                unit = 16;
                break;

            default:
                break;
        }
        return unit;

    }

    /**
     * True when the value contains a comma, as in a,b; a null or empty value and the name
     * _dbmsumf$$1x always give false.
     */
    private boolean isMultivalueParameter(final String initParamName,final String initParamValue){

        // Do not try to handle _dbmsumf$$1x
        if(initParamName.equalsIgnoreCase("_dbmsumf$$1x"))
            return false;

        if (initParamValue != null && initParamValue.length() > 0 && initParamValue.contains(",")) {
            return true;
        }
        return false;
    }

    /**
     * True only for a name found in ORACLE_SYSTEM_CONFIGURATION_PARAMS, compared in lower case,
     * whose value is null or empty, so only such a value is loaded from the database.
     */
    private boolean isOracleSystemConfigurationParameter(final String initParamName,final String initParamValue){

        if (DBUAConstants.ORACLE_SYSTEM_CONFIGURATION_PARAMS.contains(initParamName.toLowerCase())) {
            return initParamValue==null || initParamValue.isEmpty();
        }
        return false;
    }

}
