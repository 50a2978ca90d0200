package org.ixnero.platform.support.config.format;

import java.io.IOException;

import org.ixnero.platform.support.config.ConfigFactory;
import org.ixnero.platform.support.config.ConfigStore;
import org.ixnero.platform.support.config.Configuration;
import org.ixnero.platform.support.config.ConfigurationException;
import org.ixnero.platform.support.config.ConfigurationID;
import org.ixnero.platform.support.config.storage.ConfigStorageAdapter;

/**
 * One implementation per format: it creates the matching Configuration type and moves its data to
 * and from a storage adapter.
 */
public interface ConfigurationObjectFactoryInterface
	{
	/**
	 * Called with the owning factory before use; implementations may keep it.
	 */
	public void init(ConfigFactory configFactoryParentObject);

	/**
	 * identify this object handler in annotations or other lookup means, some identifiable String per handler
	 * @return identification string
	 */
	public String getFormatHandleName();

	/**
	 * File name extension, with its leading dot, used for this format's storage paths.
	 */
	public String getFormatPathExtension();

	/**
	 * Fills an object that obtainConfigurationObject supplied; implementations cast it to their
	 * own type.
	 */
	public void readIntoObject(ConfigFactory configFactoryParentObject,
							   ConfigStorageAdapter storage,
							   ConfigurationID configID,
							   Configuration targetConfigObject) throws IOException, ConfigurationException;

	/**
	 * Counterpart of readIntoObject; writes the object's current contents for the given ID.
	 */
	public void writeFromObject(ConfigFactory configFactoryParentObject,
							   ConfigStorageAdapter storage,
								ConfigurationID configID,
								Configuration sourceConfigObject) throws IOException, ConfigurationException;

	/**
	 *
	 * obtain object for holding some configuration, but don't populate it yet.
	 * Allows for deferred, lazy loading of configurations.<br>
	 * 
	 * @param configStore store the configuration object is linked to
	 * @param configID ID of the configuration
	 * @return unpopulated configuration object
	 */
	
	public Configuration obtainConfigurationObject(ConfigStore configStore,
											ConfigurationID configID) throws IOException, ConfigurationException;
	

	
	/**
	 * Supports the case that some configuration has been populated / loaded, but releasing it
	 * for reuse is appropriate.<br>
	 * 
	 * @param cfgObject configuration object to release
	 */
	public void releaseConfigurationObjectForReuse(Configuration cfgObject);

	}
