package oracle.assistants.dbua.util.loaders;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.util.loaders.BeanLoader;
import oracle.assistants.common.util.loaders.enums.BeanLoaderParameterType;
import oracle.assistants.dbua.bean.ConvertDBSettings;
import oracle.assistants.dbua.bean.UpgradeDBSettings;
import oracle.assistants.dbua.util.DBUAConstants;
import oracle.install.commons.util.Bean;
import oracle.sysman.oii.oiix.OiixUtilityOps;

/**
 * This class serves as a loader for the ConvertDBSettings bean.
 */
public class ConvertDBSettingsBeanLoader extends BeanLoader {
    private static Logger logger = Logger.getLogger(ConvertDBSettingsBeanLoader.class.getName());

    // Constants declaration section.
    public static String TARGET_CONVERT_PDB_LOADER_PARAM = "oracle_assistants_dbua_convert_TargetConvertPDB";
    public static String CONVERT_PDB_WORKING_DIRECTORY_LOADER_PARAM = "convertToPDBWorkingLocation";


/**
     * Constructor.
     *
     * @param oracleHome the Oracle home to use for loading the bean.
     * @param sid the SID to use for loading the bean.
     * @param adminUsername the administrator username if a DB connection
     *            is available; <b>null</b> otherwise.
     * @param adminPassword the administrator password if a DB connection
     *            is available; <b>null</b> otherwise.
     * @param isDBConnectionRequired <b>true</b> means that a DB connection
     *            is required; <b>false</b> otherwise.
     */
    public ConvertDBSettingsBeanLoader(String oracleHome, 
                                       String sid,
                                       String adminUsername,
                                       String adminPassword, 
                                       boolean isDBConnectionRequired) {
        super(oracleHome, sid, adminUsername, adminPassword, isDBConnectionRequired);

        // Each name listed here must match a mustLoad check in loadBean, or that loading step is
        // never selected.
        ArrayList<String> supportedParams = new ArrayList<String>();
        supportedParams.add(TARGET_CONVERT_PDB_LOADER_PARAM);
        supportedParams.add(CONVERT_PDB_WORKING_DIRECTORY_LOADER_PARAM);
        setLoaderParameters(supportedParams);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bean loadBean(List<String> loaderParams, 
                         BeanLoaderParameterType paramType) {
        // Loading of the ConvertDBSettings bean.
        ConvertDBSettings convertDBSettings = (ConvertDBSettings)this.getBean();
        // A bean is created only when none is set. A new bean still needs its source and target
        // settings before either load step does any work.
        if (convertDBSettings == null) {
            convertDBSettings = new ConvertDBSettings();
            setBean(convertDBSettings);
        }

        // Target PDB loading must run before the working directory, because an in-place conversion
        // names its working directory after the PDB name that this step may fill in.
        if (mustLoad(TARGET_CONVERT_PDB_LOADER_PARAM, loaderParams, paramType)) {
            loadTargetConvertPDB();
        }

        if (mustLoad(CONVERT_PDB_WORKING_DIRECTORY_LOADER_PARAM, loaderParams, paramType)) {
            loadConvertPDBWorkingDirectory();
        }

        return getBean();
    }

    /**
     * Initialize default values for Target convert PDB
     */
    public void loadTargetConvertPDB() {
        // convert related settings.
        ConvertDBSettings convertDBSettings = (ConvertDBSettings)this.getBean();
        // This is reached when the method is called directly on a loader whose bean was never set
        // or created.
        if (convertDBSettings == null) {
            logger.log(Level.WARNING,
                       "The required convertDBSettings reference is not set to the loader, therefore skipping the " +
                       "loading process");
            return;
        }

        UpgradeDBSettings sourceNonCDBSettings = convertDBSettings.getSourceNonCDBSettings();
        UpgradeDBSettings targetCDBSettings = convertDBSettings.getTargetCDBSettings();

        // Both settings are required even though this step reads the target CDB only for the
        // datafile default, so both load steps skip under the same condition.
        if (sourceNonCDBSettings == null || targetCDBSettings == null) {
            logger.log(Level.WARNING,
                      "The required UpgradeDBSettings references are not initialized, therefore skipping the " +
                      "loading process");
            return;
        }

        PDBSettings targetPDBSettings = convertDBSettings.getTargetConvertPDB();

        String targetPDBName = targetPDBSettings.getPdbName();

        // The target convert PDB name is by default same as the non-CDB source dbname
        if(targetPDBName == null || targetPDBName.isEmpty()) {
            // The source's DB environment ID becomes the PDB name only when none was given. A name
            // that was given is never replaced.
            targetPDBName = sourceNonCDBSettings.getDBEnvironmentID();
            targetPDBSettings.setPdbName(targetPDBName);
            logger.log(Level.INFO, "Target convert PDB name not specified, defaulting to source dbname: " + targetPDBName);
        }

        String targetPDBStorageLocation = targetPDBSettings.getDatafileLocation();

        // The file storage location defaults to the db_create_file_dest for target CDB
        if(targetPDBStorageLocation == null || targetPDBStorageLocation.isEmpty()) {
            InitParamCollection targetCDBParamCollection = targetCDBSettings.getInitParamCollection();
            if (targetCDBParamCollection != null) {
                InitParamSettings dataFileDestParam = targetCDBParamCollection.getInitParam("db_create_file_dest");
                if (dataFileDestParam != null) {
                    targetPDBStorageLocation = dataFileDestParam.getValue();
                }
            }
            // If the target CDB has no db_create_file_dest, this stores whatever value is still
            // held, which may be null or empty.
            targetPDBSettings.setDatafileLocation(targetPDBStorageLocation);
            logger.log(Level.INFO, "Target PDB storage location initialized to : " + targetPDBStorageLocation);
        }

        // Loaded Target PDB inherits the DB components of the source non CDB
        targetPDBSettings.setDBComponentDetails(sourceNonCDBSettings.getDBComponentDetails());

        // This stores the same PDB settings object that was changed above.
        convertDBSettings.setTargetConvertPDB(targetPDBSettings);
        logger.log(Level.INFO, "Target convert PDB settings loading completed");
    }

    /**
     * Loads the Convert To PDB Working directory path
     */
    public void loadConvertPDBWorkingDirectory() {
        // convert related settings.
        ConvertDBSettings convertDBSettings = (ConvertDBSettings)this.getBean();
        if (convertDBSettings == null) {
            logger.log(Level.WARNING,
                       "The required convertDBSettings reference is not set to the loader, therefore skipping the " +
                       "loading process");
            return;
        }

        UpgradeDBSettings sourceNonCDBSettings = convertDBSettings.getSourceNonCDBSettings();
        UpgradeDBSettings targetCDBSettings = convertDBSettings.getTargetCDBSettings();

        if (sourceNonCDBSettings == null || targetCDBSettings == null) {
            logger.log(Level.WARNING,
                      "The required UpgradeDBSettings references are not initialized, therefore skipping the " +
                      "loading process");
            return;
        }

        String currentWorkingLocation = convertDBSettings.getConvertToPDBWorkingLocation();

        // A location that is already set is kept as is. Only a null or empty value gets a default.
        if(currentWorkingLocation == null || currentWorkingLocation.isEmpty() ) {

            // For in-place conversion, the PDB name can be different from non-CDB.
            String targetName = convertDBSettings.getIsInplaceConvertOperation() ? convertDBSettings.getTargetConvertPDB().getPdbName() : sourceNonCDBSettings.getDBEnvironmentID();

            //Default to targetOracle base/admin/<name>/convert_<session timestamp>
            String baseDir = targetCDBSettings.getOracleBase() + DBUAConstants.FILE_SEPARATOR  +
                    "admin" + DBUAConstants.FILE_SEPARATOR
                    + targetName;

            // For example, Oracle base /u01/app/oracle and target name orcl give
            // /u01/app/oracle/admin/orcl/convert_<session timestamp>, assuming the separator is /.
            currentWorkingLocation = baseDir  + DBUAConstants.FILE_SEPARATOR +
                    "convert_" + OiixUtilityOps.getSessionTimeStamp();
        }
        logger.log(Level.INFO, "Convert to PDB working location initialized to: "  + currentWorkingLocation);
        convertDBSettings.setConvertToPDBWorkingLocation(currentWorkingLocation);
        logger.log(Level.INFO, "Convert to PDB working directory loading completed");
    }

}
