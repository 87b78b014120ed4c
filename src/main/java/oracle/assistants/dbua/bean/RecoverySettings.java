package oracle.assistants.dbua.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.bean.annotation.PropertyDef;
import oracle.install.commons.util.Bean;

/**
 * DB backup and restore settings
 */
@BeanDef("RecoverySettings")
@JsonIgnoreProperties("propertyChangeSupport")
public class RecoverySettings extends Bean {

    /**
     * Enum to list out all types of backups,
     * RMAN - Existing recovery manager backup
     * GRP - Guaranteed restore point backup
     * CUSTOM - New custom backup
     */
    public enum BackupType {
        /**
         * UNDEFINED is the default until a backup type is chosen.
         */
        UNDEFINED,
        RMAN,
        GRP,
        CUSTOM
    }

    /**
     * The flags and paths below are independent fields. Nothing here ties isExistingBackup,
     * selectedGRP or the tablespace lists to backupType.
     */
    private BackupType backupType;
    private boolean isExistingBackup;
    private String rmanBackupLocation;
    private String latestRMANBackupTimestamp;
    private String existingBackupScript;
    private String[] availableGRPs;
    private String selectedGRP;
    private boolean isBackupSuccessful;
    private String backupControlFilename;
    private boolean isRestoreSuccessful;
    private String[] nonUserTableSpacesForBackup;
    private String[] userOnlyTableSpacesForBackup;
    private boolean isPartialBackup;

    /**
     * Strings start empty and arrays start with zero length, never null, so readers of a fresh
     * bean can iterate and compare without null checks.
     */
    public RecoverySettings() {
        backupType = BackupType.UNDEFINED;
        isExistingBackup = false;
        rmanBackupLocation = "";
        latestRMANBackupTimestamp = "";
        existingBackupScript = "";
        availableGRPs = new String[0];
        selectedGRP = "";
        isBackupSuccessful = false;
        backupControlFilename = "";
        isRestoreSuccessful = false;
        nonUserTableSpacesForBackup = new String[0];
        userOnlyTableSpacesForBackup = new String[0];
        isPartialBackup = false;
    }

    /**
     * @return returns backup type of Enum BackupType
     */
    @PropertyDef("oracle_assistants_dbua_BackupType")
    public BackupType getBackupType() {
        return backupType;
    }

    /**
     * 
     * @param newType backup type of enum BackupType
     */
    public void setBackupType(final BackupType newType) {
        this.backupType = newType;
    }

    /**
     * @return returns true if backup is an existing recovery manager backup
     */
    @PropertyDef("oracle_assistants_dbua_ExistingBackup")
    public boolean getIsExistingBackup() {
        // This flag is stored separately from backupType, so callers must keep the two consistent
        // themselves.
        return isExistingBackup;
    }

    /**
     * @param isExistingBackup true if existing backup is an recovery manager backup
     */
    public void setIsExistingBackup(final boolean isExistingBackup) {
        this.isExistingBackup = isExistingBackup;
    }

    /**
     * @return returns the location of recovery manager backup
     */
    @PropertyDef("oracle_assistants_dbua_RMANBackupLocation")
    public String getRMANBackupLocation() {
        return rmanBackupLocation;
    }

    /**
     *
     * @param newLocation backup location of recovery manager backup
     */
    public void setRMANBackupLocation(final String newLocation) {
        this.rmanBackupLocation = newLocation;
    }

    /**
     * @return returns the latest timestamp of recovery manager backup
     */
    @PropertyDef("oracle_assistants_dbua_LatestRMANTS")
    public String getLatestRMANBackupTimestamp() {
        return latestRMANBackupTimestamp;
    }

    /**
     *
     * @param latestTimestamp timestamp of recovery manager backup
     */
    public void setLatestRMANBackupTimestamp(final String latestTimestamp) {
        this.latestRMANBackupTimestamp = latestTimestamp;
    }

    /**
     * @return location of recovery manager script for recovery manager backup
     */
    @PropertyDef("oracle_assistants_dbua_ExistingBackupScript")
    public String getExistingBackupScript() {
        return existingBackupScript;
    }

