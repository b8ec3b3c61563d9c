package cmf.client;

/**
 * Common interface for a CMF client service reference.
 *
 ****************************************************************************
 */
public interface IClientServiceReference {

}
