/*
 * Builds a ControlDialog around a ControlManager whose commit, rollback and apply only record
 * their names in calls, and whose help comes from the selected page. The tests then drive the
 * dialog through clicks, key bindings and window events. Help reaches calls through the
 * PROPERTY_HELP change event, so calls records help, apply, rollback and commit in the order the
 * dialog triggers them. Each open call makes a new manager and dialog around the fields first and
 * second, and the layout string sets where the page bar sits.
 */
package com.inet.swing.control;

import static com.inet.swing.SwingTestUtil.find;
import static com.inet.swing.SwingTestUtil.findAll;
import static com.inet.swing.SwingTestUtil.named;
import static com.inet.swing.SwingTestUtil.onEdt;
import static com.inet.swing.SwingTestUtil.run;
import static com.inet.swing.SwingTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.Test;

/**
 * The control dialog with the pages and the manager of a caller.
 */
public class ControlDialogTest
{
    /**
     * Keeps growing across open calls within one test; indexes 3 and 4 in the first test count on
     * the entries already recorded.
     */
    private final List<String> calls = new ArrayList<>();

    private ControlDialog      dialog;

    private ControlManager     manager;

    /** A page that counts its initialisation and reports its message on verify. */
    private class Page extends InitializableControlPanel
    {
        /**
         * Counts real initialisations only: init counts only while isInit is false, so repeated
         * calls leave it at 1.
         */
        private int     inits;

        /**
         * Returned by verify; tests set it and then call requestVerify so that the dialog shows or
         * clears it.
         */
        private Message message;

        Page( String name )
        {
            super( name );
            add( new JLabel( name + " content" ) );
        }

        @Override
        public void init()
        {
            if( !isInit() )
            {
                inits++;
                setInit();
            }
        }

        @Override
        public String getDescription()
        {
            return "About " + getName();
        }

        @Override
        public String help()
        {
            return "help-" + getName();
        }

        @Override
        public int getButtons()
        {
            return BUTTON_DEFAULT | BUTTON_APPLY;
        }

        @Override
        public Message verify( boolean onCommit )
        {
            return message;
        }
    }

    /**
     * Fields rather than finals, because the last test replaces both after each layout round in
     * which they were removed.
     */
    private Page first = new Page( "First" ), second = new Page( "Second" );

    private ControlDialog open( String layout ) throws Exception
    {
        manager = new ControlManager( new Control[] { first, second } )
        {
            @Override
            public boolean commit()
            {
                calls.add( "commit" );
                return true;
            }

            @Override
            public boolean rollback()
            {
                calls.add( "rollback" );
                return true;
            }

            @Override
            public String help()
            {
                // Delegates to the selected page, so help yields help-<name> of that page.
                return getSelected().help();
            }

            @Override
            public Message verify( boolean onCommit )
            {
                // The manager's own verify always returns null, so any message comes from a page.
                return null;
            }

            @Override
            public boolean apply()
            {
                calls.add( "apply" );
                return true;
            }
        };
        // The help string arrives as the new value of the PROPERTY_HELP change.
        manager.addPropertyChangeListener( e -> {
            if( ControlManager.PROPERTY_HELP.equals( e.getPropertyName() ) )
            {
                calls.add( (String)e.getNewValue() );
            }
        } );
        dialog = onEdt( () -> {
            ControlDialog created = ControlDialog.create( manager, null, "Test", layout );
            // Non-modal, so setVisible returns and the test thread can go on.
            created.setModal( false );
            created.setVisible( true );
            return created;
        } );
        return dialog;
    }

    @After
    public void close() throws Exception
    {
        run( () -> Arrays.stream( Window.getWindows() ).forEach( Window::dispose ) );
    }

    private String title()
    {
        // Returns null when the TitleBar holds no components, otherwise the text of the label
        // named InetTitlePanel.Title.
        return find( dialog, TitleBar.class, t -> true ).getComponentCount() > 0
                        ? findAll( find( dialog, TitleBar.class, t -> true ), JLabel.class, l -> "InetTitlePanel.Title".equals( l.getName() ) ).get( 0 ).getText() : null;
    }

    private List<String> tabs( Class<? extends AbstractButton> type )
    {
        List<String> names = new ArrayList<>();
        // Only buttons with a CONTROL_NAME client property count as tabs, and that property gives
        // the page name.
        for( AbstractButton tab : findAll( dialog, type, b -> b.getClientProperty( "CONTROL_NAME" ) != null ) )
        {
            names.add( (String)tab.getClientProperty( "CONTROL_NAME" ) );
        }
        return names;
    }

