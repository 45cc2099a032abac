// Stand-in for the host's library: part of the configuration structure model.
package com.inet.config.structure.model;

/**
 * A group of properties inside a category, with an optional action button.
 */
public class ConfigPropertyGroup
{
    private final String       key;

    private final String       displayName;

    private final ConfigAction action;

    /**
     * @param key the key
     * @param displayName the display name, or null for no header
     * @param action the action, or null
     */
    public ConfigPropertyGroup( String key, String displayName, ConfigAction action )
    {
        this.key = key;
        this.displayName = displayName;
        this.action = action;
    }

    /**
     * @return the key
     */
    public String getKey()
    {
        return key;
    }

    /**
     * @return the display name, or null
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * @return the action, or null
     */
    public ConfigAction getAction()
    {
        return action;
    }
}
