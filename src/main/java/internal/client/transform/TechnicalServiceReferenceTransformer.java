package internal.client.transform;

import internal.client.StandardClientServiceReference;

import org.apache.commons.collections.Transformer;
import org.osgi.framework.ServiceReference;

/**
 * Transformer that converts a service reference as it is understood by the technical container to a cmf specific service
 * reference. 
 *
 */
public class TechnicalServiceReferenceTransformer implements Transformer {

	private final static TechnicalServiceReferenceTransformer preparedInstance = new TechnicalServiceReferenceTransformer();

	/**
	 * Creates a new TechnicalServiceReferenceTransformer. This constructor is private, the instance will created from
	 * within the class itself.
	 */
	private TechnicalServiceReferenceTransformer() {
		super();
	}

	/**
	 * Actually performs the transformation 
	 * @see org.apache.commons.collections.Transformer#transform(java.lang.Object)
	 */
	public Object transform(Object input) {
		// Null and any input that is not a ServiceReference are rejected here with
		// IllegalArgumentException.
		if (!(input instanceof ServiceReference)) {
			throw new IllegalArgumentException();
		}
		// Each call creates a new wrapper, so transforming the same reference twice yields two
		// distinct objects.
		return new StandardClientServiceReference((ServiceReference) input);
	}

	/**
	 * Provides an instance of the TechnicalServiceReferenceTransformer
	 * 
	 * @return an instance of the TechnicalServiceReferenceTransformer
	 */
	public static TechnicalServiceReferenceTransformer instance() {
		// The transformer keeps no state, so one shared instance serves all callers.
		return preparedInstance;
	}
}
