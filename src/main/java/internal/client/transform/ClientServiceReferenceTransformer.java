package internal.client.transform;

import internal.client.StandardClientServiceReference;

import org.apache.commons.collections.Transformer;

/**
 * Transformer that converts a client-side specific service reference to the corresponding service reference as
 * understood by the technical container. This transformer is implemented as a singleton.
 */
public class ClientServiceReferenceTransformer implements Transformer {

	/**
	 * The ClientServiceReferenceTransformer is implemented as a singleton, so we prepare an own instance only once for
	 * all.
	 */
	private final static ClientServiceReferenceTransformer preparedInstance = new ClientServiceReferenceTransformer();

	/**
	 * Creates a new ClientServiceReferenceTransformer. This constructor is private, the instance will created from
	 * within the class itself.
	 */
	private ClientServiceReferenceTransformer() {
		super();
	}

	/**
	 * Actually performs the transformation
	 * @see org.apache.commons.collections.Transformer#transform(java.lang.Object)
	 */
	public Object transform(Object input) {
		// A null input also fails the instanceof test, so null is rejected with
		// IllegalArgumentException rather than a NullPointerException.
		if (!(input instanceof StandardClientServiceReference)) {
			throw new IllegalArgumentException();
		}
		return ((StandardClientServiceReference) input).getTechnicalServiceReference();
	}

	/**
	 * Provides an instance of the ClientServiceReferenceTransformer
	 * 
	 * @return an instance of the ClientServiceReferenceTransformer.
	 */
	public static ClientServiceReferenceTransformer instance() {
		// The transformer keeps no state, so every caller can share this one instance.
		return preparedInstance;
	}

}
