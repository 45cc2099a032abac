/*
 * Keeps a back/forward history of page keys and a search field whose text reaches HelpWindowCtrl
 * either after a one-second pause or at once, on Enter or when the field is emptied. pushHistory
 * records each visit, and the two actions move an index through the list, report the key at the
 * new position through historyNavigated, and enable the buttons from that index. The field's own
 * key listeners are replaced by one that only reacts to Enter.
 */
package com.inet.help.swing;

import com.inet.swing.ButtonFactory;
import com.inet.swing.layout.ToolBarLayout;
import com.inet.swing.search.SearchTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Toolbar with navigation and search function for a ToC panel and a content panel
 */
public class NavigationToolBar extends JToolBar
{
    private HelpWindowCtrl helpControl;

    /**
     * Page keys in visit order. Entries after historyIndex are forward steps and are dropped on
     * the next push.
     */
    private List<String> history = new ArrayList<>();

    /**
     * Index of the current entry. -1 means nothing has been pushed yet, so the first push makes it
     * 0.
     */
    private int historyIndex = -1;

    private JButton backButton;

    private JButton forwardButton;

    private AbstractAction backAction;

    private AbstractAction forwardAction;

    private SearchTextField searchField;

    /**
     * Shared by the key listener, the document listener and clearSearch, so at most one delayed
     * search is pending.
     */
    private SearchTimer searchTimer = new SearchTimer();

    /**
     * @param helpControl the control
     */
    public NavigationToolBar( HelpWindowCtrl helpControl )
    {
        super( SwingConstants.HORIZONTAL );
        this.helpControl = helpControl;
        buildToolBar();
    }

    /**
     * Without an icon set through HelpWindowCtrl.setIcons the button shows its text.
     */
    private static JButton createButton( AbstractAction action, String tooltip )
    {
        return action.getValue( AbstractAction.SMALL_ICON ) != null ? ButtonFactory.createToolBarButton( action, tooltip )
                        : ButtonFactory.createToolBarTextButton( action, tooltip );
    }

