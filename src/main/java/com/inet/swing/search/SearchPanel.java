/*
 * Shows a search text field in a non-floating toolbar and sends each text edit or focus gain to a
 * bound Searcher, which reports results back as property change events. A "match" event with a
 * non-empty ListModel fills the popup list, selects the first entry and opens the popup unless the
 * event source is Boolean.TRUE. An empty model hides the popup instead. An "update" event reruns
 * the current text as a silent search. setSearcher must be called before the field is edited or
 * focused, or search throws IllegalStateException.
 */
package com.inet.swing.search;

import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * <p>
 * Panel which shows a {@link SearchTextField} and a menu with results after
 * typing something in the text field.
 * </p>
 */
public class SearchPanel extends JToolBar implements PropertyChangeListener
{

    private SearchTextField txtSearch = new SearchTextField();
    private SearchPopup searchPopup;
    private Searcher searcher;
    /**
     * Insertions, removals and attribute changes all run a non-silent search, so the popup follows
     * every edit.
     */
    private DocumentListener docListener = new DocumentListener()
    {
        public void removeUpdate( DocumentEvent e )
        {
            search( false );
        }

        public void insertUpdate( DocumentEvent e )
        {
            search( false );
        }

        public void changedUpdate( DocumentEvent e )
        {
            search( false );
        }
    };

    private KeyListener keyListener = new KeyListener()
    {

        public void keyReleased( KeyEvent e )
        {
        }

        public void keyPressed( KeyEvent e )
        {
            // Enter is marked consumed. All other keys pass through untouched.
            if( e.getKeyCode() == KeyEvent.VK_ENTER )
            {
                e.consume();
            }
        }

        public void keyTyped( KeyEvent e )
        {

        }

    };

    /**
     * Creates a new quick search panel with a {@link SearchTextField} and a
     * popup menu.
     */
    public SearchPanel()
    {
        setLayout( new FlowLayout( FlowLayout.RIGHT, 10, 20 ) );
        setAlignmentY( CENTER_ALIGNMENT );
        setFloatable( false );
        setBorderPainted( false );
        setOpaque( false );
        initGui();
    }

    /**
     * Gives the search string to the searcher.
     */
    private void search( boolean silentSearch )
    {
        if( searcher == null )
        {
            throw new IllegalStateException( "No Searcher initalized" );
        }
        String textToSearch = this.txtSearch.getText();
        // Empty text hides the popup instead of querying, so deleting the last character closes
        // it.
        if( textToSearch.length() > 0 )
        {
            searcher.search( txtSearch.getText(), silentSearch );
        }
        else
        {
            searchPopup.hidePopup();
        }
    }

    private void initGui()
    {
        this.searchPopup = new SearchPopup( this, this.txtSearch );
        this.txtSearch.getDocument().addDocumentListener( docListener );
        // Refocusing the field reruns the search, so the popup can reappear for text already
        // typed.
        this.txtSearch.addFocusListener( new FocusAdapter()
        {
            @Override
            public void focusGained( FocusEvent e )
            {
                search( false );
            }
        } );
        this.txtSearch.addKeyListener( this.keyListener );
        this.txtSearch.setColumns( 35 );
        this.txtSearch.setAlignmentY( CENTER_ALIGNMENT );
        this.add( txtSearch );
        this.setOpaque( false );
        // invokeLater defers the focus request until after the constructor has returned and
        // pending events have run.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                txtSearch.requestFocus();
            }
        } );
    }

    public void propertyChange( PropertyChangeEvent evt )
    {

        if( "match".equals( evt.getPropertyName() ) )
        {
            Object value = evt.getNewValue();
            if( value instanceof ListModel )
            {
                if( ( (ListModel)value ).getSize() > 0 )
                {
                    searchPopup.getList().setModel( (ListModel)value );
                    searchPopup.getList().setSelectedIndex( 0 );

                    Object source = evt.getSource();
                    // A Boolean.TRUE source marks a silent result: the list model and selection
                    // are still replaced, but the popup is not opened.
                    if( source instanceof Boolean )
                    {
                        boolean isSilent = ( (Boolean)source ).booleanValue();
                        if( isSilent )
                        {
                            return;
                        }
                    }
                    searchPopup.showPopup();

                }
                else
                {
                    // An empty result hides the popup even for a silent search.
                    this.searchPopup.hidePopup();
                }
            }
            // Match events whose new value is not a ListModel are ignored.
            return;
        }

        if( "update".equals( evt.getPropertyName() ) )
        {
            // Reruns the current text with silent set to true, so the list refreshes without newly
            // opening the popup.
            this.search( true );
            return;
        }
    }

    /**
     * <p>
     * Bind a searcher to this panel. Each time if the text in the text field is
     * changed a new query will be dispatch to the searcher.
     * </p>
     * 
     * @param searcher
     *            to be used to filter.
     */
    public void setSearcher( Searcher searcher )
    {
        this.searcher = searcher;

        // Registers this panel so propertyChange receives the searcher's match and update events.
        this.searcher.addPropertyChangeListener( this );

    }

}
