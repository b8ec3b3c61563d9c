package cmf.base.modular;

/**
 * Common interface for the modular layer handed to an adapter service.
 *
 */
public interface IModularLayer {
}
