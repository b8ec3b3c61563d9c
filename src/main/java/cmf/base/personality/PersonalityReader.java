/*
 * Loads a Properties set from a stream, closes the stream in every case, and turns read failures
 * into unchecked CmfExceptions.
 */
package cmf.base.personality;

import cmf.base.CmfException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the personality properties of a module.
 *
 */
public class PersonalityReader {

    /**
     * Reads properties from a stream and closes it.
     *
     * @param anInputStream  the stream to read
     * @return  the properties read
     */
    public static Properties readStreamProperties(final InputStream anInputStream) {
        final Properties properties = new Properties();
        // try-with-resources closes the caller's stream even when load fails, so the caller must
        // not use the stream afterwards.
        try (final InputStream stream = anInputStream) {
            properties.load(stream);
        } catch (IOException ex) {
            throw CmfException.buildCmfException(ex);
        }
        return properties;
    }
}
