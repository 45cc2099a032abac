// Stand-in for the host's library: a throw-away configuration kept in memory only.
package com.inet.config;

/**
 * A configuration of the temp scope that is never stored.
 */
public class TempConfiguration extends Configuration
{
    /**
     * @param name the name
     */
    public TempConfiguration( String name )
    {
        super( ConfigurationManager.SCOPE_TEMP, name );
    }

    @Override
    public void flush()
    {
        // lives in memory only
    }
}
