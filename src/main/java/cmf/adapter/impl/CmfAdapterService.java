package cmf.adapter.impl;

import cmf.base.adapter.IAdapterService;
import cmf.base.modular.IModularLayer;
import cmf.base.personality.IPersonalitySpecifics;

/**
 * Standard CMF implementation for an Adapter Service.
 *
 ****************************************************************************
 */
public class CmfAdapterService implements IAdapterService {

    /**
     * Returned unchanged by getPersonalitySpecifics. Nothing here checks it for null.
     */
    final IPersonalitySpecifics personalitySpecifics;

    /**
     * Creates the adapter service for the given personality specifics.
     * The modular layer is not used.
     */
    public CmfAdapterService(final IPersonalitySpecifics aPersonalitySpecifics,
                             final IModularLayer aModularLayer) {
        super();

        // The modular layer is not kept. moduleServiceRegistrationNotification has an empty body,
        // so module registrations reported by StandardClientModuleContext have no effect with this
        // implementation.
        personalitySpecifics = aPersonalitySpecifics;
    }

    /**
     * Loads a module. Does nothing in this implementation.
     */
    public void loadModule() {
    }


    /**
     * A new module service has been created in the current module context
     * of this adapter.
     *
     * @param aClazz
     *            The class of the new service.
     * @param impl
     *            The implementation of the new service.
     * @param aModuleName
     *            The module, the new service was registered for.
     *
     * @see cmf.base.adapter.IAdapterService#moduleServiceRegistrationNotification(String,
     *      Object, String)
     */
    @Override
    public void moduleServiceRegistrationNotification(final String aClazz,
                                                      final Object impl,
                                                      final String aModuleName) {
    }

    /**
     * Returns the Personality Specifics.
     *
     * @return the Personality Specifics
     */
    public IPersonalitySpecifics getPersonalitySpecifics() {
        return personalitySpecifics;
    }

}
