package org.ixnero.platform.support.config.storage;

/**
 * a ConfigurationSource is something where a user can point a configuration
 * to load it.
 */
public interface ConfigurationSource
{
    // mostly just a marker.


}
