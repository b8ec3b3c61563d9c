/*
 * Exported class with a fixed toString text, which DemoModule logs to show that an instance was
 * imported.
 */
package example.module;

/**
 * The class the example module exports through spec/classes.exp.
 */
public class Greeting {

    /**
     * Describes the instance.
     *
     * @return  the text
     */
    @Override
    public String toString() {
        return "a new Greeting, exported through spec/classes.exp";
    }
}
