// Stand-in for the host's library: one named configuration of a scope, a set of key/value pairs.
package com.inet.config;

import java.util.Properties;
import java.util.prefs.BackingStoreException;

/**
 * A named configuration of a scope (1 system, 2 user, 4 temp) holding string values.
 */
public class Configuration
{
    private final int        scope;

    private final String     name;

    private final Properties values = new Properties();

    /**
     * Creates an empty configuration.
     * @param scope the scope
     * @param name the name
     */
    protected Configuration( int scope, String name )
    {
        this.scope = scope;
        this.name = name;
    }

    /**
     * @return the scope: 1 system, 2 user, 4 temp
     */
    public int getScope()
    {
        return scope;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param key the key
     * @return the value of the key, or null
     */
    public String get( String key )
    {
        return values.getProperty( key );
    }

    /**
     * Sets a value; null removes it.
     * @param key the key
     * @param value the value
     */
    public void put( String key, String value )
    {
        if( value == null )
        {
            values.remove( key );
        }
        else
        {
            values.setProperty( key, value );
        }
    }

    /**
     * @return the live values
     */
    Properties getValues()
    {
        return values;
    }

    /**
     * Writes the values to the persistent store of the scope.
     * @throws BackingStoreException if the store fails
     */
    public void flush() throws BackingStoreException
    {
        ConfigurationManager.getInstance().store( this );
    }

    @Override
    public boolean equals( Object obj )
    {
        return obj instanceof Configuration && ((Configuration)obj).scope == scope
            && ((Configuration)obj).name.equals( name );
    }

    @Override
    public int hashCode()
    {
        return scope * 31 + name.hashCode();
    }

    /**
     * @return the scope name and the name, e.g. "User::Default"; this is the text a configuration is dragged as
     */
    @Override
    public String toString()
    {
        return ConfigurationManager.getScopeName( scope ) + "::" + name;
    }
}
