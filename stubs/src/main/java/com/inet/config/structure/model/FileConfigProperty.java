// Stand-in for the host's library: part of the configuration structure model.
package com.inet.config.structure.model;

/**
 * A property holding the path of a file or a directory.
 */
public class FileConfigProperty extends ConfigProperty
{
    private final String[] filter;

    /**
     * @param key the key
     * @param type "File" or "Directory"
     * @param displayName the display name
     * @param tooltip the tooltip
     * @param value the path
     * @param filter the file name extensions the chooser offers, or null
     */
    public FileConfigProperty( String key, String type, String displayName, String tooltip, Object value, String[] filter )
    {
        super( key, type, displayName, tooltip, value );
        this.filter = filter;
    }

    /**
     * @return the file name extensions the chooser offers, or null
     */
    public String[] getFilter()
    {
        return filter;
    }
}
