// Stand-in for the host's HTML library: the HTML attribute keys of its documents.
package com.inet.html.css;

/**
 * HTML names.
 */
public class HTML
{
    /**
     * The attribute keys, the same as Swing's, which the documents use.
     */
    public static class Attribute
    {
        /** the href of a link */
        public static final Object HREF = javax.swing.text.html.HTML.Attribute.HREF;

        /** the id of an element */
        public static final Object ID   = javax.swing.text.html.HTML.Attribute.ID;
    }
}
