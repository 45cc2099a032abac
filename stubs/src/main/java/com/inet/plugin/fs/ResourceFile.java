// Stand-in for the host's library: resource path helpers.
package com.inet.plugin.fs;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Resource path helpers.
 */
public class ResourceFile
{
    /**
     * Joins a child path to a parent path and resolves the "." and ".." segments; a leading "/" of the parent stays.
     * E.g. ("com/inet/swing/IconCache", "../images") gives "com/inet/swing/images".
     * @param parent the parent path
     * @param child the child path
     * @return the normalised path
     */
    public static String createNormalizeChildPath( String parent, String child )
    {
        Deque<String> segments = new ArrayDeque<>();
        for( String segment : (parent + '/' + child).split( "/" ) )
        {
            if( segment.equals( ".." ) )
            {
                segments.pollLast();
            }
            else if( !segment.isEmpty() && !segment.equals( "." ) )
            {
                segments.addLast( segment );
            }
        }
        return (parent.startsWith( "/" ) ? "/" : "") + String.join( "/", segments );
    }
}
