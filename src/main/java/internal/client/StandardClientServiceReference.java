package internal.client;

import cmf.client.IClientServiceReference;

import org.osgi.framework.ServiceReference;

/**
 * Standard <b>CMF</b> implementation for a Client Service Reference.
 * 
 * 
 */
public class StandardClientServiceReference implements IClientServiceReference {

	/** The OSGi Service Reference. */
	private final ServiceReference technicalServiceReference;

	/**
	 * Creates a respective client service reference for a "technical"
	 * service reference of the underlying OSGi framework.
	 * 
	 * @param aTechnicalServiceReference
	 *       The OSGi service reference.
	 */
	public StandardClientServiceReference(
			final ServiceReference aTechnicalServiceReference) {
		super();

		// Stored as given. It is the only state of this wrapper.
		technicalServiceReference = aTechnicalServiceReference;
	}

	 /**
     * Returns the technical OSGi service reference
     * encapsulated by a CMF client service reference.
     * 
     * @return the OSGi service reference
     */
	public ServiceReference getTechnicalServiceReference() {
		// Lets the module context unwrap the reference before calling BundleContext.getService.
		return technicalServiceReference;
	}
	
}
