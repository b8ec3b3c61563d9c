package internal.client;

import cmf.base.CmfException;
import cmf.base.adapter.IAdapterService;
import cmf.base.personality.CmfModulePersonality;
import cmf.base.services.CmfServiceDefinition;
import cmf.base.services.IManagementInfrastructure;
import cmf.client.CmfClientException;
import cmf.client.IClientModule;
import cmf.client.IClientModuleContext;
import cmf.client.IClientServiceReference;
import cmf.services.IServiceRegistration;

import internal.client.transform.ClientServiceReferenceTransformer;
import internal.client.transform.TechnicalServiceReferenceTransformer;
import internal.client.transform.TechnicalServiceRegistrationTransformer;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.w3c.dom.Document;

/**
 * Standard <b>CMF</b> implementation for a Module Context.
 * 
 * 
 */
public class StandardClientModuleContext implements IClientModuleContext {


	/** The Adapter Service. */
	private IAdapterService adapterService;

	/** The standard client module. */
	private StandardClientModule clientModule;

	/** The bundle context. */
	private BundleContext bundleContext;

	/** The configuration document. */
	private Document specDocument;

	/**
	 * Creates a standard <b>CMF</b> implementation of a client module context.
	 * 
	 * @param aClientModule
	 *            The standard client module.
	 * @param aBundleContext
	 *            The bundle context.
	 */
	protected StandardClientModuleContext(
			final StandardClientModule aClientModule,
			final BundleContext aBundleContext) {
		super();

		bundleContext = aBundleContext;
		clientModule = aClientModule;

		// Looked up once, at construction. The constructor throws CmfException unless exactly one
		// adapter service for this personality is registered, so the adapter must be running
		// before a module context is built.
		adapterService = findAdapterService();

	}

	/** Searches for the Adapter Service. */
	private IAdapterService findAdapterService() {
		try {
			final CmfModulePersonality mp = clientModule.getPersonality();

			final CmfServiceDefinition filter = new CmfServiceDefinition();
			final String personalityName = mp.getName().getName();
			final String personalityNumber = mp.getNumber().toString();
			// These three properties are the ones CmfAdapterContext.registerService sets on the
			// adapter service.
			filter.addParam("service-layer", "adapter");
			filter.addParam("personality-name", personalityName);
			filter.addParam("personality-version", personalityNumber);

			final ServiceReference[] matchingServiceRefs = bundleContext
					.getServiceReferences(IAdapterService.class.getName(),
							filter.toFilterString());

			// Null means no match. Both no match and several matches fail.
			if (matchingServiceRefs == null
					|| matchingServiceRefs.length != 1) {
				throw new CmfException(
						"ambigious service filter values");
			}

			return (IAdapterService) bundleContext
					.getService(matchingServiceRefs[0]);

		} catch (InvalidSyntaxException ex) {
			throw CmfException.buildCmfException(ex);
		}
	}

	/** Searches for the Management Infrastructure. */
	private IManagementInfrastructure findManagementInfrastructure() {

		// Not cached: every caller triggers a fresh lookup, with the same exactly-one rule.
		final CmfModulePersonality mp = clientModule
				.getPersonality();

		final CmfServiceDefinition filter = new CmfServiceDefinition();

		try {
			final String personalityName = mp.getName().getName();
			final String personalityNumber = mp.getNumber().toString();
			// Searches the "management" layer, restricted to this module's personality.
			filter.addParam("service-layer", "management");
			filter.addParam("personality-name", personalityName);
			filter.addParam("personality-version", personalityNumber);

			final ServiceReference[] matchingServiceRefs = bundleContext
					.getServiceReferences(IManagementInfrastructure.class
							.getName(), filter.toFilterString());

			if (matchingServiceRefs == null
					|| matchingServiceRefs.length != 1) {
				throw new CmfException(
						"ambigious service filter values");
			}

			return (IManagementInfrastructure) bundleContext
					.getService(matchingServiceRefs[0]);
		} catch (InvalidSyntaxException ex) {
			throw CmfException.buildCmfException(ex);
		}

	}

