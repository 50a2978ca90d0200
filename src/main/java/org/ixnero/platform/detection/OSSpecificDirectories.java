package org.ixnero.platform.detection;

import java.nio.file.Path;

/**
 * a class which will check the OS, and produce a set of Path objects to directories
 * which are expected to be used for configuration information.
 */
public class OSSpecificDirectories {


    /**
     * Package-private; every call throws UnsupportedOperationException, so no caller may rely on a
     * returned Path.
     */
    Path getUserHomeConfigurationSubdirectory()
    {
        throw new UnsupportedOperationException("not implemented yet");
    }

    Path getLocalApplicationConfigurationSubdirectory()
    {
        throw new UnsupportedOperationException("not implemented yet");
    }

}
