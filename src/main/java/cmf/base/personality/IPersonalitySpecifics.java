package cmf.base.personality;

/**
 * Common interface for the specifics of a personality handed to an adapter
 * service.
 *
 */
public interface IPersonalitySpecifics {
}
