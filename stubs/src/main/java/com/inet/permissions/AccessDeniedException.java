// Stand-in for the host's library: the exception of a denied access.
package com.inet.permissions;

/**
 * Tells that an access is denied.
 */
public class AccessDeniedException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message the message
     */
    public AccessDeniedException( String message )
    {
        super( message );
    }
}
