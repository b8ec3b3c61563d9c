package internal.client;

import cmf.base.personality.CmfModulePersonality;
import cmf.client.IClientModule;

/**
 * Standard <b>CMF</b> implementation for a Client Module.
 * 
 * 
 */
public class StandardClientModule implements IClientModule {

	/** The name of the module. */
	final String moduleName;

	/** The implemented personality. */
	final CmfModulePersonality personality;

	/**
	 * Creates a client module.
	 * 
	 * @param aModulePersonality
	 *            The implemented personality.
	 * @param aModuleName
	 *            The name of the module.
	 */
	protected StandardClientModule(
	            final CmfModulePersonality aModulePersonality,
                final String aModuleName) {
        super();

		// StandardClientModuleContext builds its service filters from the personality's name and
		// number.
		personality = aModulePersonality;
        // StandardModuleActivator passes the bundle symbolic name here.
        // StandardClientModuleContext reads this field directly for getSpecDocument.
        moduleName = aModuleName;
    }

	/**
	 * The currently implemented personality.
	 *
	 * @return the personality
	 */
	public CmfModulePersonality getPersonality() {
        return personality;
    }

	/**
     * Gets the module name.
     *
     * @return the module name
     */
    public String getModuleName() {
        return moduleName;
    }

}
