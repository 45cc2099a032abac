// Stand-in for the host's library: part of the configuration structure model.
package com.inet.config.structure.model;

/**
 * An action offered as a button.
 */
public class ConfigAction
{
    private final String key;

    private final String displayName;

    /**
     * @param key the key
     * @param displayName the button text
     */
    public ConfigAction( String key, String displayName )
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
     * @return the button text
     */
    public String getDisplayName()
    {
        return displayName;
    }
}
