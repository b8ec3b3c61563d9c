/*
 * Client activator that records the context it receives on activation and deactivation in SEEN,
 * keyed by the action and the module name. Tests use it to reach the module context and to check
 * that both calls receive the same one.
 */
package cmf.test.module;

import cmf.client.IClientActivator;
import cmf.client.IClientModuleContext;
import cmf.test.FelixHarness;

/**
 * The tests' module activator: hands its contexts to the tests.
 */
public class TestModule implements IClientActivator {

    /**
     * Hands the context to the tests.
     *
     * @param clientContext  the module context
     */
    public void activate(final IClientModuleContext clientContext) {
        // For module m the key is "activate m".
        FelixHarness.SEEN.put("activate " + clientContext.getClientModule().getModuleName(), clientContext);
    }

    /**
     * Hands the context to the tests.
     *
     * @param clientContext  the module context
     */
    public void deactivate(final IClientModuleContext clientContext) {
        FelixHarness.SEEN.put("deactivate " + clientContext.getClientModule().getModuleName(), clientContext);
    }
}
