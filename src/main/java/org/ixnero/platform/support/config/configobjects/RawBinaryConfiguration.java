package org.ixnero.platform.support.config.configobjects;

import java.io.IOException;

import org.ixnero.platform.support.config.ConfigStore;
import org.ixnero.platform.support.config.Configuration;
import org.ixnero.platform.support.config.ConfigurationException;
import org.ixnero.platform.support.config.ConfigurationID;
import org.ixnero.platform.support.config.impl.DefaultConfigurationImpl;

/**
 * a configuration consisting of binary data, which can be marshalled by ob configuration API impl.s
 */
public class RawBinaryConfiguration extends DefaultConfigurationImpl implements Configuration
{

    /**
     * Null until setData, a load through the store, or setAllContentsFromByteArray assigns it.
     */
    private byte[] data;


    public RawBinaryConfiguration(ConfigStore configStore, ConfigurationID cid) throws ConfigurationException
    {
    configInit(configStore, cid);
    }



    /**
     * store this byte array in this configuration
     * @param data byte array
     */
    public void setData(byte[] data) {
        // Keeps the caller's array itself, so later changes to that array show up here.
        this.data=data;
        }

    /**
     * hand out (current) byte array
     * @return byte array
     */
    public byte[] getData() {
        return data;
        }

    /* access methods */

    /**
     * get all contents of the configuration object
     */
    public byte[] getAllContentsAsByteArray() throws IOException, ConfigurationException
    {
        // Loading first replaces data with what the store reads, so any unsaved changes made
        // through setData are overwritten.
        cfgStore.load(this);
        return data;
    }

    /**
     * replace all contents of the configuration object
     */
    public void setAllContentsFromByteArray(byte[] newContents) throws IOException, ConfigurationException
    {
        // Assigns before storing, because the store writes whatever data holds at the time of the
        // call.
        data = newContents;
        cfgStore.store(this);
    }


}
