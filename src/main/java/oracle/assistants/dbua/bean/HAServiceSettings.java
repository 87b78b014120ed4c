package oracle.assistants.dbua.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.bean.annotation.PropertyDef;
import oracle.install.commons.util.Bean;

/**
 * This bean holds the context information of a service.
 */
@BeanDef( "HAServiceSettings" )
@JsonIgnoreProperties( "propertyChangeSupport" )
public class HAServiceSettings extends Bean {

    /**
     * Enumeration to list the kind of different types available for TAF policy
     */
    public static enum TAFPolicyType {
        /**
         * TAF policy of the service. A new bean starts with NONE.
         */
        NONE,
        BASIC,
        PRECONNECT;

    }

    /**
     * Enumeration to list the different attributes available for a service.
     */
    public static enum HAServiceAttribute {
        /**
         * Keys of serviceAttributeMapping. The values are kept as plain strings, and the bean does
         * not check them.
         */
        AQ_HA_NOTIFICATION_ATTRIBUTE,
        CLB_GOAL_ATTRIBUTE,
        GOAL_ATTRIBUTE,
        DTP_ATTRIBUTE,
        FAILOVER_DELAY_ATTRIBUTE,
        FAILOVER_METHOD_ATTRIBUTE,
        FAILOVER_RETRY_ATTRIBUTE,
        FAILOVER_TYPE_ATTRIBUTE;
    }

    /**
     * Only serviceAttributeMapping lacks a PropertyDef getter, so it is the one field not exposed
     * as a named property.
     */
    private String            serviceName;
    private String            serviceDomain;
    private List<String>      availableInstances;
    private List<String>      preferredInstances;
    private TAFPolicyType     tafPolicy;
    private Map<HAServiceAttribute,String> serviceAttributeMapping;

    /**
     * Default constructor.
     */
    public HAServiceSettings() {

        // Every field starts non-null: empty strings, empty lists, NONE and an empty map. Setters
        // may later replace these with null.
        serviceName             = "";
        serviceDomain           = "";
        availableInstances      = new ArrayList<String>();
        preferredInstances      = new ArrayList<String>();
        tafPolicy               = TAFPolicyType.NONE;
        serviceAttributeMapping = new HashMap<HAServiceAttribute, String>();

    }

    /**
     * getServiceName
     * Returns the value of serviceName
     */
    @PropertyDef( "oracle_assistants_dbua_HAServiceName" )
    public String getServiceName() {
        return serviceName ;
    }

    /**
     * setServiceName
     * @param newServiceName
     */
    public void setServiceName( final String newServiceName ) {
        this.serviceName = newServiceName ;
    }

    /**
     * getServiceDomain
     * Returns the value of serviceDomain
     */
    @PropertyDef( "oracle_assistants_dbua_HAServiceDomain" )
    public String getServiceDomain() {
        return serviceDomain ;
    }

    /**
     * setServiceDomain
     * @param newDomain
     */
    public void setServiceDomain( final String newDomain ) {
        this.serviceDomain = newDomain ;
    }

    /**
     * getAvailableInstances
     * Returns the value of availableInstances
     */
    @PropertyDef( "oracle_assistants_dbua_HAServiceAvailableInstances" )
    public List<String> getAvailableInstances() {
        // The list held by the bean is returned, so edits by callers change this bean directly.
        return availableInstances ;
    }

    /**
     * setAvailableInstances
     * @param newAvailableInstances
     */
    public void setAvailableInstances( final List<String> newAvailableInstances ) {
        // The given list is stored as it is, without copying or null checks. The same applies to
        // the other setters.
        this.availableInstances = newAvailableInstances ;
    }

    /**
     * getPreferredInstances
     * Returns the value of preferredInstances
     */
    @PropertyDef( "oracle_assistants_dbua_HAServicePreferredInstances" )
    public List<String> getPreferredInstances() {
        return preferredInstances ;
    }

    /**
     * setPreferredInstances
     * @param newPreferredInstances
     */
    public void setPreferredInstances( final List<String> newPreferredInstances ) {
        this.preferredInstances = newPreferredInstances ;
    }

    /**
     * getTAFPolicy
     * Returns the value of TAFPolicy
     */
    @PropertyDef( "oracle_assistants_dbua_HAServiceTAFPolicy" )
    public TAFPolicyType getTAFPolicy() {
        return tafPolicy ;
    }

    /**
     * setTAFPolicy
     * @param newPolicy
     */
    public void setTAFPolicy( final TAFPolicyType newPolicy ) {
        this.tafPolicy = newPolicy ;
    }

    /**
     * getServiceAttributeMapping
     * Returns the value of serviceAttributeMapping
     */
    public Map<HAServiceAttribute,String> getServiceAttributeMapping() {
        // Returns the map held by the bean, so callers adding entries change this bean's
        // attributes.
        return serviceAttributeMapping ;
    }

    /**
     * setServiceAttributeMapping
     * @param newAttributeMapping
     */
    public void setServiceAttributeMapping( final Map<HAServiceAttribute,String> newAttributeMapping ) {
        this.serviceAttributeMapping = newAttributeMapping ;
    }

}
