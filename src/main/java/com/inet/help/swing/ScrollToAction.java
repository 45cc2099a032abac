package com.inet.help.swing;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLDocument;

/**
 * General interface for callbacks to perform a scroll on a given html document that is already shown in a window and
 * that has to scroll to a specific position. This is done using this {@link ScrollToAction} that then has to find the
 * element to scroll to.
 */
public interface ScrollToAction {

    /**
     * Get the position to scroll to for this action
     * 
     * @param htmlDocument that is currently in the text editor
     * @param jEditor the text editor pane
     * @param parent scrollable component
     * @return the rectangle to be shown in the scrollable component
     */
    public Rectangle getRectToScrollTo( HTMLDocument htmlDocument, JTextPane jEditor, JComponent parent );

}
