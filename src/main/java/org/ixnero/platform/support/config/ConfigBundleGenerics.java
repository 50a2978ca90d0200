package org.ixnero.platform.support.config;

import java.io.IOException;

import org.ixnero.platform.support.config.format.ConfigurationObjectFactoryInterface;

/**
 * interface for a Configuration store, using Java Generics to handle different Configuration subclasses.
 *
 * @param <T> generic type for Configuration subclass.
 */
@SuppressWarnings("unused")
public interface ConfigBundleGenerics<T extends Configuration>
{

    /**
     * get a named configuration
     *
     * @param configName a name.
     * @return the named configuration
     * @throws ConfigurationException in case of error
     * @throws IOException in case of I/O error
     */
    T getConfiguration(String configName) throws ConfigurationException, IOException;

    /**
     * get configuration by ID
     *
     * @param id the unique name of a configuration
     * @return a configuration
     * @throws ConfigurationException in case of error
     * @throws IOException in case of I/O error
     */
    T getConfiguration(ConfigurationID id) throws ConfigurationException, IOException;


    /**
     * read configuration info from a new object, using a factory.
     *
     * @param id the ID
     * @param objectFactory a factory
     * @return an object
     * @throws ConfigurationException in case of error in the configuration.
     */
    T readNewConfigurationObject(ConfigurationID id, ConfigurationObjectFactoryInterface objectFactory) throws ConfigurationException;


    /**
     * create a configuration.
     *
     * @param id configuration ID
     * @param scope configuration scope
     * @return the created configuration
     */
    T createConfiguration(ConfigurationID id, Configuration.Scope scope);


    /**
     * create an ID for a configuration name
     *
     * @param configName a name for a configuration
     * @return an identifier
     * @throws ConfigurationException in case of error
     */
    ConfigurationID getID(String configName) throws ConfigurationException;

}
