/*
 * Immutable pair of a personality name and version. The name is wrapped in the nested Name type,
 * whose constructor is package-private, so only this package creates names. Callers read the text
 * through getName().getName(), as DemoModule does.
 */
package cmf.base.personality;

/**
 * The personality a module implements: a name and a version.
 *
 */
public class CmfModulePersonality {

    /** The name of the personality. */
    private final Name name;

    /** The version of the personality. */
    private final Integer number;

    /**
     * Creates a module personality.
     *
     * @param aName  the name of the personality
     * @param aVersion  the version of the personality
     */
    public CmfModulePersonality(final String aName, final int aVersion) {
        super();

        name = new Name(aName);
        // The int is boxed once here, so getNumber always returns the same Integer and never null.
        number = Integer.valueOf(aVersion);
    }

    /**
     * Returns the name of the personality.
     *
     * @return the name
     */
    public Name getName() {
        return name;
    }

    /**
     * Returns the version of the personality.
     *
     * @return the version
     */
    public Integer getNumber() {
        return number;
    }

    /**
     * The name of a personality.
     */
    public static class Name {

        /** The name as text. */
        private final String name;

        /**
         * Creates a personality name.
         *
         * @param aName  the name as text
         */
        Name(final String aName) {
            super();

            // There is no null check, so a null name is stored and returned as it is.
            name = aName;
        }

        /**
         * Returns the name as text.
         *
         * @return the name
         */
        public String getName() {
            return name;
        }
    }
}
