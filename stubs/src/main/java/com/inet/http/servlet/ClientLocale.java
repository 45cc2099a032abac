// Stand-in for the host's library: the locale of the current client.
package com.inet.http.servlet;

import java.util.Locale;

/**
 * The locale of the client the current thread works for.
 */
public class ClientLocale
{
    /**
     * @return the locale of the current thread's client; a desktop client has the default locale
     */
    public static Locale getThreadLocale()
    {
        return Locale.getDefault();
    }
}
