package org.ixnero.platform.support.config.configobjects;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import org.ixnero.platform.support.config.ConfigStore;
import org.ixnero.platform.support.config.Configuration;
import org.ixnero.platform.support.config.ConfigurationException;
import org.ixnero.platform.support.config.ConfigurationID;
import org.ixnero.platform.support.config.impl.DefaultConfigurationImpl;

/**
 * similar to RawBinaryConfiguration, but for text files.<br>
 */
public class RawTextConfiguration extends DefaultConfigurationImpl implements Configuration
{


    private List<String> contentLines;



    public RawTextConfiguration(ConfigStore configStore, ConfigurationID cid) throws ConfigurationException
    {
    configInit(configStore, cid);
    // Starts with an empty list, so the line accessors and appendLine work before any load.
    contentLines = new ArrayList<String>();
    }


    /* access methods */

    /**
     * get all contents of the configuration object
     */
    public String getAllContentsAsSingleString() throws IOException, ConfigurationException
    {
        // Joins with the platform separator and adds none after the last line, e.g. ["a","b"]
        // gives "a\nb" on Unix.
        StringJoiner sj = new StringJoiner(System.lineSeparator());
        for (String s : contentLines)
            sj.add(s);
        return sj.toString();
    }

    /**
     * replace all contents of the configuration object
     */
    public void putAllContentsFromSingleString(String newContents) throws IOException, ConfigurationException
    {
        // String.split drops trailing empty strings, so trailing blank lines are lost, and ""
        // yields one empty line; a null argument throws.
        contentLines = new ArrayList<String>(Arrays.asList(newContents.split(System.lineSeparator())));
    }

    public List<String> readAllContentsLinewise() throws IOException, ConfigurationException
    {
    // Returns the live list, not a copy; changes by the caller alter this configuration.
    return contentLines;
    }



    /**
     * hand over whole list of lines of text as if read from configuration.
     * @param contentLines lines of text
     */
    public void setContentLines(List<String> contentLines) {
        // Keeps the given list itself; if it is unmodifiable, a later appendLine throws.
        this.contentLines = contentLines;
        }

    /**
     * hand out text content as lines of text.
     * @return lines of text
     */
    public List<String> getContentLines() {
        return contentLines;
    }

    /**
     * append one line to the end of the content-lines-list.
     */
    public void appendLine(String line)
    {
        contentLines.add(line);
    }

}
