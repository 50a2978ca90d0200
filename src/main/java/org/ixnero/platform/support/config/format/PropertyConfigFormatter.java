/*
 * Reads and writes PropertiesConfiguration objects in java.util.Properties text format through a
 * ConfigStorageAdapter, and creates empty ones for deferred loading. Reading and writing both cast
 * the Configuration argument to PropertiesConfiguration, so any other type fails with
 * ClassCastException. The format name and file extension both come from
 * BuiltinFormat.JAVA_PROPERTIES, so the extension is .properties.
 */
package org.ixnero.platform.support.config.format;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ixnero.platform.support.config.ConfigFactory;
import org.ixnero.platform.support.config.ConfigStore;
import org.ixnero.platform.support.config.Configuration;
import org.ixnero.platform.support.config.ConfigurationException;
import org.ixnero.platform.support.config.ConfigurationID;
import org.ixnero.platform.support.config.configobjects.PropertiesConfiguration;
import org.ixnero.platform.support.config.storage.ConfigStorageAdapter;

public class PropertyConfigFormatter implements ConfigurationObjectFactoryInterface
{


	private ConfigFactory sourceFactory;



	public PropertyConfigFormatter(){}


	/**
	 * link to parent ConfigFactory
	 * @param configFactoryParentObject
	 */
	@Override
	public void init(ConfigFactory configFactoryParentObject)
	{
	sourceFactory = configFactoryParentObject;
	}

	@Override
	public String getFormatHandleName()
	{
	return BuiltinFormat.JAVA_PROPERTIES.name();
	}


	@Override
	public String getFormatPathExtension()
	{
	return BuiltinFormat.JAVA_PROPERTIES.getDefaultFilenameExtension();
	}



	@Override
	public void readIntoObject(ConfigFactory configFactoryParentObject,
									 ConfigStorageAdapter storage,
									   ConfigurationID cid,
									   Configuration targetObject) throws IOException, ConfigurationException
	{
	// configFactoryParentObject not used here.
	PropertiesConfiguration conf = (PropertiesConfiguration) targetObject;
	// The adapter finds the data by ID and format, and the stream is closed in finally even when
	// parsing throws.
	InputStream is = storage.readConfigDataViaInputStream(cid, BuiltinFormat.JAVA_PROPERTIES);
	try
		{
		// Calls the inherited Properties.load(InputStream), not Configuration.load(), so the store
		// is not called again, and parsed keys are added to any entries already present.
		conf.load(is);
		}
	finally
		{
		is.close();
		}
	}


	@Override
	public void writeFromObject(ConfigFactory configFactoryParentObject, ConfigStorageAdapter storage,
									   ConfigurationID cid,
									   Configuration sourceObject) throws IOException, ConfigurationException
	{
	// configFactoryParentObject not used here.
	PropertiesConfiguration conf= (PropertiesConfiguration) sourceObject;
	OutputStream os = storage.writeConfigDataViaOutputStream(cid, BuiltinFormat.JAVA_PROPERTIES);
	try
		{
		// Properties.store writes this text as a leading # comment line, then a date comment line,
		// then the entries.
		conf.store(os, "based on java.util.Properties and ixnero config library");
		}
	finally
		{
		os.close();
		}
	}



	@Override
	public Configuration obtainConfigurationObject(ConfigStore configStore,
								     ConfigurationID configID) throws IOException, ConfigurationException
	{
	// Returns an empty object, and nothing is read until load is called on it.
	return new PropertiesConfiguration(configStore, configID);
	}


	@Override
	public void releaseConfigurationObjectForReuse(Configuration cfgObject)
	{
	// no action; just getting dropped... garbage collection should do this well.
	}

}
