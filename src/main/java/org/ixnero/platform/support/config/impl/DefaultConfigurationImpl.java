package org.ixnero.platform.support.config.impl;

import java.io.IOException;

import org.ixnero.platform.support.config.ConfigStore;
import org.ixnero.platform.support.config.Configuration;
import org.ixnero.platform.support.config.ConfigurationException;
import org.ixnero.platform.support.config.ConfigurationID;

/**
 * DefaultConfigurationImpl implements the Configuration interface.
 *
 */

public class DefaultConfigurationImpl implements Configuration
    {
    private ConfigurationID cid;
    protected ConfigStore cfgStore;


    /**
     * sets the config store and ID of this configuration.
     * this is kept light; the actual config value loading is separated into a load() call.
     *
     * @param cfgStore
     * @param cid
     * @throws ConfigurationException
     */
    @Override
    public void configInit(final ConfigStore cfgStore, final ConfigurationID cid) throws ConfigurationException
        {
        // This only binds the store and ID; no values are loaded until load(). Calling it again
        // rebinds the object.
        this.cfgStore = cfgStore;
        this.cid = cid;
        }


    @Override
    public ConfigurationID getConfigID()
        {
        // Null until configInit() has run.
        return (cid);
        }


    @Override
    public void load() throws IOException, ConfigurationException
        {
        // configInit() must have run first; otherwise cfgStore is null.
        this.cfgStore.load(this);
        }

    @Override
    public void store() throws IOException, ConfigurationException
        {
        // Writes through whichever store configInit() bound, under this object's ID.
        this.cfgStore.store(this);
        }

    }
