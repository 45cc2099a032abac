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
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Toolbar of the help window with back, forward and search.
 */
public class HelpToolbar extends JToolBar {

    /**
     * Executes the search either instantly or delayed.
     */
    class SearchExecutor {
        /**
         * At most one pending delayed search exists. Each new request stops the previous timer
         * first.
         */
        private Timer searchInputTimer;

        public void instantSearch() {
            // Cancels any pending delayed search so it does not fire again after this instant one.
            stopTimer();
            searchInputTimer = null;
            ctrl.searchTextChanged( searchField.getText() );
        }

        /**
         * Use a timer with 1000 ms delay before the search is executed.
         */
        public void delayedSearch() {
            stopTimer();
            // Each text change restarts the 1000 ms wait, so the search runs only once typing has
            // paused for a second.
            searchInputTimer = new Timer( 1000, new ActionListener() {

                @Override
                public void actionPerformed( ActionEvent e ) {
                    ctrl.searchTextChanged( searchField.getText() );
                }
            } );
            // Fires once per restart, not every second.
            searchInputTimer.setRepeats( false );
            searchInputTimer.start();
        }

        private void stopTimer() {
            if( searchInputTimer != null ) {
                searchInputTimer.stop();
            }
        }
    }

    private HelpWindowCtrl ctrl;
    //in the history all page keys are saved
    private List<String> history = new ArrayList<String>();
    /**
     * -1 means an empty history. Otherwise it indexes the current page: 0 <= historyIndex <
     * history.size().
     */
    private int historyIndex = -1;
    private JButton btnBack;
    private JButton btnForward;
    private AbstractAction backAction;
    private AbstractAction forwardAction;
    private SearchTextField searchField;
    private SearchExecutor searchExecuter;

    /**
     * Creates the java help toolbar with back, forward and search
     * 
     * @param ctrl -
     */
    public HelpToolbar( HelpWindowCtrl ctrl ) {
        super( SwingConstants.HORIZONTAL );
        searchExecuter = new SearchExecutor();
        this.ctrl = ctrl;
        initGUI();
    }

    /**
     * Creates the buttons and the search field.
     */
    private void initGUI() {
        setLayout( new ToolBarLayout() );
        setFloatable( false );
        setRollover( true );

        //back action
        backAction = new AbstractAction( "back", HelpWindowCtrl.getUndoIcon() ) {

            @Override
            public void actionPerformed( ActionEvent e ) {
                // Back is possible only above index 0. After stepping back there is always a
                // forward entry, so forward is enabled.
                if( historyIndex > 0 ) {
                    historyIndex--;
                    btnForward.setEnabled( true );
                    btnBack.setEnabled( historyIndex > 0 );
                    ctrl.historyNavigated( history.get( historyIndex ) );
                }

            }
        };
        // Backspace goes back and Shift+Backspace goes forward.
        backAction.putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, 0, false ) );
        btnBack = ButtonFactory.createToolBarButton( backAction,
                HelpWindowCtrl.MSG.getMsg( ctrl.getLanguage(), "Back" ) );
        btnBack.setEnabled( false );
        add( btnBack );

        //forward action
        forwardAction = new AbstractAction( "forward", HelpWindowCtrl.getRedoIcon() ) {

            @Override
            public void actionPerformed( ActionEvent e ) {
                // Forward is possible only below the last index. After stepping forward, back is
                // always possible.
                if( historyIndex < history.size() - 1 ) {
                    historyIndex++;
                    btnBack.setEnabled( true );
                    btnForward.setEnabled( historyIndex < history.size() - 1 );
                    ctrl.historyNavigated( history.get( historyIndex ) );
                }
            }
        };
        forwardAction.putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE,
                InputEvent.SHIFT_DOWN_MASK, false ) );
        btnForward = ButtonFactory.createToolBarButton( forwardAction,
                HelpWindowCtrl.MSG.getMsg( ctrl.getLanguage(), "Forward" ) );
        btnForward.setEnabled( false );
        add( btnForward );

        add( Box.createHorizontalStrut( 3 ) );
        searchField = createSearchTextField();
        add( searchField );
    }

    /**
     * Creates a search text field
     * 
     * @return new search text field
     */
    private SearchTextField createSearchTextField() {
        SearchTextField searchField = new SearchTextField();
        
        //remove the default key listeners of the search field
        for( KeyListener listener : searchField.getKeyListeners() ) {
            searchField.removeKeyListener( listener );
        }
        
        // listen for 'return' key event to execute an instant search
        searchField.addKeyListener( new KeyListener() {
            @Override
            public void keyTyped( KeyEvent e ) {
                //not used
            }

            @Override
            public void keyReleased( KeyEvent e ) {
                //return key was pressed && keyReleased() was invoked
                if( e.getKeyCode() == KeyEvent.VK_ENTER ) {
                    searchExecuter.instantSearch();
                }
            }

            @Override
            public void keyPressed( KeyEvent e ) {
                //not used
            }
        } );
        
        searchField.setColumns( 50 );
        // A minimum size equal to the 50-column preferred size keeps the toolbar layout from
        // shrinking the field.
        searchField.setMinimumSize( searchField.getPreferredSize() );
        
        searchField.getDocument().addDocumentListener( new DocumentListener() {
            
            @Override
            public void removeUpdate( DocumentEvent e ) {
                search();
            }
            
            @Override
            public void insertUpdate( DocumentEvent e ) {
                search();
            }
            
            @Override
            public void changedUpdate( DocumentEvent e ) {
                search();
            }
            
            private void search() {
                //if search field is cleared, execute the search instantly
                if( searchField.getText().isEmpty() ) {
                    searchExecuter.instantSearch();
                }
                else {
                    searchExecuter.delayedSearch();
                }
            };
        } );
        return searchField;

    }

    /**
     * Adds a page key to the history and drops all forward steps.
     * 
     * @param key the page key
     */
    public void addHistoryStep( String key ) {
        // Drops all forward entries before adding. For example, [A,B,C] at index 0 plus D becomes
        // [A,D] at index 1.
        while( historyIndex < history.size() - 1 ) {
            history.remove( history.size() - 1 );
        }
        history.add( key );
        historyIndex++;

        // A single entry leaves both buttons disabled.
        btnBack.setEnabled( historyIndex > 0 );
        btnForward.setEnabled( false );
    }

    /**
     * Clears the search field and runs the search at once.
     */
    public void clearSearchFieldAndRunInstantSearch() {
        // If the field was already empty, setText fires no document event. The explicit call below
        // makes sure a search still runs.
        searchField.setText( "" );
        searchExecuter.instantSearch();
    }

    /**
     * @return the forward action
     */
    AbstractAction getForwardAction() {
        return forwardAction;
    }

    /**
     * @return the back action
     */
    AbstractAction getBackAction() {
        return backAction;
    }

}
