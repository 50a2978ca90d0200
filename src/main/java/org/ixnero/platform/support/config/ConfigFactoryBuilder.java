package org.ixnero.platform.support.config;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ixnero.platform.support.config.format.BuiltinFormat;
import org.ixnero.platform.support.config.format.ConfigurationObjectFactoryInterface;
import org.ixnero.platform.support.config.format.PropertyConfigFormatter;
import org.ixnero.platform.support.config.format.RawBinaryConfigFormatter;
import org.ixnero.platform.support.config.format.RawTextConfigFormatter;
import org.ixnero.platform.support.config.impl.ConfigSettings;
import org.ixnero.platform.support.config.impl.DefaultConfigFactoryImpl;
import org.ixnero.platform.support.config.storage.ConfigStorageAdapter;
import org.ixnero.platform.support.config.storage.DirectoryConfigurationStorageAdapter;
import org.ixnero.platform.support.osdetection.Platform;

/**
 * class for handling the complexities of setting up and using configuration handling.
 * <p>
 * the most important configuration association is a name combination of company/application, to discriminate between different systems on the
 * same installation
 * <p>
 * the configuration objects are created by the registered {{@link ConfigurationObjectFactoryInterface}} providers.
 */
public class ConfigFactoryBuilder
{
    // keys in the parameter map
    private static final String COMPANY_NAME     = "companyName";
    /**
     * Map keys read by the map constructor; lookups are exact and case-sensitive.
     */
    private static final String APPLICATION_NAME = "applicationName";
    private static final String CONFIG_FORMAT    = "configFormat";

    private String rawCompanyName;
    private String rawApplicationName;
    private String companyName;
    private String applicationName;
    private BuiltinFormat defaultConfigFormat;

    // ordered list of configuration sources
    private List<ConfigStorageAdapter> configSources = new ArrayList<>();

    private List<ConfigurationObjectFactoryInterface> configFormatAdapters = new ArrayList<>();

    private ConfigSettings configFactorySettings = new ConfigSettings();


    // @formatter:off

    /**
     * constructor.
     * 
     * @param companyName name of company, to prefix data with
     * @throws ConfigurationException in case of error condition
     */
    public ConfigFactoryBuilder(String companyName, String applicationName, BuiltinFormat configFormat) throws ConfigurationException
    {
        initDefaultSettings();
        // A null configFormat throws NullPointerException here, before constructorInit can run its
        // null check.
        constructorInit(companyName, applicationName, configFormat.name());
    }
    
    /**
     * The format name must equal a BuiltinFormat constant name exactly, including case, or
     * construction fails with IllegalArgumentException.
     */
    public ConfigFactoryBuilder(String companyName, String applicationName, String defaultConfigFormat) throws ConfigurationException
    {
        initDefaultSettings();
        constructorInit(companyName, applicationName, defaultConfigFormat);
    }

    /**
     * the parameters <em>may</em> contain options
     * @param configFactoryParameters map holding companyName, applicationName and configFormat entries
     * @throws ConfigurationException in case of error
     */
    public ConfigFactoryBuilder(Map<String, String> configFactoryParameters) throws ConfigurationException
    {
        // Defaults go in first so that parameters parsed after constructorInit can override them.
        initDefaultSettings();
        // An absent key yields null, which constructorInit rejects with IllegalArgumentException.
        constructorInit(
            configFactoryParameters.get(COMPANY_NAME),
            configFactoryParameters.get(APPLICATION_NAME),
            configFactoryParameters.get(CONFIG_FORMAT)
            );
        parseConfigParametersToConfigSettings(configFactoryParameters);
    }


    /**
     * @param companyName  name of company for this set of configuration files
     * @param defaultFormatName name of the format; built-in formats are named in {@link BuiltinFormat}
     * @throws ConfigurationException in case of error
     */
    private void constructorInit(String companyName, String applicationName, String defaultFormatName) throws ConfigurationException
    {
        try {
            // All three are mandatory; missing ones raise the unchecked IllegalArgumentException,
            // not ConfigurationException.
            if ( companyName == null || applicationName == null || defaultFormatName == null )
            {
                throw new IllegalArgumentException("none of companyName, applicationName, or defaultFormatName may be NULL");
            }
            else
            {
                this.rawCompanyName = companyName;
                this.rawApplicationName = applicationName;
                // valueOf throws IllegalArgumentException for an unknown name; it is not caught
                // here and reaches the caller unchanged.
                this.defaultConfigFormat = BuiltinFormat.valueOf(defaultFormatName);
            }
        } catch (NullPointerException ex)
        { // the NullPointerException will rarely be thrown while constructing the parameters passed in ... (and rather the BuiltinFormat line.
            throw new IllegalArgumentException("mandatory setting parameter missing "+ex.getMessage());
        }
        // the names are used in paths and IDs, so non-word characters are replaced
        this.companyName = ConfigurationID.sanitiseStringForUseAsID(rawCompanyName);
        // Raw names are kept as given; e.g. "My Co." becomes "My_Co_" and "my-app" becomes
        // "my_app".
        this.applicationName = ConfigurationID.sanitiseStringForUseAsID(rawApplicationName);

        // Must follow the sanitising above, because the default sources build directory paths from
        // the sanitised names.
        initSystemData();
        initDefaultConfigSources();
        initDefaultFormatObjectFactories();
    }

