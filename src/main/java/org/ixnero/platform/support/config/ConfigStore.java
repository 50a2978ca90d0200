package org.ixnero.platform.support.config;

import java.io.IOException;

/**
 * interface for a ConfigStore() object, which can read/write individual {{@link Configuration}} objects.
 *
 *
 */
public interface ConfigStore
{

    /**
     * check whether a configuration with this ID is available.
     *
     * @param id ID of a configuration
     * @throws ConfigurationException in case of error
     * @return true if the configuration is available
     */
    boolean has(ConfigurationID id) throws ConfigurationException;

    /**
     * get a named and typed configuration.
     *
     * @param id ID of a configuration
     * @return a Configuration object
     * @throws IOException in case of I/O error
     * @throws ConfigurationException in case of error
     */
    Configuration get(ConfigurationID id) throws IOException, ConfigurationException;

    /**
     * create a Configuration for a given identifier, format, and scope
     * 
     * if the system supports storing, this does not need to have the
     * identifier reachable on the system, and may or may not save it.
     * 
     * @param id an identifier for lookup
     * @return a Configuration object or NULL
     * @throws IOException in case of I/O error
     * @throws ConfigurationException in case of error
     */
    Configuration create(ConfigurationID id) throws IOException, ConfigurationException;

    /**
     * tell storage that this Configuration object can be recycled
     *
     * @param config the Configuration
     */
    void recycle(Configuration config);


    /**
     * Fills the given Configuration from storage; I/O failures raise IOException, content problems
     * ConfigurationException.
     */
    void load(Configuration conf) throws IOException, ConfigurationException;

    /**
     * Counterpart of load: writes the given Configuration back to storage, with the same two kinds
     * of failure.
     */
    void store(Configuration conf) throws IOException, ConfigurationException;

}
