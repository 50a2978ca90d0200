/*
 * Maps each configuration ID to one file inside a single directory, named by the ID's config path
 * with a filename extension appended. The constructor makes sure the directory exists and is
 * readable, and every existence check, read and write then resolves its file through
 * getRawConfigPath. Because accessConfigDataViaNIOPath returns a path for any ID, the base class's
 * whole-file helpers take their Files branch here, not the stream branch.
 */
package org.ixnero.platform.support.config.storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.ListIterator;

import org.ixnero.platform.support.config.Configuration;
import org.ixnero.platform.support.config.ConfigurationException;
import org.ixnero.platform.support.config.ConfigurationID;
import org.ixnero.platform.support.config.format.BuiltinFormat;

public class DirectoryConfigurationStorageAdapter extends ConfigStorageAdapter
{
    Path effectiveDirectory;

    //  -- construction and scope

    public DirectoryConfigurationStorageAdapter(Path configDirPath, Configuration.Scope scope)
            throws ConfigurationException
    {
        super(scope);
        File configDirFile = configDirPath.toFile();
        if (!configDirFile.exists())
        {
            // mkdirs also creates missing parent directories and returns false if it fails, which
            // becomes a ConfigurationException.
            if (!configDirFile.mkdirs())
            {
                // directory couldn't be created.
                throw new ConfigurationException("config directory \""+configDirFile.toString()+ "\"doesn't exist and cannot be created!");
            }
            // writability is not checked here. the directory CAN be created.
        }
        // Read access is checked even for a directory just created, so a created but unreadable
        // directory still fails construction.
        if (!configDirFile.canRead())
        {
            // cannot proceed without at least read access! throw ConfigurationException!
            throw new ConfigurationException(new IOException("no read access on"+configDirFile));
        }
        this.effectiveDirectory = configDirPath;
    }


    Path resolveDirectoryHierarchy(List<String> directoryHierarchy)
         throws ConfigurationException
    {
        ListIterator<String> lit = directoryHierarchy.listIterator();
        // An empty list makes next() throw NoSuchElementException; later names are resolved
        // relative to the path so far, and an absolute name replaces it.
        Path currentDir = Paths.get(lit.next()); // first one must succeed!
        while(lit.hasNext())
        {
            currentDir = currentDir.resolve(lit.next());
        }
        return currentDir;
    }



    @Override
    public boolean isWritable()
    {
        return effectiveDirectory.toFile().canWrite();
    }

    @Override
    public boolean contains(ConfigurationID configID, String configFormatFragment)
            throws ConfigurationException
    {
        // Takes the extension fragment as given, whereas the stream and path methods derive it
        // from format.getDefaultFilenameExtension().
        File effectiveFile = getRawConfigPath(configID, configFormatFragment).toFile();
        return effectiveFile.exists();
    }

    //  -- read access

    @Override
    public InputStream readConfigDataViaInputStream(ConfigurationID configurationID, BuiltinFormat format)
            throws ConfigurationException, IOException
    {
        Path path = getRawConfigPath(configurationID, format.getDefaultFilenameExtension());
        return Files.newInputStream(path);
    }

    @Override
    public OutputStream writeConfigDataViaOutputStream(ConfigurationID configurationID, BuiltinFormat format)
            throws ConfigurationException, IOException
    {
        Path path = getRawConfigPath(configurationID, format.getDefaultFilenameExtension());
        // With no open options the file is created or truncated, but missing parent directories of
        // a nested config path are not created.
        return Files.newOutputStream(path);
    }

    @Override
    public Path accessConfigDataViaNIOPath(ConfigurationID configurationID, BuiltinFormat format)
            throws ConfigurationException
    {
        return getRawConfigPath(configurationID, format.getDefaultFilenameExtension());
    }

    // -- helpers

    // the most "raw" level of accessing configuration data, before using the IO levels.
    Path getRawConfigPath(ConfigurationID configID, String filenameExtension)
         throws ConfigurationException
    {
        // The extension is appended by plain concatenation, so it must carry its own dot: for
        // example config path "net/server" with ".properties" resolves to
        // <root>/net/server.properties.
        return effectiveDirectory.resolve(configID.getConfigPath()+filenameExtension);
    }


    //  -- diverse helper functions

    public String toString()
    {
        return effectiveDirectory.toAbsolutePath().toString();
    }


}
