package org.ixnero.platform.support.config.storage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.ixnero.platform.support.config.Configuration;
import org.ixnero.platform.support.config.ConfigurationException;
import org.ixnero.platform.support.config.ConfigurationID;
import org.ixnero.platform.support.config.format.BuiltinFormat;

/**
 * General interface for a storage adapter.
 */
public abstract class ConfigStorageAdapter
{
    /**
     * Caps only the chunk size used when copying a stream, not the total amount read; larger data
     * is read in several chunks.
     */
    private static final int READ_BUFFER_MAX_SIZE = 0x10000; // FIXME arbitrary number.
    /**
     * Assigned only in the constructor and never changed afterwards.
     */
    private Configuration.Scope scope;

    //  -- construction and scope

    protected ConfigStorageAdapter(Configuration.Scope scope)
    {
        this.scope = scope;
    }

    public Configuration.Scope getScope()
    {
        return scope;
    }

    public abstract boolean isWritable();

    //  -- read access

    /**
     * Checks whether a specific configuration exists within the storage adapter.
     * @return true if something is found.
     */
    public abstract boolean contains(ConfigurationID configID, String configFormatFragment)
         throws ConfigurationException;

    public abstract InputStream readConfigDataViaInputStream(ConfigurationID cid, BuiltinFormat format)
            throws ConfigurationException, IOException;

    public abstract OutputStream writeConfigDataViaOutputStream(ConfigurationID cid, BuiltinFormat format)
            throws ConfigurationException, IOException;

    /**
     * this function can be used on a local filesystem storage (for wrapping it as a java.io.File, using Path.toFile() )
     * @return  a path to the configuration data which can be accessed directly.
     */
    public abstract Path accessConfigDataViaNIOPath(ConfigurationID cid, BuiltinFormat format)
            throws ConfigurationException;

    //  -- diverse helper functions

    public byte[] readAllConfigDataAsByteArray(ConfigurationID cid, BuiltinFormat format)
            throws ConfigurationException, IOException
    {
        // A non-null path is preferred. Null means the adapter offers only streams, so the stream
        // branch below is used.
        Path   path = accessConfigDataViaNIOPath(cid, format);
        byte[] data;
        if (path != null)
        {
            data = Files.readAllBytes(path);
            // it doesn't need to be closed again.
        }
        else
        {
            InputStream in = readConfigDataViaInputStream(cid, format);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try
            {
                // available() may report 0; a zero-sized buffer would never make progress
                final int available = in.available();
                // Examples: available 100 gives a 100-byte buffer, 200000 gives 65536, and 0 gives
                // 65536. A small buffer only means more loop passes, not less data.
                final int buffersize = (available > 0) ? Math.min(available, READ_BUFFER_MAX_SIZE) : READ_BUFFER_MAX_SIZE;
                byte[] buffer = new byte[buffersize];
                for(;;)
                {
                    int r = in.read(buffer);
                    if (r == -1)
                        break;
                    out.write(buffer, 0, r);
                }
            }
            finally
            {
                // This method obtained the stream from the adapter and is responsible for closing it.
                in.close();
            }
            data = out.toByteArray();
        }

        return data;
    }

    public void writeAllConfigDataFromByteArray(ConfigurationID cid, BuiltinFormat format, byte[] data)
            throws IOException, ConfigurationException
    {
        Path path = accessConfigDataViaNIOPath(cid, format);
        if (path != null)
        {
            // Files.write with no options creates the file or truncates an existing one.
            Files.write(path, data);
            // doesn't need to be closed again.
        }
        else
        {
            // Ownership of the returned stream passes to this method, which closes it after
            // writing the whole array.
            OutputStream out = writeConfigDataViaOutputStream(cid, format);
            try
            {
                out.write(data);
            }
            finally
            {
                out.close();
            }
        }
    }

    public List<String> readAllConfigDataAsStrings(ConfigurationID cid, BuiltinFormat format)
            throws IOException, ConfigurationException
    {
        // Uses the JVM's default charset, so results can differ between machines; pass a charset
        // for a fixed encoding.
        return readAllConfigDataAsStrings(cid, format, Charset.defaultCharset());
    }

    public List<String> readAllConfigDataAsStrings(ConfigurationID cid, BuiltinFormat format, Charset charset)
            throws IOException, ConfigurationException
    {
        Path         path = accessConfigDataViaNIOPath(cid, format);
        List<String> lines;
        if (path != null)
        {
            // Line terminators are stripped from each entry.
            lines = Files.readAllLines(path, charset);
            // doesn't need to be closed again.
        }
        else
        {
            InputStream       in = readConfigDataViaInputStream(cid, format);
            LineNumberReader  reader = new LineNumberReader(new InputStreamReader(in, charset));
            lines = new ArrayList<>();
            try
            {
                // read up to the end of the stream; ready() is false whenever data is still on its way
                for(;;)
                {
                    String line = reader.readLine();
                    if (line == null)
                        break;
                    lines.add(line);
                }
            }
            finally
            {
                // Closing the reader also closes the wrapped stream; per the Closeable contract, the
                // second close has no effect.
                reader.close();
                in.close();
            }
        }
        return lines;
    }


}
