/*
 * Adapter service whose only change is to store each module service registration notification in
 * the harness's SEEN map, where the tests read it.
 */
package cmf.test.adapter;

import cmf.adapter.impl.CmfAdapterService;
import cmf.test.FelixHarness;

import java.util.Arrays;

/**
 * Adapter service that hands the module service registrations it is
 * notified of to the tests.
 */
public class RecordingService extends CmfAdapterService {

    /**
     * Creates the adapter service.
     */
    public RecordingService() {
        super(null, null);
    }

    /**
     * Hands the notification to the tests.
     *
     * @param aClazz  the class of the new service
     * @param impl  the new service
     * @param aModuleName  the module it was registered for
     */
    @Override
    public void moduleServiceRegistrationNotification(final String aClazz, final Object impl,
                                                      final String aModuleName) {
        // Each call overwrites the "notified" key, so only the latest registration is kept.
        FelixHarness.SEEN.put("notified", Arrays.asList(aClazz, impl, aModuleName));
    }
}
