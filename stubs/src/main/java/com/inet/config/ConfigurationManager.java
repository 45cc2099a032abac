// Stand-in for the host's library: the store of the configurations of the scopes system (1), user (2) and temp (4).
package com.inet.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Keeps the configurations. System and user configurations persist with java.util.prefs below the user node that the
 * system property "inet.config.node" names (default "com/inet/config"; java.util.prefs.userRoot moves the folder);
 * temp configurations live in memory. The scopes listed in the system property "inet.config.readonly" (e.g. "1") can
 * be read but not written. An empty store gets a configuration "Default".
 */
public class ConfigurationManager
{
    static final int                                  SCOPE_SYSTEM = 1;

    static final int                                  SCOPE_USER   = 2;

    static final int                                  SCOPE_TEMP   = 4;

    private static final int[]                        SCOPES       = { SCOPE_SYSTEM, SCOPE_USER, SCOPE_TEMP };

    private static ConfigurationManager               instance;

    private final Preferences                         root;

    private final Map<Integer, TreeMap<String, Configuration>> configs = new TreeMap<>();

    private Configuration                             current;

    private ConfigurationManager()
    {
        root = Preferences.userRoot().node( System.getProperty( "inet.config.node", "com/inet/config" ) );
        for( int scope : SCOPES )
        {
            TreeMap<String, Configuration> map = new TreeMap<>();
            configs.put( scope, map );
            if( scope != SCOPE_TEMP )
            {
                try
                {
                    Preferences scopeNode = root.node( getScopeName( scope ) );
                    for( String child : scopeNode.childrenNames() )
                    {
                        Configuration cfg = new Configuration( scope, URLDecoder.decode( child, "UTF-8" ) );
                        Preferences node = scopeNode.node( child );
                        for( String key : node.keys() )
                        {
                            cfg.put( key, node.get( key, null ) );
                        }
                        map.put( cfg.getName(), cfg );
                    }
                }
                catch( BackingStoreException | IOException e )
                {
                    throw new IllegalStateException( e );
                }
            }
        }
        String[] saved = root.get( "current", "" ).split( "::", 2 );
        if( saved.length == 2 )
        {
            current = configs.get( Integer.parseInt( saved[0] ) ).get( saved[1] );
        }
        getCurrent();
    }

    /**
     * @return the single instance
     */
    public static synchronized ConfigurationManager getInstance()
    {
        if( instance == null )
        {
            instance = new ConfigurationManager();
        }
        return instance;
    }

    /**
     * @param scope the scope
     * @return the name of the scope
     */
    public static String getScopeName( int scope )
    {
        switch( scope )
        {
            case SCOPE_SYSTEM:
                return "System";
            case SCOPE_USER:
                return "User";
            case SCOPE_TEMP:
                return "Temp";
            default:
                return "Scope" + scope;
        }
    }

    /**
     * @param scope the scope
     * @return true for the scopes system, user and temp
     */
    public static boolean isReadable( int scope )
    {
        return scope == SCOPE_SYSTEM || scope == SCOPE_USER || scope == SCOPE_TEMP;
    }

    /**
     * @param scope the scope
     * @return true if the configurations of the scope can be changed
     */
    public static boolean isWriteable( int scope )
    {
        return isReadable( scope )
            && !Arrays.asList( System.getProperty( "inet.config.readonly", "" ).split( "," ) ).contains( String.valueOf( scope ) );
    }

    /**
     * @param scope the scope
     * @return the configurations of the scope sorted by name, never null
     */
    public synchronized Configuration[] getAll( int scope )
    {
        TreeMap<String, Configuration> map = configs.get( scope );
        return map == null ? new Configuration[0] : map.values().toArray( new Configuration[0] );
    }

    /**
     * @param scope the scope
     * @param name the name
     * @return the configuration, or null if there is none
     */
    public synchronized Configuration get( int scope, String name )
    {
        TreeMap<String, Configuration> map = configs.get( scope );
        return map == null ? null : map.get( name );
    }

    /**
     * @return the active configuration; an empty store first gets the user configuration "Default"
     */
    public synchronized Configuration getCurrent()
    {
        if( current == null )
        {
            for( int scope : SCOPES )
            {
                if( !configs.get( scope ).isEmpty() )
                {
                    current = configs.get( scope ).firstEntry().getValue();
                    return current;
                }
            }
            current = create( SCOPE_USER, "Default" );
            persist( current );
        }
        return current;
    }

    /**
     * Activates a configuration and remembers it.
     * @param configuration the configuration
     */
    public synchronized void setCurrent( Configuration configuration )
    {
        current = configuration;
        root.put( "current", configuration.getScope() + "::" + configuration.getName() );
        try
        {
            root.flush();
        }
        catch( BackingStoreException e )
        {
            throw new IllegalStateException( e );
        }
    }

