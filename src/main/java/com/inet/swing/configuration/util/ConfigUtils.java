package com.inet.swing.configuration.util;

import com.inet.annotations.InternalApi;
import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;

import java.awt.Color;

/**
 * Util class with method to support configuration specific tasks.
 */
@InternalApi
public class ConfigUtils
{

    /**
     * The color used to indicate the active state.
     */
    public static final Color COLOR_ACTIVE = new Color( 228, 248, 224 );

    /**
     * Generate name for a new configuration.
     *
     * If configuration exists in this scope then it will add or increment the number in brackets.
     *
     * @param scope scope to check configuration name
     * @param name configuration name
     * @return name of available configuration
     */
    public static String getAvailableConfigName( int scope, String name )
    {
        Configuration conf = ConfigurationManager.getInstance().get( scope, name );
        String newName = name;
        int i = 1;
        if( conf != null )
        {
            // The names are swapped: start holds the position of ")" and end that of "(". Only a
            // "(…)" part ending with ")" is read as a counter.
            int start = name.lastIndexOf( ")" );
            int end = name.lastIndexOf( "(" );
            if( end > -1 && start > -1 && start > end )
            {
                try
                {
                    // Example: "Report (2)" already exists, so i becomes 3, the base becomes
                    // "Report" and the search starts at "Report (3)".
                    String numberr = name.substring( end + 1, start );
                    i = Integer.parseInt( numberr );
                    i++;
                    // If the bracket text is not a number, i stays 1 and name is kept whole, so
                    // "Foo (bar)" leads to "Foo (bar) (1)".
                    name = name.substring( 0, end ).trim();
                }
                catch( Exception ignore )
                {
                }
            }
        }

        // check if config is already in the list
        while( conf != null )
        {
            newName = name + " (" + i + ")";
            conf = ConfigurationManager.getInstance().get( scope, newName );
            i++;
        }

        // A name that is free in this scope is returned unchanged.
        return newName;
    }

    /**
     * Copy configuration. The new configuration has a new name and the scope is the given configurationScope.
     * This method does use 'copy' and so will not overwrite an existing configuration.
     *
     * @param configurationScope the scope the clone have to have
     * @param conf the configuration to copy
     * @return the configuration copy
     */
    public static Configuration duplicateConfig( int configurationScope, Configuration conf )
    {
        ConfigurationManager manager = ConfigurationManager.getInstance();
        // The free name is looked up only in the target scope, not in the scope of the source.
        String newName = ConfigUtils.getAvailableConfigName( configurationScope, conf.getName() );
        manager.copy( conf.getScope(), conf.getName(), configurationScope, newName );
        return manager.get( configurationScope, newName );
    }

}
