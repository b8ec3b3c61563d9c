/*
 * Adapter for personality demo version 1. On start it registers a CmfManagementInfrastructure
 * straight in the OSGi service registry, with properties that name the management layer and the
 * personality. It then registers a greeting through the adapter context under the class name
 * CharSequence, the same name DemoModule passes to findInfrastructure. Stopping only logs.
 */
package example.adapter;

import cmf.adapter.IAdapterContext;
import cmf.adapter.impl.CmfAdapterActivator;
import cmf.adapter.impl.CmfAdapterService;
import cmf.base.adapter.IAdapterService;
import cmf.base.services.IManagementInfrastructure;
import cmf.services.impl.osgi.CmfManagementInfrastructure;

import java.util.Hashtable;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * Example adapter of the personality demo, version 1: registers the
 * management layer of the personality and a greeting for its modules.
 */
public class DemoAdapter extends CmfAdapterActivator {

    /** The logger. */
    private static final Logger LOGGER = Logger.getLogger(DemoAdapter.class.getName());

    /**
     * Creates the adapter of the personality demo, version 1.
     */
    public DemoAdapter() {
        // Keep this name and version in step with the "demo" and "1" written by hand into the
        // management service's properties in adapterStart, which describe the same personality.
        super("demo", 1);
    }

    /**
     * Registers the management layer through OSGi and the greeting through
     * the adapter context.
     *
     * @param context  the adapter context
     */
    public void adapterStart(final IAdapterContext context) {
        // The management service goes through the OSGi bundle context and not the adapter context,
        // so it carries only the three properties built below.
        final BundleContext bundleContext = FrameworkUtil.getBundle(getClass()).getBundleContext();
        // A filter built with CmfServiceDefinition from these three pairs reads
        // (&(service-layer=management)(personality-name=demo)(personality-version=1)).
        final Hashtable<String, String> management = new Hashtable<String, String>();
        management.put("service-layer", "management");
        management.put("personality-name", "demo");
        management.put("personality-version", "1");
        bundleContext.registerService(IManagementInfrastructure.class.getName(),
                                      new CmfManagementInfrastructure(bundleContext), management);
        context.registerService(CharSequence.class.getName(), "Hello from the demo adapter");
        LOGGER.info("Adapter demo 1 started: management layer and greeting registered");
    }

    /**
     * Logs the stop.
     *
     * @param context  the adapter context
     */
    public void adapterStop(final IAdapterContext context) {
        LOGGER.info("Adapter demo 1 stopped");
    }

    /**
     * Returns the standard adapter service.
     *
     * @return  the adapter service
     */
    protected IAdapterService getAdapterServiceHandler() {
        // Each call makes a new service object, and both constructor arguments are null.
        return new CmfAdapterService(null, null);
    }
}
