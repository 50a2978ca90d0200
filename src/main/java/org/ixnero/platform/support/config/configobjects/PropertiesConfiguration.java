/*
 * Holds configuration key/value pairs in the inherited java.util.Properties map and ties them to a
 * ConfigurationID and a ConfigStore. The constructor runs configInit to set both links. The
 * no-argument load and store then pass this object to that store, which fills or writes the map.
 */
package org.ixnero.platform.support.config.configobjects;

import java.io.IOException;
import java.util.Properties;

import org.ixnero.platform.support.config.ConfigStore;
import org.ixnero.platform.support.config.Configuration;
import org.ixnero.platform.support.config.ConfigurationException;
import org.ixnero.platform.support.config.ConfigurationID;

public class PropertiesConfiguration extends Properties implements Configuration
{

    // fields
    private ConfigurationID cid;            // link to ID of this configuration
    protected ConfigStore   cfgStore;		// ConfigDataStore

    public PropertiesConfiguration(ConfigStore configStore, ConfigurationID cid) throws ConfigurationException
	{
	configInit(configStore, cid);
	}


    @Override
    public void configInit(ConfigStore cfgStore, ConfigurationID cid) throws ConfigurationException
	{
	this.cfgStore=cfgStore;
	this.cid=cid;
	}


	@Override
	public ConfigurationID getConfigID()
	{
	return cid;
	}

	@Override
	public void load() throws IOException, ConfigurationException
	{
	// Takes no stream, unlike the inherited Properties.load(InputStream) overload that a formatter
	// can call on this object.
	cfgStore.load(this);
	}

	@Override
	public void store() throws IOException, ConfigurationException
	{
	cfgStore.store(this);
	}

}
