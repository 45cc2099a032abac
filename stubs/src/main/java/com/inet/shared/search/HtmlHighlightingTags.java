// Stand-in for the host's library: the markup that highlights search hits in HTML.
package com.inet.shared.search;

/**
 * The markup wrapped around a search hit in HTML and the tag to find it again.
 */
public interface HtmlHighlightingTags
{
    /**
     * @return the opening tag
     */
    String getOpeningTag();

    /**
     * @return the closing tag
     */
    String getClosingTag();

    /**
     * @return the class name of the highlighting element
     */
    String getClassName();

    /**
     * @return the tag of the highlighting element
     */
    javax.swing.text.html.HTML.Tag getTagType();
}
