package com.inet.swing.control;

import com.inet.annotations.InternalApi;
import com.inet.swing.LaF;
import com.inet.swing.search.Searchable;
import com.inet.swing.search.Searcher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * This is a special-purpose modal dialog for {@link ControlManager}s. It consists of a title bar,
 * a navigation bar (if the manager has more than one control), the content area showing the
 * selected {@link Control}, and a button and status area.
 * <p>
 * Selecting one of the navigation entries brings it to the content area.
 * </p>
 */
@InternalApi
public class ControlDialog extends JDialog implements PropertyChangeListener {

    /**
     *  constant for client properties to describe if the client control is scrollable or not
     */
    public static final String CONTROL_SCROLLABLE = "CONTROL_SCROLLABLE";

    public static final String CLIENT_BAR_COMPONENT = "CLIENT_BAR_COMPONENT";

    public static final String TITLE_BAR_HIDE = "TITLE_BAR_HIDE";

    private TitleBar titleBar;

    private StatusLabel statusBar;

    private ButtonBarPanel buttonBar;

    private ControlBarComponent navigationBar;

    private ContentBar contentBar;

    private String layoutPosition;

    private ControlManager controlManager;

    /**
     * Create a dialog.
     * 
     * @param manager the control manager to use for control by the dialog
     * @param owner the dialog parent
     * @param title the window title
     * @param dialogProperties bar properties
     */
    private ControlDialog( ControlManager manager, Dialog owner, String title, Properties dialogProperties ) {
        // Without an explicit layout the navigation bar is placed on the west side.
        this( manager, owner, title, dialogProperties, "West" );
    }

    /**
     * Create a dialog.
     * 
     * @param manager the control manager to use for control by the dialog
     * @param owner the dialog parent
     * @param title the window title
     * @param dialogProperties bar properties
     */
    private ControlDialog( ControlManager manager, Frame owner, String title, Properties dialogProperties ) {
        this( manager, owner, title, dialogProperties, "West" );
    }

    private ControlDialog( ControlManager manager, Dialog owner, String title, Properties dialogProperties,
                           String layout ) {
        super( owner, title, true );
        layoutPosition = sideName( layout );
        setupComponents( manager, dialogProperties );
    }

    private ControlDialog( ControlManager manager, Frame owner, String title, Properties dialogProperties,
                           String layout ) {
        super( owner, title, true );
        layoutPosition = sideName( layout );
        setupComponents( manager, dialogProperties );
    }

    /**
     * Matching is case-insensitive, and any other value falls back to "West", so layoutPosition always holds one of
     * the four side names.
     *
     * @param layout the side asked for
     * @return the side as the BorderLayout constraint spells it, e.g. "North"
     */
    private static String sideName( String layout ) {
        if( layout.equalsIgnoreCase( "West" ) || layout.equalsIgnoreCase( "East" ) || layout.equalsIgnoreCase( "South" )
            || layout.equalsIgnoreCase( "North" ) ) {
            return layout.substring( 0, 1 ).toUpperCase() + layout.substring( 1 ).toLowerCase();
        }
        return "West";
    }

