// Stand-in for the host's HTML editor: a handler of the link events of an editor.
package com.inet.editor.handler;

import javax.swing.event.HyperlinkEvent;

/**
 * Handles the link events of an editor before the editor does.
 */
public interface HyperlinkHandler
{
    /**
     * @param e the event
     * @return true if the event is handled
     */
    boolean processExited( HyperlinkEvent e );

    /**
     * @param e the event
     * @return true if the event is handled
     */
    boolean processEntered( HyperlinkEvent e );

    /**
     * @param e the event
     * @return true if the event is handled
     */
    boolean processActivated( HyperlinkEvent e );
}
