package com.inet.swing.widgets;

import com.inet.annotations.InternalApi;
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
 * A component with a title and collapse/expand support
 */
@InternalApi
public class ExpandableComponent extends JPanel
{

    /**
     * Preferences node path shared by every instance. Each key is one boolean entry below it.
     */
    private static final String prefPath =
            PreferencesUtils.getRelativePrefPath( ExpandableComponent.class ) + "/expandablecomponent";

    /**
     * Null when the node can't be read. Every access checks for null, so the state is then neither
     * restored nor saved.
     */
    private static final Preferences prefs = //
            PreferencesUtils.isUserReadable( prefPath ) ? PreferencesUtils.userRoot().node( prefPath ) : null;

    /**
     * Checked apart from readability: a node that can be read but not written restores the state
     * but never saves toggles.
     */
    private static final boolean prefsWritable = PreferencesUtils.isUserWriteable( prefPath );

    private static final Icon expandedIcon = IconCache.getIcon( "navi_down.gif" );

    private static final Icon collapsedIcon = IconCache.getIcon( "navi_right.gif" );

    private JLabel expandLabel;

    private JPanel headerPanel;

    private Component content;

    private Component indentStrut;

    private String key;

    private boolean expanded;

    /**
     * Created in the field initializer, so the handler exists before the constructor body
     * registers it. Later calls return this same instance.
     */
    private MouseListener mouseHandler = getMouseHandler();

    /**
     * Creates an expandable component without a key and initial expanded state. If preferences
     * support will be activated with {@link #ExpandableComponent(String, boolean) another constructor}
     * the default expanded state will be &quot;true&quot;.
     */
    public ExpandableComponent()
    {
        this( null, true );
    }

    /**
     * Creates an expandable component with a initial expanded state and without a key to save state. If
     * preferences support will be activated with {@link #ExpandableComponent(String, boolean) another constructor}
     * the default expanded state will be the value of the initial expanded state.
     *
     * @param expanded expanded state
     */
    public ExpandableComponent( boolean expanded )
    {
        this( null, expanded );
    }

    /**
     * Creates an expandable component with an key to save/restore the expanded state from the preferences.
     *
     * @param key of the preference value. The preference value was saved in the preferences as a boolean value.
     */
    public ExpandableComponent( String key )
    {
        this( key, true );
    }

    /**
     * Creates an expandable component with an initial expanded state and an key to save/restore the expanded state from
     * the preferences.
     *
     * @param key of the preference value. The preference value was saved in the preferences as a boolean value.
     * @param expanded the initial expanded state
     */
    public ExpandableComponent( String key, boolean expanded )
    {
        // Goes to super because the override below ignores every layout. That also drops the
        // layout that JPanel's own constructor tries to set.
        super.setLayout( new ExpandLayout( 5, 10 ) );
        this.key = key;
        // A stored value wins over the given default only when there is a key and the node is
        // readable.
        if( key != null && prefs != null )
        {
            this.expanded = prefs.getBoolean( key, expanded );
        }
        else
        {
            this.expanded = expanded;
        }
        expandLabel = new JLabel( getIcon() );
        headerPanel = new JPanel( new BorderLayout( 5, 10 ) );
        // As wide as the toggle label, so the content is indented to line up with the title. It is
        // shown and hidden together with the content.
        indentStrut = Box.createHorizontalStrut( expandLabel.getPreferredSize().width );
        // headerPanel must be assigned before this add. ExpandLayout lets only that exact instance
        // into NORTH and routes every other NORTH component into the header's center.
        add( headerPanel, BorderLayout.NORTH );
        headerPanel.add( expandLabel, BorderLayout.WEST );
        // Routed through ExpandLayout, which hides the strut at once if the component starts
        // collapsed.
        add( indentStrut, BorderLayout.WEST );
        expandLabel.addMouseListener( getMouseHandler() );
        expandLabel.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
    }

    private Icon getIcon()
    {
        return isExpanded() ? expandedIcon : collapsedIcon;
    }

    /**
     * Set the title of this Expandable component. If the title is an {@link InetTitleLine}, its TextLabel is used to
     * bind a expand/collapse listener. The title is displayed next to the expand toggle label.
     *
     * @param title the component as title
     */
    public void addTitle( Component title )
    {
        // The title's text label gets the shared handler too, so clicking the title text toggles
        // just like the icon.
        if( title instanceof InetTitleLine )
        {
            JLabel textLabel = ( (InetTitleLine)title ).getTextLabel();
            textLabel.addMouseListener( getMouseHandler() );
            textLabel.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
        }

        add( title, BorderLayout.NORTH );
    }

