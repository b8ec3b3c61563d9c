package cmf.client;

import cmf.services.IServiceRegistration;

import java.util.List;

import org.w3c.dom.Document;

/**
 * Common interface for the context of a CMF client module.
 *
 ****************************************************************************
 */
public interface IClientModuleContext {

    /**
     * Returns the client module.
     *
     * @return  the client module
     */
    public IClientModule getClientModule();

    /**
     * Returns the service references for a given class.
     *
     * @param aClazz  the name of the class
     * @param aFilter  the filter
     * @return   the list of service references
     */
    public List<IClientServiceReference> 
                    getServiceReferences(final String aClazz,
                                         final String aFilter);

    /**
     * Returns the service for a given service reference.
     *
     * @param aServiceReference  the service reference
     * @return  the service
     */
    public Object 
           getService(final IClientServiceReference aServiceReference);

    /**
     * Registers a service from a client service provider component.
     *
     * @param aClazz the class
     * @param aService the service
     *
     * @return the service registration
     */
    public IServiceRegistration 
                    registerService(final String aClazz,
                                    final Object aService);

    /**
     * Searches for an infrastructure service of the adapter layer.
     *
     * @param clazz The service to search.
     * @return the service implementation
     */
    public Object findInfrastructure(final String clazz);

    /**
     * Returns the module configuration document.
     *
     * @return the specDocument.
     */
    public Document getSpecDocument();

    /**
     * Exports a class from a client infrastructure component.
     * Makes it accessible for the modules.
     *
     * @param aClazz the name of the class
     */
    public void exportClass(final String aClazz);
    
    /**
     * Exports a class from a client infrastructure component.
     *
     * @param aClass The class to export.
     */
    public void exportClass(final Class aClass);

    /**
     * Exports an object from a module.
     *
     * @param anObject The object to export
     */
    public void exportImplementation(final Object anObject);

    /**
     * Exports an infrastructure implementation.
     * If not already exported ...
     *
     * @param aClazz The service (class) to export.
     */
    public void exportInfrastructure(final String aClazz);

    /**
     * Import an object from the infrastructure.
     *
     * @param aClazz the class to import.
     *
     * @return the object
     */
    public Object importInstance(final String aClazz);

}
