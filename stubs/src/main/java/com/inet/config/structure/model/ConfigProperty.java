// Stand-in for the host's library: part of the configuration structure model.
package com.inet.config.structure.model;

/**
 * One property of a configuration: its definition and its current value.
 */
public class ConfigProperty
{
    private String       key;

    private final String type;

    private final String displayName;

    private final String tooltip;

    private Object       value;

    /**
     * @param key the key
     * @param type the type that picks the editor, e.g. "SimpleText"
     * @param displayName the display name
     * @param tooltip the tooltip
     * @param value the value
     */
    public ConfigProperty( String key, String type, String displayName, String tooltip, Object value )
    {
        this.key = key;
        this.type = type;
        this.displayName = displayName;
        this.tooltip = tooltip;
        this.value = value;
    }

    /**
     * @return the key
     */
    public String getKey()
    {
        return key;
    }

    /**
     * @param key the new key
     */
    public void setKey( String key )
    {
        this.key = key;
    }

    /**
     * @return the type that picks the editor
     */
    public String getType()
    {
        return type;
    }

    /**
     * @return the display name
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * @return the tooltip
     */
    public String getTooltip()
    {
        return tooltip;
    }

    /**
     * @return the current value
     */
    public Object getValue()
    {
        return value;
    }

    /**
     * @param value the new value
     */
    public void setValue( Object value )
    {
        this.value = value;
    }
}
