package internal.client.transform;

import cmf.services.impl.osgi.CmfServiceRegistration;

import org.apache.commons.collections.Transformer;
import org.osgi.framework.ServiceRegistration;

/**
 * Transformer that converts a technical service registration to its corresponding client service registration. This
 * transformer is a singleton.
 *
 */
public class TechnicalServiceRegistrationTransformer implements Transformer {

	/**
	 * The TechnicalServiceRegistrationTransformer is a singleton, so we need only one instance, which is prepared here.
	 */
	private final static TechnicalServiceRegistrationTransformer preparedInstance = new TechnicalServiceRegistrationTransformer();

	/** Creates a new TechnicalServiceRegistrationTransformer. This constructor is private, since an instance will be created from within this class itself. */
	private TechnicalServiceRegistrationTransformer() {
		super();
	}

	/**
	 * Actually performs the transformation from the technical service registration to the client specific one.
	 * @see org.apache.commons.collections.Transformer#transform(java.lang.Object)
	 */
	public Object transform(Object input) {
		// Null fails this check too, so only a non-null ServiceRegistration gets past it.
		if (!(input instanceof ServiceRegistration)) {
			throw new IllegalArgumentException();
		}
		// Each call wraps the registration in a fresh CmfServiceRegistration, so the same input
		// gives objects that differ by identity.
		return new CmfServiceRegistration((ServiceRegistration) input);
	}

	/**
	 * Provides an instance of the TechnicalServiceRegistrationTransformer.
	 * 
	 * @return an instance of the TechnicalServiceRegistrationTransformer
	 */
	public static TechnicalServiceRegistrationTransformer instance() {
		// No per-call state is kept, so the single prepared instance serves all callers.
		return preparedInstance;
	}

}