    private void setupComponents( ControlManager controlManager, Properties properties ) {

        // use modality type document if the dialog associated with a visible document
        if( getParent().isVisible() && Toolkit.getDefaultToolkit().isModalityTypeSupported( ModalityType.DOCUMENT_MODAL ) ) {
            // Otherwise the dialog keeps the modality it got from super(owner, title, true).
            setModalityType( ModalityType.DOCUMENT_MODAL );
        }

        this.controlManager = controlManager;
        // -------------------- Title Bar --------------
        titleBar = new TitleBar();
        titleBar.setBarProperties( properties );

        // -------------------- Button Bar --------------
        statusBar = new StatusLabel();
        statusBar.setBarProperties( properties );
        // Status label events go to the manager, which handles them like events from a control.
        statusBar.addPropertyChangeListener( controlManager );

        buttonBar = new ButtonBarPanel( controlManager );
        buttonBar.setBarProperties( properties );
        // Binds the button bar's key handling to the root pane so it applies to the whole dialog.
        buttonBar.bindKeys( getRootPane() );

        // -------------------- Content Bar --------------
        contentBar = new ContentBar( controlManager );
        contentBar.setBarProperties( properties );

        // the navigation bar is only needed for more than one control
        if( controlManager.getControlCount() > 1 ) {

            // West and East use a SideNavigationBar, North and South a NavigationBar;
            // layoutPosition is limited to these four values, so navigationBar is never null after
            // this chain.
            if( layoutPosition.equalsIgnoreCase( "West" ) ) {
                navigationBar = new SideNavigationBar( controlManager );
                navigationBar.setBorder( LaF.getBorder( LaF.BORDER_BOTTOM + LaF.BORDER_RIGHT ) );
            } else if( layoutPosition.equalsIgnoreCase( "East" ) ) {
                navigationBar = new SideNavigationBar( controlManager );
                navigationBar.setBorder( LaF.getBorder( LaF.BORDER_BOTTOM + LaF.BORDER_LEFT ) );
            } else if( layoutPosition.equalsIgnoreCase( "North" ) ) {
                navigationBar = new NavigationBar( controlManager );
                navigationBar.setBorder( LaF.getBorder( LaF.BORDER_BOTTOM ) );
            } else if( layoutPosition.equalsIgnoreCase( "South" ) ) {
                navigationBar = new NavigationBar( controlManager );
                navigationBar.setBorder( LaF.getBorder( LaF.BORDER_TOP ) );
            }

            navigationBar.setBarProperties( properties );
            // Wired both ways: the bar follows manager events and sends user selections back to
            // the manager.
            controlManager.addPropertyChangeListener( navigationBar );
            navigationBar.addPropertyChangeListener( controlManager );

        }

        // --------- register the items for events ---------
        controlManager.addPropertyChangeListener( titleBar );
        controlManager.addPropertyChangeListener( statusBar );
        // The content bar needs SELECTED, ADD and REMOVE events from the manager to switch, insert
        // and remove cards.
        controlManager.addPropertyChangeListener( contentBar );
        controlManager.addPropertyChangeListener( buttonBar );

        buttonBar.addPropertyChangeListener( controlManager );

        // --------- for close request ---------
        controlManager.addPropertyChangeListener( this );
        // --------- so listener can dynamically (un)register
        addPropertyChangeListener( controlManager );

        // --------- bottom panel with buttons and status
        final JPanel panel = new JPanel();
        panel.setLayout( new BorderLayout() );
        panel.add( buttonBar, BorderLayout.NORTH );
        panel.add( statusBar, BorderLayout.SOUTH );

        getContentPane().setLayout( new BorderLayout() );
        // A value that is not a JComponent throws ClassCastException here; a missing value leaves
        // the title area without a client component.
        final JComponent clientComponent = (JComponent)properties.get( CLIENT_BAR_COMPONENT );
        final JPanel dynamicTitleBar = new JPanel( new BorderLayout() );
        final JPanel contentPanel = new JPanel();
        contentPanel.setLayout( new BorderLayout( 0, 0 ) );

        // This is an identity comparison, so only the Boolean.TRUE instance hides the title bar;
        // the title bar stays registered with the manager either way.
        if( properties.get( TITLE_BAR_HIDE ) != Boolean.TRUE ) {
            dynamicTitleBar.add( titleBar, BorderLayout.CENTER );
        } 
        if( clientComponent != null ) {
            dynamicTitleBar.add( clientComponent, BorderLayout.SOUTH );
        }
        getContentPane().add( dynamicTitleBar, BorderLayout.NORTH );

        contentPanel.add( contentBar, BorderLayout.CENTER );
        getContentPane().add( panel, BorderLayout.SOUTH );

        if( navigationBar != null ) {
            // The normalized position string also serves as the BorderLayout constraint for the
            // navigation bar.
            contentPanel.add( navigationBar.getComponent(), layoutPosition );
        }

        getContentPane().add( contentPanel, BorderLayout.CENTER );

        contentBar.setBorder( LaF.getBorder( LaF.BORDER_BOTTOM ) );
        buttonBar.setBorder( LaF.getBorder( LaF.BORDER_BOTTOM ) );

        // The close button does not dispose directly. windowClosing sends ROLLBACK with "FIRE" to
        // the manager, and only if rollback() returns true does the manager fire CLOSE, which
        // disposes the dialog in propertyChange.
        setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
        addWindowListener( new WindowAdapter() {

            @Override
            public void windowClosing( WindowEvent e ) {
                firePropertyChange( ControlManager.PROPERTY_ROLLBACK, null, "FIRE" );
            }
        } );
        if( controlManager.getSelected() != null ) {
            // Re-selecting the current control fires SELECTED, so every bar registered above shows
            // the same selection before the first pack.
            controlManager.setSelected( controlManager.getSelected() );
        }
        // pack must run before the clamp below because the clamp compares the packed size with the
        // screen area.
        pack();

        // limit the dialog size to the maximum window bounds
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle maxBounds = ge.getMaximumWindowBounds();
        // Each dimension is clamped on its own: a packed 1200x900 dialog on a 1024x768 area
        // becomes 1024x768, while 800x900 becomes 800x768.
        if( getWidth() > maxBounds.width ) {
            setSize( maxBounds.width, getHeight() );
        }
        if( getHeight() > maxBounds.height ) {
            setSize( getWidth(), maxBounds.height );
        }

        // Positioning runs after clamping, so the dialog is centered using its final size.
        setLocationRelativeTo( getOwner() );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange( PropertyChangeEvent pce ) {
        // CLOSE is fired by the manager only after a successful commit or rollback.
        if( pce.getPropertyName().equals( ControlManager.PROPERTY_CLOSE ) ) {
            dispose();
        }
    }

    /**
     * Called when displaying of the dialog stops.
     */
    @Override
    public void removeNotify() {
        super.removeNotify();
        // Removes every listener on this dialog, including the manager added in setupComponents,
        // and drops the manager reference; getControlManager returns null afterwards.
        PropertyChangeListener[] listeners = getPropertyChangeListeners();
        for( int i = 0; i < listeners.length; i++ ) {
            PropertyChangeListener listener = listeners[i];
            removePropertyChangeListener( listener );
        }

        controlManager = null;
    }

    /**
     * The manager which defines the controls for the dialog
     * 
     * @return the {@link ControlManager}
     */
    public ControlManager getControlManager() {
        return controlManager;
    }

    /**
     * Set a searcher object for the rootComponent of this object.<br>
     * The searcher has to collect the content of this dialog by checking if the childs
     * implement the {@link Searchable} interface.
     * 
     * @param searcher the {@link Searcher}
     */
    public void setSearcher( Searcher searcher ) {
        if( searcher != null ) {
            searcher.setRootComponent( getRootPane() );
            // Only a NavigationBar gets a search field; with a single control there is no
            // navigation bar at all.
            if( navigationBar instanceof NavigationBar ) {
                ((NavigationBar)navigationBar).addSearchField( searcher );
            }
            for( int i = 0; i < controlManager.getControlCount(); i++ ) {
                // Every control in the manager must implement Searchable, otherwise this cast
                // throws ClassCastException.
                Searchable content = ((Searchable)controlManager.getControl( i ));
                content.setSearcher( searcher );
            }
            // The index is built once the controls know the searcher.
            searcher.update();
        }
    }

    /**
     * @param manager the control manager that handles dialog functionality
     * @param parent the parent component
     * @param title the title to display
     * @return a new control dialog ready to be shown
     */
    public static ControlDialog create( ControlManager manager, Component parent, String title ) {
        return create( manager, parent, title, new Properties() );
    }

    /**
     * @param manager the control manager that handles dialog functionality
     * @param parent the parent component
     * @param title the title to display
     * @param dialogProperties contains a collection of properties
     * @return a new control dialog ready to be shown
     */
    public static ControlDialog create( ControlManager manager, Component parent, String title,
                                        Properties dialogProperties ) {
        if( parent != null && !(parent instanceof Dialog) && !(parent instanceof Frame) ) {
            // A parent that is not a window is replaced by its enclosing window; a null parent
            // stays null and goes to the Frame constructor.
            parent = SwingUtilities.getWindowAncestor( parent );
        }
        if( parent instanceof Dialog ) {
            return new ControlDialog( manager, (Dialog)parent, title, dialogProperties );
        }
        return new ControlDialog( manager, (Frame)parent, title, dialogProperties );
    }

    /**
     * @param manager the control manager that handles dialog functionality
     * @param parent the parent component
     * @param title the title to display
     * @param layout the position for the navigationBar
     * @return a new control dialog ready to be shown
     */
    public static ControlDialog create( ControlManager manager, Component parent, String title, String layout ) {
        return create( manager, parent, title, new Properties(), layout );
    }

    /**
     * @param manager the control manager that handles dialog functionality
     * @param parent the parent component
     * @param title the title to display
     * @param dialogProperties contains a collection of properties
     * @param layout the position for the navigationBar
     * @return a new control dialog ready to be shown
     */
    public static ControlDialog create( ControlManager manager, Component parent, String title,
                                        Properties dialogProperties, String layout ) {
        if( parent != null && !(parent instanceof Dialog) && !(parent instanceof Frame) ) {
            parent = SwingUtilities.getWindowAncestor( parent );
        }
        if( parent instanceof Dialog ) {
            return new ControlDialog( manager, (Dialog)parent, title, dialogProperties, layout );
        }
        return new ControlDialog( manager, (Frame)parent, title, dialogProperties, layout );
    }
}
