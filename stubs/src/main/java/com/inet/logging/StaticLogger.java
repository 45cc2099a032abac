// Stand-in for the host's library: a logger that writes through java.util.logging.
package com.inet.logging;

import java.util.logging.Level;

/**
 * A named logger on java.util.logging.
 */
public class StaticLogger implements Logger
{
    private final java.util.logging.Logger logger;

    /**
     * Creates the logger.
     * @param name the name
     */
    public StaticLogger( String name )
    {
        logger = java.util.logging.Logger.getLogger( name );
    }

    private void log( Level level, Object msg )
    {
        if( msg instanceof Throwable )
        {
            logger.log( level, String.valueOf( ((Throwable)msg).getMessage() ), (Throwable)msg );
        }
        else
        {
            logger.log( level, String.valueOf( msg ) );
        }
    }

    @Override
    public void error( Object msg )
    {
        log( Level.SEVERE, msg );
    }

    @Override
    public void error( String msg, Throwable th )
    {
        logger.log( Level.SEVERE, msg, th );
    }

    @Override
    public void info( Object msg )
    {
        log( Level.INFO, msg );
    }

    @Override
    public void debug( Object msg )
    {
        log( Level.FINE, msg );
    }

    @Override
    public boolean isDebug()
    {
        return logger.isLoggable( Level.FINE );
    }
}
