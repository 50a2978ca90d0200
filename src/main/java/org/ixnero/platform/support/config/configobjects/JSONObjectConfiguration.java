package org.ixnero.platform.support.config.configobjects;

/**
 * 
 * possibly a configuration object for JSON, i.e. a java object that provides access to
 * configuration data that is stored in / written to in JSON formatting.
 *
 */
public class JSONObjectConfiguration
  {
	}
