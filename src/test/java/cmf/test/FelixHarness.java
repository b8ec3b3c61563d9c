/*
 * Base for the framework tests. Before each test it starts a fresh Felix with a cleaned cache,
 * then installs and starts the commons-collections bundle and the framework bundle named by the
 * system property cmf.bundle. Tests build adapter and module bundles in memory from one package of
 * compiled test classes plus generated files, install them, and read what their activators stored
 * in SEEN. Because the system bundle exports cmf.test, SEEN is the same static map on both sides.
 * Objects from the bundles are reached through call, which finds a public method by name and
 * argument types.
 */
package cmf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.commons.collections.Transformer;
import org.apache.felix.framework.FrameworkFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * Runs each test in a new embedded Felix with commons-collections and the
 * framework bundle the build made. The tests' adapters and modules are
 * bundles made from the packages cmf.test.adapter and cmf.test.module.
 * This package is exported by the system bundle, so those bundles hand what
 * they get to the tests through SEEN; the tests call it by reflection.
 */
public abstract class FelixHarness {

    /** What the tests' bundles got, by event and name. */
    public static final Map<String, Object> SEEN = new ConcurrentHashMap<String, Object>();

    /** The embedded framework. */
    protected Framework framework;

    /** The system bundle's context. */
    protected BundleContext system;

