// Stand-in for the host's library: part of the configuration structure model.
package com.inet.config.structure.model;

import java.util.List;
import java.util.Map;

import com.inet.lib.json.Json;

/**
 * A node of a tree property; a leaf carries its details, e.g. "description" and "value".
 */
public class TreeConfigPropertyNode
{
    private String                       key;

    private String                       displayName;

    private List<TreeConfigPropertyNode> nodes;

    private Map<String, String>          details;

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
     * @return the child nodes, null for a leaf
     */
    public List<TreeConfigPropertyNode> getNodes()
    {
        return nodes;
    }

    /**
     * @return the details, a mutable map
     */
    public Map<String, String> getDetails()
    {
        return details;
    }

    /**
     * @return the JSON form of the node
     */
    @Override
    public String toString()
    {
        return new Json().toJson( this );
    }
}
