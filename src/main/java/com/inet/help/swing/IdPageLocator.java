/*
 * Finds the element whose ID attribute equals a stored anchor and returns a view rectangle at its
 * start offset. If no such element exists or the offset cannot be measured, it returns null.
 */
package com.inet.help.swing;

import com.inet.html.css.HTML;

import java.awt.Rectangle;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

public class IdPageLocator implements PageLocator
{
    private String anchorId;

    private IdPageLocator( @Nonnull String anchorId )
    {
        this.anchorId = anchorId;
    }

    /**
     * A null anchor gives no locator at all rather than one that searches for a null id.
     */
    public static IdPageLocator of( String anchor )
    {
        if( anchor == null )
        {
            return null;
        }
        return new IdPageLocator( anchor );
    }

    @Override
    public Rectangle locate( HTMLDocument doc, JTextPane editorPane, JComponent content )
    {
        Element anchor;
        try
        {
            anchor = doc.getElement( doc.getDefaultRootElement(), HTML.Attribute.ID, anchorId );
            if( anchor == null )
                return null;
            // Measures at the start offset of the element that carries the id, so its start is shown.
            Rectangle pos = editorPane.modelToView( anchor.getStartOffset() );
            // Shifts the rectangle down by half of the content height minus the rectangle's own
            // height. For example, a content height of 600 and a line height of 20 give 290.
            int empty = ( content.getHeight() - pos.height ) / 2;
            pos.y += empty;
            return pos;
        }
        catch( BadLocationException e )
        {
            return null;
        }
    }
}
