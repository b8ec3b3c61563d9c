/*
 * Same adapter as TestAdapter, but with personality other 2.
 */
package cmf.test.adapter;

/**
 * The tests' adapter of personality other 2.
 */
public class OtherAdapter extends TestAdapter {

    /**
     * Creates the adapter of personality other 2.
     */
    public OtherAdapter() {
        super("other", 2);
    }
}
