package org.ixnero.platform.support.config;

/**
 * exception subclass thrown here by configuration tools
 */
public class ConfigurationException extends Exception
{
    public ConfigurationException(String s)
    {
        super(s);
    }

    /**
     * Wraps the cause; the message becomes the cause's toString().
     */
    public ConfigurationException(Exception e)
    {
        super(e);
    }
}
