package org.ixnero.platform.support.config;

import java.io.IOException;

import org.ixnero.platform.support.config.format.BuiltinFormat;
import org.ixnero.platform.support.config.format.ConfigurationObjectFactoryInterface;

/**
 * interface for a Configuration store.
 *
 * @param <M> a class which extends type {@link Configuration} with abilities to be read and written
 */
@SuppressWarnings("unused")
public interface ConfigFactoryT<M extends Configuration>
{
    /**
     * get a named configuration
     * @param configName a name.
     * @return the named configuration
     * @throws ConfigurationException in case of error
     * @throws IOException in case of I/O error
     */
    M getConfiguration(String configName) throws ConfigurationException, IOException;

    /**
     * get configuration by ID
     *
     * @param id the unique name of a configuration
     * @return a configuration
     * @throws ConfigurationException in case of error
     * @throws IOException in case of I/O error
     */
    M getConfiguration(ConfigurationID id) throws ConfigurationException, IOException;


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
    Configuration createConfiguration(ConfigurationID id, Configuration.Scope scope, BuiltinFormat format) throws IOException, ConfigurationException;


    /**
     * read configuration info from a new object, using a factory.
     *
     * @param id the ID
     * @param objectFactory a factory
     * @return an object
     * @throws ConfigurationException in case of error in the configuration.
     */
    Configuration readNewConfigurationObject(ConfigurationID id, ConfigurationObjectFactoryInterface objectFactory) throws ConfigurationException;


    /**
     * create an ID for a configuration name
     *
     * @param configName a name for a configuration
     * @return an identifier
     * @throws ConfigurationException in case of error
     */
    ConfigurationID getID(String configName) throws ConfigurationException;

}
