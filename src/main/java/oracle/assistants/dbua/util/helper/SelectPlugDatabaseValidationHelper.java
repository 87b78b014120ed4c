package oracle.assistants.dbua.util.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.dbua.resource.ErrorCode;
import oracle.install.commons.flow.validation.ValidationStatusMessage;
import oracle.install.commons.util.StatusMessages;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.OracleHome;

/**
 * Helper class for the validations of the pluggable databases selected for upgrade
 */
public class SelectPlugDatabaseValidationHelper {

    /**
     * An in-place PDB upgrade needs at least one selected PDB.
     */
    public static StatusMessages<ValidationStatusMessage> validateAreSelectedPDBs(ArrayList<String> selectedPDBs, boolean isInplacePDBUpgrade) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        if (isInplacePDBUpgrade && selectedPDBs.isEmpty()) {
            msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_PLUG_NO_SELECTED_PDB_ERR, new Object[] {}));
        }
        return msgs;
    }

    /**
     * Each selected PDB must be one of the PDBs of the source database.
     */
    public static StatusMessages<ValidationStatusMessage> validateAreExistingPDBs(ArrayList<String> availablePDBs, ArrayList<String> selectedPDBs) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        for (String selectedPDB : selectedPDBs) {
            if (availablePDBs.stream().noneMatch(selectedPDB::equalsIgnoreCase)) {
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_PLUG_NOT_EXISTING_PDB_ERR, new Object[] {selectedPDB}));
            }
        }
        return msgs;
    }

    /**
     * A selected PDB must be plugged in and open.
     */
    public static StatusMessages<ValidationStatusMessage> validateArePDBsEligible(List<PDBSettings> selectedPDBs) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        for (PDBSettings pdb : selectedPDBs) {
            if ("UNPLUGGED".equalsIgnoreCase(pdb.getStatus())) {
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_PLUG_PDBS_NOT_PLUGGED_ERR, new Object[] {pdb.getPdbName()}));
            }
            else if ("MOUNTED".equalsIgnoreCase(pdb.getOpenMode())) {
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_PLUG_PDBS_NOT_OPENED_ERR, new Object[] {pdb.getPdbName()}));
            }
        }
        return msgs;
    }

    /**
     * A selected PDB must be of a lower version than the target Oracle home.
     */
    public static StatusMessages<ValidationStatusMessage> validateArePDBsNotUpgraded(List<PDBSettings> selectedPDBs, String targetVersion) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        for (PDBSettings pdb : selectedPDBs) {
            if (isVersionKnown(pdb) && InstallUtils.compareVersion(pdb.getVersion(), targetVersion, 4) >= 0) {
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_PLUG_UPGRADED_PDB_ERR, new Object[] {pdb.getPdbName(), targetVersion}));
            }
        }
        return msgs;
    }

    /**
     * Unless the operation is in place, a selected PDB must be of the version of its container.
     */
    public static StatusMessages<ValidationStatusMessage> validateAreSourcePDBVersionConsistentWithCDB(List<PDBSettings> selectedPDBs, String sourceVersion,
                                                                                                       boolean isInplaceOperation) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        if (isInplaceOperation || sourceVersion == null || sourceVersion.isEmpty()) {
            return msgs;
        }
        for (PDBSettings pdb : selectedPDBs) {
            if (isVersionKnown(pdb) && InstallUtils.compareVersion(pdb.getVersion(), sourceVersion, 4) != 0) {
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_PLUG_PDBS_NOT_IN_SYNC_ERR, new Object[] {pdb.getPdbName(), pdb.getVersion(), sourceVersion}));
            }
        }
        return msgs;
    }

    /**
     * The priority of a selected PDB must be a positive integer.
     */
    public static StatusMessages<ValidationStatusMessage> validatePDBProcessingPrioritiesFormat(ArrayList<String> selectedPDBs, Map<String, String> priorities) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        for (String pdb : selectedPDBs) {
            String priority = priorities == null ? null : priorities.get(pdb);
            if (priority != null && !priority.isEmpty() && !priority.trim().matches("0*[1-9][0-9]{0,8}")) {
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_PLUG_INVALID_PDB_PRIORITY_FORMAT_ERR, new Object[] {pdb, priority}));
            }
        }
        return msgs;
    }

    /**
     * The priority of a selected PDB must range from 1 to the number of selected PDBs.
     */
    public static StatusMessages<ValidationStatusMessage> validatePDBProcessingPriorities(ArrayList<String> selectedPDBs, Map<String, String> priorities) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        for (String pdb : selectedPDBs) {
            String priority = priorities == null ? null : priorities.get(pdb);
            if (priority != null && !priority.isEmpty() && Integer.parseInt(priority.trim()) > selectedPDBs.size()) {
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_PLUG_OUT_OF_RANGE_PDB_PRIORITY_ERR, new Object[] {pdb, priority, selectedPDBs.size()}));
            }
        }
        return msgs;
    }

    /**
     * Warns about selected PDBs open in restricted mode, which an upgrade in place cannot process.
     */
    public static StatusMessages<ValidationStatusMessage> validatePDBSRestrictiveMode(List<PDBSettings> selectedPDBs, boolean isInplaceOperation) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        for (PDBSettings pdb : selectedPDBs) {
            if (isInplaceOperation && pdb.isRestricted()) {
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_PLUG_IN_RESTRICTED_MODE_WARN, new Object[] {pdb.getPdbName()}));
            }
        }
        return msgs;
    }

    /**
     * Warns, for an in-place PDB upgrade, about the PDBs left out of the selection that are
     * still of a lower version than the target Oracle home.
     */
    public static StatusMessages<ValidationStatusMessage> validatePendingUpgradeablePDBs(ArrayList<String> selectedPDBs, List<PDBSettings> availablePDBs,
                                                                                        boolean isInplacePDBUpgrade) {
        StatusMessages<ValidationStatusMessage> msgs = new StatusMessages<>();
        if (isInplacePDBUpgrade && availablePDBs != null) {
            String targetVersion = new OracleHome(System.getProperty("ORACLE_HOME")).getVersion();
            List<String> pending = new ArrayList<>();
            for (PDBSettings pdb : availablePDBs) {
                if (selectedPDBs.stream().noneMatch(pdb.getPdbName()::equalsIgnoreCase) && !"UNPLUGGED".equalsIgnoreCase(pdb.getStatus())
                    && isVersionKnown(pdb) && InstallUtils.compareVersion(pdb.getVersion(), targetVersion, 4) < 0) {
                    pending.add(pdb.getPdbName());
                }
            }
            if (!pending.isEmpty()) {
                msgs.add(new ValidationStatusMessage(ErrorCode.SELECT_PLUG_PDBS_PENDING_WARN, new Object[] {String.join(", ", pending)}));
            }
        }
        return msgs;
    }

    private static boolean isVersionKnown(PDBSettings pdb) {
        return pdb.getVersion() != null && !pdb.getVersion().isEmpty();
    }
}
