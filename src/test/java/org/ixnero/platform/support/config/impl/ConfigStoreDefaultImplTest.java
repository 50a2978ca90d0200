/*
 * Checks that ConfigStoreDefaultImpl.instantiateConfiguration can build a developer's own subclass
 * of DefaultConfigurationImpl, giving it the requested ID and binding it to the given store.
 */
package org.ixnero.platform.support.config.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.ixnero.platform.support.config.ConfigStore;
import org.ixnero.platform.support.config.Configuration;
import org.ixnero.platform.support.config.ConfigurationID;
import org.ixnero.platform.support.config.format.PropertyConfigFormatter;
import org.ixnero.platform.support.config.storage.DirectoryConfigurationStorageAdapter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigStoreDefaultImplTest
{
    /**
     * Public and static with no body, so it has an implicit public no-argument constructor and
     * needs no enclosing instance.
     */
    public static class DeveloperConfiguration extends DefaultConfigurationImpl
    {
    }

    @Test
    void instantiatesDevelopersConfigurationBoundToStore(@TempDir Path tmp) throws Exception
    {
        ConfigurationID cid = new ConfigurationID(new String[] {"co", "app", "mine"});
        // A store backed by a USER-scope directory in the temporary folder, with data formatted as
        // Java properties.
        ConfigStore store = new ConfigStoreDefaultImpl(null,
            new DirectoryConfigurationStorageAdapter(tmp, Configuration.Scope.USER), new PropertyConfigFormatter());

        Configuration cfg = ConfigStoreDefaultImpl.instantiateConfiguration(DeveloperConfiguration.class, store, cid, new ConfigSettings());
        assertEquals(cid, cfg.getConfigID());
        // cfgStore is reachable because the test shares the impl package; it must be the very
        // store passed in.
        assertSame(store, ((DeveloperConfiguration) cfg).cfgStore);
    }
}