    /**
     * Creates an empty configuration; the caller flushes it.
     * @param scope the scope
     * @param name the name
     * @return the configuration
     * @throws IllegalArgumentException if the name is empty or used in the scope
     */
    public synchronized Configuration create( int scope, String name )
    {
        checkWriteable( scope );
        if( name.isEmpty() || get( scope, name ) != null )
        {
            throw new IllegalArgumentException( "Configuration \"" + name + "\" is empty or exists." );
        }
        Configuration cfg = new Configuration( scope, name );
        configs.get( scope ).put( name, cfg );
        return cfg;
    }

    /**
     * Copies a configuration to a new name, also into another scope; an existing configuration is not overwritten.
     * @param scope the scope of the source
     * @param name the name of the source
     * @param newScope the scope of the copy
     * @param newName the name of the copy
     * @return the copy
     */
    public synchronized Configuration copy( int scope, String name, int newScope, String newName )
    {
        Configuration source = find( scope, name );
        Configuration copy = create( newScope, newName );
        copy.getValues().putAll( source.getValues() );
        persist( copy );
        return copy;
    }

    /**
     * Renames a configuration, also into another scope.
     * @param scope the scope of the configuration
     * @param name the name of the configuration
     * @param newScope the new scope
     * @param newName the new name
     * @return the renamed configuration
     * @throws BackingStoreException if the store refuses the new name
     */
    public synchronized Configuration rename( int scope, String name, int newScope, String newName ) throws BackingStoreException
    {
        Configuration source = find( scope, name );
        if( scope == newScope && name.equals( newName ) )
        {
            return source;
        }
        checkWriteable( scope );
        boolean wasCurrent = source.equals( current );
        Configuration target;
        try
        {
            target = copy( scope, name, newScope, newName );
        }
        catch( IllegalArgumentException e )
        {
            throw new BackingStoreException( e );
        }
        remove( source );
        if( wasCurrent )
        {
            setCurrent( target );
        }
        return target;
    }

    /**
     * Deletes a configuration; when it was the active one another becomes active.
     * @param configuration the configuration
     */
    public synchronized void delete( Configuration configuration )
    {
        checkWriteable( configuration.getScope() );
        remove( find( configuration.getScope(), configuration.getName() ) );
        if( configuration.equals( current ) )
        {
            current = null;
            setCurrent( getCurrent() );
        }
    }

    /**
     * Writes a configuration as a properties file.
     * @param scope the scope
     * @param name the name
     * @param out the stream
     * @throws IOException if writing fails
     */
    public synchronized void exportToStream( int scope, String name, OutputStream out ) throws IOException
    {
        find( scope, name ).getValues().store( out, name );
    }

    /**
     * Creates a configuration from a properties file.
     * @param scope the scope
     * @param name the name of the new configuration
     * @param in the stream
     * @throws IOException if reading fails
     * @throws IllegalArgumentException if the stream holds no properties file
     */
    public synchronized void importFromStream( int scope, String name, InputStream in ) throws IOException
    {
        byte[] data = in.readAllBytes();
        Properties values = new Properties();
        values.load( new ByteArrayInputStream( data ) );
        if( values.isEmpty() || new String( data, StandardCharsets.ISO_8859_1 ).indexOf( 0 ) >= 0 )
        {
            throw new IllegalArgumentException( "The file holds no configuration." );
        }
        Configuration cfg = create( scope, name );
        cfg.getValues().putAll( values );
        persist( cfg );
    }

    /**
     * Writes a configuration to the persistent store of its scope.
     * @param cfg the configuration
     */
    synchronized void store( Configuration cfg ) throws BackingStoreException
    {
        if( cfg.getScope() == SCOPE_TEMP || cfg instanceof TempConfiguration )
        {
            return;
        }
        checkWriteable( cfg.getScope() );
        Preferences node = node( cfg );
        node.clear();
        for( String key : cfg.getValues().stringPropertyNames() )
        {
            node.put( key, cfg.get( key ) );
        }
        root.flush();
    }

    private void persist( Configuration cfg )
    {
        try
        {
            store( cfg );
        }
        catch( BackingStoreException e )
        {
            throw new IllegalStateException( e );
        }
    }

    private void remove( Configuration cfg )
    {
        configs.get( cfg.getScope() ).remove( cfg.getName() );
        if( cfg.getScope() != SCOPE_TEMP )
        {
            try
            {
                node( cfg ).removeNode();
                root.flush();
            }
            catch( BackingStoreException e )
            {
                throw new IllegalStateException( e );
            }
        }
    }

    private Preferences node( Configuration cfg )
    {
        try
        {
            return root.node( getScopeName( cfg.getScope() ) ).node( URLEncoder.encode( cfg.getName(), "UTF-8" ) );
        }
        catch( IOException e )
        {
            throw new IllegalStateException( e );
        }
    }

    private Configuration find( int scope, String name )
    {
        Configuration cfg = get( scope, name );
        if( cfg == null )
        {
            throw new IllegalArgumentException( "Configuration " + getScopeName( scope ) + "::" + name + " does not exist." );
        }
        return cfg;
    }

    private static void checkWriteable( int scope )
    {
        if( !isWriteable( scope ) )
        {
            throw new SecurityException( "The scope " + getScopeName( scope ) + " is read-only." );
        }
    }
}