	/**
	 * Returns the client module.
	 * 
	 * @return The client module.
	 * @see cmf.client.IClientModuleContext#getClientModule()
	 */
	public IClientModule getClientModule() {
		return clientModule;
	}

	/**
	 * Returns the service references for a given class.
	 * 
	 * @param clazz
	 *            The name of the class.
	 * @param aFilter
	 *            The filter.
	 * @return The list of service references.
	 * 
	 * @see cmf.client.IClientModuleContext#getServiceReferences(String,
	 *      String)
	 */
	public List<IClientServiceReference> getServiceReferences(
			final String clazz, final String aFilter) {

	    // Any failure in the lookup or the transform is rethrown as CmfClientException. An
	    // existing CmfClientException passes through unwrapped.
	    try {
    		// The filter is handed to OSGi unchanged. A null filter matches every service of the
    		// class.
    		final ServiceReference[] serviceRefsArr = bundleContext
    				.getServiceReferences(clazz, aFilter);
    
    		final List<IClientServiceReference> serviceRefList = new ArrayList<IClientServiceReference>();
    
    		final TechnicalServiceReferenceTransformer trans = TechnicalServiceReferenceTransformer
    				.instance();
    		// OSGi returns null when no service matches, which gives an empty list.
    		for (ServiceReference currentRef : serviceRefsArr == null ? new ServiceReference[0] : serviceRefsArr) {
    			// Each OSGi reference is wrapped for the client API. The cast requires the
    			// transformer to return an IClientServiceReference.
    			serviceRefList.add((IClientServiceReference) trans.transform(currentRef));
    		} // for
    
    		return serviceRefList;
        } catch (Exception exception) {
            throw CmfClientException.buildCmfClientException(exception);
        } 
	}

	/**
	 * Returns the service for a given service reference.
	 * 
	 * @param aClientServiceReference
	 *            The service reference.
	 * @return The service.
	 * 
	 * @see cmf.client.IClientModuleContext#getService(IClientServiceReference)
	 */
	public Object getService(final IClientServiceReference aClientServiceReference) {

		// Turns the client reference back into the OSGi reference it wraps. The cast requires the
		// transformer to return a ServiceReference.
		final ServiceReference serviceReference = (ServiceReference) ClientServiceReferenceTransformer
				.instance().transform(aClientServiceReference);

		return bundleContext.getService(serviceReference);
	}

	/**
	 * Register a service from a client service provider component.
	 * 
	 * @param aClazz
	 *            the class.
	 * @param aService
	 *            the service.
	 * 
	 * @return Service registration.
	 *
	 * @see cmf.client.IClientModuleContext#registerService(String, Object)
	 */
	public IServiceRegistration registerService(final String aClazz,
			final Object aService) {

		final CmfModulePersonality mp = clientModule.getPersonality();
		final Dictionary<String, String> idMap = new Hashtable<String, String>();

		final String personalityName = mp.getName().getName();
		final String personalityNumber = mp.getNumber().toString();
		final String moduleName = clientModule.getModuleName();
		idMap.put("module-name", moduleName);
		idMap.put("personality-name", personalityName);
		idMap.put("personality-version", personalityNumber);
		// Module services go to the "module" layer, tagged with this module's name and
		// personality. CmfAdapterContext.findService(..., false) finds them by layer alone.
		idMap.put("service-layer", "module");

		final ServiceRegistration serviceRegistration = bundleContext
				.registerService(aClazz, aService, idMap);

		// The adapter is notified only after the registration exists, so the service is already
		// visible when the adapter reacts.
		adapterNotification(aClazz, aService, moduleName);

		return (IServiceRegistration) TechnicalServiceRegistrationTransformer
		    .instance().transform(serviceRegistration);
	}

	/**
	 * Notifies the Adapter Service about new registered module services.
	 * 
	 * @param aClazz
	 *            the class of the service.
	 * @param aService
	 *            the service implementation.
	 * @param aModuleName
	 *            The name of the module. 
	 */
	private void adapterNotification(final String aClazz,
			final Object aService, final String aModuleName) {
		adapterService.moduleServiceRegistrationNotification(aClazz,
				aService, aModuleName);
	}

