package internal.client;

import cmf.base.CmfException;
import cmf.base.personality.CmfModulePersonality;
import cmf.base.personality.PersonalityReader;
import cmf.client.IClientActivator;
import cmf.client.IClientModuleContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 *  Activator class of a standard <b>CMF</b> client module implementation.
 *
 * 
 */
public class StandardModuleActivator implements BundleActivator {

	/** The logger. */
	private static final Logger LOGGER = Logger
	            .getLogger(StandardModuleActivator.class.getName());

	/** The path of the module configuration file. */
	private final static String MODULE_CONF_PATH = "/spec/config.properties";

    /** The path of the personality properties file. */
    private final static String MODULE_PROPS_PATH = "/personality/cmf.properties";

    /** The path of the file listing the classes to export. */
    private final static String CLASSES_EXPORT_PATH = "/spec/classes.exp";

    /**
     * classes.exp may list several names per line, e.g. "a.B,c.D".
     */
    private final static String CLASSES_EXPORT_SEPARATOR = ",";

	/** The module properties. */
	private final Properties properties = new Properties();

	/** The client module. */
	private StandardClientModule clientModule = null;

	/** The activator. */
	private IClientActivator clientActivator = null;

	/** The context of the client module. */
	private IClientModuleContext clientModuleContext = null;

	/**
	 * Starting the module by activating the personalized
	 * module activator.
	 */
	public final void start(final BundleContext bundleContext)
			            throws Exception {

		final String moduleName = bundleContext.getBundle().getSymbolicName();

		LOGGER.info("Activating bundle '" + moduleName
		            + "' ...");

		// Any failure loading config.properties or creating the activator is rethrown as
		// CmfException, so the bundle does not start.
		try {
			loadConfiguration(bundleContext);
			
			final String activatorProperty = 
                                properties.getProperty("activator");

			// Without an "activator" property, no personality is read, no context is created and
			// no classes are exported. stop then does nothing.
			if (activatorProperty != null) {
				// Loaded by name through this class's loader. newInstance needs a public
				// no-argument constructor.
				clientActivator = (IClientActivator) Class
						.forName(activatorProperty).newInstance();
			}
		} catch (Exception ex) {
			throw CmfException.buildCmfException(ex);
		}

		if (clientActivator != null) {
			final Properties personalityProperties = 
			            PersonalityReader
				                .readStreamProperties(
				                    bundleContext.getBundle()
				                            .getResource(MODULE_PROPS_PATH)
				                                .openStream());

			// personality-version must be a decimal integer, or parseInt throws
			// NumberFormatException. The module name is the bundle symbolic name.
			clientModule = new StandardClientModule(
			        new CmfModulePersonality(
			                personalityProperties.getProperty("personality-name"),
						    Integer.parseInt(personalityProperties
                                    .getProperty("personality-version"))),
			                moduleName);

			// Building the context looks up the adapter service, so the adapter for this
			// personality must already be registered.
			clientModuleContext = new StandardClientModuleContext(
					clientModule, bundleContext);

			// Must follow context creation, which it uses, and precede activate, so listed classes
			// are exported before module code runs.
			exportModuleClasses(bundleContext);
			
			clientActivator.activate(clientModuleContext);
		}
	}

	/**
	 * Stopping the module by deactivating the personalized
	 * module activator.
	 */
	public final void stop(final BundleContext bundleContext)
			                    throws Exception {

		LOGGER.info("Deactivating bundle '" 
		          + bundleContext.getBundle().getSymbolicName() 
		          + "'.");

		if (clientActivator != null) {
			// deactivate receives the same context that activate got.
			clientActivator.deactivate(clientModuleContext);
		}
	}
	
	/**
	 * Sets all properties in global "properties" variable.
	 * 
	 * @param bundleContext The bundle context, used to get a config props reference.
	 * @throws IOException  If the file cannot get found or read.
	 */
	private void loadConfiguration(final BundleContext bundleContext) 
	        throws IOException {
		try (final InputStream configStream = bundleContext.getBundle()
				.getResource(MODULE_CONF_PATH).openStream()) {
			properties.load(configStream);
		}
	}
	
    /**
     * Exports the classes listed in the "CLASSES_EXPORT_PATH" file.
     * 
     * @param bundleContext  the Bundle Context 
     * @throws IOException  If the file cannot get found or read.
     * @throws ClassNotFoundException  If a listed class cannot be loaded.
     */
    private void exportModuleClasses(final BundleContext bundleContext) 
            throws IOException, ClassNotFoundException {

        final URL url = bundleContext.getBundle()
                .getResource(CLASSES_EXPORT_PATH);

        // classes.exp is optional.
        if (url == null) return; // no classes.exp file found

        try (final BufferedReader reader = new BufferedReader(
                new InputStreamReader(url.openStream()))) {

            String currLine = null;
            String currClassName;

            while (null != (currLine = reader.readLine())) {
                final StringTokenizer tokenizer = 
                    new StringTokenizer(currLine, CLASSES_EXPORT_SEPARATOR);
            
                while (tokenizer.hasMoreTokens()) {
                    // StringTokenizer drops empty tokens, so ",," and blank lines export nothing.
                    // Surrounding spaces are kept and become part of the class name.
                    currClassName = tokenizer.nextToken(CLASSES_EXPORT_SEPARATOR);

                    // Loaded through the bundle that loaded this activator. An unknown name throws
                    // ClassNotFoundException, which aborts start before activate is called.
                    final Class classDef = FrameworkUtil
                            .getBundle(getClass())
                                .loadClass(currClassName);

                    clientModuleContext.exportClass(classDef);
                }
            }
        }
    }


}