    private void initDefaultSettings()
    {
        configFactorySettings.put(Configuration.Feature.AUTOMATIC_CONFIG_CREATION, Boolean.FALSE);
        configFactorySettings.put(Configuration.Feature.ALLOW_COMMENTS, Boolean.FALSE);
        configFactorySettings.put(Configuration.Feature.CACHE_CONFIGS, Boolean.TRUE);
    }


    /**
     * Applies each entry named after a Feature constant through the matching setFeature overload;
     * Boolean features are read from "true"/"false". Other keys are left alone.
     */
    private void parseConfigParametersToConfigSettings(Map<String, String> configFactoryParameters) throws ConfigurationException
    {
        for (Configuration.Feature feature : Configuration.Feature.values())
        {
            String value = configFactoryParameters.get(feature.name());
            if (value == null)
            {
                continue;
            }
            if (feature.isBooleanType())
            {
                setFeature(feature, Boolean.valueOf(value));
            }
            else
            {
                setFeature(feature, value);
            }
        }
    }

    private void initSystemData()
    {
        // not implemented yet
    }

    /**
     * Sources are kept in insertion order. Only the Linux branch tolerates failing locations;
     * elsewhere the first ConfigurationException aborts construction.
     */
    private void initDefaultConfigSources() throws ConfigurationException
    {
        Platform detectPlatform = new Platform();
        Path tmp; // used as file directory for assembling paths

        switch (detectPlatform.getOs()) {
        case LINUX:
            try
            {
                // E.g. user.home "/home/u" and application "my_app" give "/home/u/.my_app",
                // registered for both USER and APPLICATION scope.
                tmp = Paths.get(System.getProperty("user.home"), "." + this.applicationName);
                // Both adds share one try block, so a failure here also skips the APPLICATION
                // entry for the same directory.
                this.configSources.add(new DirectoryConfigurationStorageAdapter(tmp, Configuration.Scope.USER));
                this.configSources.add(new DirectoryConfigurationStorageAdapter(tmp, Configuration.Scope.APPLICATION));
            }
            catch (ConfigurationException ignored)
            {
            } // deliberate - this location may not be valid in many cases anyway
            try
            {
                tmp = Paths.get("/etc/", this.applicationName);
                this.configSources.add(new DirectoryConfigurationStorageAdapter(tmp, Configuration.Scope.MACHINE));
            }
            catch (ConfigurationException ignored)
            {
            } // deliberate - this location may not be valid in many cases anyway
            try
            {
                tmp = Paths.get(System.getProperty("user.dir"), ".config", this.applicationName);
                this.configSources.add(new DirectoryConfigurationStorageAdapter(tmp, Configuration.Scope.APPLICATION));
            }
            catch (ConfigurationException ignored)
            {
            } // deliberate - this location may not be valid in many cases anyway
            // Individual failures are ignored; construction fails only when no Linux location
            // could be added.
            if (this.configSources.isEmpty()) {
              throw new ConfigurationException("none of the default configuration directories was accessible!");
            }
          break;

        case WINDOWS:
          {
            // Only this path includes the company name, e.g. AppData\My_Co_\my_app. If AppData or
            // UserProfile is unset, getenv returns null and Paths.get throws NullPointerException.
            tmp = Paths.get(System.getenv("AppData"), this.companyName, this.applicationName);
            this.configSources.add(new DirectoryConfigurationStorageAdapter(tmp, Configuration.Scope.APPLICATION));
            tmp = Paths.get(System.getenv("UserProfile"), ".config", this.applicationName);
            this.configSources.add(new DirectoryConfigurationStorageAdapter(tmp, Configuration.Scope.USER));
            tmp = Paths.get(System.getProperty("user.dir"), ".config", this.applicationName);
            this.configSources.add(new DirectoryConfigurationStorageAdapter(tmp, Configuration.Scope.APPLICATION));
          }
          break;

        // Other platforms still get two sources, but build() rejects them with
        // UnsupportedOperationException.
        default:
          // default solution - fallback approach
          {
              tmp = Paths.get(System.getProperty("user.home"), "." + this.applicationName);
            this.configSources.add(new DirectoryConfigurationStorageAdapter(tmp, Configuration.Scope.USER));

            tmp = Paths.get(System.getProperty("user.dir"), ".config", this.applicationName);
            this.configSources.add(new DirectoryConfigurationStorageAdapter(tmp, Configuration.Scope.APPLICATION));
          }
          break;
        }
    }



