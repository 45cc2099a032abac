// Stand-in for the host's library: hands out the named loggers.
package com.inet.logging;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one logger per name.
 */
public class LogManager
{
    private static final ConcurrentHashMap<String, Logger> LOGGERS = new ConcurrentHashMap<>();

    /**
     * @param name the name
     * @return the logger of the name
     */
    public static Logger getLogger( String name )
    {
        return LOGGERS.computeIfAbsent( name, StaticLogger::new );
    }

    /**
     * @return the logger of the application
     */
    public static Logger getApplicationLogger()
    {
        return getLogger( "Application" );
    }
}
