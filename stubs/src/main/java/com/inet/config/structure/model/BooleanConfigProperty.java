// Stand-in for the host's library: part of the configuration structure model.
package com.inet.config.structure.model;

/**
 * A property edited with a check box.
 */
public class BooleanConfigProperty extends ConfigProperty
{
    private final String postText;

    /**
     * @param key the key
     * @param type the type
     * @param displayName the display name
     * @param tooltip the tooltip
     * @param value the value, "true" or "false"
     * @param postText the text beside the check box
     */
    public BooleanConfigProperty( String key, String type, String displayName, String tooltip, Object value, String postText )
    {
        super( key, type, displayName, tooltip, value );
        this.postText = postText;
    }

    /**
     * @return the text beside the check box
     */
    public String getPostText()
    {
        return postText;
    }
}
