package org.ixnero.platform.support.config.impl;

import java.io.IOException;

import org.ixnero.platform.support.config.ConfigFactory;
import org.ixnero.platform.support.config.ConfigStore;
import org.ixnero.platform.support.config.Configuration;
import org.ixnero.platform.support.config.ConfigurationException;
import org.ixnero.platform.support.config.ConfigurationID;
import org.ixnero.platform.support.config.format.ConfigurationObjectFactoryInterface;
import org.ixnero.platform.support.config.storage.ConfigStorageAdapter;

/**
 * A store pairs one storage adapter with one format. The format's path extension selects which
 * entry in that storage this store means.
 */
public class ConfigStoreDefaultImpl implements ConfigStore
    {
    private final ConfigStorageAdapter storageAdapter;
    private final ConfigurationObjectFactoryInterface objectFormatter;
    private final ConfigFactory configFactory;


    /**
     * ConfigStoreDefaultImpl is an implementation of the "ConfigStore" concept.
     * It manages all those behind-the-curtain details a config default implementation should not need to care about.
     * It is not supposed to be instantiated by library users.
     *
     * @param configFactory
     * @param storageAdapter
     * @param objectFormatter
     */
    ConfigStoreDefaultImpl(final ConfigFactory configFactory,
                           final ConfigStorageAdapter storageAdapter,
                           final ConfigurationObjectFactoryInterface objectFormatter)
    {
    this.configFactory = configFactory;
    this.storageAdapter = storageAdapter;
    this.objectFormatter = objectFormatter;
    }


    @Override
    public boolean has(final ConfigurationID configID) throws ConfigurationException
    {
    // Only an entry with this store's format extension counts. The same ID stored under another
    // format's extension is not seen here.
    return (storageAdapter.contains(configID, objectFormatter.getFormatPathExtension()));
    }


    /**
     * get a Configuration from this config store, loading it.
     * This cannot create one if it's not there - if you want that, use "create()".
     *
     * @param configID
     * @return
     * @throws IOException
     * @throws ConfigurationException
     */
    @Override
    public Configuration get(final ConfigurationID configID) throws IOException, ConfigurationException
    {
    // create() already reads the stored data into the new object. load() then reads into it again,
    // using the ID the object itself carries.
    Configuration configuration = create(configID);
    this.load(configuration);
    return configuration;
    }


    @Override
    public Configuration create(final ConfigurationID configurationID) throws IOException, ConfigurationException
    {
    // The store passes itself, so the returned object is bound to this store.
    Configuration newCfg = objectFormatter.obtainConfigurationObject(this, configurationID);
    objectFormatter.readIntoObject(this.configFactory, storageAdapter, configurationID, newCfg);
    return newCfg;
    }



    @Override
    public void recycle(final Configuration config)
    {
    // The object goes back to the formatter; what reuse means is up to the formatter.
    objectFormatter.releaseConfigurationObjectForReuse(config);
    }


    @Override
    public void load(final Configuration config) throws IOException, ConfigurationException
    {
    // The location comes from the config's own ID, not from anything held by this store.
    objectFormatter.readIntoObject(configFactory, storageAdapter, config.getConfigID(), config);
    }


    @Override
    public void store(final Configuration config) throws IOException, ConfigurationException
    {
    // Written under the config's own ID, through this store's adapter and format.
    objectFormatter.writeFromObject(configFactory, storageAdapter, config.getConfigID(), config);
    }



    /**
     * instantiates the given Configuration class and initializes it with store and ID.
     *
     * @param configClass
     * @param store
     * @param cid
     * @param settings
     * @return
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws IOException
     * @throws ConfigurationException
     */
    public static Configuration instantiateConfiguration(final Class configClass,
                                                         final ConfigStore store,
                                                         final ConfigurationID cid,
                                                         final ConfigSettings settings)
            throws IllegalAccessException, InstantiationException, IOException, ConfigurationException
    {
    // Class.newInstance needs an accessible no-arg constructor. It throws InstantiationException
    // for abstract classes and interfaces, and a class that is not a Configuration fails at the
    // cast.
    Configuration config = (Configuration) configClass.newInstance();
    // The caller gets an object that is bound to its store and ID but not yet loaded.
    config.configInit(store, cid);
    return config;
    }

}
