package cmf.client;

/**
 * A general CMF exception for module developers. 
 * It gathers the exceptions because of faulty creation and behaviour of modules.
 * Corresponds to the relatd CmfException within the cmf.base package.
 *
 */
public class CmfClientException extends RuntimeException {

    /**
     * Constructor without parameter.
     */
    private CmfClientException() {
        super();
    }

    /**
     * Constructor for the CMF client exception with a message.
     * 
     * @param aMessage the message
     */
    public CmfClientException(final String aMessage) {
        super(aMessage);
    }

    /**
     * Constructor for the CMF client exception with another exception.
     * 
     * @param aThrowable the throwable
     */
    private CmfClientException(final Throwable aThrowable) {
        // Private so that wrapping a bare throwable goes through buildCmfClientException, which
        // never nests one CmfClientException in another.
        super(aThrowable);
    }

    /**
     * Constructor for the CMF client exception with a message and another
     * exception.
     * 
     * @param aMessage  the message
     * @param aThrowable   the throwable 
     */
    public CmfClientException(final String aMessage, 
                              final Throwable aThrowable) {
        super(aMessage, aThrowable);
    }
    
    /**
     * Returns the underlying cause of an exception without interfering CmfClientExceptions.
     * takes CmfClientExceptions out of the way for showing the origin of an Exception.
     * otherwise nested CmfClientExceptions would far too long.
     * 
     * @return the underlying cause of an exception 
     */
    @Override
    public Throwable getCause() {
        // remove all CmfClientExceptions 
        Throwable cause = super.getCause();
        // Skips every wrapping CmfClientException. For A wrapping B wrapping an IOException,
        // A.getCause() returns the IOException.
        while (cause instanceof CmfClientException) {
            cause = cause.getCause();
        }

        // Null when there is no cause, or when the chain holds only CmfClientExceptions.
        return cause;
    }

    /**
     * Creates a common CMF Client Exception for a given Throwable.
     * Encapsulates other exceptions within CmfClientExceptions to enable
     * the stack trace of a module correct,
     * but does not put CmfClientExceptions together.
     * 
     * @param aThrowable the Throwable to create an exception for
     * @return a CmfClientException
     */
    public static CmfClientException buildCmfClientException(
            final Throwable aThrowable) {
        
        CmfClientException retException;

        // A null argument yields a new exception with neither message nor cause.
        if (aThrowable == null) {
            retException = new CmfClientException();
        }
        else {
            // An existing CmfClientException is returned unchanged, so repeated rethrowing does
            // not build up layers.
            retException = 
                (aThrowable instanceof CmfClientException)
                    ? (CmfClientException) aThrowable
                    : new CmfClientException(aThrowable);
        }
        return retException;
    }
} // CmfClientException
