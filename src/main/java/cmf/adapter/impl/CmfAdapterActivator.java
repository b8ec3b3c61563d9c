package cmf.adapter.impl;

import cmf.adapter.IAdapterContext;
import cmf.base.adapter.IAdapterService;

import java.util.logging.Logger;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 *  <b>CMF</b> Adapter for OSGi
 *  Activator. Encapsulates the creation of the adapter context and the
 *  CMF-adapter service.
 *
 */
public abstract class CmfAdapterActivator implements BundleActivator {

    /** the logger */
    private static final Logger LOGGER = 
                                Logger.getLogger(CmfAdapterActivator.class.getName());

    /** The CMF adapter context */
    private IAdapterContext context;

    /** The name of the corresponding personality */
    final String personalityName;

    /** The version of the corresponding personality */
    final int personalityVersion;

    /**
     * Custom adapter activator implementations have to implement this start method.
     * This method gets called during the activation, after the adapter
     * context has been created.
     * 
     * @param context  the adapter context.
     */
    public abstract void adapterStart(IAdapterContext context);

    /**
     * Stopping the adapter.
     * This method gets called at the beginning of the deactivation.
     *
     * @param context  the adapter context.
     */
    public abstract void adapterStop(IAdapterContext context);

    /**
     * Abstract method to get the adapter service handler of the specific 
     * adapter implementation.
     * 
     * @return  the adapted adapter service
     */
    protected abstract IAdapterService getAdapterServiceHandler();

    /**
     * Constructor to set personality name and version.
     * 
     * @param aPersonalityName  the name of the personality supported by the
     *                          corresponding adapter.
     * @param aPersonalityVersion  the version of the personality supported 
     *                             by the corresponding adapter.
     */
    protected CmfAdapterActivator(final String aPersonalityName, 
                                  final int aPersonalityVersion) {
        super();
        personalityName = aPersonalityName;
        personalityVersion = aPersonalityVersion;
    }

    /**
     * Starting the adapter: 
     * Creating the adapter context and registering the CMF-specific adapter
     * service handler.
     */
    public final void start(final BundleContext bundleContext) 
                throws Exception {
        
        LOGGER.info("Activating adapter '" 
                  + bundleContext.getBundle().getSymbolicName() 
                  + "' ...");

        // The context gets the personality name and version from the constructor, so every service
        // it registers carries them as properties.
        final IAdapterContext localContext = 
                            new CmfAdapterContext(bundleContext, 
                                                  personalityName, 
                                                  personalityVersion);
        // Kept so that stop hands adapterStop the same context that adapterStart received.
        context = localContext;
        // adapterStart runs before the adapter service is registered, so the subclass can prepare
        // what getAdapterServiceHandler returns before any module can find it.
        adapterStart(localContext);

        // Registering through the context sets service-layer "adapter" plus this personality's
        // name and version. StandardClientModuleContext filters on exactly these properties to
        // find its adapter service.
        localContext.registerService(IAdapterService.class.getName(), 
                                     getAdapterServiceHandler());
    }

    /**
     * Stopping the adapter
     */
    public final void stop(final BundleContext bundleContext) 
                       throws Exception {

        LOGGER.info("Deactivating adapter '" 
                  + bundleContext.getBundle().getSymbolicName() 
                  + "'.");

        // The framework removes services registered by this bundle when the bundle stops.
        adapterStop(context);
    }

}
