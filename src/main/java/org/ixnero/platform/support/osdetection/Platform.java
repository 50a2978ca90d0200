package org.ixnero.platform.support.osdetection;

/**
 * the operating system this JVM runs on, as read from the "os.name" system property when the
 * object is created.
 */
public class Platform
{
    /**
     * operating systems told apart by the configuration handling; every other one is OTHER.
     */
    public enum OS
    {
        LINUX,
        WINDOWS,
        OTHER
    }

    private final OS os;

    public Platform()
    {
        // e.g. "Linux", "Windows 10", "Mac OS X"
        String osName = System.getProperty("os.name", "");
        if (osName.startsWith("Linux"))
        {
            os = OS.LINUX;
        }
        else if (osName.startsWith("Windows"))
        {
            os = OS.WINDOWS;
        }
        else
        {
            os = OS.OTHER;
        }
    }

    public OS getOs()
    {
        return os;
    }
}
