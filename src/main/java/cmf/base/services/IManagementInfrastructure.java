package cmf.base.services;

import org.w3c.dom.Document;

/**
 * Common interface for the management layer of a personality.
 * It holds the modules' spec documents and what they export.
 *
 */
public interface IManagementInfrastructure {

    /**
     * Returns the configuration document of a module.
     *
     * @param aModuleName  the name of the module
     * @return  the document, or null if the module has none
     */
    public Document getSpecDocument(final String aModuleName);

    /**
     * Exports the class of the given name.
     *
     * @param aClazz  the name of the class
     */
    public void exportClass(final String aClazz);

    /**
     * Exports a class.
     *
     * @param aClass  the class
     */
    public void exportClass(final Class aClass);

    /**
     * Returns the object exported under a class name, or else a new
     * instance of the class exported under that name.
     *
     * @param aClazz  the name of the class
     * @return  the object
     */
    public Object importInstance(final String aClazz);

    /**
     * Exports an object under the name of its class.
     *
     * @param anObject  the object
     */
    public void exportImplementation(final Object anObject);

    /**
     * Exports an object under a class name.
     *
     * @param aClazz  the name of the class
     * @param anImpl  the object
     */
    public void exportImplementation(final String aClazz, final Object anImpl);

    /**
     * Tells whether an object is exported under a class name.
     *
     * @param aClazz  the name of the class
     * @return  true if an object is exported under that name
     */
    public boolean alreadyExported(final String aClazz);
}