    private void buildToolBar()
    {
        setLayout( new ToolBarLayout() );
        setFloatable( false );
        setRollover( true );

        String back = HelpWindowCtrl.MSG.getMsg( helpControl.getLanguage(), "Back" );
        backAction = new AbstractAction( back, HelpWindowCtrl.getUndoIcon() )
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                if( historyIndex > 0 )
                {
                    historyIndex--;
                    forwardButton.setEnabled( true );
                    // Going back always leaves a forward step, so forward is enabled. Back stays
                    // enabled only while an older entry remains.
                    backButton.setEnabled( historyIndex > 0 );
                    helpControl.historyNavigated( history.get( historyIndex ) );
                }
            }
        };
        // Backspace goes back and Shift+Backspace goes forward.
        backAction.putValue( AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, 0, false ) );
        backButton = createButton( backAction, back );
        backButton.setEnabled( false );
        add( backButton );

        String forward = HelpWindowCtrl.MSG.getMsg( helpControl.getLanguage(), "Forward" );
        forwardAction = new AbstractAction( forward, HelpWindowCtrl.getRedoIcon() )
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                // Forward is possible only while entries remain after the current one.
                if( historyIndex < history.size() - 1 )
                {
                    historyIndex++;
                    backButton.setEnabled( true );
                    forwardButton.setEnabled( historyIndex < history.size() - 1 );
                    helpControl.historyNavigated( history.get( historyIndex ) );
                }
            }
        };
        forwardAction.putValue( AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, InputEvent.SHIFT_DOWN_MASK, false ) );
        forwardButton = createButton( forwardAction, forward );
        forwardButton.setEnabled( false );
        add( forwardButton );

        add( Box.createHorizontalStrut( 3 ) );

        searchField = createSearchField();
        add( searchField );
    }

    /**
     * Creates the SearchField. It is ensured that only the {@link NavigationToolBar.SearchTimer} is executed
     * when the return key is pressed.
     * 
     * @return the new field
     */
    private SearchTextField createSearchField()
    {
        SearchTextField field = new SearchTextField();
        // Removes every key listener the field came with, so the listener added below is the only
        // one reacting to keys.
        for( KeyListener listener : field.getKeyListeners() )
        {
            field.removeKeyListener( listener );
        }
        field.addKeyListener( new KeyListener()
        {

            @Override
            public void keyTyped( KeyEvent e )
            {
                // Nothing to do here
            }

            @Override
            public void keyReleased( KeyEvent e )
            {
                // when return is pressed search immediatly and not only schedule it
                if( e.getKeyCode() == KeyEvent.VK_ENTER )
                {
                    searchTimer.searchImmediately();
                }
            }

            @Override
            public void keyPressed( KeyEvent e )
            {
                // Nothing to do here
            }
        } );
        // 50 columns sets the preferred width, and using it as the minimum keeps the layout from
        // shrinking the field below that.
        field.setColumns( 50 );
        field.setMinimumSize( field.getPreferredSize() );
        field.getDocument().addDocumentListener( new DocumentListener()
        {
            @Override
            public void removeUpdate( DocumentEvent e )
            {
                updateSearch();
            }

            @Override
            public void insertUpdate( DocumentEvent e )
            {
                updateSearch();

            }

            @Override
            public void changedUpdate( DocumentEvent e )
            {
                updateSearch();

            }

            private void updateSearch()
            {
                // Emptying the field searches at once with the empty text. Any other edit restarts
                // the one-second delay, so typing "abc" quickly sends a single search for abc.
                if( searchField.getText().isEmpty() )
                {
                    searchTimer.searchImmediately();
                }
                else
                {
                    searchTimer.scheduleSearch();
                }
            }
        } );
        return field;
    }

    /**
     * Pushes a new page to the history list.
     * 
     * @param page pagekey to push
     */
    public void pushHistory( String page )
    {
        // Drops entries ahead of the current one. For example, history a,b,c at index 1 after one
        // back step loses c, then d is appended and the index becomes 2.
        while( historyIndex < history.size() - 1 )
        {
            history.remove( history.size() - 1 );
        }
        history.add( page );
        historyIndex++;
        // After the first push the index is 0, so back stays disabled until a second page is
        // pushed.
        backButton.setEnabled( historyIndex > 0 );
        // A new page is always the last entry, so there is nothing to go forward to.
        forwardButton.setEnabled( false );
    }

    /**
     * Clears the search field string and updates the tree and content panel.
     */
    public void clearSearch()
    {
        // setText fires the document listener only if the field held text. The explicit call below
        // runs the search even when the field was already empty.
        searchField.setText( "" );
        searchTimer.searchImmediately();
    }

    /**
     * A timer that runs the search once after a delay.
     *
     */
    class SearchTimer
    {
        /**
         * Null until the first scheduled search and again after searchImmediately. Each schedule
         * creates a new Timer instead of restarting the old one.
         */
        private javax.swing.Timer timer;

        /**
         * Searches immediately by stopping the timer and scheduling as search without delay
         */
        public void searchImmediately()
        {
            // stop the timer
            cancelTimer();
            timer = null;
            // execute search immediately
            helpControl.searchTextChanged( searchField.getText() );
        }

        /**
         * Schedules a search by restarting the timer
         */
        public void scheduleSearch()
        {
            cancelTimer();

            // Fires once after 1000 ms and reads the field's text at that moment, not the text
            // from when it was scheduled.
            timer = new javax.swing.Timer( 1000, new ActionListener()
            {

                @Override
                public void actionPerformed( ActionEvent e )
                {
                    helpControl.searchTextChanged( searchField.getText() );
                }
            } );
            // Without this the timer would repeat the search every second.
            timer.setRepeats( false );
            timer.start();
        }

        private void cancelTimer()
        {
            if( timer != null )
                timer.stop();
        }
    };
}
