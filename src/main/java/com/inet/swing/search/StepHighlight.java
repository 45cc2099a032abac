/*
 * Marks a component's area on its window's glass pane and hides that glass pane again after two
 * seconds. performShowStep runs later on the event dispatch thread; it reuses a HighlightPane
 * already set as the glass pane or installs a new one, clips it to the nearest viewport and starts
 * the timer. The timer's first tick calls actionPerformed, which hides the glass pane and stops
 * the timer.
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
 * highlight a component on the glass pane for a short time
 * 
 */
public class StepHighlight implements ShowStep, ActionListener {
    private JComponent comp;
    /**
     * One timer per step, created in the constructor, so showing the same step again restarts the
     * same two-second delay.
     */
    private Timer timer;

    /**
     * Initiates this class
     * 
     * @param comp
     */
    public StepHighlight( JComponent comp ) {
        // The Swing timer repeats by default; actionPerformed stops it after its first tick so it
        // hides the glass pane only once.
        timer = new Timer( 2000, this );

        this.comp = comp;
    }

    @Override
    public void performShowStep() {
        SwingUtilities.invokeLater( new Runnable() { // do it asynchronously

                @Override
                public void run() {
                    JRootPane rootPane = SwingUtilities.getRootPane( comp );
                    Component gp = null;
                    if( rootPane != null ) {
                        gp = rootPane.getGlassPane();
                        HighlightPane hp;
                        // An installed HighlightPane is reused, so highlights on one root pane
                        // share a single glass pane.
                        if( gp instanceof HighlightPane ) {
                            hp = (HighlightPane)gp;
                        } else {
                            hp = new HighlightPane();
                            rootPane.setGlassPane( hp );

                        }
                        try {
                            Container c = comp;
                            JViewport viewPort = null;
                            // The loop stops at the first viewport found, the nearest one, which
                            // hides what its scroll pane does not show. It stays null when there
                            // is none, and then no clip is set.
                            while( c != null && viewPort == null ) {
                                if( c instanceof JViewport ) {
                                    viewPort = (JViewport)c;
                                }
                                c = c.getParent();
                            }
                            hp.setClipComponent( viewPort );
                        } catch( ClassCastException e ) {
                        }
                        hp.setHightlightArea( comp );
                        hp.setVisible( true );
                    }

                    // The timer is started even when the component has no root pane; its tick then
                    // finds no glass pane and only stops the timer.
                    timer.start();
                }
            } );

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed( ActionEvent e ) {
        JRootPane rootPane = SwingUtilities.getRootPane( comp );
        if( rootPane != null ) {
            Component glassPane = rootPane.getGlassPane();
            if( glassPane != null ) {
                glassPane.setVisible( false );
            }
        }
        timer.stop();

    }

    @Override
    public String getPathName() {
        // Highlighting adds no name to the entry's path.
        return null;
    }

}
