package org.ixnero.platform.support.config;

import java.io.IOException;

import org.ixnero.platform.support.config.format.BuiltinFormat;
import org.ixnero.platform.support.config.format.ConfigurationObjectFactoryInterface;

/**
 * interface for a Configuration store.
 *
 */
@SuppressWarnings("unused")
public interface ConfigFactory
{
    /**
     * get a configuration
     *
     * @param configName a name for a configuration
     * @return the named Configuration
     * @throws ConfigurationException in case of error
     * @throws IOException in case of I/O error
     */
    Configuration getConfiguration(String configName) throws ConfigurationException, IOException;

    /**
     * get a configuration
     *
     * @param id the unique ID of a configuration
     * @return the named Configuration
     * @throws ConfigurationException in case of error
     * @throws IOException in case of I/O error
     */
    Configuration getConfiguration(ConfigurationID id) throws ConfigurationException, IOException;


    /**
     * create a configuration
     *
     * @param id id for new configuration
     * @param scope scope of new configuration
     * @param formatName name of the format
     * @return the new Configuration
     * @throws IOException in case of I/O error.
     * @throws ConfigurationException in case of other error
     */
    Configuration createConfiguration(ConfigurationID id, Configuration.Scope scope, String formatName) throws IOException, ConfigurationException;


    /**
     * create a configuration
     *
     * @param id id for new configuration
     * @param scope scope of new configuration
     * @param format name of the format
     * @return the new Configuration
     * @throws IOException in case of I/O error.
     * @throws ConfigurationException in case of other error
     */
    Configuration createConfiguration(ConfigurationID id, Configuration.Scope scope, final BuiltinFormat format) throws IOException,
        ConfigurationException;

    /**
     * read configuration from a new object.
     *
     * @param id the name for the configuration
     * @param objectFactory a factory for the object represented.
     * @return the read configuration
     * @throws ConfigurationException in case of error handling configuration
     */
    Configuration readNewConfigurationObject(ConfigurationID id, ConfigurationObjectFactoryInterface objectFactory) throws ConfigurationException;

    /**
     * get the ID for a configuration with this name
     *
     * @param configName a name for the configuration
     * @return an ID
     * @throws ConfigurationException in case of error handling configuration
     */
    ConfigurationID getID(String configName) throws ConfigurationException;

}
