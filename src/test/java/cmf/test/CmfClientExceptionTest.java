/*
 * Checks that both exception types refuse to nest. Their build factories return an existing
 * instance unchanged, and CmfClientException's cause skips over a wrapped CmfClientException.
 */
package cmf.test;

import static org.junit.Assert.assertSame;

import cmf.base.CmfException;
import cmf.client.CmfClientException;

import java.io.IOException;

import org.junit.Test;

/**
 * The exceptions' rule: wrapping never nests them.
 */
public class CmfClientExceptionTest {

    /**
     * Building from a CmfClientException gives it back, and getCause skips
     * CmfClientExceptions; likewise CmfException is not nested.
     */
    @Test
    public void exceptionsAreNotNested() {
        final IOException cause = new IOException();
        final CmfClientException built = CmfClientException.buildCmfClientException(cause);
        assertSame(built, CmfClientException.buildCmfClientException(built));
        // The outer exception's cause is the IOException and not built, because getCause looks
        // through CmfClientExceptions.
        assertSame(cause, new CmfClientException("outer", built).getCause());
        final CmfException cmfException = CmfException.buildCmfException(cause);
        assertSame(cmfException, CmfException.buildCmfException(cmfException));
    }
}
