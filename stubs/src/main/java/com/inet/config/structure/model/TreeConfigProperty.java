// Stand-in for the host's library: part of the configuration structure model.
package com.inet.config.structure.model;

/**
 * A property whose value is a tree of nodes, e.g. the activated plugins.
 */
public class TreeConfigProperty extends ConfigProperty
{
    /**
     * @param key the key
     * @param type the type
     * @param displayName the display name
     * @param tooltip the tooltip
     * @param value the root node
     */
    public TreeConfigProperty( String key, String type, String displayName, String tooltip, TreeConfigPropertyNode value )
    {
        super( key, type, displayName, tooltip, value );
    }
}
