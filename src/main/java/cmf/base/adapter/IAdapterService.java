package cmf.base.adapter;

/**
 * Common interface for the adapter service of a personality.
 * Module contexts find it in the adapter service layer.
 *
 */
public interface IAdapterService {

    /**
     * A new module service has been created in the current module context
     * of this adapter.
     *
     * @param aClazz  the class of the new service
     * @param impl  the implementation of the new service
     * @param aModuleName  the module, the new service was registered for
     */
    public void moduleServiceRegistrationNotification(final String aClazz,
                                                      final Object impl,
                                                      final String aModuleName);
}
