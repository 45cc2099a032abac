// Stand-in for the host's library: part of the configuration structure model.
package com.inet.config.structure.model;

/**
 * A category: the properties that one editor dialog shows.
 */
public class ConfigCategory
{
    private final String key;

    private final String displayName;

    private final String helpKey;

    /**
     * @param key the key
     * @param displayName the display name
     * @param helpKey the key of its help page
     */
    public ConfigCategory( String key, String displayName, String helpKey )
    {
        this.key = key;
        this.displayName = displayName;
        this.helpKey = helpKey;
    }

    /**
     * @return the key
     */
    public String getKey()
    {
        return key;
    }

    /**
     * @return the display name
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * @return the key of its help page
     */
    public String getHelpKey()
    {
        return helpKey;
    }
}
