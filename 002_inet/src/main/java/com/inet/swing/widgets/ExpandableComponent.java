package com.inet.swing.widgets;

import com.inet.lib.util.PreferencesUtils;
import com.inet.swing.IconCache;
import com.inet.swing.InetTitleLine;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <code>ExpandableComponent<code> allows to display a different section in 
 * expandable style.
 * 
 * The title of this component can be some component as for example "InetTitleLine"
 * 
 * The content of this component is the main part.
 */

public class ExpandableComponent extends JPanel {

    /**
     * When the user node is not readable, PREFS is null and the expanded state is neither read nor
     * stored.
     */
    private static final String PREFS_NODE_PATH = PreferencesUtils.getRelativePrefPath(ExpandableComponent.class) + "/expandablecomponent";
    private static final Preferences PREFS = PreferencesUtils.isUserReadable(PREFS_NODE_PATH) ? PreferencesUtils.userRoot().node(PREFS_NODE_PATH) : null;
    /**
     * Writing is checked separately, so a readable but read-only node still restores the state
     * without saving toggles.
     */
    private static final boolean CAN_WRITE_TO_USER_PREFS = PreferencesUtils.isUserWriteable(PREFS_NODE_PATH);

    private static final Icon ICON_DOWN = IconCache.getIcon("navi_down.gif");
    private static final Icon ICON_RIGHT = IconCache.getIcon("navi_right.gif");

    private JLabel label;
    private JPanel pTop;
    private Component content;
    private Component west;
    private String key;
    private boolean expanded;
    /**
     * Created by a field initializer before the constructor body runs, so the arrow label and any
     * title label share this one listener.
     */
    private MouseListener mouseHandler = getMouseHandler();

    /**
     * Creates a new ExpandableComponent.
     * The state of this component is not store in Preferences.
     */
    public ExpandableComponent() {
        this( null, true );
    }

    /**
     * Creates a new ExpandableComponent.
     * The state of this component is not store in Preferences.
     * 
     * @param expanded true, if are visible
     */
    public ExpandableComponent( boolean expanded ) {
        this( null, expanded );
    }

    /**
     * @param key Where to store information in the Preferences. Can be <code>null</code>.
     */
    public ExpandableComponent( String key ) {
        this( key, true );
    }

    /**
     * @param key Where to store information in the Preferences. Can be <code>null</code>.
     * @param expanded true, if are visible
     */
    public ExpandableComponent( String key, boolean expanded ) {
        // Goes through super because this class's setLayout is a no-op.
        super.setLayout( new ExpandableLayout( 5, 10 ) );
        this.key = key;
        if( key != null && PREFS != null ) {
            // A stored state overrides the expanded argument; the argument is only the default.
            this.expanded = (PREFS.getBoolean( key, expanded ));
        }
        else {
            this.expanded = expanded;
        }

        label = new JLabel( getIcon() );
        pTop = new JPanel( new BorderLayout( 5, 10 ) );
        // The strut is as wide as the arrow icon, so the content is indented to line up with the
        // title.
        west = Box.createHorizontalStrut( label.getPreferredSize().width );

        // ExpandableLayout keeps pTop itself in the north slot. Every other NORTH component is put
        // into pTop's center.
        add( pTop, BorderLayout.NORTH );

        pTop.add( label, BorderLayout.WEST );

        add( west, BorderLayout.WEST );

        label.addMouseListener( getMouseHandler() );
        label.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
    }

    private Icon getIcon() {
        return isExpanded() ? ICON_DOWN : ICON_RIGHT;
    }

    /**
     * Add the title of the content
     */
    public void addTitle( Component comp ) {
        // Clicking an InetTitleLine's text toggles the component just like clicking the arrow.
        if( comp instanceof InetTitleLine ) {
            JLabel label = ((InetTitleLine)comp).getTextLabel();
            label.addMouseListener( getMouseHandler() );
            label.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
        }
        add( comp, BorderLayout.NORTH );
    }

    /**
     * @return The component in CENTER-part of {@link #addTitle(Component)}
     */
    public Component getTitle() {
        // Returns null when no title has been added.
        return ((BorderLayout)pTop.getLayout()).getLayoutComponent( BorderLayout.CENTER );
    }

    /**
     * @return The label used for this ExpandableComponent.
     */
    public JLabel getExpandLabel() {
        return label;
    }

    /**
     * Set the content component. The visibility depends on the expanded-flag
     */
    public void addContent( Component comp ) {
        // Goes through ExpandableLayout, which records the component as content and sets its
        // visibility to the current state.
        add( comp, BorderLayout.CENTER );
    }

    /**
     * @return the content component.
     */
    public Component getContent() {
        return content;
    }

    /**
     * Sets if this component should be expanded
     * @param b
     */
    public void setExpanded( boolean b ) {
        // Nothing happens when the state is unchanged. Collapsing hides the indent strut and the
        // content, leaving only the title row.
        if( expanded != b ) {
            expanded = b;
            west.setVisible( b );
            if( content != null ) {
                content.setVisible( b );
            }
            label.setIcon( getIcon() );
            revalidate();
            repaint();
        }
    }

    /**
     * @return The MouseListener used for this component and all parts of the component when mouse pressed on this.
     */
    public MouseListener getMouseHandler() {
        if( mouseHandler == null ) {
            mouseHandler = new MouseAdapter() {
                @Override
                public void mousePressed( MouseEvent e ) {
                    // The state is toggled first, so the value stored afterwards is the new state.
                    setExpanded( !isExpanded() );
                    if( key != null && PREFS != null && CAN_WRITE_TO_USER_PREFS ) {
                        PREFS.putBoolean( key, isExpanded() );
                    }
                }
            };
        }
        return mouseHandler;
    }

    /**
     * @return hte current state of the ExpandableComponent
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Disable the setLayout
     */
    @Override
    public final void setLayout( LayoutManager mgr ) {
        //NOP
    }

    /**
     * Use same hight as preferred size
     */
    @Override
    public Dimension getMaximumSize() {
        // Width is unbounded but height stays at the preferred size, so a box layout cannot
        // stretch it vertically.
        return new Dimension( Integer.MAX_VALUE, getPreferredSize().height );
    }

    private class ExpandableLayout extends BorderLayout {

        public ExpandableLayout( int hGap, int vGap ) {
            super( hGap, vGap );
        }

        @Override
        public void addLayoutComponent( Component comp, Object constraints ) {
            if( constraints instanceof String ) {
                if( constraints.equals( NORTH ) ) {
                    if( comp == pTop ) {
                        super.addLayoutComponent( comp, constraints );
                    }
                    else {
                        pTop.add( comp, BorderLayout.CENTER );
                    }
                }
                else if( constraints.equals( CENTER ) ) {
                    // A later CENTER component replaces the earlier one as content.
                    content = comp;
                    super.addLayoutComponent( comp, constraints );
                    comp.setVisible( isExpanded() );
                }
                else if( constraints.equals( WEST ) ) {
                    west = comp;
                    super.addLayoutComponent( comp, constraints );
                    comp.setVisible( isExpanded() );
                }
            }
        }

    }

}