    /**
     *
     * @param newScript location of recovery manager script for recovery manager backup
     */
    public void setExistingBackupScript(final String newScript) {
        this.existingBackupScript = newScript;
    }

    /**
     * @return returns list of available guaranteed restore points
     */
    @PropertyDef("oracle_assistants_dbua_AvailableGRPs")
    public String[] getAvailableGRPs() {
        // The array held by the bean is returned, so changing an element changes this bean.
        return availableGRPs;
    }

    /**
     *
     * @param currentGRPs list of available guaranteed restore points
     */
    public void setAvailableGRPs(final String[] currentGRPs) {
        // The array is stored as given. Passing null replaces the empty default with null.
        this.availableGRPs = currentGRPs;
    }

    /**
     * @return selected guaranteed restore point
     */
    @PropertyDef("oracle_assistants_dbua_SelectedGRP")
    public String getSelectedGRP() {
        return selectedGRP;
    }

    /**
     * @param currentGRP selected guaranteed restore point
     */
    public void setSelectedGRP(final String currentGRP) {
        // The chosen name is not checked against availableGRPs.
        this.selectedGRP = currentGRP;
    }

    /**
     * @return indicates whether backup is successful or not
     */
    @PropertyDef("oracle_assistants_dbua_IsBackupSuccessful")
    public boolean getIsBackupSuccessful() {
        return isBackupSuccessful;
    }

    /**
     * @param isSuccess indicates whether backup is successful or not
     */
    public void setIsBackupSuccessful(boolean isSuccess) {
        this.isBackupSuccessful = isSuccess;
    }

    /**
     * @return name of control file for which backup is done
     */
    public String getBackupControlFilename() {
        // This getter and those for isRestoreSuccessful and both tablespace arrays carry no
        // PropertyDef, unlike the other getters.
        return backupControlFilename;
    }

    /**
     * @param backupctrlFilename name of control file for which backup is done
     */
    public void setBackupControlFilename(String backupctrlFilename) {
        this.backupControlFilename = backupctrlFilename;
    }

    /**
     * @return indicates whether restore is successful or not
     */
    public boolean getIsRestoreSuccessful() {
        return isRestoreSuccessful;
    }


    /**
     * @param wasSuccessful indicates whether restore is successful or not
     */
    public void setIsRestoreSuccessful(boolean wasSuccessful) {
        this.isRestoreSuccessful = wasSuccessful;
    }


    /**
     * @return non user table spaces for backup of listed table spaces
     */
    public String[] getNonUserTableSpacesForBackup() {
        // The array held by the bean is returned, not a copy.
        return nonUserTableSpacesForBackup;
    }

    /**
     *
     * @param nonUserTableSpaces non user table spaces for backup of listed table spaces
     */
    public void setNonUserTableSpacesForBackup(String[] nonUserTableSpaces) {
        // Stored as given. Null replaces the zero-length default.
        this.nonUserTableSpacesForBackup = nonUserTableSpaces;
    }

    /**
     * @return user only table spaces for custom backup of listed table spaces
     */
    public String[] getUserOnlyTableSpacesForBackup() {
        return userOnlyTableSpacesForBackup;
    }

    /**
     *
     * @param userOnlyTableSpaces user only table spaces for custom backup of listed table spaces
     */
    public void setUserOnlyTableSpacesForBackup(String[] userOnlyTableSpaces) {
        // Stored as given. Null replaces the zero-length default.
        this.userOnlyTableSpacesForBackup = userOnlyTableSpaces;
    }

    /**
     * @return if given backup is partial backup
     */
    @PropertyDef("oracle_assistants_dbua_isPartialBackup")
    public boolean getIsPartialBackup() {
        // The bean does not derive this from the tablespace arrays. It is set separately.
        return isPartialBackup;
    }

    /**
     * @param isPartial if given backup is partial backup
     */
    public void setIsPartialBackup(boolean isPartial) {
        this.isPartialBackup = isPartial;
    }
}
