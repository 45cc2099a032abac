package com.inet.help.swing;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLDocument;

/**
 * The {@link PageLocator} is used to normalize the way to scroll to a specific place in a page.
 */
public interface PageLocator
{

    /**
     * Returns the area of the page to scroll to, or null when none is found.
     */
    Rectangle locate( HTMLDocument doc, JTextPane editorPane, JComponent content );

}
