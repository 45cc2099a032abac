// Stand-in for the host's library: part of the configuration structure model.
package com.inet.config.structure.model;

import java.util.List;

/**
 * A property whose value is the key of one of its options.
 */
public class SelectConfigProperty extends ConfigProperty
{
    private final List<LocalizedKey> options;

    /**
     * @param key the key
     * @param type the type
     * @param displayName the display name
     * @param tooltip the tooltip
     * @param value the key of the selected option
     * @param options the options
     */
    public SelectConfigProperty( String key, String type, String displayName, String tooltip, Object value, List<LocalizedKey> options )
    {
        super( key, type, displayName, tooltip, value );
        this.options = options;
    }

    /**
     * @return the options
     */
    public List<LocalizedKey> getOptions()
    {
        return options;
    }
}