    @Test
    public void pagesNavigationAndButtons() throws Exception
    {
        open( "north" );
        // the first page is initialised and shown with its title
        assertEquals( 1, first.inits );
        assertEquals( "First", onEdt( this::title ) );
        assertEquals( Arrays.asList( "First", "Second" ), onEdt( () -> tabs( JToggleButton.class ) ) );

        // a click on a tab selects its page, which is initialised on the first show
        run( () -> find( dialog, JToggleButton.class, b -> "Second".equals( b.getClientProperty( "CONTROL_NAME" ) ) ).doClick() );
        assertEquals( second, manager.getSelected() );
        assertEquals( 1, second.inits );
        assertTrue( second.isShowing() );
        assertEquals( "Second", onEdt( this::title ) );

        // Help, Apply, and the keys
        run( () -> named( dialog, JButton.class, "inet.lib.help" ).doClick() );
        run( () -> named( dialog, JButton.class, "inet.lib.apply" ).doClick() );
        // Fetches the action bound to F1 in the root pane's focused-window input map and runs it
        // directly.
        run( () -> dialog.getRootPane().getActionMap().get( dialog.getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).get( KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 ) ) ).actionPerformed( null ) );
        // The Help button and F1 both give help-Second because the second page is selected, with
        // Apply recorded between them.
        assertEquals( Arrays.asList( "help-Second", "apply", "help-Second" ), calls );

        // closing the window rolls back, OK commits and closes
        run( () -> dialog.dispatchEvent( new WindowEvent( dialog, WindowEvent.WINDOW_CLOSING ) ) );
        // The closing event records rollback as the fourth call and disposes the dialog.
        assertEquals( "rollback", calls.get( 3 ) );
        assertFalse( dialog.isDisplayable() );
        // A second dialog with another layout; calls keeps its four entries, so commit lands at
        // index 4.
        open( "South" );
        run( () -> named( dialog, JButton.class, "inet.lib.ok" ).doClick() );
        assertEquals( "commit", calls.get( 4 ) );
        assertFalse( dialog.isDisplayable() );
    }

    @Test
    public void verifyShowsTheMessageInTheStatusLineAndDisablesOkOnAnError() throws Exception
    {
        open( "West" );
        JLabel status = onEdt( () -> named( dialog, JLabel.class, "com.inet.lib.statusbar" ) );
        JButton ok = onEdt( () -> named( dialog, JButton.class, "inet.lib.ok" ) );
        // An error tied to the second page must show in the status line with an icon and disable
        // OK.
        Message error = new Message( Message.TYPE_ERROR, "The second page is incomplete" );
        error.setControl( second );
        second.message = error;
        run( second::requestVerify );
        waitFor( () -> "The second page is incomplete".equals( status.getText() ) );
        assertNotNull( status.getIcon() );
        assertFalse( ok.isEnabled() );

        // a click on the message selects its page
        run( () -> status.dispatchEvent( new MouseEvent( status, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false ) ) );
        assertEquals( second, manager.getSelected() );

        // Clearing the message and verifying again re-enables OK.
        second.message = null;
        run( second::requestVerify );
        waitFor( ok::isEnabled );
    }

    @Test
    public void pagesAddedAndRemovedWhileOpenAppearAndGoInTheBars() throws Exception
    {
        for( String layout : new String[] { "North", "East" } )
        {
            open( layout );
            // With North the tabs are toggle buttons; with East any AbstractButton that has a page
            // name counts.
            Class<? extends AbstractButton> tabType = "North".equals( layout ) ? JToggleButton.class : AbstractButton.class;
            Page third = new Page( "Third" );
            run( () -> manager.setSelected( second ) );
            // Adding at index 0 puts Third first and leaves second selected.
            run( () -> manager.add( 0, third ) );
            assertEquals( Arrays.asList( "Third", "First", "Second" ), onEdt( () -> tabs( tabType ) ) );
            assertEquals( second, manager.getSelected() );
            run( () -> manager.remove( first ) );
            assertEquals( second, manager.getSelected() );

            // the selected last page goes: the new last page is selected and shown
            run( () -> manager.remove( second ) );
            assertEquals( Arrays.asList( "Third" ), onEdt( () -> tabs( tabType ) ) );
            assertEquals( third, manager.getSelected() );
            assertTrue( onEdt( third::isShowing ) );
            assertEquals( "Third", onEdt( this::title ) );
            Component content = onEdt( () -> find( dialog, ContentBar.class, c -> true ) );
            // The removed page must also leave the ContentBar.
            assertFalse( onEdt( () -> Arrays.asList( ((java.awt.Container)content).getComponents() ).contains( second ) ) );

            // the only page goes too: nothing is selected any more
            run( () -> manager.remove( third ) );
            assertTrue( onEdt( () -> tabs( tabType ) ).isEmpty() );
            assertEquals( null, manager.getSelected() );
            // Disposes the windows between layouts, and new pages replace those removed for the
            // next round.
            close();
            first = new Page( "First" );
            second = new Page( "Second" );
        }
    }
}
