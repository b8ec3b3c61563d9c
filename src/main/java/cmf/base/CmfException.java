/*
 * Unchecked exception of the framework. Its factory wraps any Throwable but returns a CmfException
 * unchanged, so repeated wrapping never nests one inside another.
 */
package cmf.base;

/**
 * A general CMF exception of the framework.
 * Corresponds to the CmfClientException for module developers.
 *
 */
public class CmfException extends RuntimeException {

    /**
     * Constructor for the CMF exception with a message.
     *
     * @param aMessage the message
     */
    public CmfException(final String aMessage) {
        super(aMessage);
    }

    /**
     * Constructor for the CMF exception with another exception.
     *
     * @param aThrowable the throwable
     */
    private CmfException(final Throwable aThrowable) {
        // The constructor is private so that wrapping goes through buildCmfException, which keeps
        // CmfExceptions from nesting.
        super(aThrowable);
    }

    /**
     * Creates a CMF exception for a given Throwable,
     * but does not put CmfExceptions together.
     *
     * @param aThrowable the Throwable to create an exception for
     * @return a CmfException
     */
    public static CmfException buildCmfException(final Throwable aThrowable) {
        // Wrapping an IOException gives a new CmfException with the IOException as its cause, and
        // wrapping that result again returns the same object.
        return (aThrowable instanceof CmfException)
                   ? (CmfException) aThrowable
                   : new CmfException(aThrowable);
    }
} // CmfException