    /**
     * Starts Felix with the framework bundle.
     *
     * @throws Exception if Felix or a bundle does not start
     */
    @Before
    public void startFelix() throws Exception {
        // SEEN is static and outlives each framework, so it is cleared first to keep one test's
        // entries from satisfying another test's checks.
        SEEN.clear();
        final Map<String, String> config = new LinkedHashMap<String, String>();
        config.put(Constants.FRAMEWORK_STORAGE, "target/felix-test-cache");
        // The cache directory is wiped when the framework first initializes, so no bundle from an
        // earlier run is reinstalled.
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        // The test bundles import everything dynamically, so this makes them load FelixHarness and
        // SEEN from the test class loader instead of holding a copy of their own.
        config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "cmf.test");
        framework = new FrameworkFactory().newFramework(config);
        framework.start();
        system = framework.getBundleContext();
        // The commons-collections bundle is found through the jar its Transformer class was loaded
        // from on the test class path.
        system.installBundle(location(Transformer.class).toString()).start();
        // cmf.bundle must name the framework bundle's jar; if the property is unset, new
        // File(null) throws NullPointerException.
        system.installBundle(new File(System.getProperty("cmf.bundle")).toURI().toString()).start();
    }

    /**
     * Stops Felix.
     *
     * @throws Exception if it does not stop
     */
    @After
    public void stopFelix() throws Exception {
        framework.stop();
        // Stopping runs asynchronously, so this waits up to 10000 ms for the framework to finish
        // before the next test starts another one.
        framework.waitForStop(10000);
    }

    /**
     * Installs and starts an adapter bundle.
     *
     * @param anActivator  the adapter's activator, of package cmf.test.adapter
     * @return  the bundle
     * @throws Exception if it does not start
     */
    protected Bundle adapter(final Class<?> anActivator) throws Exception {
        // The simple class name becomes the symbolic name, and the whole cmf.test.adapter package
        // goes into the bundle with no extra files.
        final Bundle bundle = install(anActivator.getSimpleName(), anActivator.getName(),
                                      "cmf.test.adapter", new LinkedHashMap<String, String>());
        bundle.start();
        return bundle;
    }

    /**
     * Installs a module bundle of personality demo 1 whose activator is
     * cmf.test.module.TestModule.
     *
     * @param aName  the symbolic name
     * @param someResources  pairs of path and text that add to or replace
     *                       the module's files
     * @return  the bundle
     * @throws Exception if it does not install
     */
    protected Bundle module(final String aName, final String... someResources) throws Exception {
        final Map<String, String> resources = new LinkedHashMap<String, String>();
        // Default files: spec/config.properties names TestModule, and personality/cmf.properties
        // names personality demo 1. A caller pair with the same path overwrites a default, because
        // the map is keyed by path.
        resources.put("spec/config.properties", "activator=cmf.test.module.TestModule");
        resources.put("personality/cmf.properties", "personality-name=demo\npersonality-version=1");
        // Arguments come as path and text pairs; ("spec/spec.xml", "<module name=\"m\"/>") adds
        // that file, and an odd count throws ArrayIndexOutOfBoundsException on the last path.
        for (int i = 0; i < someResources.length; i += 2) {
            resources.put(someResources[i], someResources[i + 1]);
        }
        // Module bundles use internal.client.StandardModuleActivator as Bundle-Activator, which
        // they reach through the dynamic import, and carry the package cmf.test.module.
        return install(aName, "internal.client.StandardModuleActivator", "cmf.test.module", resources);
    }

    /**
     * Installs and starts a module bundle.
     *
     * @param aName  the symbolic name
     * @param someResources  as for module
     * @return  the context its activator got
     * @throws Exception if it does not start
     */
    protected Object started(final String aName, final String... someResources) throws Exception {
        module(aName, someResources).start();
        // The module's activator must have put its context under "activate " plus the name during
        // start; otherwise this returns null.
        return SEEN.get("activate " + aName);
    }

    /**
     * Installs a bundle that holds and exports a package of the tests'
     * classes and imports all else dynamically.
     *
     * @param aName  the symbolic name
     * @param anActivator  the Bundle-Activator
     * @param aPackage  the package
     * @param someResources  the files by path
     * @return  the bundle
     * @throws Exception if it does not install
     */
    private Bundle install(final String aName, final String anActivator, final String aPackage,
                           final Map<String, String> someResources) throws Exception {
        final Manifest manifest = new Manifest();
        final Attributes attributes = manifest.getMainAttributes();
        // Manifest-Version belongs to the jar manifest, and Bundle-ManifestVersion 2 marks the
        // bundle as using the OSGi R4 headers below.
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        attributes.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
        attributes.putValue(Constants.BUNDLE_SYMBOLICNAME, aName);
        attributes.putValue(Constants.BUNDLE_ACTIVATOR, anActivator);
        attributes.putValue(Constants.EXPORT_PACKAGE, aPackage);
        // DynamicImport-Package * lets the bundle load any exported package at first use, such as
        // cmf.test from the system bundle, without listing it.
        attributes.putValue(Constants.DYNAMICIMPORT_PACKAGE, "*");
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JarOutputStream writes the manifest in its constructor, so every header must already be
        // set here.
        final JarOutputStream jar = new JarOutputStream(bytes, manifest);
        for (final Map.Entry<String, String> resource : someResources.entrySet()) {
            jar.putNextEntry(new JarEntry(resource.getKey()));
            // The text of each resource is written as UTF-8.
            jar.write(resource.getValue().getBytes("UTF-8"));
        }
        final String folder = aPackage.replace('.', '/') + "/";
        // This copies every file directly inside the package folder of the test classes directory.
        // listFiles does not recurse, so subpackages are left out, and the classes must sit in a
        // directory rather than a jar.
        for (final File file : new File(location(FelixHarness.class).getPath(), folder).listFiles()) {
            jar.putNextEntry(new JarEntry(folder + file.getName()));
            jar.write(Files.readAllBytes(file.toPath()));
        }
        jar.close();
        // The name passed is the bundle location, so installing the same name again in one
        // framework returns the bundle already installed.
        return system.installBundle(aName, new ByteArrayInputStream(bytes.toByteArray()));
    }

    /**
     * Returns where a class was loaded from.
     *
     * @param aClass  the class
     * @return  the URL of its jar or folder
     */
    private static URL location(final Class<?> aClass) {
        // getCodeSource can be null for bootstrap classes, so this is only called for classes
        // loaded from jars or folders on the class path.
        return aClass.getProtectionDomain().getCodeSource().getLocation();
    }

    /**
     * Calls the public method of that name whose parameters take the
     * arguments.
     *
     * @param aTarget  the object
     * @param aMethod  the method's name
     * @param someArgs  the arguments
     * @return  what the method returned
     * @throws Exception what the method threw
     */
    protected static Object call(final Object aTarget, final String aMethod, final Object... someArgs)
            throws Exception {
        // getMethods returns the public methods of the runtime class, including inherited ones, in
        // no fixed order, so the first fitting overload is taken.
        for (final Method method : aTarget.getClass().getMethods()) {
            final Class<?>[] types = method.getParameterTypes();
            boolean fits = method.getName().equals(aMethod) && types.length == someArgs.length;
            for (int i = 0; fits && i < types.length; i++) {
                // A null fits any parameter, and a primitive parameter is accepted without a
                // check; call(context, "findService", "java.lang.CharSequence", true) matches a
                // boolean parameter, and invoke unboxes the Boolean.
                fits = someArgs[i] == null || types[i].isPrimitive() || types[i].isInstance(someArgs[i]);
            }
            if (fits) {
                try {
                    return method.invoke(aTarget, someArgs);
                } catch (InvocationTargetException ex) {
                    // Unwrapping the method's own exception lets assertFails see, for example, a
                    // CmfException instead of an InvocationTargetException.
                    throw (Exception) ex.getCause();
                }
            }
        }
        // This is reached when no public method has the name and a fitting parameter list.
        throw new NoSuchMethodException(aMethod);
    }

    /**
     * Asserts that a call throws an exception of the named class.
     *
     * @param anException  the name of the exception's class
     * @param aCall  the call
     */
    protected static void assertFails(final String anException, final ThrowingRunnable aCall) {
        // Class names are compared instead of classes because the exception class comes from a
        // bundle's loader; a subclass does not count.
        assertEquals(anException, assertThrows(Exception.class, aCall).getClass().getName());
    }

    /**
     * Returns the one service reference of a class that matches a filter.
     *
     * @param aClazz  the class
     * @param aFilter  the filter, or null
     * @return  the reference
     * @throws Exception if the filter is malformed
     */
    protected ServiceReference<?> the(final String aClazz, final String aFilter) throws Exception {
        final ServiceReference<?>[] references = system.getAllServiceReferences(aClazz, aFilter);
        // Exactly one service must match; with none, references is null and this line throws
        // NullPointerException.
        assertEquals(1, references.length);
        return references[0];
    }

    /**
     * Asserts the CMF properties of a service.
     *
     * @param aReference  the service's reference
     * @param aLayer  the service layer
     * @param aPersonality  the personality name
     * @param aVersion  the personality version
     * @param aModule  the module name
     */
    protected static void assertProperties(final ServiceReference<?> aReference, final String aLayer,
                                           final String aPersonality, final String aVersion,
                                           final String aModule) {
        // A missing property reads as null, so an empty aModule requires the property to be
        // present and empty, as on the adapter's own service.
        assertEquals(aLayer, aReference.getProperty("service-layer"));
        assertEquals(aPersonality, aReference.getProperty("personality-name"));
        assertEquals(aVersion, aReference.getProperty("personality-version"));
        assertEquals(aModule, aReference.getProperty("module-name"));
    }

    /**
     * Registers a service with a service layer through the system bundle.
     *
     * @param aClazz  the class
     * @param aService  the service
     * @param aLayer  the service layer
     */
    protected void register(final String aClazz, final Object aService, final String aLayer) {
        // Only service-layer is set, so the other CMF properties are absent on such services.
        final Hashtable<String, String> properties = new Hashtable<String, String>();
        properties.put("service-layer", aLayer);
        system.registerService(aClazz, aService, properties);
    }
}
