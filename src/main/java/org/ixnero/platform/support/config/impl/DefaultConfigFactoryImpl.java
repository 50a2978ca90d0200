package org.ixnero.platform.support.config.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.ixnero.platform.support.config.ConfigFactory;
import org.ixnero.platform.support.config.ConfigStore;
import org.ixnero.platform.support.config.Configuration;
import org.ixnero.platform.support.config.ConfigurationException;
import org.ixnero.platform.support.config.ConfigurationID;
import org.ixnero.platform.support.config.format.BuiltinFormat;
import org.ixnero.platform.support.config.format.ConfigurationObjectFactoryInterface;
import org.ixnero.platform.support.config.storage.ConfigStorageAdapter;

/**
 * DefaultConfigFactoryImpl is a relatively simple ConfigFactory implementation.
 *
 * It does the following:
 * - it accepts calls to ConfigFactory.getConfiguration(), and interacts behind the scenes to put together and return
 *   a Configuration instance.
 * - it does not instantiate config store / config home libraries based on autodiscovery.  They
 *   need to be instead provided as lists on object creation.
 */

public class DefaultConfigFactoryImpl<T extends Configuration> implements ConfigFactory
    {
    private final ConfigSettings configSettings;
    private final String companyName;
    private final String applicationName;
    private final BuiltinFormat defaultConfigFormat;

    /**
     * Sources are searched front to back, so list order is priority order. The constructor keeps
     * the caller's list itself.
     */
    private List<ConfigStorageAdapter> configSources;
    private List<ConfigurationObjectFactoryInterface> configFormatters;

    /**
     * ConfigStoreDefaultImpl defines no equals/hashCode. Every new store becomes a separate entry,
     * even for the same adapter and format pair.
     */
    private Set<ConfigStore> configStores;
    // configStore has a ConfigStorageAdapter, and a ConfigurationObjectFactoryInterface, so therefore, when there
    // is an ConfigStorageAdapter instance, it may have 0..n configStore instances available.
    // they have no further state themselves, so they're disposable.

    private Map<ConfigurationID,Configuration> cache;
    private ConfigStorageAdapter defaultScope;


    /**
     * DefaultConfigFactoryImpl constructor.
     *
     * This accepts data describing the tasks at hand - i.e. the list of adapters for config sources to care about,
     * so you don't need a dependency injection framework to use this.
     *
     * @param companyName
     * @param applicationName
     * @param configFactorySettings
     * @param configSources
     * @param configFormatAdapters
     * @param defaultConfigFormat format used by createDefaultConfigurationType
     */
    public DefaultConfigFactoryImpl(final String companyName,
                                    final String applicationName,
                                    final ConfigSettings configFactorySettings,
                                    final List<ConfigStorageAdapter> configSources,
                                    final List<ConfigurationObjectFactoryInterface> configFormatAdapters,
                                    final BuiltinFormat defaultConfigFormat)
    {
    this.companyName = companyName;
    this.applicationName = applicationName;
    this.configSources = configSources;
    this.configSettings = configFactorySettings;
    this.configFormatters = configFormatAdapters;
    this.defaultConfigFormat = defaultConfigFormat;
    this.configStores = new HashSet<>();
    this.cache = new HashMap<>();
    for (ConfigurationObjectFactoryInterface formatter : configFormatAdapters)
        {
        formatter.init(this);
        }
    }


    @Override
    public ConfigurationID getID(final String configurationName) throws ConfigurationException
    {
    // The parts are company, application, name, in that order; getConfiguration(String) builds IDs
    // the same way.
    return new ConfigurationID(new String[]{companyName, applicationName, configurationName});
    }


    /**
     * Lookup order is cache, then already-known stores, then every source with every format.
     * Returns null when nothing matches.
     */
    Configuration findConfiguration(final ConfigurationID configID) throws ConfigurationException, IOException
    {
    // find the ConfigStore that claims to have a config with this ID.
    if (cache.containsKey(configID))
        {
        // this needs a later lifecycle management
        return cache.get(configID);
        }
    //
    // check the "known" ConfigStores first:
    for (ConfigStore configStore : this.configStores)
        {
        // Known stores come out in HashSet order. If two of them hold the ID, which one answers is
        // not fixed.
        if (configStore.has(configID))
            {
            Configuration cfg = configStore.get(configID);
            // As with the sources below, a null result moves on instead of ending the search.
            if (cfg != null)
                {
                // CACHE_CONFIGS needs a value in the settings, since the Boolean is unboxed here.
                if (this.configSettings.getBoolean(Configuration.Feature.CACHE_CONFIGS))
                    {
                    cache.put(configID, cfg);
                    }
                return cfg;
                }
            }
        }
    //
    // only if none of the "known" ConfigStores had this ID, go check the sources:
    for (ConfigStorageAdapter storage : this.configSources)
        {
        // Formats vary fastest. With sources [A, B] and formats [json, xml] the order is A.json,
        // A.xml, B.json, B.xml, and the first hit wins.
        for (ConfigurationObjectFactoryInterface objectFormatConverter : this.configFormatters)
            {
            // get the "path extension" of a format, like ".json" or ".xml".
            String pathElementExtension = objectFormatConverter.getFormatPathExtension();
            if (storage.contains(configID, pathElementExtension))
                {
                // The store is registered before loading. It stays in the set even if get()
                // returns null or throws.
                ConfigStore configStore = new ConfigStoreDefaultImpl(this, storage, objectFormatConverter);
                configStores.add(configStore);
                Configuration cfg = configStore.get(configID);
                // A null result moves on to the next format and source instead of ending the
                // search.
                if (cfg != null)
                    {
                    if (this.configSettings.getBoolean(Configuration.Feature.CACHE_CONFIGS))
                        {
                        cache.put(configID, cfg);
                        }
                    return (cfg);
                    }
                }
            }
        }

    // that was it. no further resources, so: break off.
    return null;
    }


    /**
     * The default format given to the builder is matched case-insensitively against format handle
     * names. The cast to T is unchecked.
     */
    public T createDefaultConfigurationType(final ConfigurationID configID, final Configuration.Scope scope)
            throws IOException, ConfigurationException
        {
        // the default format is passed by its name, as used in configuration files.
        return (T)this.createConfiguration(configID, scope, defaultConfigFormat.name());
        }

    @Override
    public Configuration createConfiguration(final ConfigurationID configID,
                                             final Configuration.Scope scope,
                                             final String formatName) throws IOException, ConfigurationException
        {
        // Both the format and a writable source for the scope must be found, or
        // IllegalArgumentException is thrown.
        ConfigurationObjectFactoryInterface format = findFormatterByFormatName(formatName);
        ConfigStorageAdapter place = findWritableConfigStorageForScope(scope);
        if (format != null && place != null)
            {
            return createConfiguration(configID, place, format);
            }
        else
            {
            throw new IllegalArgumentException("could not match format or scope");
            }
        }

    private ConfigurationObjectFactoryInterface findFormatterByFormatName(final String formatName)
        {
        for (ConfigurationObjectFactoryInterface formatter : this.configFormatters)
            {
            // Case-insensitive match; the first formatter in list order wins.
            if (formatter.getFormatHandleName().equalsIgnoreCase(formatName))
                {
                return formatter;
                }
            }
        return null;
        }

    /**
     * creates a Configuration in the given storage with the given format;
     * if the storage already has one for this ID and format, that one is returned.
     * @param configurationID
     * @param storage
     * @param formatter
     * @return
     * @throws ConfigurationException
     * @throws IOException
     */
    public Configuration createConfiguration(final ConfigurationID configurationID,
                                              final ConfigStorageAdapter storage,
                                              final ConfigurationObjectFactoryInterface formatter)
            throws ConfigurationException, IOException
        {
        ConfigStore configStoreObject = new ConfigStoreDefaultImpl(this, storage, formatter);
        // Registering the store lets later lookups of this ID find it among the known stores.
        this.configStores.add(configStoreObject);
        // An existing entry is loaded through this pair of storage and format alone.
        if (storage.contains(configurationID, formatter.getFormatPathExtension()))
            {
            return configStoreObject.get(configurationID);
            }
        else
            {
            // return the instantiated Configuration, with proper init having been done already:
            return (formatter.obtainConfigurationObject(configStoreObject, configurationID));
            }
        }


    ConfigStorageAdapter findWritableConfigStorageForScope(final Configuration.Scope scope)
        {
        for (ConfigStorageAdapter storagePlace : this.configSources)
            {
            // Read-only sources are skipped. The first writable source with the matching scope
            // wins, in list order.
            if (!storagePlace.isWritable())
                continue;
            if (storagePlace.getScope() == scope)
                {
                return (storagePlace);
                }
            }
        return null;
        }


    public Map<String, Configuration.Scope> listStorageLocations()
        {
        Map<String, Configuration.Scope> storageLocations = new HashMap<>();
        for (ConfigStorageAdapter storagePlace : this.configSources)
            {
            // Keys are the adapters' toString() values. Two adapters with equal strings leave one
            // entry, the later one.
            storageLocations.put(storagePlace.toString(), storagePlace.getScope());
            }
        return storageLocations;
        }

    /**
     * reads the configuration from the first source holding it with this object factory's path
     * extension, through a store that pairs that source with the given object factory.
     */
    @Override
    public Configuration readNewConfigurationObject(final ConfigurationID cid, final ConfigurationObjectFactoryInterface configObjectFactory)
            throws ConfigurationException
        {
        configObjectFactory.init(this);
        ConfigStorageAdapter storage = findFirstMatchingConfigStorage(cid, configObjectFactory.getFormatPathExtension(), false);
        if (storage == null)
            {
            throw new NoSuchElementException("could neither find nor instantiate such a thing as " + cid);
            }
        ConfigStore configStore = new ConfigStoreDefaultImpl(this, storage, configObjectFactory);
        configStores.add(configStore);
        try
            {
            return configStore.get(cid);
            }
        catch (IOException ex)
            {
            throw new ConfigurationException(ex);
            }
        }

    @Override
    public Configuration getConfiguration(final String configurationName) throws ConfigurationException, IOException
        {
        ConfigurationID cid = new ConfigurationID(new String[]{companyName, applicationName, configurationName});
        Configuration config = getConfiguration(cid);
        // The object is reloaded from its store even when it came from the cache.
        config.load();
        return (config);
        }


    @Override
    public Configuration getConfiguration(final ConfigurationID configurationID) throws ConfigurationException, IOException
        {
        // test if config exists
        Configuration cfg = findConfiguration(configurationID);
        if (cfg == null)
            {
            // AUTOMATIC_CONFIG_CREATION must be set, since it is unboxed. Either branch throws, so
            // this method never returns null.
            if (this.configSettings.getBoolean(Configuration.Feature.AUTOMATIC_CONFIG_CREATION))
                {
                throw new UnsupportedOperationException("automated creation of configs lacks default settings");
                }
            else {
                throw new NoSuchElementException("could neither find nor instantiate such a thing as " + configurationID);
                }
            }
        return (cfg);
        }


    @Override
    public Configuration createConfiguration(ConfigurationID configID, Configuration.Scope scope, BuiltinFormat builtinFormat) throws IOException, ConfigurationException
        {
        // The enum constant's name must equal some formatter's handle name, ignoring case.
        return createConfiguration(configID, scope, builtinFormat.name());
        }


    /**
     * returns the first ConfigStorageAdapter in our list that has a config for this ID and the format ending.
     * could return "null".
     *
     * @param configurationID
     * @return
     */
    protected ConfigStorageAdapter findFirstMatchingConfigStorage(final ConfigurationID configurationID,
                                                                  final String formatFragment,
                                                                  final boolean needsToBeWriteable)
            throws ConfigurationException
    {
    for (ConfigStorageAdapter storageAdapter : this.configSources)
        {
        if (storageAdapter.contains(configurationID, formatFragment))
            {
            // With needsToBeWriteable, a matching read-only source is skipped and the search goes
            // on.
            if (needsToBeWriteable)
                {
                if (storageAdapter.isWritable())
                    {
                    return (storageAdapter);
                    }
                }
            else
                {
                return (storageAdapter);
                }
            }
        }
    return (null);
    }



    /**
     * returns a list of all the ConfigStorageAdapters in our list that have a config for this ID and format.
     *
     * @param configurationID
     * @return
     */
    protected List<ConfigStorageAdapter> findAllMatchingConfigStores(final ConfigurationID configurationID, final String formatFragment)
        throws ConfigurationException
    {
    // Returns an empty list, not null, when nothing matches.
    List<ConfigStorageAdapter> matchingStores = new ArrayList<>();
    for (ConfigStorageAdapter cfgStore : this.configSources)
        {
        if (cfgStore.contains(configurationID, formatFragment))
            {
            matchingStores.add(cfgStore);
            }
        }
    return (matchingStores);
    }


    public void addConfigurationSourceAtTop(final ConfigStorageAdapter configurationSource)
    {
    // The new source is searched before all others. This changes the list given to the
    // constructor, so that list must be mutable.
    this.configSources.add(0, configurationSource); // insert into list at position 0.
    }

    }