	/**
	 * Searches for a service within the Adapter Context of the specified
	 * personality.
	 * 
	 * @param clazz
	 *            The service to search.
	 * 
	 * @return the service implementation
	 * 
	 * @see cmf.client.IClientModuleContext#findInfrastructure(java.lang.String)
	 */
	public Object findInfrastructure(final String clazz) {
		try {
			final CmfModulePersonality mp = clientModule.getPersonality();

			final CmfServiceDefinition filter = new CmfServiceDefinition();
			final String personalityName = mp.getName().getName();
			final String personalityNumber = mp.getNumber().toString();
			// Searches the adapter layer of this personality, i.e. services registered through
			// CmfAdapterContext.
			filter.addParam("service-layer", "adapter");
			filter.addParam("personality-name", personalityName);
			filter.addParam("personality-version", personalityNumber);

			final ServiceReference[] matchingServiceRefs = bundleContext
					.getServiceReferences(clazz, filter.toFilterString());

			if (matchingServiceRefs == null
					|| matchingServiceRefs.length != 1) {
				throw new CmfException(
						"ambigious service filter values");
			}

			return bundleContext.getService(matchingServiceRefs[0]);

		} catch (InvalidSyntaxException ex) {
			throw CmfException.buildCmfException(ex);
		}
	}

	/**
	 * Returns the module configuration document.
	 * 
	 * @return The Document.
	 *
	 * @see cmf.client.IClientModuleContext#getSpecDocument()
	 */
	public Document getSpecDocument() {
		// Fetched lazily on first use. A document set through setModuleConfiguration skips the
		// lookup. A null result is fetched again on the next call.
		if (specDocument == null) {
			final IManagementInfrastructure manInfra = findManagementInfrastructure();
			// The document is keyed by the module name, which is the bundle symbolic name.
			specDocument = manInfra.getSpecDocument(clientModule.moduleName);
		}

		return specDocument;
	}

	/**
	 * Sets the module configuration document.
	 * 
	 * @param specDocument the specDocument.
	 */
	public void setModuleConfiguration(Document specDocument) {
		// Setting null makes the next getSpecDocument query the management infrastructure again.
		this.specDocument = specDocument;
	}

	/**
	 * Exports a class from a client infrastructure component. Makes it
	 * accessible for the modules.
	 * 
	 * @param aClazz the name of the class
	 * @see cmf.client.IClientModuleContext#exportClass(java.lang.String)
	 */
	public void exportClass(final String aClazz) {
		final IManagementInfrastructure manInfra = findManagementInfrastructure();
		manInfra.exportClass(aClazz);
	}
    
    /**
     * Exports a class.
     *
     * @param aClass The class to export.
     */
    public void exportClass(final Class aClass) {
        final IManagementInfrastructure manInfra = findManagementInfrastructure();
        manInfra.exportClass(aClass);
    }

	
	/**
	 * Import an object from the infrastructure.
	 * 
	 * @param aClazz the class to import.
	 * 
	 * @return the object
	 * 
	 * @see cmf.client.IClientModuleContext#importInstance(java.lang.String)
	 */
	public Object importInstance(final String aClazz) {
		final IManagementInfrastructure manInfra = findManagementInfrastructure();
		return manInfra.importInstance(aClazz);
	}

	/**
	 * Exports an object.
	 *
	 * @param impl the object to export.
	 *
	 * @see cmf.client.IClientModuleContext#exportImplementation(java.lang.Object)
	 */
	public void exportImplementation(final Object impl) {
		final IManagementInfrastructure manInfra = findManagementInfrastructure();
		manInfra.exportImplementation(impl);
	}

	/**
	 * Exports an infrastructure object.
	 * 
	 * @param aClazz
	 *            name of the class.
	 * 
	 * @see cmf.client.IClientModuleContext#exportInfrastructure(java.lang.String)
	 */
	public void exportInfrastructure(String aClazz) {
		IManagementInfrastructure manInfra = findManagementInfrastructure();

		// Exports only once per class name. The implementation comes from the adapter layer
		// through findInfrastructure, which throws unless exactly one service matches.
		if (!manInfra.alreadyExported(aClazz))
			manInfra.exportImplementation(aClazz, findInfrastructure(aClazz));

	}

} // StandardClientModuleContext
