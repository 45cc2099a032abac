// Stand-in for the host's library: part of the configuration structure model.
package com.inet.config.structure.model;

/**
 * A group of categories.
 */
public class ConfigGroup
{
    private final String key;

    private final String displayName;

    /**
     * @param key the key
     * @param displayName the display name
     */
    public ConfigGroup( String key, String displayName )
    {
        this.key = key;
        this.displayName = displayName;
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
}