    /**
     * Returns the currently used title component.
     *
     * @return the currently used title component.
     */
    public Component getTitle()
    {
        // The title lives in the header panel, not in this component's own layout.
        return ( (BorderLayout)headerPanel.getLayout() ).getLayoutComponent( BorderLayout.CENTER );
    }

    /**
     * Returns the expand toggle label on the left in this component.
     *
     * @return the expandable label
     */
    public JLabel getExpandLabel()
    {
        return expandLabel;
    }

    /**
     * Add content. Set the main content of this Expandable component. This component is displayed
     * by the expand/collapse mechanism.
     *
     * @param content to display by expand/collapse
     */
    public void addContent( Component content )
    {
        add( content, BorderLayout.CENTER );
    }

    /**
     * Returns the currently set content component.
     *
     * @return the currently set content component
     */
    public Component getContent()
    {
        return content;
    }

    /**
     * Sets the expanded state in this component.
     *
     * @param expand {@code true} expand this component; {@code false} collapse this component
     */
    public void setExpanded( boolean expand )
    {
        // Setting the current state again does nothing. This method does not write the preference;
        // only a mouse press does.
        if( expanded != expand )
        {
            this.expanded = expand;
            indentStrut.setVisible( expand );
            // Content is null until addContent is called.
            if( content != null )
            {
                content.setVisible( expand );
            }
            expandLabel.setIcon( getIcon() );
            revalidate();
            repaint();
        }
    }

    /**
     * Returns the {@link MouseListener} from this object. Can be used if a custom title is used and the
     * collapse/expand function is needed.
     *
     * @return the {@link MouseListener} from this object
     */
    public MouseListener getMouseHandler()
    {
        if( mouseHandler == null )
        {
            mouseHandler = new MouseAdapter()
            {
                @Override
                public void mousePressed( MouseEvent e )
                {
                    setExpanded( !isExpanded() );
                    // Saved after the toggle, so the stored value is the new state.
                    if( key != null && prefs != null && prefsWritable )
                    {
                        prefs.putBoolean( key, isExpanded() );
                    }
                }
            };
        }
        return mouseHandler;
    }

    /**
     * True if this expandable component is currently in the expanded state.
     *
     * @return {@code true} if this expandable component is currently in the expanded state
     */
    public boolean isExpanded()
    {
        return expanded;
    }

    /**
     * Ignored, the layout can not be changed.
     */
    @Override
    public final void setLayout( LayoutManager mgr )
    {
    }

    @Override
    public Dimension getMaximumSize()
    {
        // Height is capped at the preferred height so box layouts don't stretch the component
        // vertically. Width stays free.
        return new Dimension( Integer.MAX_VALUE, getPreferredSize().height );
    }

    private class ExpandLayout extends BorderLayout
    {

        public ExpandLayout( int hgap, int vgap )
        {
            super( hgap, vgap );
        }

        /**
         * Only String constraints NORTH, CENTER and WEST are registered. Anything else, including
         * add(comp) with no constraint, gets no place in the layout.
         */
        @Override
        public void addLayoutComponent( Component comp, Object constraints )
        {
            if( constraints instanceof String )
            {
                if( constraints.equals( NORTH ) )
                {
                    if( comp == headerPanel )
                    {
                        super.addLayoutComponent( comp, constraints );
                    }
                    else
                    {
                        // A title ends up in the header's center, next to the toggle label, where
                        // getTitle reads it.
                        headerPanel.add( comp, BorderLayout.CENTER );
                    }
                }
                else if( constraints.equals( CENTER ) )
                {
                    // A later CENTER component replaces the content reference, so setExpanded
                    // toggles only the newest one.
                    content = comp;
                    super.addLayoutComponent( comp, constraints );
                    // New content follows the current state, so content added while collapsed
                    // starts hidden.
                    comp.setVisible( isExpanded() );
                }
                else if( constraints.equals( WEST ) )
                {
                    // A replacement strut becomes the one that setExpanded shows and hides, and it
                    // starts in the current state.
                    indentStrut = comp;
                    super.addLayoutComponent( comp, constraints );
                    comp.setVisible( isExpanded() );
                }
            }
        }
    }

}
