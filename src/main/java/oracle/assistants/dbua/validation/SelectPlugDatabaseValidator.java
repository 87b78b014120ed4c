package oracle.assistants.dbua.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.resource.ErrorCode;
import oracle.assistants.dbua.util.helper.SelectPlugDatabaseValidationHelper;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.validation.CompositeValidator;
import oracle.install.commons.flow.validation.ValidationException;
import oracle.install.commons.flow.validation.ValidationStatusMessage;
import oracle.install.commons.util.StatusMessages;

/**
 * Validator for choosing which PDBs to upgrade. The source settings list the available PDBs and
 * the target settings the selected ones.
 */
public class SelectPlugDatabaseValidator implements CompositeValidator
{
  /*
   * The error messages, if any, that have been discovered during validation.
   */
  private StatusMessages<ValidationStatusMessage> errorMessages = new StatusMessages<ValidationStatusMessage>();

  public SelectPlugDatabaseValidator()
  {
    super();
  }

  /*
   * (non-Javadoc)
   * @see oracle.install.commons.flow.validation.Validator#getValidationStatusMessages()
   */
  @Override
  public StatusMessages<ValidationStatusMessage> getValidationStatusMessages()
  {
    return errorMessages;
  }

  /*
   * (non-Javadoc)
   * @see oracle.install.commons.flow.validation.Validator#validate()
   */
  @Override
  public void validate(final FlowContext flowContext) throws ValidationException
  {
    // Get discovered PDBs from source home.
    UpgradeSettings upgradeSettings = flowContext.getBean(UpgradeSettings.class);
    List<PDBSettings> availablePDBInstances = upgradeSettings.getSourceSettings().getPdbSettings();
    List<PDBSettings> selectedPDBInstances = upgradeSettings.getTargetSettings().getPdbSettings();
    Map<String, String> pdbPriorityMapping = upgradeSettings.getPDBUpgradePriorityMap();
    ArrayList<String> availablePDBs = new ArrayList<String>();

    // A null PDB list is treated as empty; with no source PDBs and no selection, validate returns
    // with no messages.
    if(availablePDBInstances != null)
    {
      for(PDBSettings availablePDB : availablePDBInstances)
      {
        availablePDBs.add(availablePDB.getPdbName());
      }
    }

    ArrayList<String> selectedPDBs = new ArrayList<String>();

    if(selectedPDBInstances != null)
    {
      for(PDBSettings selectedPDB : selectedPDBInstances)
      {
        selectedPDBs.add(selectedPDB.getPdbName());
      }
    }

    // Clear validation status messages.
    getValidationStatusMessages().clear();

    // Do nothing if no pdb instances to upgrade
    if((availablePDBs.size() == 0) && (selectedPDBs.size() == 0))
    {
      // There is nothing to check when neither side has PDBs, and the message list stays empty.
      return;
    }
    
    //
    // Partial selection is only allowed for an in-place upgrade operation; otherwise, issue a validation error
    // 
    if(!upgradeSettings.getIsInplacePDBUpgrade() && (selectedPDBs.size() < availablePDBs.size()))
    {
      // Only counts are compared: 3 available and 2 selected fails unless this is an in-place PDB
      // upgrade, and no further check runs.
      getValidationStatusMessages().add(new ValidationStatusMessage(ErrorCode.SELECT_PLUG_PDB_SELECTION_NOT_ALLOWED));
      
      return;
    }

    // Validate if a pdb instance is selected
    getValidationStatusMessages().addAll(SelectPlugDatabaseValidationHelper.validateAreSelectedPDBs(selectedPDBs,
                                                                                                    upgradeSettings.getIsInplacePDBUpgrade()));

    // Validate if the pdb instance exists
    getValidationStatusMessages().addAll(SelectPlugDatabaseValidationHelper.validateAreExistingPDBs(availablePDBs, selectedPDBs));

    // Later checks work on the selected PDB settings, so an empty selection or an unknown name
    // stops validation here.
    if(getValidationStatusMessages().size() > 0)
    {
      return;
    }

    // Validate pdb upgrade eligibility
    getValidationStatusMessages().addAll(SelectPlugDatabaseValidationHelper.validateArePDBsEligible(selectedPDBInstances));

    // Validate if the pdb is upgraded or not
    if(getValidationStatusMessages().size() == 0)
    {
      // This check and the next each run only when every earlier check left no message.
      getValidationStatusMessages().addAll(SelectPlugDatabaseValidationHelper.validateArePDBsNotUpgraded(selectedPDBInstances,
                                                                                                         upgradeSettings.getTargetSettings().getVersion()));
    }

    // Validate whether source version of PDB is consistent
    // with the CDB database version
    if(getValidationStatusMessages().size() == 0)
    {
      getValidationStatusMessages().addAll(SelectPlugDatabaseValidationHelper.validateAreSourcePDBVersionConsistentWithCDB(selectedPDBInstances,
                                                                                                                          upgradeSettings.getSourceSettings().getVersion(),
                                                                                                                          upgradeSettings.getIsInplacePDBUpgrade() || upgradeSettings.getIsInplaceUpgrade()));
    }
    
    //
    // Validate the PDB processing priorities format
    //
    getValidationStatusMessages().addAll(SelectPlugDatabaseValidationHelper.validatePDBProcessingPrioritiesFormat(selectedPDBs,
                                                                                                                  pdbPriorityMapping));
    
    //
    // Validate the PDB processing priorities
    //
    if(getValidationStatusMessages().size() == 0)
    {
      // Priorities are validated only when the format check and all earlier checks left no
      // message. The restrictive-mode and pending-upgrade checks that follow always run.
      getValidationStatusMessages().addAll(SelectPlugDatabaseValidationHelper.validatePDBProcessingPriorities(selectedPDBs, pdbPriorityMapping));
    }

    //
    // Validate whether the pdb is in unauthorized state for upgrade
    // 
    getValidationStatusMessages().addAll(SelectPlugDatabaseValidationHelper.validatePDBSRestrictiveMode(selectedPDBInstances,
                                                                                                        upgradeSettings.getIsInplacePDBUpgrade() || upgradeSettings.getIsInplaceUpgrade()));
    
    //
    // Validate whether the pdb is not pending upgrade, when in-place upgrade is selected
    // 
    getValidationStatusMessages().addAll(SelectPlugDatabaseValidationHelper.validatePendingUpgradeablePDBs(selectedPDBs ,
                                                                                                           availablePDBInstances, 
                                                                                                           upgradeSettings.getIsInplacePDBUpgrade()));
  }
}
