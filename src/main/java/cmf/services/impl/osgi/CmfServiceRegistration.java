package cmf.services.impl.osgi;

import cmf.services.IServiceRegistration;

import org.osgi.framework.ServiceRegistration;

/**
 * Service registration backed by an OSGi service registration.
 *
 ****************************************************************************
 */
public class CmfServiceRegistration implements IServiceRegistration {

    /** The OSGi Service Registration. */
    private final ServiceRegistration osgiRegistration;

    /**
     * Creates a CmfServiceRegistration
     * 
     * @param aTechnicalServiceRegistration the OSGi service registration
     */
    public CmfServiceRegistration(final ServiceRegistration aTechnicalServiceRegistration) {
        super();

        // The OSGi registration is the only state. Unregistering is the only operation.
        osgiRegistration = aTechnicalServiceRegistration;
    }

    /**
     * Unregisters the OSGi service registration.
     */
    public void unregister() {
        // OSGi throws IllegalStateException if this registration was already unregistered.
        osgiRegistration.unregister();

    }

}
