/*
 * Adapter for configurations held in a JAR, with the scope passed up to the base class; every
 * operation it defines throws UnsupportedOperationException. Since the base helpers call
 * accessConfigDataViaNIOPath first, readAllConfigDataAsByteArray and the others throw that
 * exception too instead of falling back to the streams.
 */
package org.ixnero.platform.support.config.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import org.ixnero.platform.support.config.Configuration;
import org.ixnero.platform.support.config.ConfigurationException;
import org.ixnero.platform.support.config.ConfigurationID;
import org.ixnero.platform.support.config.format.BuiltinFormat;

public abstract class JARConfigurationStorageAdapter extends ConfigStorageAdapter
{
    //  -- construction and scope

    protected JARConfigurationStorageAdapter(Configuration.Scope scope)
    {
        super(scope);
    }

    @Override
    public boolean isWritable()
    {
        throw new UnsupportedOperationException("not implemented yet");
    }

    /**
     * This overload takes a BuiltinFormat and does not override the abstract contains with a
     * String fragment, which concrete subclasses still have to supply.
     */
    public boolean contains(ConfigurationID configID, BuiltinFormat format)
    {
        throw new UnsupportedOperationException("not implemented yet");
    }

    // -- read access

    @Override
    public InputStream readConfigDataViaInputStream(ConfigurationID configurationID, BuiltinFormat format)
            throws ConfigurationException, IOException
    {
        throw new UnsupportedOperationException("not implemented yet");
    }

    @Override
    public OutputStream writeConfigDataViaOutputStream(ConfigurationID configurationID, BuiltinFormat format)
            throws ConfigurationException, IOException
    {
        throw new UnsupportedOperationException("not implemented yet");
    }

    @Override
    public Path accessConfigDataViaNIOPath(ConfigurationID configurationID, BuiltinFormat format)
            throws ConfigurationException
    {
        throw new UnsupportedOperationException("not implemented yet");
    }


}
