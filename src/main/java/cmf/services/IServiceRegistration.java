package cmf.services;

/**
 *
 * Interface for Service Registration. Represents the OSGi 
 * <code>ServiceRegistration</code>.
 * @see org.osgi.framework.ServiceRegistration
 *
 ****************************************************************************
 */
public interface IServiceRegistration {

    /**
     * Unregisters a previous registered service.
     */
    public void unregister();

}
