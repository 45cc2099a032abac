// Stand-in for the host's HTML library: the HTML document of the editor, on Swing's HTML document. Its class
// attributes stay text, as Swing's CSS reads them.
package com.inet.html;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * The HTML document of the editor.
 */
public class InetHtmlDocument extends HTMLDocument
{
    /**
     * @param styles the style sheet
     */
    public InetHtmlDocument( StyleSheet styles )
    {
        super( styles );
    }
}
