/* Replacement for Oracle's oracle.assistants.common.util.loaders.BeanLoader (not available): base of the bean loaders. */
package oracle.assistants.common.util.loaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.util.loaders.enums.BeanLoaderParameterType;
import oracle.install.commons.util.Bean;

/**
 * Base of the bean loaders: fills a bean, parameter by parameter (a loader
 * parameter is the name of what a loader step fills), from a database given
 * by its Oracle home, identifier and credentials.
 */
public abstract class BeanLoader
{
  private final String oracleHome;
  private final String sid;
  private final String adminUsername;
  private final String adminPassword;
  private final boolean dbConnectionRequired;
  private List<String> loaderParameters = new ArrayList<String>();
  private boolean beanLoadingDisabled;
  private Bean bean;
  private Bean masterBeanReference;

  /**
   * @param isDBConnectionRequired whether the loader reads the database
   */
  protected BeanLoader(String oracleHome, String sid, String adminUsername, String adminPassword,
                       boolean isDBConnectionRequired)
  {
    this.oracleHome = oracleHome;
    this.sid = sid;
    this.adminUsername = adminUsername;
    this.adminPassword = adminPassword;
    this.dbConnectionRequired = isDBConnectionRequired;
  }

  /**
   * Loads the supported parameters that the list includes (INCLUDE) or does not exclude (EXCLUDE).
   * @return the loaded bean
   */
  public abstract Bean loadBean(List<String> loaderParams, BeanLoaderParameterType paramType);

  /** Loads every supported parameter. */
  public Bean loadBean()
  {
    return loadBean(Collections.<String>emptyList(), BeanLoaderParameterType.EXCLUDE);
  }

  /**
   * @return true when the parameter is supported, loading is enabled and the
   *         list selects it
   */
  protected boolean mustLoad(String param, List<String> loaderParams, BeanLoaderParameterType paramType)
  {
    boolean listed = loaderParams != null && loaderParams.contains(param);
    return !beanLoadingDisabled && loaderParameters.contains(param) &&
      (paramType == BeanLoaderParameterType.INCLUDE ? listed : !listed);
  }

  /** Sets the parameters this loader supports. */
  protected void setLoaderParameters(List<String> loaderParameters)
  {
    this.loaderParameters = loaderParameters;
  }

  /** Disables (e.g. in test mode) or enables the loading of parameters. */
  public void setIsBeanLoadingDisabled(boolean beanLoadingDisabled)
  {
    this.beanLoadingDisabled = beanLoadingDisabled;
  }

  protected boolean isBeanLoadingDisabled()
  {
    return beanLoadingDisabled;
  }

  public Bean getBean()
  {
    return bean;
  }

  public void setBean(Bean bean)
  {
    this.bean = bean;
  }

  /** @return the bean that holds the loaded one (e.g. the assistant's settings) */
  public Bean getMasterBeanReference()
  {
    return masterBeanReference;
  }

  public void setMasterBeanReference(Bean masterBeanReference)
  {
    this.masterBeanReference = masterBeanReference;
  }

  /** @return the Oracle home of the database the loader reads */
  protected String getCurrentOracleHome()
  {
    return oracleHome;
  }

  /** @return the database the loader reads, null when it needs no connection */
  protected DBInfo getDBInfoInstance()
  {
    return dbConnectionRequired ? DBInfoFactory.getDBInfo(oracleHome, sid, adminUsername, adminPassword) : null;
  }
}
