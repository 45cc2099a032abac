/*
 * Briefly marks a component by drawing over it on its window's glass pane. On activation, on the
 * event dispatch thread, it finds the component's root pane, makes sure that root's glass pane is
 * a HighlightPane, clips it to the nearest enclosing JViewport, sets the component as the area and
 * shows the pane. The same call starts a 2000 ms timer; when it fires, actionPerformed hides the
 * root's glass pane and stops the timer, so each highlight lasts about two seconds.
 */
package com.inet.swing.search;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Action how any Swing component should be highlited.
 * 
 */
public class HighlightAction implements Activatable, ActionListener {

    private JComponent component;

    /**
     * The timer's listener is this action; stopping it in actionPerformed means only its first
     * tick after each start is used.
     */
    private Timer timer = new Timer( 2000, this );

    /**
     * Create action with given component to highlight.
     * 
     * @param component to highlight.
     */
    public HighlightAction( JComponent component) {
        this.component = component;
    }

    /**
     * Activation that shows the selected item in GUI.
     */
    public void activate() {
        SwingUtilities.invokeLater( new Runnable() {

            public void run() {
                JRootPane root = SwingUtilities.getRootPane( component );
                if (root != null) {
                    Component glassPane = root.getGlassPane();
                    HighlightPane pane;
                    // An existing HighlightPane is reused, so repeated highlights in one window
                    // share one glass pane; any other glass pane is replaced for good.
                    if (glassPane instanceof HighlightPane) {
                        pane = (HighlightPane) glassPane;
                    } else {
                        pane = new HighlightPane();
                        root.setGlassPane( pane );
                    }

                    try {
                        Container container = component;
                        JViewport viewport = null;
                        // Walks up to the nearest JViewport, which clips to what its scroll pane
                        // shows; with none the clip is null.
                        while (container != null && viewport == null) {
                            if (container instanceof JViewport) {
                                viewport = (JViewport) container;
                            }
                            container = container.getParent();
                        }
                        pane.setClipComponent( viewport );
                    } catch (ClassCastException silentDamage) {

                    }
                    pane.setHightlightArea( component );
                    pane.setVisible( true );
                }
                // Started even when no root pane was found; the tick then finds no root and only
                // stops the timer.
                timer.start();
            }
        } );

    }

    public void actionPerformed( ActionEvent e ) {
        JRootPane root = SwingUtilities.getRootPane( component );
        if (root != null) {
            Component glassPane = root.getGlassPane();
            if (glassPane != null) {
                // Hides whatever glass pane the root has at that moment, not only a HighlightPane.
                glassPane.setVisible( false );
            }
        }
        timer.stop();
    }

}
