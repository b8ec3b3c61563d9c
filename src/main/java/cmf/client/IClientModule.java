package cmf.client;

import cmf.base.personality.CmfModulePersonality;

/**
 * Common interface for a CMF client module.
 *
 ****************************************************************************
 */
public interface IClientModule {

    /**
     * The currently implemented personality.
     *
     * @return the personality
     */
    public CmfModulePersonality getPersonality();

    /**
     * Gets the module name.
     *
     * @return the module name
     */
    public String getModuleName();

}
