// Stand-in for the host's library: part of the configuration structure model.
package com.inet.config.structure.model;

/**
 * A stored key with its display name.
 */
public class LocalizedKey
{
    private String key;

    private String displayName;

    /**
     * @param key the key
     * @param displayName the display name
     */
    public LocalizedKey( String key, String displayName )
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
     * @return the display name, or null
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * @return the display name, else the key
     */
    @Override
    public String toString()
    {
        return displayName != null ? displayName : key;
    }
}
