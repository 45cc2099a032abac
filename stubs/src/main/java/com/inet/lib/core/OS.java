// Stand-in for the host's library: facts about the operating system.
package com.inet.lib.core;

/**
 * Facts about the operating system.
 */
public class OS
{
    /**
     * @return true on macOS
     */
    public static boolean isMac()
    {
        return System.getProperty( "os.name", "" ).toLowerCase().startsWith( "mac" );
    }
}
