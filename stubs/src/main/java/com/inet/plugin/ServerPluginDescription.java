// Stand-in for the host's plugin system: the description of a plugin.
package com.inet.plugin;

import java.net.URL;

import com.inet.classloader.I18nMessages;

/**
 * The description of a plugin.
 */
public class ServerPluginDescription
{
    /** the names of the plugin categories, key "group." + the category id */
    public static final I18nMessages PLUGIN_CATEGORIES_MSG = new I18nMessages( "com.inet.plugin.PluginCategories", ServerPluginDescription.class );

    private final String             pluginId;

    ServerPluginDescription( String pluginId )
    {
        this.pluginId = pluginId;
    }

    /**
     * @return the icon of the plugin: "icons/&lt;id&gt;.png" beside this class, else the common plugin icon
     */
    public URL getIcon()
    {
        URL icon = ServerPluginDescription.class.getResource( "icons/" + pluginId + ".png" );
        return icon != null ? icon : ServerPluginDescription.class.getResource( "icons/plugin.png" );
    }
}
