/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package org.ixnero.platform.support.config.configobjects;

public class JSONClassConfiguration
	{
  }
