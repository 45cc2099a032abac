// Stand-in for the host's HTML library: an HTML document that keeps class attributes as ClassValue.
package com.inet.html;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import com.inet.html.parser.converter.ClassValue;

/**
 * An HTML document whose "class" attributes are {@link ClassValue}s.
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

    @Override
    public HTMLEditorKit.ParserCallback getReader( int pos )
    {
        return new ClassReader( pos, 0, 0, null );
    }

    @Override
    public HTMLEditorKit.ParserCallback getReader( int pos, int popDepth, int pushDepth, HTML.Tag insertTag )
    {
        return new ClassReader( pos, popDepth, pushDepth, insertTag );
    }

    /**
     * Reads the HTML and turns the class attributes into {@link ClassValue}s.
     */
    private class ClassReader extends HTMLReader
    {
        ClassReader( int offset, int popDepth, int pushDepth, HTML.Tag insertTag )
        {
            super( offset, popDepth, pushDepth, insertTag );
        }

        private void convert( MutableAttributeSet a )
        {
            Object value = a.getAttribute( HTML.Attribute.CLASS );
            if( value instanceof String )
            {
                a.addAttribute( HTML.Attribute.CLASS, new ClassValue( (String)value ) );
            }
        }

        @Override
        public void handleStartTag( HTML.Tag t, MutableAttributeSet a, int pos )
        {
            convert( a );
            super.handleStartTag( t, a, pos );
        }

        @Override
        public void handleSimpleTag( HTML.Tag t, MutableAttributeSet a, int pos )
        {
            convert( a );
            super.handleSimpleTag( t, a, pos );
        }
    }
}
