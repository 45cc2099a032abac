/*
 * Builds the span tags that wrap search hits in help HTML, each carrying a class name and an
 * inline background color, and later finds the first such span in a rendered document so the view
 * can scroll to it. The constructor rejects null or blank values for both strings. The opening tag
 * and getClassName share the stored class name, which is what lets getRectToScrollTo recognise the
 * spans it produced.
 */
package com.inet.help.swing;

import com.inet.html.parser.converter.ClassValue;
import com.inet.shared.search.HtmlHighlightingTags;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Highlighting tags for html output.
 */
public class HelpContentHtmlHighlightingTags implements HtmlHighlightingTags, ScrollToAction {

    private String colorCode;
    private String className;

    /**
     * Default constructor.
     * 
     * @param colorCode color code for the highlighting tag. Must not be <code>null</code> or blank.
     * @param className class name for the highlighting tags. Must not be <code>null</code> or blank.
     * @throws IllegalArgumentException when the given colorCode or className is blank or <code>null</code>.
     */
    public HelpContentHtmlHighlightingTags( String colorCode, String className ) {
        if( colorCode == null ) {
            throw new IllegalArgumentException( "given color code must not be null" );
        }
        if( colorCode.trim().isEmpty() ) {
            throw new IllegalArgumentException( "given color code must not be empty after trim" );
        }
        if( className == null ) {
            throw new IllegalArgumentException( "given class name must not be null" );
        }
        if( className.trim().isEmpty() ) {
            throw new IllegalArgumentException( "given class name must not be empty after trim" );
        }
        this.colorCode = colorCode;
        this.className = className;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOpeningTag() {
        // Both values are inserted unescaped, so "hit" and "#ff0" give <span class="hit"
        // style="background-color:#ff0">.
        return "<span class=\"" + className + "\" style=\"background-color:" + colorCode + "\">";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getClosingTag() {
        return "</span>";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getClassName() {
        return className;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HTML.Tag getTagType() {
        return HTML.Tag.SPAN;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Rectangle getRectToScrollTo( HTMLDocument html, JTextPane jEditor, JComponent panel ) {
        HTMLDocument.Iterator iterator = html.getIterator( getTagType() );
        try {
            while( iterator.isValid() ) {
                ClassValue attribute = (ClassValue)iterator.getAttributes().getAttribute( HTML.Attribute.CLASS );
                // The configured name is lowercased before the lookup, so it matches only when the
                // parsed class list holds the lowercase form.
                if( attribute != null && attribute.getClassNames().contains( getClassName().toLowerCase() ) ) {
                    // The rectangle is taken at the span's end offset.
                    Rectangle rect = jEditor.modelToView( iterator.getEndOffset() );
                    // This shifts y down by half the panel height left over. With a 600 px panel
                    // and a 20 px rectangle, y grows by 290; a rectangle taller than the panel
                    // gives a negative shift.
                    int addedPixel = (panel.getHeight() - rect.height) / 2;
                    rect.y += addedPixel;
                    return rect;
                }
                iterator.next();
            }
            // The result is null when no span matches.
            return null;
        } catch( BadLocationException e ) {
            return null;
        }
    }

}
