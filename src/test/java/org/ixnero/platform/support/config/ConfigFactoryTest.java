/*
 * Exercises the configuration factory end to end: building it from names, formats and features,
 * creating, storing and reading configurations of each built-in format, and the errors it raises.
 * isolate() runs each test against a temporary home and working directory with os.name pinned to
 * Linux, and restore() undoes this. The helpers build factories for the shared company and
 * application names and store one-property configurations. StreamOnlyStorage keeps data in memory,
 * and factoryOn() puts it above the default sources, so the same round trips are also checked
 * without any file path.
 */
package org.ixnero.platform.support.config;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;

import org.ixnero.platform.detection.OperatingSystemDetector;
import org.ixnero.platform.support.config.configobjects.PropertiesConfiguration;
import org.ixnero.platform.support.config.configobjects.RawBinaryConfiguration;
import org.ixnero.platform.support.config.configobjects.RawTextConfiguration;
import org.ixnero.platform.support.config.format.BuiltinFormat;
import org.ixnero.platform.support.config.format.PropertyConfigFormatter;
import org.ixnero.platform.support.config.format.RawTextConfigFormatter;
import org.ixnero.platform.support.config.impl.DefaultConfigFactoryImpl;
import org.ixnero.platform.support.config.storage.ConfigStorageAdapter;
import org.ixnero.platform.support.config.storage.DirectoryConfigurationStorageAdapter;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFactoryTest
{
    /**
     * The builder does not keep the period and space; it turns this into "Test_Co_", as the first
     * test expects.
     */
    static final String COMPANY = "Test Co.";
    /**
     * Becomes "ixnero_test_app", the directory name used under home, under the working directory
     * and in ETC_DIR.
     */
    static final String APP = "ixnero test-app";
    /**
     * A fixed absolute path that isolate() does not redirect into the temporary folder, so
     * restore() cleans it up itself.
     */
    static final Path ETC_DIR = Paths.get("/etc", "ixnero_test_app");

    /**
     * JUnit gives each test a fresh directory, so files stored by one test are never seen by
     * another.
     */
    @TempDir
    Path tmp;
    Path home;
    Path work;
    private Properties savedProperties;
    private boolean etcExisted;

    @BeforeEach
    void isolate()
    {
        // System.getProperties() returns the live object that setProperty changes, so a copy is
        // needed to bring back user.home, user.dir, os.name and os.arch afterwards.
        savedProperties = (Properties) System.getProperties().clone();
        // Recorded so that restore() deletes the directory only if this test created it.
        etcExisted = Files.exists(ETC_DIR);
        home = tmp.resolve("home");
        work = tmp.resolve("work");
        // The factory puts USER data in home/.ixnero_test_app and APPLICATION data in
        // work/.config/ixnero_test_app, as the first test asserts, so these two settings keep
        // every file inside the temporary folder.
        System.setProperty("user.home", home.toString());
        System.setProperty("user.dir", work.toString());
        // build() reads the OS name and refuses "Mac OS X", as the last test shows, so Linux is
        // fixed here to get the default directory layout.
        System.setProperty("os.name", "Linux");
    }

    @AfterEach
    void restore() throws Exception
    {
        System.setProperties(savedProperties);
        if (!etcExisted)
        {
            Files.deleteIfExists(ETC_DIR); // made by the MACHINE source where /etc is writable
        }
    }

    static ConfigFactoryBuilder builder(BuiltinFormat format) throws ConfigurationException
    {
        return new ConfigFactoryBuilder(COMPANY, APP, format);
    }

    static ConfigFactory factory() throws ConfigurationException
    {
        return builder(BuiltinFormat.JAVA_PROPERTIES).build();
    }

    /**
     * Creates, fills and stores a single key so that another factory can find it. The cast relies
     * on JAVA_PROPERTIES yielding a PropertiesConfiguration, and the stored object is returned so
     * callers can change and store it again.
     */
    static PropertiesConfiguration storeProperties(ConfigFactory factory, String name, Configuration.Scope scope, String key, String value)
            throws Exception
    {
        PropertiesConfiguration cfg = (PropertiesConfiguration) factory.createConfiguration(factory.getID(name), scope, BuiltinFormat.JAVA_PROPERTIES);
        cfg.setProperty(key, value);
        cfg.store();
        return cfg;
    }

    /** a USER source that offers streams only, as a network store would: reads report nothing available, writes land on close */
    static class StreamOnlyStorage extends ConfigStorageAdapter
    {
        /**
         * Bytes keyed by config path plus the format's default extension, the same key that
         * contains() looks up.
         */
        final Map<String, byte[]> committed = new HashMap<>();
        /**
         * Streams handed out by readConfigDataViaInputStream and not yet closed; a test asserts
         * this is empty after reading.
         */
        final List<InputStream> openStreams = new ArrayList<>();

        StreamOnlyStorage()
        {
            super(Configuration.Scope.USER);
        }

        @Override
        public boolean isWritable()
        {
            return true;
        }

        @Override
        public boolean contains(ConfigurationID configID, String extension) throws ConfigurationException
        {
            // True only once a stream for this key has been written and closed; the extension
            // passed in must match the format's default extension used by the stream methods.
            return committed.containsKey(configID.getConfigPath() + extension);
        }

        @Override
        public InputStream readConfigDataViaInputStream(ConfigurationID cid, BuiltinFormat format) throws ConfigurationException
        {
            InputStream in = new ByteArrayInputStream(committed.get(cid.getConfigPath() + format.getDefaultFilenameExtension()))
            {
                @Override
                public int available()
                {
                    // Because of this, the round trips below pass only if reading does not size
                    // its reads from available().
                    return 0;
                }

                @Override
                public void close()
                {
                    // Removing itself leaves openStreams holding only unclosed streams.
                    openStreams.remove(this);
                }
            };
            openStreams.add(in);
            return in;
        }

        @Override
        public OutputStream writeConfigDataViaOutputStream(ConfigurationID cid, BuiltinFormat format) throws ConfigurationException
        {
            String key = cid.getConfigPath() + format.getDefaultFilenameExtension();
            return new ByteArrayOutputStream()
            {
                @Override
                public void close()
                {
                    // Until this runs, contains() stays false and readers find no entry for the
                    // key.
                    committed.put(key, toByteArray());
                }
            };
        }

        @Override
        public Path accessConfigDataViaNIOPath(ConfigurationID cid, BuiltinFormat format)
        {
            // This source has no file path, so reading and writing must go through the stream
            // methods above.
            return null;
        }
    }

    static DefaultConfigFactoryImpl<?> factoryOn(StreamOnlyStorage storage) throws ConfigurationException
    {
        DefaultConfigFactoryImpl<?> factory = (DefaultConfigFactoryImpl<?>) factory();
        // At the top, the storage is the first source searched and the one new configurations are
        // written to, as sourceAddedAtTopIsSearchedAndWrittenFirst shows for a directory source.
        factory.addConfigurationSourceAtTop(storage);
        return factory;
    }

    @Test
    void linuxFactoryUsesSanitisedNamesAndDefaultDirectories() throws Exception
    {
        ConfigFactoryBuilder builder = builder(BuiltinFormat.RAW_TEXT);
        // Spaces, periods and the hyphen each become an underscore: "Test Co." gives "Test_Co_"
        // and "ixnero test-app" gives "ixnero_test_app".
        assertEquals("Test_Co_", builder.getCompanyName());
        assertEquals("ixnero_test_app", builder.getApplicationName());

        // Keys are directory path strings, and each value is the scope that directory serves.
        Map<String, Configuration.Scope> locations = ((DefaultConfigFactoryImpl<?>) builder.build()).listStorageLocations();
        // build() itself creates the USER directory under the temporary home.
        assertTrue(Files.isDirectory(home.resolve(".ixnero_test_app")));
        assertTrue(locations.containsKey(home.resolve(".ixnero_test_app").toString()));
        assertEquals(Configuration.Scope.APPLICATION, locations.get(work.resolve(".config").resolve("ixnero_test_app").toString()));
    }

    @Test
    void createdConfigurationIsStoredAsFileAndReturnedWhenCreatedAgain() throws Exception
    {
        storeProperties(factory(), "db", Configuration.Scope.USER, "host", "example.org");
        assertTrue(Files.isRegularFile(home.resolve(".ixnero_test_app").resolve("db.properties")));

        ConfigFactory fresh = factory();
        // a text configuration of the same name does not stand in for the properties one
        fresh.createConfiguration(fresh.getID("db"), Configuration.Scope.USER, BuiltinFormat.RAW_TEXT).store();
        // The format is given in lower case here and still accepted, unlike the builder
        // constructor, which rejects "raw_text". Creating an existing configuration returns its
        // stored contents rather than an empty one.
        Configuration again = fresh.createConfiguration(fresh.getID("db"), Configuration.Scope.USER, "java_properties");
        assertEquals("example.org", ((PropertiesConfiguration) again).getProperty("host"));
    }

    @Test
    void getConfigurationFindsStoredOneAndCachesIt() throws Exception
    {
        storeProperties(factory(), "net", Configuration.Scope.APPLICATION, "proxy", "none");

        ConfigFactory fresh = factory();
        Configuration first = fresh.getConfiguration(fresh.getID("net"));
        assertEquals("none", ((PropertiesConfiguration) first).getProperty("proxy"));
        // Caching is on unless CACHE_CONFIGS is set to false, so the lookup by name returns the
        // same object as the lookup by ID.
        assertSame(first, fresh.getConfiguration("net"));
    }

    @Test
    void rawTextContentSurvivesStoreAndGet() throws Exception
    {
        ConfigFactory factory = factory();
        RawTextConfiguration text = (RawTextConfiguration) factory.createConfiguration(factory.getID("notes"), Configuration.Scope.USER, BuiltinFormat.RAW_TEXT);
        // The single string is split at the platform line separator into two lines, and appendLine
        // adds a third.
        text.putAllContentsFromSingleString("first" + System.lineSeparator() + "second");
        text.appendLine("third");
        text.store();

        RawTextConfiguration read = (RawTextConfiguration) factory().getConfiguration("notes");
        assertEquals(Arrays.asList("first", "second", "third"), read.readAllContentsLinewise());
        // Joining uses the same separator, with none after the last line.
        assertEquals("first" + System.lineSeparator() + "second" + System.lineSeparator() + "third", read.getAllContentsAsSingleString());

        // The same lines are copied onto in-memory storage, where reading can use neither a file
        // path nor available().
        DefaultConfigFactoryImpl<?> streamed = factoryOn(new StreamOnlyStorage());
        RawTextConfiguration streamedText = (RawTextConfiguration) streamed.createConfiguration(streamed.getID("notes"), Configuration.Scope.USER, BuiltinFormat.RAW_TEXT);
        streamedText.setContentLines(read.getContentLines());
        streamedText.store();
        assertEquals(Arrays.asList("first", "second", "third"), ((RawTextConfiguration) streamed.getConfiguration("notes")).getContentLines());
    }

    @Test
    void rawBinaryContentSurvivesStoreAndGet() throws Exception
    {
        ConfigFactory factory = factory();
        RawBinaryConfiguration blob = (RawBinaryConfiguration) factory.createConfiguration(factory.getID("blob"), Configuration.Scope.USER, BuiltinFormat.RAW_BINARY);
        // There is no store() call: a fresh factory still reads the bytes back, so the setter
        // persists at once. The value 0xff checks that a byte above 0x7f passes through unaltered.
        blob.setAllContentsFromByteArray(new byte[] {0, 1, (byte) 0xff});

        RawBinaryConfiguration read = (RawBinaryConfiguration) factory().getConfiguration("blob");
        assertArrayEquals(new byte[] {0, 1, (byte) 0xff}, read.getAllContentsAsByteArray());
    }

    @Test
    void propertiesKeepTheirKeysThroughStoreAndGet() throws Exception
    {
        PropertiesConfiguration stored = storeProperties(factory(), "app", Configuration.Scope.USER, "a", "1");
        stored.setProperty("b", "two words");
        // The second store writes both keys over the one-key file written by storeProperties.
        stored.store();

        // Compares by equals, so the object read back must hold the same keys and values,
        // including the one with a space.
        assertEquals(stored, factory().getConfiguration("app"));

        StreamOnlyStorage storage = new StreamOnlyStorage();
        DefaultConfigFactoryImpl<?> streamed = factoryOn(storage);
        storeProperties(streamed, "streamed", Configuration.Scope.USER, "a", "1");
        assertEquals("1", ((PropertiesConfiguration) streamed.getConfiguration("streamed")).getProperty("a"));
        // An empty list means every input stream opened while reading was closed.
        assertEquals(Arrays.asList(), storage.openStreams);
    }

    @Test
    void builderFeaturesAddSourcesAndSwitchCaching() throws Exception
    {
        Path runtimeDir = tmp.resolve("runtime");
        ConfigFactoryBuilder builder = builder(BuiltinFormat.JAVA_PROPERTIES);
        // ADDITIONAL_RUNTIME_DIRECTORY takes a path string and CACHE_CONFIGS takes a Boolean; the
        // last test shows other value types are rejected.
        builder.setFeature(Configuration.Feature.ADDITIONAL_RUNTIME_DIRECTORY, runtimeDir.toString());
        builder.setFeature(Configuration.Feature.CACHE_CONFIGS, Boolean.FALSE);
        ConfigFactory factory = builder.build();

        storeProperties(factory, "run", Configuration.Scope.RUNTIME, "pid", "42");
        // RUNTIME scope is served by the added directory.
        assertTrue(Files.isRegularFile(runtimeDir.resolve("run.properties")));
        // With caching off, each lookup builds a new object.
        assertNotSame(factory.getConfiguration("run"), factory.getConfiguration("run"));

        // The builder keeps the features set above, so this second factory also has caching off
        // and the runtime directory.
        builder.setFeature(Configuration.Feature.AUTOMATIC_CONFIG_CREATION, Boolean.TRUE);
        ConfigFactory automatic = builder.build();
        // With automatic creation on, a missing configuration raises this instead of the
        // NoSuchElementException seen when it is off.
        UnsupportedOperationException refused = assertThrows(UnsupportedOperationException.class, () -> automatic.getConfiguration("absent"));
        assertTrue(refused.getMessage().contains("lacks default settings"));
    }

    @Test
    void parameterMapOptionsAreApplied() throws Exception
    {
        Path runtimeDir = tmp.resolve("runtime");
        Map<String, String> parameters = new HashMap<>();
        // In the map form every value is a string: the format is given by its constant name, and
        // "false" is parsed for CACHE_CONFIGS, although setFeature refuses a String for that
        // feature.
        parameters.put("companyName", COMPANY);
        parameters.put("applicationName", APP);
        parameters.put("configFormat", "JAVA_PROPERTIES");
        parameters.put("ADDITIONAL_RUNTIME_DIRECTORY", runtimeDir.toString());
        parameters.put("CACHE_CONFIGS", "false");
        ConfigFactory factory = new ConfigFactoryBuilder(parameters).build();

        storeProperties(factory, "run", Configuration.Scope.RUNTIME, "pid", "42");
        assertTrue(Files.isRegularFile(runtimeDir.resolve("run.properties")));
        assertNotSame(factory.getConfiguration("run"), factory.getConfiguration("run"));
    }

    /**
     * A raw text formatter registered under its own handle name, which records the factory passed
     * to init().
     */
    static class NotesFormatter extends RawTextConfigFormatter
    {
        ConfigFactory owner;

        @Override
        public void init(ConfigFactory configFactoryParentObject)
        {
            owner = configFactoryParentObject;
        }

        @Override
        public String getFormatHandleName()
        {
            // The test below creates a configuration with "notes", and it is matched against this
            // name.
            return "NOTES";
        }
    }

    @Test
    void addedFormatFactoryIsInitialisedAndServesConfigurations() throws Exception
    {
        NotesFormatter notes = new NotesFormatter();
        ConfigFactoryBuilder builder = builder(BuiltinFormat.RAW_TEXT);
        builder.addConfigFormatFactory(notes);
        ConfigFactory factory = builder.build();
        // build() calls init() on the added formatter with the factory it returns.
        assertSame(factory, notes.owner);

        RawTextConfiguration created = (RawTextConfiguration) factory.createConfiguration(factory.getID("todo"), Configuration.Scope.USER, "notes");
        created.appendLine("buy milk");
        created.store();
        // The file takes the ".cfg" extension rather than the handle name.
        assertTrue(Files.isRegularFile(home.resolve(".ixnero_test_app").resolve("todo.cfg")));
        assertEquals(Arrays.asList("buy milk"), ((RawTextConfiguration) factory.getConfiguration("todo")).getContentLines());
    }

    @Test
    void readNewConfigurationObjectReadsThroughTheGivenFormat() throws Exception
    {
        storeProperties(factory(), "net", Configuration.Scope.USER, "proxy", "none");

        ConfigFactory fresh = factory();
        // The given formatter parses the stored data; a property formatter yields a
        // PropertiesConfiguration.
        Configuration read = fresh.readNewConfigurationObject(fresh.getID("net"), new PropertyConfigFormatter());
        assertEquals("none", ((PropertiesConfiguration) read).getProperty("proxy"));
        // An ID with nothing stored raises NoSuchElementException, as getConfiguration does.
        assertThrows(NoSuchElementException.class, () -> fresh.readNewConfigurationObject(fresh.getID("absent"), new PropertyConfigFormatter()));
    }

    @Test
    void defaultConfigurationTypeUsesTheBuildersFormat() throws Exception
    {
        DefaultConfigFactoryImpl<?> factory = (DefaultConfigFactoryImpl<?>) factory();
        // With no format argument, the builder's JAVA_PROPERTIES format is used, so the file is
        // d.properties.
        PropertiesConfiguration properties = (PropertiesConfiguration) factory.createDefaultConfigurationType(factory.getID("d"), Configuration.Scope.USER);
        properties.store();
        assertTrue(Files.isRegularFile(home.resolve(".ixnero_test_app").resolve("d.properties")));

        DefaultConfigFactoryImpl<?> textFactory = (DefaultConfigFactoryImpl<?>) builder(BuiltinFormat.RAW_TEXT).build();
        assertTrue(textFactory.createDefaultConfigurationType(textFactory.getID("t"), Configuration.Scope.USER) instanceof RawTextConfiguration);
    }

    @Test
    void sourceAddedAtTopIsSearchedAndWrittenFirst() throws Exception
    {
        // Written by a factory without the top source, so it lands in the home directory.
        storeProperties(factory(), "shared", Configuration.Scope.USER, "from", "home");

        DefaultConfigFactoryImpl<?> factory = (DefaultConfigFactoryImpl<?>) factory();
        Path topDir = tmp.resolve("top");
        factory.addConfigurationSourceAtTop(new DirectoryConfigurationStorageAdapter(topDir, Configuration.Scope.USER));
        assertEquals(Configuration.Scope.USER, factory.listStorageLocations().get(topDir.toString()));
        storeProperties(factory, "other", Configuration.Scope.USER, "from", "top");
        // New configurations go to the top source rather than to the home directory.
        assertTrue(Files.isRegularFile(topDir.resolve("other.properties")));

        // Written in ISO-8859-1, the encoding java.util.Properties uses for byte streams.
        Files.write(topDir.resolve("shared.properties"), "from=top\n".getBytes("ISO-8859-1"));
        // Both sources now hold "shared", and the top one wins. This is the first lookup on this
        // factory, so no cached copy of the home file can answer instead.
        assertEquals("top", ((PropertiesConfiguration) factory.getConfiguration("shared")).getProperty("from"));
    }

    @Test
    void configurationIDsAgreeAndRejectShortPaths() throws Exception
    {
        ConfigFactoryBuilder builder = builder(BuiltinFormat.RAW_TEXT);
        ConfigurationID fromBuilder = new ConfigurationID(builder, "db");
        ConfigurationID fromFactory = builder.build().getID("db");
        // The parts are company, application and config path, given already sanitised.
        ConfigurationID fromParts = new ConfigurationID(new String[] {"Test_Co_", "ixnero_test_app", "db"});
        assertEquals(fromBuilder, fromFactory);
        assertEquals(fromBuilder, fromParts);
        assertEquals("config://localconfig/Test_Co_/ixnero_test_app/db", fromParts.toString());
        assertEquals("db", fromParts.getConfigPath());
        // No format is set until setFormatName is called; after that the format appears as a query
        // parameter in toString.
        assertNull(fromParts.getFormatName());
        fromParts.setFormatName("JAVA_PROPERTIES");
        assertEquals("JAVA_PROPERTIES", fromParts.getFormatName());
        assertEquals("config://localconfig/Test_Co_/ixnero_test_app/db?format=JAVA_PROPERTIES", fromParts.toString());

        ConfigurationID nested = new ConfigurationID(new String[] {"co", "app", "net", "proxy"});
        // Elements after company and application are joined by "/" into the config path.
        assertEquals("net/proxy", nested.getConfigPath());
        assertEquals("/co/app/net/proxy", nested.getFullPath());
        // The leading empty element comes before the first slash of the full path.
        assertEquals(Arrays.asList("", "co", "app", "net", "proxy"), nested.getPathElements());
        // Expected order: "net/proxy" sorts before "z" under the same company and application.
        assertTrue(nested.compareTo(new ConfigurationID(new String[] {"co", "app", "z"})) < 0);

        // Two elements leave no config path, so the ID is refused.
        assertThrows(IllegalArgumentException.class, () -> new ConfigurationID(new String[] {"co", "app"}));
    }

    @Test
    void architectureBitsFromOsArch()
    {
        // restore() resets os.arch after the test.
        System.setProperty("os.arch", "amd64");
        assertEquals(64, OperatingSystemDetector.checkOSandDetectBitType());
        System.setProperty("os.arch", "i386");
        assertEquals(32, OperatingSystemDetector.checkOSandDetectBitType());
        System.setProperty("os.arch", "sparc");
        // An architecture matched as neither 64- nor 32-bit gives -2.
        assertEquals(-2, OperatingSystemDetector.checkOSandDetectBitType());
    }

    @Test
    void factoryRejectsUnknownFormatUnservedScopeAndMissingConfiguration() throws Exception
    {
        ConfigFactory factory = factory();
        ConfigurationID id = factory.getID("x");
        // "YAML" names no registered format.
        assertThrows(IllegalArgumentException.class, () -> factory.createConfiguration(id, Configuration.Scope.USER, "YAML"));
        // The default Linux setup has no CLUSTER source, so that scope is refused.
        assertThrows(IllegalArgumentException.class, () -> factory.createConfiguration(id, Configuration.Scope.CLUSTER, BuiltinFormat.RAW_TEXT));
        // Nothing named "x" was ever stored, and automatic creation is off by default.
        assertThrows(NoSuchElementException.class, () -> factory.getConfiguration("x"));
    }

    @Test
    void builderRejectsMissingNamesUnknownFormatsWrongFeatureTypesAndOtherSystems() throws Exception
    {
        assertThrows(IllegalArgumentException.class, () -> new ConfigFactoryBuilder(null, APP, BuiltinFormat.RAW_TEXT));
        // Unlike createConfiguration, the constructor needs the exact constant name and rejects
        // lower case.
        assertThrows(IllegalArgumentException.class, () -> new ConfigFactoryBuilder(COMPANY, APP, "raw_text"));

        ConfigFactoryBuilder builder = builder(BuiltinFormat.RAW_TEXT);
        // Each feature has a fixed value type: a Boolean for CACHE_CONFIGS and a String for
        // ADDITIONAL_USER_DIRECTORY. Anything else is rejected.
        assertThrows(IllegalArgumentException.class, () -> builder.setFeature(Configuration.Feature.CACHE_CONFIGS, "true"));
        assertThrows(IllegalArgumentException.class, () -> builder.setFeature(Configuration.Feature.ADDITIONAL_USER_DIRECTORY, Boolean.TRUE));
        assertThrows(IllegalArgumentException.class, () -> builder.setFeature(Configuration.Feature.ALLOW_COMMENTS, 1));

        // The builder was made under Linux, but build() reads the OS name again and refuses this
        // one.
        System.setProperty("os.name", "Mac OS X");
        assertThrows(UnsupportedOperationException.class, builder::build);
    }
}
