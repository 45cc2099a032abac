// Stand-in for the host's plugin system: the help plugin is loaded and serves the help backdoor.
package com.inet.plugin;

import com.inet.plugin.help.HelpAdminBackdoor;

/**
 * The registry of the loaded plugins and of the single implementations of extension types.
 */
public class ServerPluginManager
{
    /**
     * The states of the plugin system.
     */
    public enum ServerPluginManagerState
    {
        /** the plugins are being loaded */
        LOADING,
        /** the plugins are loaded and initialised */
        INIT
    }

    private static final ServerPluginManager INSTANCE = new ServerPluginManager();

    private final HelpAdminBackdoor          helpBackdoor = new HelpAdminBackdoor();

    /**
     * @return the single instance
     */
    public static ServerPluginManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return the state of the plugin system
     */
    public ServerPluginManagerState getState()
    {
        return ServerPluginManagerState.INIT;
    }

    /**
     * @param pluginId the id of a plugin
     * @return true if the plugin is loaded; of the plugins this stand-in knows only "help" is
     */
    public boolean isPluginLoaded( String pluginId )
    {
        return "help".equals( pluginId );
    }

    /**
     * @param type the extension type
     * @param <T> the extension type
     * @return its single implementation, or null
     */
    public <T> T getSingleInstance( Class<T> type )
    {
        return type == HelpAdminBackdoor.class ? type.cast( helpBackdoor ) : null;
    }

    /**
     * @param pluginId the id of a plugin
     * @return its description
     */
    public ServerPluginDescription getPluginDescription( String pluginId )
    {
        return new ServerPluginDescription( pluginId );
    }
}
