// Stand-in for the host's help plugin: a page of the help's table of contents.
package com.inet.plugin.help;

import java.util.Collections;
import java.util.List;

/**
 * A help page with its child pages, read from the table of contents.
 */
public class HelpPage
{
    private String         key;

    private String         title;

    private List<HelpPage> children;

    private List<String>   alternativeKeys;

    private boolean        hidden;

    /**
     * @return the key
     */
    public String getKey()
    {
        return key;
    }

    /**
     * @return the title
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * @return the child pages, never null
     */
    public List<HelpPage> getChildPages()
    {
        return children != null ? children : Collections.emptyList();
    }

    /**
     * @return the other keys that open this page, e.g. the keys of the F1 help, never null
     */
    public List<String> getAlternativeKeys()
    {
        return alternativeKeys != null ? alternativeKeys : Collections.emptyList();
    }

    /**
     * @return false if the page is left out of the table of contents
     */
    public boolean showInToc()
    {
        return !hidden;
    }
}
