// Stand-in for the host's library: guarded access to the user preferences.
package com.inet.lib.util;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Access to the user preferences tree that never throws when a policy forbids it.
 */
public class PreferencesUtils
{
    /**
     * Returns the node path of the package of a class, e.g. "com/inet/swing/widgets".
     * @param clazz the class
     * @return the path relative to a root node
     */
    public static String getRelativePrefPath( Class<?> clazz )
    {
        return clazz.getPackage().getName().replace( '.', '/' );
    }

    /**
     * @return the root of the user preferences
     */
    public static Preferences userRoot()
    {
        return Preferences.userRoot();
    }

    /**
     * Checks whether the node of the path can be read.
     * @param path the path relative to the user root
     * @return true if it can be read
     */
    public static boolean isUserReadable( String path )
    {
        try
        {
            userRoot().node( path ).keys();
            return true;
        }
        catch( SecurityException | BackingStoreException | IllegalStateException e )
        {
            return false;
        }
    }

    /**
     * Checks whether the node of the path can be written.
     * @param path the path relative to the user root
     * @return true if it can be written
     */
    public static boolean isUserWriteable( String path )
    {
        try
        {
            userRoot().node( path ).flush();
            return true;
        }
        catch( SecurityException | BackingStoreException | IllegalStateException e )
        {
            return false;
        }
    }
}
