package org.ixnero.platform.support.config.format;

import java.io.IOException;

import org.ixnero.platform.support.config.ConfigFactory;
import org.ixnero.platform.support.config.ConfigStore;
import org.ixnero.platform.support.config.Configuration;
import org.ixnero.platform.support.config.ConfigurationException;
import org.ixnero.platform.support.config.ConfigurationID;
import org.ixnero.platform.support.config.configobjects.RawBinaryConfiguration;
import org.ixnero.platform.support.config.storage.ConfigStorageAdapter;

public class RawBinaryConfigFormatter implements ConfigurationObjectFactoryInterface
{

	
	public RawBinaryConfigFormatter()
	{
	
	}
	
	@Override
	public void init(ConfigFactory configFactoryParentObject)
		{
		// nothing to keep: reading and writing do not use the factory.
		}

	public boolean checkWhetherHandling(ConfigurationID configID)
		{
		throw new UnsupportedOperationException("not implemented yet");
		}



    /**
     * identify this object handler in annotations or other lookup means, some identifiable String per handler
     * @return identification string
     */
    @Override
    public String getFormatHandleName()
	{
	return BuiltinFormat.RAW_BINARY.name();
	}


    @Override
    public String getFormatPathExtension()
	{
	return BuiltinFormat.RAW_BINARY.getDefaultFilenameExtension();
	}



	/**
	 * read Configuration data into the internal format object.
	 * @param configFactoryParentObject
	 * @param storage
	 * @param cid
	 * @param targetObject
	 * @throws IOException
	 * @throws ConfigurationException
	 */
	@Override
	public void readIntoObject(ConfigFactory configFactoryParentObject,
									 ConfigStorageAdapter storage,
									   ConfigurationID cid,
									   Configuration targetObject) throws IOException, ConfigurationException
	{
	// configFactoryParentObject not used here.
	RawBinaryConfiguration conf = (RawBinaryConfiguration) targetObject;
	// The array is handed over as read, with no copy.
	byte[] readBytes =	storage.readAllConfigDataAsByteArray(cid, BuiltinFormat.RAW_BINARY);
	conf.setData(readBytes);
	}


	@Override
	public void writeFromObject(ConfigFactory configFactoryParentObject,
									   ConfigStorageAdapter storage,
									   ConfigurationID cid,
									   Configuration sourceObject) throws IOException, ConfigurationException
	{
	// configFactoryParentObject not used here.
	RawBinaryConfiguration conf= (RawBinaryConfiguration) sourceObject;
	// Writes whatever getData returns, which is null if the object was never loaded or set.
	storage.writeAllConfigDataFromByteArray(cid, BuiltinFormat.RAW_BINARY, conf.getData());
	}



	@Override
	public Configuration obtainConfigurationObject(ConfigStore configStore,
								     ConfigurationID configID) throws IOException, ConfigurationException
	{
	// Data stays null until readIntoObject or setData.
	return new RawBinaryConfiguration(configStore, configID);
	}


	@Override
	public void releaseConfigurationObjectForReuse(Configuration cfgObject)
	{
	// no action; just getting dropped... garbage collection should do this well.
	}

}
