package com.inet.help.swing;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JSplitPane;

/**
 * Window to show all help topics.
 */
public class HelpWindow extends JFrame {
    
    /**
     * Creates a window to show all help topics. Including tree, pagepanel and toolbar.
     * 
     * @param tree to navigate all topics
     * @param pagePanel to show the topic
     * @param toolbar to select one topic
     * @param language use the given language within the UI
     */
    public HelpWindow( HelpTree tree, HelpPagePanel pagePanel, HelpToolbar toolbar, Locale language ) {
        super( HelpWindowCtrl.MSG.getMsg( language, "HelpActions.Help" ) );
        initGUI( tree, pagePanel, toolbar );
    }

    /**
     * 
     * @param tree to navigate all topics 
     * @param pagePanel to show the topic
     * @param toolbar to select one topic
     */
    private void initGUI( HelpTree tree, HelpPagePanel pagePanel, HelpToolbar toolbar ) {

        setIconImage( HelpWindowCtrl.getIcon() );

        //size: take it 1200x800 or less if screen too small
        GraphicsConfiguration graphicsConfiguration = getGraphicsConfiguration();
        Rectangle bounds = graphicsConfiguration.getBounds();
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets( graphicsConfiguration );
        // The window is at most 1200x800 and never larger than the screen minus its insets, such
        // as a taskbar. For example, a 1366x768 screen with a 40 px bottom inset gives 1200x728.
        int width = Math.min( 1200, bounds.width - screenInsets.left - screenInsets.right );
        int height = Math.min( 800, bounds.height - screenInsets.top - screenInsets.bottom );
        setSize( width, height );

        //currentPage - tree
        JSplitPane spCenter = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
        spCenter.setLeftComponent( tree );
        //currentPage
        spCenter.setRightComponent( pagePanel );
        // Gives the tree a fixed 275 px at the start. The page panel takes the rest.
        spCenter.setDividerLocation( 275 );

        //whole layout
        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( toolbar, BorderLayout.NORTH );

        getContentPane().add( spCenter, BorderLayout.CENTER );

    }

}
