package cmf.adapter;

import cmf.services.IServiceRegistration;

/**
 * Common interface for the context the Adapter can communicate with a
 * module.
 *
 ****************************************************************************
 */
public interface IAdapterContext {

    /**
     * Registers a service in the OSGi.
     * The service is registered in the adapter service layer.
     * If the adapter has to register a management layer service 
     * it has to use the OSGi directly using its BundleContext.
     * 
     * @param aClazz  the class
     * @param aService  the service
     * @return  the service registration
     */
    public IServiceRegistration registerService(final String aClazz,
                                                final Object aService);
    
    /**
     * Registers a service in the OSGi.
     * The service is registered in the adapter service layer.
     * If the adapter has to register a management layer service 
     * it has to use the OSGi directly using its BundleContext.
     * 
     * @param aClazz  the class
     * @param aService  the service
     * @param aModuleName  the name of the module the service is registered for
     * @return  the service registration
     */
    public IServiceRegistration
               registerService(final String aClazz, 
                               final Object aService, 
                               final String aModuleName);
    
    
    /**
     * Finds and returns the service of specified class and layer.
     * As it makes no sense for the adapter to get a module service from
     * another module, the service layer must be on "module" or "management".
     * Exactly one matching service must be available. 
     * 
     * @param aClazz  the class behind the service
     * @param isInfrastructure  the boolean to specify the service layer
     * @return   the service
     *
     */
    public Object findService(final String aClazz, 
                              final boolean isInfrastructure);
}
