/*
 * Checks how an adapter bundle built from TestAdapter behaves, in a new embedded framework for
 * each test. Each test starts the adapter first and reads the context stored in SEEN under
 * "adapterStart demo". That context is called by reflection, and services are checked through the
 * system bundle.
 */
package cmf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cmf.test.adapter.TestAdapter;

import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * The adapter side: CmfAdapterActivator and CmfAdapterContext.
 */
public class AdapterTest extends FelixHarness {

    /**
     * Starting registers the adapter service; stopping hands adapterStop the
     * context adapterStart got.
     *
     * @throws Exception if a bundle fails
     */
    @Test
    public void adapterStartsAndStops() throws Exception {
        final Bundle adapter = adapter(TestAdapter.class);
        // The key is the event plus the personality name; null here would mean adapterStart never
        // ran.
        final Object context = SEEN.get("adapterStart demo");
        assertNotNull(context);
        // The adapter service carries layer "adapter", personality demo 1 and an empty module
        // name, not a missing one.
        assertProperties(the("cmf.base.adapter.IAdapterService", null), "adapter", "demo", "1", "");
        adapter.stop();
        // assertSame shows that stop receives the very context object that start received, not a
        // new one.
        assertSame(context, SEEN.get("adapterStop demo"));
    }

    /**
     * A service registered for a module carries the module name, and
     * unregistering removes it.
     *
     * @throws Exception if a bundle fails
     */
    @Test
    public void contextRegistersServicesForAModule() throws Exception {
        adapter(TestAdapter.class);
        // Registering for module "m" through the adapter context returns a registration object,
        // which is used below to unregister.
        final Object registration = call(SEEN.get("adapterStart demo"), "registerService",
                                         "java.lang.CharSequence", "service", "m");
        assertProperties(the("java.lang.CharSequence", null), "adapter", "demo", "1", "m");
        call(registration, "unregister");
        // getAllServiceReferences returns null, not an empty array, when nothing matches, so null
        // shows the service is gone.
        assertNull(system.getAllServiceReferences("java.lang.CharSequence", null));
    }

    /**
     * findService finds the one service of a class in the module or
     * management layer; none or two fail.
     *
     * @throws Exception if a bundle fails
     */
    @Test
    public void contextFindsTheOneServiceOfALayer() throws Exception {
        adapter(TestAdapter.class);
        final Object context = SEEN.get("adapterStart demo");
        // Two services of one class are registered in different layers; findService's boolean
        // picks the layer, true for management and false for module.
        register("java.lang.CharSequence", "management's", "management");
        register("java.lang.CharSequence", "module's", "module");
        assertEquals("management's", call(context, "findService", "java.lang.CharSequence", true));
        assertEquals("module's", call(context, "findService", "java.lang.CharSequence", false));
        // No Runnable exists in any layer, so the lookup fails with CmfException.
        assertFails("cmf.base.CmfException", () -> call(context, "findService", "java.lang.Runnable", false));
        register("java.lang.CharSequence", "another module's", "module");
        // A second module-layer CharSequence makes the lookup ambiguous, and that fails too.
        assertFails("cmf.base.CmfException", () -> call(context, "findService", "java.lang.CharSequence", false));
    }
}
