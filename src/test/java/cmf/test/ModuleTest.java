/*
 * Runs modules and adapters in an OSGi framework set up by the harness, and checks the module
 * side: activation, refusal to start, service registration and lookup, and infrastructure lookup
 * by personality. The adapter and module classes put their contexts and notifications into the
 * shared SEEN map, and the tests read them back from there. Most tests install an adapter first,
 * because a module of personality demo needs one to start.
 */
package cmf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cmf.test.adapter.OtherAdapter;
import cmf.test.adapter.TestAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * The module side: StandardModuleActivator and StandardClientModuleContext.
 */
public class ModuleTest extends FelixHarness {

    /**
     * The configured activator is activated with the module's personality and
     * name, and deactivated with the same context.
     *
     * @throws Exception if a bundle fails
     */
    @Test
    public void moduleActivatesAndDeactivates() throws Exception {
        // The adapter has to exist before the module starts, or start fails as it does for lonely
        // below.
        adapter(TestAdapter.class);
        final Bundle module = module("m");
        module.start();
        // TestModule stored its context under "activate " plus the module name.
        final Object context = SEEN.get("activate m");
        final Object clientModule = call(context, "getClientModule");
        assertEquals("m", call(clientModule, "getModuleName"));
        final Object personality = call(clientModule, "getPersonality");
        // The personality's name is itself an object whose getName gives "demo", the default
        // personality of TestAdapter.
        assertEquals("demo", call(call(personality, "getName"), "getName"));
        assertEquals("1", call(personality, "getNumber").toString());
        module.stop();
        // assertSame, not assertEquals: deactivation must get the very instance that activation
        // got.
        assertSame(context, SEEN.get("deactivate m"));
    }

    /**
     * Without an activator the module starts and nothing is activated;
     * without an adapter of its personality it does not start.
     *
     * @throws Exception if a bundle fails
     */
    @Test
    public void moduleWithoutActivatorOrAdapter() throws Exception {
        // idle is the module with no activator: it still reaches ACTIVE, but no "activate idle"
        // entry ever appears.
        final Bundle idle = module("idle", "spec/config.properties", "");
        idle.start();
        assertEquals(Bundle.ACTIVE, idle.getState());
        assertNull(SEEN.get("activate idle"));
        // No adapter is installed in this test, so lonely has none for its personality, and the
        // CmfException comes wrapped in the BundleException.
        final Bundle lonely = module("lonely");
        assertEquals("cmf.base.CmfException",
                     assertThrows(BundleException.class, lonely::start).getCause().getClass().getName());
        assertNull(SEEN.get("activate lonely"));
    }

    /**
     * A module service is registered in the module layer, the adapter service
     * is notified of it, and unregistering removes it.
     *
     * @throws Exception if a bundle fails
     */
    @Test
    public void moduleRegistersAService() throws Exception {
        adapter(TestAdapter.class);
        final Object registration = call(started("m"), "registerService", "java.lang.CharSequence", "service");
        // The registered service carries layer module, personality demo 1 and module name m.
        assertProperties(the("java.lang.CharSequence", null), "module", "demo", "1", "m");
        // RecordingService stored the notification as a list of class, service and module name.
        assertEquals(Arrays.asList("java.lang.CharSequence", "service", "m"), SEEN.get("notified"));
        call(registration, "unregister");
        // OSGi gives null rather than an empty array when no reference matches, so null shows the
        // service is gone.
        assertNull(system.getAllServiceReferences("java.lang.CharSequence", null));
    }

    /**
     * Services are found by class and filter; no service gives an empty list
     * and a malformed filter a CmfClientException.
     *
     * @throws Exception if a bundle fails
     */
    @Test
    public void moduleFindsServices() throws Exception {
        adapter(TestAdapter.class);
        // The adapter's own CharSequence gives the filter below a second candidate that it must
        // exclude.
        call(SEEN.get("adapterStart demo"), "registerService", "java.lang.CharSequence", "adapter's");
        final Object context = started("m");
        call(context, "registerService", "java.lang.CharSequence", "module's");
        final List<?> references = (List<?>) call(context, "getServiceReferences",
                                                  "java.lang.CharSequence", "(module-name=m)");
        assertEquals(1, references.size());
        assertEquals("module's", call(context, "getService", references.get(0)));
        // Unlike getAllServiceReferences above, no match here gives an empty list, not null.
        assertTrue(((List<?>) call(context, "getServiceReferences", "java.lang.Runnable", null)).isEmpty());
        // The unclosed parenthesis makes the filter invalid, and that surfaces as a
        // CmfClientException.
        assertFails("cmf.client.CmfClientException",
                    () -> call(context, "getServiceReferences", "java.lang.CharSequence", "(broken"));
    }

    /**
     * findInfrastructure finds what the adapter of the module's personality
     * registered, and fails where there is none.
     *
     * @throws Exception if a bundle fails
     */
    @Test
    public void moduleFindsInfrastructureOfItsPersonality() throws Exception {
        adapter(TestAdapter.class);
        // Both personalities register a CharSequence, so the lookup has to choose by personality.
        adapter(OtherAdapter.class);
        call(SEEN.get("adapterStart demo"), "registerService", "java.lang.CharSequence", "demo's");
        call(SEEN.get("adapterStart other"), "registerService", "java.lang.CharSequence", "other's");
        final Object context = started("m");
        // m belongs to demo, so it gets demo's registration and never other's.
        assertEquals("demo's", call(context, "findInfrastructure", "java.lang.CharSequence"));
        assertFails("cmf.base.CmfException", () -> call(context, "findInfrastructure", "java.lang.Runnable"));
    }
}
