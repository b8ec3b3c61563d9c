package cmf.client;

/**
 *
 *  <b>CMF</b> Client interface
 *  for the OSGi activator implementation of a
 *  personality specific module implementation.
 *
 *
 */
public interface IClientActivator {

    /**
     * Module activation method.
     *
     * @param clientContext
     *            the client context
     */
    public void activate(final IClientModuleContext clientContext);

    /**
     * Module deactivation method.
     *
     * @param clientContext
     *            the client context
     */
    public void deactivate(final IClientModuleContext clientContext);

}
