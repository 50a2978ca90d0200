package org.ixnero.platform.detection.linux;

// BEWARE: mounted file systems like e.g. NFS mounts
//   where file locking may not work in subtle ways!!!

// Linux
//    User-specific data files should be stored in $XDG_DATA_HOME
//        (the $XDG_DATA_HOME environment variable defaults to $HOME/.local/share).
//    User-specific configuration files should be stored in $XDG_CONFIG_HOME (default: $HOME/.config).
//    User-specific non-essential (cached) data should be stored in $XDG_CACHE_HOME (default: $HOME/.cache).


public class XDGLinuxDirectories {
    // this must use something that queries the $USER directories.
}
