/*
 * Singleton factory that turns a loader's fully qualified class name, compared ignoring case, into
 * a new loader for the given Oracle home, SID and admin credentials. The six-argument overload
 * records whether bean loading is disabled. It stores the opposite value as the connection flag
 * for this and every later loader and marks the new loader to match. A null, empty or unknown ID
 * yields null.
 */
package oracle.assistants.dbua.util.loaders;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.util.loaders.BeanLoader;
import oracle.assistants.common.util.loaders.BeanLoaderFactory;

public class UpgradeBeanLoaderFactory
    implements BeanLoaderFactory
{
    private static Logger             logger          =
        Logger.getLogger(UpgradeBeanLoaderFactory.class.getName());

    /**
     * Created lazily on the first getInstance call and shared from then on, so the connection flag
     * below is shared by every caller.
     */
    private static UpgradeBeanLoaderFactory factoryInstance = null;
    /**
     * This flag persists between calls. After one six-argument call with loading disabled, later
     * five-argument calls also build loaders with no database connection required.
     */
    private boolean isDBConnectionRequired = true;

    /**
     * Returns an unique instance for this factory
     */
    public static UpgradeBeanLoaderFactory getInstance()
    {
        if(factoryInstance == null)
        {
            factoryInstance = new UpgradeBeanLoaderFactory();
        }

        return factoryInstance;
    }


    public BeanLoader createBeanLoader(String loaderID,
                                       String oracleHome,
                                       String sid,
                                       String adminUsername,
                                       String adminPassword)
    {
        logger.log(Level.INFO, "Requested BeanLoader ID: {0}", loaderID);
        // An empty ID is rejected before matching, so the class-name comparisons below never see
        // null.
        if (loaderID == null || loaderID.isEmpty())
        {
            logger.log(Level.WARNING, "Invalid loaderID received, exiting");
            return null;
        }
        // IDs must be full class names. For example,
        // "oracle.assistants.dbua.util.loaders.RecoverySettingsBeanLoader" matches regardless of
        // letter case.
        if(loaderID.equalsIgnoreCase(UpgradeDBSettingsBeanLoader.class.getName()))
        {
            return new UpgradeDBSettingsBeanLoader(oracleHome, 
                                                   sid, 
                                                   adminUsername, 
                                                   adminPassword,
                                                   isDBConnectionRequired);
        }
        else if(loaderID.equalsIgnoreCase(TargetSettingsBeanLoader.class.getName()))
        {
            // This loader is built without the connection flag, so the stored setting does not
            // reach it.
            return new TargetSettingsBeanLoader(oracleHome,
                                                sid,
                                                adminUsername,
                                                adminPassword);   
        }
        else if(loaderID.equalsIgnoreCase(RecoverySettingsBeanLoader.class.getName()))
        {
            return new RecoverySettingsBeanLoader(oracleHome,
                                                   sid,
                                                   adminUsername,
                                                   adminPassword,
                                                   isDBConnectionRequired);
        }
        else if(loaderID.equalsIgnoreCase(UpgradeSettingsBeanLoader.class.getName()))
        {
            return new UpgradeSettingsBeanLoader(oracleHome,
                                                   sid,
                                                   adminUsername,
                                                   adminPassword,
                                                   isDBConnectionRequired);
        }        
        else if(loaderID.equalsIgnoreCase(ConvertDBSettingsBeanLoader.class.getName()))
        {
            return new ConvertDBSettingsBeanLoader(oracleHome,
                                                   sid,
                                                   adminUsername,
                                                   adminPassword,
                                                   isDBConnectionRequired);
        }

        // An ID that matches none of the five loader classes yields null, which callers must
        // check.
        return null;
    }

    public BeanLoader createBeanLoader(String loaderID,
                                       String oracleHome,
                                       String sid,
                                       String adminUsername,
                                       String adminPassword,
                                       boolean isBeanLoadingDisabled)
    {
        // The flag is updated before the delegation, so the loader built inside receives it.
        // Passing true stores false for this and all later builds.
        isDBConnectionRequired = !isBeanLoadingDisabled;
        BeanLoader newBeanLoader = this.createBeanLoader(loaderID, oracleHome, sid, adminUsername, adminPassword);
        if(newBeanLoader != null)
        {
            // Skipped when the ID matched nothing. The disabled flag is set only on loaders that
            // were actually built.
            newBeanLoader.setIsBeanLoadingDisabled(isBeanLoadingDisabled);
        }
        return newBeanLoader;
    }
}
