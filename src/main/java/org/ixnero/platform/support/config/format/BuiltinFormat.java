package org.ixnero.platform.support.config.format;

/**
 * builtin file formats; more can be added here.<br>
 * They should generally correspond to some object in org.ixnero.platform.support.config.configobjects
 */
public enum BuiltinFormat
    {
		// a handle for raw binary data without any formatting.
		RAW_BINARY,

		// like RAW_BINARY, but for text
		RAW_TEXT,

		// the Java standard for configuration data
		JAVA_PROPERTIES,

		JSON,

		ASN1;

    /**
     * Runs once all constants exist; a new constant without a line here returns null as its
     * extension.
     */
    static
    	{
    	RAW_BINARY.fileNameExtension =".bcfg";
		RAW_TEXT.fileNameExtension   = ".cfg";
    	JSON.fileNameExtension=".json";  	
   		JAVA_PROPERTIES.fileNameExtension=".properties";  	
   		ASN1.fileNameExtension=".bercfg";  	
    	}

    private String fileNameExtension;

	public final String getDefaultFilenameExtension()
		{
		return fileNameExtension;
		}
	
    }
