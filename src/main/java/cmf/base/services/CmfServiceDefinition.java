/*
 * Builds a filter that requires every property added; addParam("a","1") followed by
 * addParam("b","2") gives (&(a=1)(b=2)).
 */
package cmf.base.services;

/**
 * Definition of a service by its properties, used to filter services.
 *
 */
public class CmfServiceDefinition {

    /** The filters of the properties added so far. */
    private final StringBuilder params = new StringBuilder();

    /**
     * Adds a property the service must have.
     *
     * @param aKey  the name of the property
     * @param aValue  the value of the property
     */
    public void addParam(final String aKey, final String aValue) {
        params.append('(').append(aKey).append('=').append(aValue).append(')');
    }

    /**
     * Returns the OSGi filter that matches all properties added.
     *
     * @return the filter string
     */
    public String toFilterString() {
        // If no params were added, the result is "(&)".
        return "(&" + params + ")";
    }
}
