/*
 * Module activator of the demo personality that uses its module context once, during activation.
 * It logs the module's name and personality and the root tag of its spec document. It registers a
 * CharSequence service and finds it again with a module-name filter, then logs the infrastructure
 * found under CharSequence and an imported Greeting. The registration kept in the field is what
 * deactivate unregisters, so deactivate must follow a successful activate.
 */
package example.module;

import cmf.client.IClientActivator;
import cmf.client.IClientModule;
import cmf.client.IClientModuleContext;
import cmf.client.IClientServiceReference;
import cmf.services.IServiceRegistration;

import java.util.List;
import java.util.logging.Logger;

/**
 * Example module of the personality demo: logs what its context gives.
 */
public class DemoModule implements IClientActivator {

    /** The logger. */
    private static final Logger LOGGER = Logger.getLogger(DemoModule.class.getName());

    /** The registration of the module's service. */
    private IServiceRegistration registration;

    /**
     * Logs the module, its spec document, its own service found again, the
     * adapter's greeting and an instance of the class it exports.
     *
     * @param clientContext  the module context
     */
    public void activate(final IClientModuleContext clientContext) {
        final IClientModule module = clientContext.getClientModule();
        LOGGER.info("Module '" + module.getModuleName() + "' activated, personality "
                    + module.getPersonality().getName().getName() + " " + module.getPersonality().getNumber());
        // This requires the module to ship spec/spec.xml, because getSpecDocument returns null for
        // a module without one and this chain would then throw.
        LOGGER.info("Spec document: <" + clientContext.getSpecDocument().getDocumentElement().getTagName() + ">");
        registration = clientContext.registerService(CharSequence.class.getName(), "the demo module's service");
        // The filter matches on the module-name property that services registered for a module
        // carry; a module named m gives (module-name=m).
        final List<IClientServiceReference> references = clientContext.getServiceReferences(
                CharSequence.class.getName(), "(module-name=" + module.getModuleName() + ")");
        // Only the first reference is read, and the list is not empty here because the service was
        // registered just above.
        LOGGER.info("Found again: " + clientContext.getService(references.get(0)));
        LOGGER.info("Infrastructure: " + clientContext.findInfrastructure(CharSequence.class.getName()));
        // Greeting is exported as a class and not as an object, so importInstance builds a new
        // instance with its no-argument constructor.
        LOGGER.info("Imported: " + clientContext.importInstance(Greeting.class.getName()));
    }

    /**
     * Unregisters the module's service.
     *
     * @param clientContext  the module context
     */
    public void deactivate(final IClientModuleContext clientContext) {
        registration.unregister();
        LOGGER.info("Module '" + clientContext.getClientModule().getModuleName() + "' deactivated");
    }
}
