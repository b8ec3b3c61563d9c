package cmf.adapter.impl;

import cmf.adapter.IAdapterContext;
import cmf.base.CmfException;
import cmf.base.services.CmfServiceDefinition;
import cmf.services.IServiceRegistration;
import cmf.services.impl.osgi.CmfServiceRegistration;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

/**
 *  Important <b>CMF</b> Adapter class.
 *
 *
 */
public class CmfAdapterContext implements IAdapterContext {

    /** The name of the corresponding personality. */
    private final String personalityName;

    /** The version of the corresponding personality. */
    private final int personalityVersion;

    /** The bundle context. */
    private final BundleContext bundleContext;

    /**
     * Standard constructor.
     *
     * @param aBundleContext
     */
    public CmfAdapterContext(final BundleContext aBundleContext,
                             final String aPersonalityName,
                             final int aPersonalityVersion) {
        super();

        personalityName = aPersonalityName;
        personalityVersion = aPersonalityVersion;
        bundleContext = aBundleContext;
    }
    
    /**
     * Register a service from a client service provider component.
     *
     * @param aClazz the class
     * @param aService the service
     *
     * @return the service registration
     *
     * @see IAdapterContext#registerService(String, Object)
     */
    public IServiceRegistration
               registerService(final String aClazz,
                               final Object aService) {
        
        // Every registration from this context is tagged with the personality it was created for.
        final Dictionary<String,String> params = new Hashtable<String,String>();
        
        // Note: "module-name" is defined, but empty!
        params.put("module-name", "");
        // The layer is fixed to "adapter" whatever the caller registers. This is the layer that
        // module contexts search in findInfrastructure.
        params.put("service-layer", "adapter");
        params.put("personality-name", personalityName);
        // Stored as text, e.g. version 3 becomes "3". Lookups match this string, not a number.
        params.put("personality-version",
                   Integer.toString(personalityVersion));

        // OSGi publishes the dictionary entries as the service's properties.
        final ServiceRegistration serviceRegistration =
            bundleContext.registerService(aClazz, aService, params);

        return new CmfServiceRegistration(serviceRegistration);
    }

    /**
     * Register a service from a client service provider component.
     *
     * @param aClazz the class
     * @param aService the service
     * @param aModuleName the name of the module the service is 
     *        registerd for
     *
     * @return the service registration
     *
     * @see IAdapterContext#registerService(String, Object, String)
     */
    public IServiceRegistration
               registerService(final String aClazz,
                               final Object aService,
                               final String aModuleName) {

        final Dictionary<String,String> params = new Hashtable<String,String>();
        // Same properties as the two-argument form, but tagged with the given module name.
        params.put("module-name", aModuleName);
        params.put("service-layer", "adapter");
        params.put("personality-name", personalityName);
        params.put("personality-version",
                   Integer.toString(personalityVersion));

        final ServiceRegistration serviceRegistration =
            bundleContext.registerService(aClazz, aService, params);

        return new CmfServiceRegistration(serviceRegistration);
    }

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
     * @see cmf.adapter.IAdapterContext#findService(java.lang.String, boolean)
     */
    public Object findService(final String aClazz, 
                              final boolean isInfrastructure) {
        try {
            // Only the service layer is used as filter property.
            final String targetLayer = isInfrastructure ? "management" 
                                                        : "module";
            final CmfServiceDefinition filter = new CmfServiceDefinition();
            // Personality is not part of this filter, so a match can come from any personality in
            // that layer.
            filter.addParam("service-layer", targetLayer);

            final ServiceReference[] matchingServiceRefs =
                bundleContext.getServiceReferences(aClazz, 
                                                   filter.toFilterString());

            // OSGi returns null when nothing matches. No match and more than one match both raise
            // CmfException.
            if (matchingServiceRefs == null
                    || matchingServiceRefs.length != 1) {
                throw new CmfException(
                        "ambigious service filter values");
            }

            return bundleContext.getService(matchingServiceRefs[0]);
        }
        catch (InvalidSyntaxException ex) {
            // A malformed filter string is rethrown as CmfException.
            throw CmfException.buildCmfException(ex);
        }
    }
}
