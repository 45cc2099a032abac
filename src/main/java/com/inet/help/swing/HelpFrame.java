package com.inet.help.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JSplitPane;

/**
 * SwingFrame for the help window
 */
public class HelpFrame extends JFrame
{

    /**
     * @param panelCtrl the ToC tree panel
     * @param helpPanelCtrl the page content panel
     * @param toolBar the navigation toolbar
     * @param locale the current language
     */
    public HelpFrame( HelpTreePanel panelCtrl, HelpPagePanel helpPanelCtrl, NavigationToolBar toolBar, Locale locale )
    {
        // The window title comes from the same message key the tree root uses.
        super( HelpWindowCtrl.MSG.getMsg( locale, "HelpActions.Help" ) );
        // The help is asked for from modal dialogs, which must not block it.
        setModalExclusionType( Dialog.ModalExclusionType.APPLICATION_EXCLUDE );
        initLayout( panelCtrl, helpPanelCtrl, toolBar );

    }

    private void initLayout( HelpTreePanel treePanel, HelpPagePanel contentPanel, NavigationToolBar toolBar )
    {
        // set the help icon
        this.setIconImage( HelpWindowCtrl.getIcon() );
        // calculate the size
        Rectangle bounds = this.getGraphicsConfiguration().getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets( this.getGraphicsConfiguration() );

        // Up to 1200x800, capped to the usable screen area. Example: a 1366x768 screen with a 40
        // px taskbar at the bottom gives 1200x728.
        this.setSize( Math.min( 1200, bounds.width - insets.left - insets.right ), Math.min( 800, bounds.height - insets.top - insets.bottom ) );

        // splitpane ToC - page
        JSplitPane splitpane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );

        splitpane.setLeftComponent( treePanel );
        splitpane.setRightComponent( contentPanel );
        // The ToC side starts 275 px wide.
        splitpane.setDividerLocation( 275 );
        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( toolBar, BorderLayout.NORTH );
        getContentPane().add( splitpane, BorderLayout.CENTER );
    }

}
