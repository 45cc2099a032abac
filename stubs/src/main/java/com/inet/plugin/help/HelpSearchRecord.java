// Stand-in for the host's help plugin: one hit of a help search.
package com.inet.plugin.help;

/**
 * One page that a help search found.
 */
public class HelpSearchRecord
{
    private final String key;

    private final String pageTitle;

    /**
     * @param key the key of the page
     * @param pageTitle the title of the page
     */
    public HelpSearchRecord( String key, String pageTitle )
    {
        this.key = key;
        this.pageTitle = pageTitle;
    }

    /**
     * @return the key of the page
     */
    public String getKey()
    {
        return key;
    }

    /**
     * @return the title of the page
     */
    public String getPageTitle()
    {
        return pageTitle;
    }
}
