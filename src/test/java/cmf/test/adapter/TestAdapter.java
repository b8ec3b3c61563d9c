/*
 * Adapter activator set up with a personality name and version, which default to demo 1. When the
 * adapter starts, it records its context in SEEN under "adapterStart " plus the name. It then
 * registers a CmfManagementInfrastructure in the management layer, tagged with its personality,
 * which is what findInfrastructure locates. Stopping only records the context. Its adapter service
 * is a RecordingService, so module registrations reach the tests.
 */
package cmf.test.adapter;

import cmf.adapter.IAdapterContext;
import cmf.adapter.impl.CmfAdapterActivator;
import cmf.base.adapter.IAdapterService;
import cmf.base.services.IManagementInfrastructure;
import cmf.services.impl.osgi.CmfManagementInfrastructure;
import cmf.test.FelixHarness;

import java.util.Hashtable;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * The tests' adapter of personality demo 1: registers the management
 * infrastructure and hands its contexts to the tests.
 */
public class TestAdapter extends CmfAdapterActivator {

    /** The personality name. */
    private final String name;

    /** The personality version. */
    private final int version;

    /**
     * Creates the adapter of personality demo 1.
     */
    public TestAdapter() {
        this("demo", 1);
    }

    /**
     * Creates an adapter of a personality.
     *
     * @param aName  the personality name
     * @param aVersion  the personality version
     */
    protected TestAdapter(final String aName, final int aVersion) {
        // The name and version are also kept here because adapterStart needs them for the service
        // properties.
        super(aName, aVersion);
        name = aName;
        version = aVersion;
    }

    /**
     * Registers the management infrastructure of the personality.
     *
     * @param context  the adapter context
     */
    public void adapterStart(final IAdapterContext context) {
        FelixHarness.SEEN.put("adapterStart " + name, context);
        // The registration uses the bundle context of the bundle that loaded this class, not the
        // adapter context.
        final BundleContext bundleContext = FrameworkUtil.getBundle(getClass()).getBundleContext();
        final Hashtable<String, String> properties = new Hashtable<String, String>();
        properties.put("service-layer", "management");
        properties.put("personality-name", name);
        // All properties are strings, so version 1 is stored as "1".
        properties.put("personality-version", Integer.toString(version));
        bundleContext.registerService(IManagementInfrastructure.class.getName(),
                                      new CmfManagementInfrastructure(bundleContext), properties);
    }

    /**
     * Hands the context to the tests.
     *
     * @param context  the adapter context
     */
    public void adapterStop(final IAdapterContext context) {
        FelixHarness.SEEN.put("adapterStop " + name, context);
    }

    /**
     * Returns an adapter service that hands its notifications to the tests.
     *
     * @return  the adapter service
     */
    protected IAdapterService getAdapterServiceHandler() {
        // A new RecordingService is made on each call; it keeps no state, because its
        // notifications go to SEEN.
        return new RecordingService();
    }
}
