// Stand-in for the host's help plugin: a user's preferences of the configuration view.
package com.inet.plugin.help;

/**
 * A user's preferences of the configuration view, stored as JSON.
 */
public class ConfigViewConfig
{
    private boolean advanced;

    /**
     * @param advanced true to show the advanced settings
     */
    public void setAdvanced( boolean advanced )
    {
        this.advanced = advanced;
    }
}
