/*
 * Checks the management layer as modules reach it. Each test starts TestAdapter before any module,
 * then installs modules of personality demo 1 with started, which returns the context the module's
 * activator stored in SEEN. That context is called by reflection.
 */
package cmf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cmf.test.adapter.TestAdapter;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.w3c.dom.Document;

/**
 * The management layer that modules reach: CmfManagementInfrastructure.
 */
public class ManagementTest extends FelixHarness {

    /**
     * The spec document is the module's spec/spec.xml, null without one, and
     * one that was set is returned without a lookup.
     *
     * @throws Exception if a bundle fails
     */
    @Test
    public void specDocumentIsTheModulesSpecXml() throws Exception {
        final Bundle adapter = adapter(TestAdapter.class);
        // Module m ships a spec/spec.xml whose root element is module, while module n has none, so
        // its lookup returns null.
        final Object withSpec = started("m", "spec/spec.xml", "<module name=\"m\"/>");
        assertEquals("module", ((Document) call(withSpec, "getSpecDocument")).getDocumentElement().getTagName());
        final Object without = started("n");
        assertNull(call(without, "getSpecDocument"));
        final Document set = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // Once set, the document is still returned after the adapter has stopped, so the value
        // comes from the context and not from a lookup.
        call(without, "setModuleConfiguration", set);
        adapter.stop();
        assertSame(set, call(without, "getSpecDocument"));
    }

    /**
     * The classes of spec/classes.exp are exported before activation; an
     * unknown one stops the module from starting.
     *
     * @throws Exception if a bundle fails
     */
    @Test
    public void moduleExportsTheClassesOfClassesExp() throws Exception {
        adapter(TestAdapter.class);
        // classes.exp holds comma-separated class names, and both are exported before activation,
        // so each import returns a new instance.
        final Object context = started("m", "spec/classes.exp", "cmf.test.module.TestModule,java.util.ArrayList");
        assertTrue(call(context, "importInstance", "java.util.ArrayList") instanceof ArrayList);
        assertEquals("cmf.test.module.TestModule",
                     call(context, "importInstance", "cmf.test.module.TestModule").getClass().getName());
        // Module u's export list names a missing class, so start fails with BundleException and no
        // context is recorded.
        assertThrows(BundleException.class, module("u", "spec/classes.exp", "cmf.test.module.Unknown")::start);
        assertNull(SEEN.get("activate u"));
    }

    /**
     * What one module exports, another of the personality imports; a name
     * nobody exported fails.
     *
     * @throws Exception if a bundle fails
     */
    @Test
    public void modulesOfAPersonalityShareExports() throws Exception {
        adapter(TestAdapter.class);
        final Object one = started("one");
        final Object two = started("two");
        final StringBuilder shared = new StringBuilder();
        // Two modules of one personality share exports: an object exported by one comes back to
        // the other as the same instance.
        call(one, "exportImplementation", shared);
        assertSame(shared, call(two, "importInstance", "java.lang.StringBuilder"));
        // Nothing was exported as java.util.Vector, so importInstance throws CmfException.
        assertFails("cmf.base.CmfException", () -> call(two, "importInstance", "java.util.Vector"));
    }

    /**
     * An adapter-layer service is exported once per class name; without one
     * exportInfrastructure fails.
     *
     * @throws Exception if a bundle fails
     */
    @Test
    public void infrastructureIsExportedOnce() throws Exception {
        adapter(TestAdapter.class);
        final Object adapterContext = SEEN.get("adapterStart demo");
        final Object context = started("m");
        final Object first = call(adapterContext, "registerService", "java.lang.CharSequence", "first");
        call(context, "exportInfrastructure", "java.lang.CharSequence");
        call(first, "unregister");
        call(adapterContext, "registerService", "java.lang.CharSequence", "second");
        // The second export of the same class name keeps the first one, so the import still gives
        // "first" even though that service was unregistered.
        call(context, "exportInfrastructure", "java.lang.CharSequence");
        assertEquals("first", call(context, "importInstance", "java.lang.CharSequence"));
        // There is no adapter-layer Runnable, so the export fails with CmfException.
        assertFails("cmf.base.CmfException", () -> call(context, "exportInfrastructure", "java.lang.Runnable"));
    }
}
