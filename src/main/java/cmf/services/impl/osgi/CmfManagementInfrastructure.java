/*
 * Holds what the modules of one personality share. It parses a module's spec/spec.xml from the
 * installed bundle whose symbolic name equals the module name. It also keeps two concurrent maps
 * keyed by class name: one of exported classes and one of exported objects. importInstance checks
 * the object map first and falls back to instantiating an exported class, so an object exported
 * under a name wins over a class exported under the same name. All failures reach the caller as
 * CmfException, and exports made through one module are visible to the other modules that use the
 * same instance.
 */
package cmf.services.impl.osgi;

import cmf.base.CmfException;
import cmf.base.services.IManagementInfrastructure;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;

/**
 * Management layer of a personality backed by OSGi.
 * Holds the classes and objects the modules of the personality export.
 * An adapter registers one instance in the service layer "management".
 *
 ****************************************************************************
 */
public class CmfManagementInfrastructure implements IManagementInfrastructure {

    /** The path of the module spec document. */
    private final static String SPEC_DOCUMENT_PATH = "/spec/spec.xml";

    /** The bundle context. */
    private final BundleContext bundleContext;

    /** The exported classes by name. */
    private final Map<String, Class> classes = new ConcurrentHashMap<String, Class>();

    /** The exported objects by class name. */
    private final Map<String, Object> implementations = new ConcurrentHashMap<String, Object>();

    /**
     * Creates the management infrastructure.
     *
     * @param aBundleContext  the bundle context
     */
    public CmfManagementInfrastructure(final BundleContext aBundleContext) {
        super();

        bundleContext = aBundleContext;
    }

    /**
     * Parses the spec/spec.xml of the bundle whose symbolic name is the
     * module name.
     *
     * @param aModuleName  the name of the module
     * @return  the document, or null if there is no such bundle or file
     *
     * @see IManagementInfrastructure#getSpecDocument(String)
     */
    public Document getSpecDocument(final String aModuleName) {
        // The scan covers every installed bundle, and the first one whose symbolic name matches
        // decides the result, so a matching bundle without the file returns null instead of
        // searching further.
        for (final Bundle bundle : bundleContext.getBundles()) {
            // aModuleName must not be null; comparing from its side skips bundles that have no
            // symbolic name.
            if (aModuleName.equals(bundle.getSymbolicName())) {
                // The path is absolute from the bundle root, and getEntry looks only at the
                // bundle's own entries.
                final URL url = bundle.getEntry(SPEC_DOCUMENT_PATH);
                if (url == null) {
                    return null;
                }
                try {
                    // A new factory and builder are made on every call, and the document is parsed
                    // from the entry URL; any parser or I/O failure becomes a CmfException.
                    return DocumentBuilderFactory.newInstance()
                            .newDocumentBuilder().parse(url.toString());
                } catch (Exception ex) {
                    throw CmfException.buildCmfException(ex);
                }
            }
        }
        return null;
    }

    /**
     * Loads the class of the given name through this bundle and exports it.
     *
     * @param aClazz  the name of the class
     *
     * @see IManagementInfrastructure#exportClass(String)
     */
    public void exportClass(final String aClazz) {
        try {
            // Class.forName uses the class loader of this class, so the name must be loadable from
            // this bundle; a missing class becomes a CmfException.
            exportClass(Class.forName(aClazz));
        } catch (ClassNotFoundException ex) {
            throw CmfException.buildCmfException(ex);
        }
    }

    /**
     * Exports a class under its name.
     *
     * @param aClass  the class
     *
     * @see IManagementInfrastructure#exportClass(Class)
     */
    public void exportClass(final Class aClass) {
        // A later export with the same name replaces the earlier class.
        classes.put(aClass.getName(), aClass);
    }

    /**
     * Returns the object exported under a class name, or else a new
     * instance of the class exported under that name.
     *
     * @param aClazz  the name of the class
     * @return  the object
     *
     * @see IManagementInfrastructure#importInstance(String)
     */
    public Object importInstance(final String aClazz) {
        // After a StringBuilder is exported as an object,
        // importInstance("java.lang.StringBuilder") returns that same object every time. A name
        // that has only a class gives a new instance on each call.
        final Object implementation = implementations.get(aClazz);
        if (implementation != null) {
            return implementation;
        }
        final Class exportedClass = classes.get(aClazz);
        if (exportedClass == null) {
            // A name found in neither map fails at once.
            throw new CmfException("nothing exported under " + aClazz);
        }
        try {
            // The class needs an accessible no-argument constructor, and any exception from
            // creating the instance becomes a CmfException.
            return exportedClass.newInstance();
        } catch (Exception ex) {
            throw CmfException.buildCmfException(ex);
        }
    }

    /**
     * Exports an object under the name of its class.
     *
     * @param anObject  the object
     *
     * @see IManagementInfrastructure#exportImplementation(Object)
     */
    public void exportImplementation(final Object anObject) {
        // The object is keyed by its runtime class, so it is found only by that exact class name
        // and not by an interface or superclass name.
        exportImplementation(anObject.getClass().getName(), anObject);
    }

    /**
     * Exports an object under a class name.
     *
     * @param aClazz  the name of the class
     * @param anImpl  the object
     *
     * @see IManagementInfrastructure#exportImplementation(String, Object)
     */
    public void exportImplementation(final String aClazz, final Object anImpl) {
        implementations.put(aClazz, anImpl);
    }

    /**
     * Tells whether an object is exported under a class name.
     *
     * @param aClazz  the name of the class
     * @return  true if an object is exported under that name
     *
     * @see IManagementInfrastructure#alreadyExported(String)
     */
    public boolean alreadyExported(final String aClazz) {
        // Only the object map counts, so a name exported only as a class reports false.
        return implementations.containsKey(aClazz);
    }
}
