/*
 * Configures Enterprise Manager for the upgraded database as an optional step. It extends the
 * common EMConfigStep and adds EM Database Express: when Express is selected, the HTTPS port is
 * set in the source database through DBMS_XDB_CONFIG. The inherited implementation runs when
 * central (Cloud Control) mode is on or Express is not selected. Because the step is not required,
 * a thrown StepExecutionException does not stop the upgrade.
 */
package oracle.assistants.dbua.backend;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import oracle.assistants.dbua.bean.UpgradeSettings;
import oracle.assistants.dbua.driver.UpgradeDriver;
import oracle.assistants.dbua.resource.BackendResID;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * Enterprise Manager configuration of the upgraded database: EM Database Express gets its
 * HTTPS port in the database; the Cloud Control registration is the common step's.
 * Optional: the upgrade goes on if it fails.
 */
public class EMConfigStep extends oracle.assistants.common.backend.EMConfigStep
{
  private static final Logger logger = Logger.getLogger(EMConfigStep.class.getName());

  /** The HTTPS port of EM Database Express when none is given. */
  private static final int DEFAULT_EM_EXPRESS_PORT = 5500;

  public EMConfigStep()
  {
    super(DBUAStepID.EM_CONFIGURATION);
    setName(ResourceBundle.getBundle(BackendResID.class.getName()).getString("EM_CONFIG_UPGRADE_NAME"));
    setRequiredStep(false);
  }

  @Override
  protected void executeStepImpl(StepContext stepContext) throws StepExecutionException, InterruptedException
  {
    ResourceBundle bundle = ResourceBundle.getBundle(BackendResID.class.getName());
    CommonAttributes commonAttrs = stepContext.getCommonAttributes();
    // Express setup comes first; if it throws, the inherited step below is not reached in this
    // run.
    if (commonAttrs.isDBExpressConfigSelected())
    {
      UpgradeSettings upgrdSettings = ((UpgradeDriver) UpgradeDriver.getInstance()).getSetupBean();
      int port = upgrdSettings.getEMConfigSettings().getEMDBExpressPort();
      try
      {
        StepSQLInterface sqlEngine = BackendUtils.connectStep(stepContext, this, upgrdSettings.getSourceSettings());
        // A port of zero or less falls back to DEFAULT_EM_EXPRESS_PORT; for example, a port of 0
        // runs SETHTTPSPORT(5500), while 5501 is used as given.
        sqlEngine.executeSql("EXECUTE DBMS_XDB_CONFIG.SETHTTPSPORT(" + (port > 0 ? port : DEFAULT_EM_EXPRESS_PORT) + ");");
        sqlEngine.spoolOff();
        addDetail(bundle.getString("EM_CONFIG_EM_EXPRESS"));
      }
      catch (IOException | SQLFatalErrorException e)
      {
        logger.severe(e.getMessage());
        // The incomplete notice is added as a detail before throwing, so the summary shows it even
        // though the step is optional.
        addDetail(bundle.getString("EM_CONFIG_INCOMPLETE"));
        throw new StepExecutionException(bundle.getString("EM_CONFIG_INCOMPLETE") + " " + e.getMessage());
      }
    }
    // With Express selected and central mode off, the inherited step is skipped and only the
    // Express port is set.
    if (commonAttrs.isEMCentralMode() || !commonAttrs.isDBExpressConfigSelected())
    {
      super.executeStepImpl(stepContext);
    }
  }
}
