/* Replacement for Oracle's oracle.assistants.common.bean.DataVaultSettings (not available): Settings of the Database Vault option of a database. */
package oracle.assistants.common.bean;

import oracle.assistants.common.bean.enums.DBOptionType;
import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.util.Bean;

/**
 * Settings of the Database Vault option of a database.
 */
@BeanDef("DataVaultSettings")
public class DataVaultSettings extends Bean
{
  private DBOptionType optionName;
  private boolean optionConfigured;

  public DBOptionType getOptionName()
  {
    return optionName;
  }

  public void setOptionName(DBOptionType optionName)
  {
    this.optionName = optionName;
  }

  public boolean isOptionConfigured()
  {
    return optionConfigured;
  }

  public void setOptionConfigured(boolean optionConfigured)
  {
    this.optionConfigured = optionConfigured;
  }
}
