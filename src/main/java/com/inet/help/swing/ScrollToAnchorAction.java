package com.inet.help.swing;

import com.inet.html.css.HTML;

import java.awt.Rectangle;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

/**
 * Scroll to the anchor with the given id in parameter {@link #anchor}.
 */
public class ScrollToAnchorAction implements ScrollToAction {

    private String anchor;

    /**
     * Private; of() maps a null anchor to no action.
     */
    private ScrollToAnchorAction( @Nonnull String anchor ) {
        this.anchor = anchor;
    }

    /**
     * Create new {@link ScrollToAnchorAction} if anchor is not null
     * 
     * @param anchor to scroll to
     * @return the new {@link ScrollToAnchorAction} or null if anchor was null
     */
    public static ScrollToAnchorAction of( String anchor ) {
        if( anchor == null ) {
            return null;
        }
        return new ScrollToAnchorAction( anchor );
    }

    @Override
    public Rectangle getRectToScrollTo( HTMLDocument htmlDocument, JTextPane jEditor, JComponent parent ) {
        try {
            // Finds the element whose id attribute equals the anchor. Returns null when there is
            // none, so no scroll happens.
            Element element = htmlDocument.getElement( htmlDocument.getDefaultRootElement(), HTML.Attribute.ID, anchor );
            if( element == null ) {
                return null;
            }
            // The start of the element, so that the anchored text is shown.
            Rectangle viewRectangle = jEditor.modelToView( element.getStartOffset() );
            // Shifts the rectangle down by half the spare height, e.g. parent 600 px and rect 20
            // px give y += 290.
            int add = (parent.getHeight() - viewRectangle.height) / 2;
            viewRectangle.y += add;
            return viewRectangle;
        } catch( BadLocationException e ) {
            // A bad offset results in no scroll.
            return null;
        }

    }

}
