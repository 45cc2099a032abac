// Stand-in for the host's library: a named logger.
package com.inet.logging;

/**
 * A named logger.
 */
public interface Logger
{
    /**
     * Logs an error: a message or a Throwable with its stack trace.
     * @param msg the message or Throwable
     */
    void error( Object msg );

    /**
     * Logs an error with its cause.
     * @param msg the message
     * @param th the cause
     */
    void error( String msg, Throwable th );

    /**
     * Logs an information.
     * @param msg the message or Throwable
     */
    void info( Object msg );

    /**
     * Logs a debug output.
     * @param msg the message or Throwable
     */
    void debug( Object msg );

    /**
     * @return true if debug output is logged
     */
    boolean isDebug();
}
