package org.ixnero.platform.support.config.format;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.List;

import org.ixnero.platform.support.config.ConfigFactory;
import org.ixnero.platform.support.config.ConfigStore;
import org.ixnero.platform.support.config.Configuration;
import org.ixnero.platform.support.config.ConfigurationException;
import org.ixnero.platform.support.config.ConfigurationID;
import org.ixnero.platform.support.config.configobjects.RawTextConfiguration;
import org.ixnero.platform.support.config.storage.ConfigStorageAdapter;

public class RawTextConfigFormatter implements ConfigurationObjectFactoryInterface
    {


    @Override
    public void init(ConfigFactory configFactoryParentObject)
	    {
	    // nothing to keep: reading and writing do not use the factory.
	    }


    @Override
    public String getFormatHandleName()
	    {
	    return BuiltinFormat.RAW_TEXT.name();
	    }


    @Override
    public String getFormatPathExtension()
	    {
	    return BuiltinFormat.RAW_TEXT.getDefaultFilenameExtension();
	    }


    public boolean checkWhetherHandling(ConfigurationID configID)
	    {
	    throw new UnsupportedOperationException("not implemented yet");
	    }


    /**
     * read Configuration data into the internal format object.
     *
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
	    List<String> contentLines = storage.readAllConfigDataAsStrings(cid, BuiltinFormat.RAW_TEXT, Charset.defaultCharset());
	    ((RawTextConfiguration) targetObject).setContentLines(contentLines);
	    }


    /**
     * Uses the platform default charset via PrintWriter, matching the default charset used in
     * readIntoObject; data written on one platform may read differently on another.
     */
    @Override
    public void writeFromObject(ConfigFactory configFactoryParentObject,
	                            ConfigStorageAdapter storage,
	                            ConfigurationID cid,
	                            Configuration sourceObject) throws IOException, ConfigurationException
	    {
	    // configFactoryParentObject not used here.
	    List<String> contentLines = ((RawTextConfiguration) sourceObject).getContentLines();
	    OutputStream rawOut = storage.writeConfigDataViaOutputStream(cid, BuiltinFormat.RAW_TEXT);
	    PrintWriter out = new PrintWriter(rawOut);
	    for (String line : contentLines)
		    {
		    // println ends every line, including the last, with the platform line separator.
		    out.println(line);
		    }
	    // Closing the writer flushes its buffered text into rawOut; closing rawOut alone first
	    // would lose that text. PrintWriter keeps write errors to itself until checkError.
	    out.close();
	    rawOut.close();
	    if (out.checkError())
		    {
		    throw new IOException("could not write configuration " + cid);
		    }
	    }



    @Override
    public Configuration obtainConfigurationObject(ConfigStore configStore,
										           ConfigurationID configID) throws IOException, ConfigurationException
	    {
	    return new RawTextConfiguration(configStore, configID);
	    }



    @Override
    public void releaseConfigurationObjectForReuse(Configuration cfgObject)
	    {
	    // no action; just getting dropped... garbage collection should do this well.
	    }

    }
