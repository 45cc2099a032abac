package com.inet.swing.search;

import com.inet.swing.SuggestionPopup;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * A {@link SuggestionPopup} shown up in {@link SearchPanel} and show the entries from
 * the search component.
 */
public class SearchPopup extends SuggestionPopup
{

    /**
     * Constructor
     * 
     * @param owner
     *            the owner needed to get the parent window
     * @param textEditor
     *            the text editor
     */
    public SearchPopup( SearchPanel owner, JTextComponent textEditor )
    {
        // This runs from SearchPanel's constructor, before the panel has a window, so
        // getWindowAncestor returns null here.
        super( SwingUtilities.getWindowAncestor( owner ), textEditor );
        setClickCount( 1 );
        getList().setName( "SearchPopuplist" );

        getList().getSelectionModel().addListSelectionListener( new ListSelectionListener()
        {
            public void valueChanged( ListSelectionEvent e )
            {
                // Repaints so the shown selection follows the list selection.
                repaint();
            }
        } );
        // The list never takes focus, so typing stays in the text field.
        getList().setFocusable( false );
    }

    /**
     * @see com.inet.swing.SuggestionPopup#applySuggestion()
     */
    public void applySuggestion()
    {
        Object selectedValue = getList().getSelectedValue();
        if( selectedValue == null )
        {
            return;
        }
        // Selected values that are not SearchEntry are ignored.
        if( selectedValue instanceof SearchEntry )
        {
            SearchEntry entry = (SearchEntry)selectedValue;
            entry.show();
        }
    }
}