    /**
     * Built-ins are registered first, so they precede any factory added through
     * addConfigFormatFactory.
     */
    private void initDefaultFormatObjectFactories()
    {
        this.configFormatAdapters.add(new RawTextConfigFormatter());
        this.configFormatAdapters.add(new RawBinaryConfigFormatter());
        this.configFormatAdapters.add(new PropertyConfigFormatter());
    }


    /**
     * Appended after the three built-in formatters, with no null or duplicate check.
     */
    public void addConfigFormatFactory(ConfigurationObjectFactoryInterface configFormatFactory)
    {
        this.configFormatAdapters.add(configFormatFactory);
    }

    
    /**
     * final building step for the factory, using Java Generics.
     * WARNING: not supported at the moment; this always throws an UnsupportedOperationException.
     */
    @SuppressWarnings("unchecked")
    public ConfigFactoryT<Configuration> build(boolean userSpecificScope)
    {
        throw new UnsupportedOperationException("Java Generics not under control yet, sorry.");
    }

    /**
     * The platform is detected again on each call; Linux and Windows both receive this builder's
     * settings, sources and format factories.
     */
    public ConfigFactory build()
    {
        Platform detectPlatform = new Platform();
        switch (detectPlatform.getOs()) {
        case LINUX:
            return new DefaultConfigFactoryImpl<>(
                companyName, applicationName,
                this.configFactorySettings,
                this.configSources,
                this.configFormatAdapters,
                this.defaultConfigFormat);

        case WINDOWS:
            return new DefaultConfigFactoryImpl<>(
                companyName, applicationName,
                this.configFactorySettings,
                this.configSources,
                this.configFormatAdapters,
                this.defaultConfigFormat);
        default:
            throw new UnsupportedOperationException("handling of your OS is not supported yet.");

        }
    }
    
    public String getCompanyName()
    {
        return companyName;
    }

    public String getApplicationName()
    {
        return applicationName;
    }

    // Features

    public void setFeature(Configuration.Feature feature, Boolean bool)
    {
        // Rejects features not typed Boolean, including any constant lacking a value type.
        if (feature.isBooleanType() == false)
        { // assert invalid usage.
            throw new IllegalArgumentException("Feature "+feature+" requires a Boolean value.");
        }
        // Every Boolean-typed Feature needs a case here; a new one without it reaches default and
        // throws.
        switch (feature)
        {
        case AUTOMATIC_CONFIG_CREATION:
        case CACHE_CONFIGS:
        case ALLOW_COMMENTS:
            configFactorySettings.setBoolean(feature, bool);
            return;
        default:
            throw new UnsupportedOperationException("code error: Boolean type feature defined, but not handled.");
        }
    }

    public void setFeature(Configuration.Feature feature, String stringValue) throws ConfigurationException
    {
        if (feature.isStringType() == false)
        { // assert invalid usage.
            throw new IllegalArgumentException("Feature "+feature+" requires a String value.");
        }
        switch (feature)
        {
            // Extra directories are appended after the platform defaults; a failing adapter
            // propagates as ConfigurationException.
            case ADDITIONAL_RUNTIME_DIRECTORY:
                // TODO this may need to be handled differently, and be inserted near the front -- this needs checking
                this.configSources.add(new DirectoryConfigurationStorageAdapter(Paths.get(stringValue), Configuration.Scope.RUNTIME));
                return;
            case ADDITIONAL_USER_DIRECTORY:
                this.configSources.add(new DirectoryConfigurationStorageAdapter(Paths.get(stringValue), Configuration.Scope.USER));
                return;
            default:
                throw new UnsupportedOperationException("code error: String type feature defined, but not handled.");
        }
    }
    /**
     * No Feature is currently Number-typed, so every call ends in IllegalArgumentException from
     * the type check.
     */
    public void setFeature(Configuration.Feature feature, Integer number)
    {
        if (feature.isNumberType() == false)
        { // assert invalid usage.
            throw new IllegalArgumentException("Feature "+feature+" requires an Integer value.");
        }
        switch (feature)
        {
        default:
            throw new UnsupportedOperationException("code error: Integer type feature defined, but not handled.");
        }
    }
    
    // @formatter:on
    
}
