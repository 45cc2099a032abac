/*
 * Drives the configuration manager window, which each test opens by clicking the edit button of
 * the settings page. The tests act on its buttons, menus, tables, file choosers and dialogs
 * through the event thread and check the outcome in the shared ConfigurationManager store. The
 * scope numbers 1, 2 and 4 passed to the store match the tables named System, User and temp. The
 * helpers give each configuration a host value of its name plus .example, so later checks can tell
 * its values were kept. After each test every window is disposed.
 */
package com.inet.swing.configuration;

import static com.inet.swing.SwingTestUtil.find;
import static com.inet.swing.SwingTestUtil.findAll;
import static com.inet.swing.SwingTestUtil.named;
import static com.inet.swing.SwingTestUtil.onEdt;
import static com.inet.swing.SwingTestUtil.run;
import static com.inet.swing.SwingTestUtil.waitFor;
import static com.inet.swing.SwingTestUtil.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.example.SettingsExample;
import com.inet.swing.configuration.view.ConfigManagerPanel;
import com.inet.swing.configuration.view.ConfigScopeListPanel;

/**
 * The configuration manager as the configuration page opens it.
 */
public class ConfigManagerTest
{
    /**
     * The store is a singleton shared with the manager and kept between tests, so a configuration
     * may already exist, and the helpers reuse it.
     */
    private final ConfigurationManager store = ConfigurationManager.getInstance();

    private Window                     manager;

    @Before
    public void openManager() throws Exception
    {
        // The first control of the settings dialog is the configuration page that holds the edit
        // button.
        Component page = onEdt( () -> (Component)SettingsExample.createDialog().getControlManager().getControl( 0 ) );
        JButton edit = onEdt( () -> named( page, JButton.class, "MainViewImpl_btnEdit" ) );
        // The click is queued with invokeLater rather than waited for, because it may block while
        // the window it opens is shown; waitForWindow then polls for the title.
        SwingUtilities.invokeLater( edit::doClick );
        manager = waitForWindow( "Manage Configurations" );
    }

    @After
    public void closeWindows() throws Exception
    {
        // Disposing every window also closes any dialog a failed test left open, so the next test
        // starts with only its new manager window.
        run( () -> Arrays.stream( Window.getWindows() ).forEach( Window::dispose ) );
    }

    private Configuration configuration( int scope, String name ) throws Exception
    {
        // Gets the configuration or creates it, then writes and flushes the host value, so a
        // second call with the same name resets that value.
        Configuration cfg = store.get( scope, name ) != null ? store.get( scope, name ) : store.create( scope, name );
        cfg.put( "host", name + ".example" );
        cfg.flush();
        refresh();
        return cfg;
    }

    /** Lets the manager reload its tables, as a change in it does. */
    private void refresh() throws Exception
    {
        // firePropertyChange notifies listeners only when the old and new values differ, so false
        // and true are passed to make the panel reload its tables.
        run( () -> find( manager, ConfigManagerPanel.class, p -> true ).firePropertyChange( "reloadConfigTable", false, true ) );
    }

    private JTable table( int scope )
    {
        // Scope 1 is System, 2 is User, and any other number, such as 4, is the temporary list.
        String name = scope == 1 ? "DragDropList.System" : scope == 2 ? "DragDropList.User" : "DragDropList.temp";
        return named( named( manager, ConfigScopeListPanel.class, name ), JTable.class, "DragDropList_dataTable" );
    }

    private void select( Configuration cfg ) throws Exception
    {
        run( () -> {
            JTable table = table( cfg.getScope() );
            for( int row = 0; row < table.getRowCount(); row++ )
            {
                // Column 0 holds the Configuration objects; when none matches, the selection stays
                // as it was.
                if( cfg.equals( table.getValueAt( row, 0 ) ) )
                {
                    table.getSelectionModel().setSelectionInterval( row, row );
                }
            }
        } );
    }

    private JButton button( String name )
    {
        return named( manager, JButton.class, name );
    }

    /** Clicks a menu button and the entry of a scope in its menu. */
    private void menu( String button, String scope ) throws Exception
    {
        run( () -> button( button ).doClick() );
        // The menu may show in its own popup window, so every window is searched for a showing
        // item named after the scope, such as User or Temporary.
        JMenuItem item = onEdt( () -> {
            for( Window window : Window.getWindows() )
            {
                for( JMenuItem i : findAll( window, JMenuItem.class, i -> scope.equals( i.getName() ) && i.isShowing() ) )
                {
                    return i;
                }
            }
            return null;
        } );
        // Queued because the item may open a modal dialog that would block a waiting call.
        SwingUtilities.invokeLater( item::doClick );
    }

    private void answer( String title, String button ) throws Exception
    {
        Window dialog = waitForWindow( title );
        run( () -> find( dialog, JButton.class, b -> button.equals( b.getText() ) ).doClick() );
    }

    private JFileChooser chooser() throws Exception
    {
        // Polls up to 200 times at 50 ms, the same 10 seconds as waitForWindow, for any showing
        // window that holds a file chooser.
        for( int i = 0; i < 200; i++ )
        {
            JFileChooser chooser = onEdt( () -> {
                for( Window window : Window.getWindows() )
                {
                    if( window.isShowing() && !findAll( window, JFileChooser.class, c -> true ).isEmpty() )
                    {
                        return find( window, JFileChooser.class, c -> true );
                    }
                }
                return null;
            } );
            if( chooser != null )
            {
                return chooser;
            }
            Thread.sleep( 50 );
        }
        throw new AssertionError( "No file chooser" );
    }

    private String message()
    {
        // The FadingLabel of the manager shows the status message, and its text is read directly.
        return find( manager, com.inet.swing.configuration.view.FadingLabel.class, l -> true ).getText();
    }

    @Test
    public void createMakesANewConfigurationInTheChosenScope() throws Exception
    {
        // The temporary scope is counted first because it may already hold entries from other
        // tests.
        int before = store.getAll( 4 ).length;
        menu( "ConfigSelectionPanel_btnNew", "Temporary" );
        // Creating answers with a Message dialog, which must be closed before the table grows.
        answer( "Message", "OK" );
        waitFor( () -> table( 4 ).getRowCount() == before + 1 );
        assertEquals( before + 1, store.getAll( 4 ).length );
        assertEquals( 1, table( 4 ).getSelectedRowCount() );
        // The new entry is selected, and its name starts with Default.
        assertTrue( ((Configuration)table( 4 ).getValueAt( table( 4 ).getSelectedRow(), 0 )).getName().startsWith( "Default" ) );
    }

    @Test
    public void duplicateCopiesTheValuesIntoTheChosenScope() throws Exception
    {
        Configuration source = configuration( 2, "Original" );
        select( source );
        menu( "ConfigSelectionPanel_btnDuplicate", "System" );
        // The duplicate keeps the name Original in scope 1. It is deleted at the end so the next
        // run starts without it.
        waitFor( () -> store.get( 1, "Original" ) != null );
        assertEquals( "Original.example", store.get( 1, "Original" ).get( "host" ) );
        store.delete( store.get( 1, "Original" ) );
    }

    @Test
    public void deleteAsksFirstAndAnotherConfigurationBecomesActive() throws Exception
    {
        Configuration doomed = configuration( 2, "Doomed" );
        // Making it current is what brings up the Delete active configuration question; refresh
        // lets the tables show the change.
        store.setCurrent( doomed );
        refresh();
        select( doomed );
        SwingUtilities.invokeLater( button( "ConfigSelectionPanel_btnDelete" )::doClick );
        answer( "Delete active configuration", "No" );
        assertNotNull( store.get( 2, "Doomed" ) );
        SwingUtilities.invokeLater( button( "ConfigSelectionPanel_btnDelete" )::doClick );
        answer( "Delete active configuration", "Yes" );
        waitFor( () -> store.get( 2, "Doomed" ) == null );
        // After the deletion, the store's current configuration is another one.
        assertFalse( doomed.equals( store.getCurrent() ) );
    }

    @Test
    public void activateMakesTheSelectedConfigurationCurrent() throws Exception
    {
        Configuration next = configuration( 4, "Next" );
        select( next );
        assertTrue( button( "ConfigSelectionPanel_btnActivate" ).isEnabled() );
        // Run synchronously, because activating shows no dialog; the click returns and the store
        // can be checked at once.
        run( button( "ConfigSelectionPanel_btnActivate" )::doClick );
        assertEquals( next, store.getCurrent() );
        // only one table keeps a selection
        Configuration user = configuration( 2, "Other" );
        select( next );
        select( user );
        // Selecting in the User table clears the selection in the temporary table, yet the
        // activate button stays enabled.
        assertEquals( 0, table( 4 ).getSelectedRowCount() );
        assertTrue( button( "ConfigSelectionPanel_btnActivate" ).isEnabled() );
    }

    private void rename( Configuration cfg, String newName ) throws Exception
    {
        run( () -> {
            JTable table = table( cfg.getScope() );
            for( int row = 0; row < table.getRowCount(); row++ )
            {
                if( cfg.equals( table.getValueAt( row, 0 ) ) )
                {
                    // Starts the editor on column 0 of the matching row; the editor component is
                    // then expected to be a JTextField.
                    table.editCellAt( row, 0 );
                }
            }
            ((JTextField)table.getEditorComponent()).setText( newName );
        } );
        // Stopping the edit is queued because a refused name brings up a modal Error dialog, as
        // the last test shows.
        SwingUtilities.invokeLater( () -> table( cfg.getScope() ).getCellEditor().stopCellEditing() );
    }

    @Test
    public void renameInPlace() throws Exception
    {
        Configuration cfg = configuration( 2, "Before" );
        // nanoTime gives a name that is unlikely to exist from an earlier run.
        String newName = "After" + System.nanoTime();
        rename( cfg, newName );
        waitFor( () -> store.get( 2, newName ) != null );
        assertNull( store.get( 2, "Before" ) );
        assertEquals( "Before.example", store.get( 2, newName ).get( "host" ) );
    }

    @Test
    public void dragMovesAConfigurationToAnotherScope() throws Exception
    {
        Configuration cfg = configuration( 2, "Moving" );
        DropTarget target = onEdt( () -> named( manager, ConfigScopeListPanel.class, "DragDropList.temp" ).getDropTarget() );
        // The drop goes straight to the temp list's drop target. The event is subclassed to supply
        // a string payload and to make dropComplete and rejectDrop do nothing, since there is no
        // real drag to report to.
        SwingUtilities.invokeLater( () -> target.drop( new DropTargetDropEvent( target.getDropTargetContext(), new Point( 5, 5 ), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE )
        {
            @Override
            public Transferable getTransferable()
            {
                // The payload is the configuration's toString text, and the list must find the
                // configuration from it.
                return new StringSelection( cfg.toString() );
            }

            @Override
            public void dropComplete( boolean success )
            {
            }

            @Override
            public void rejectDrop()
            {
            }
        } ) );
        answer( "Message", "OK" );
        waitFor( () -> store.get( 4, "Moving" ) != null );
        // A move removes the configuration from the User scope and keeps its host value.
        assertNull( store.get( 2, "Moving" ) );
        assertEquals( "Moving.example", store.get( 4, "Moving" ).get( "host" ) );
    }

    @Test
    public void importCreatesAConfigurationFromAPropertiesFile() throws Exception
    {
        File file = File.createTempFile( "Imported", ".properties" );
        try( FileOutputStream out = new FileOutputStream( file ) )
        {
            // Properties.load on a stream reads ISO-8859-1, so the file is written in that
            // encoding.
            out.write( "host=imported.example\n".getBytes( "ISO-8859-1" ) );
        }
        // The expected configuration name is the file name without its extension; for example,
        // Imported123.properties gives Imported123.
        String name = file.getName().substring( 0, file.getName().lastIndexOf( '.' ) );
        menu( "ConfigSelectionPanel_btnImport", "User" );
        JFileChooser chooser = chooser();
        run( () -> {
            chooser.setSelectedFile( file );
            chooser.approveSelection();
        } );
        waitFor( () -> store.get( 2, name ) != null );
        assertEquals( "imported.example", store.get( 2, name ).get( "host" ) );
        waitFor( () -> message().contains( name ) );
        file.delete();
    }

    @Test
    public void exportWritesAPropertiesFileAndAsksBeforeOverwriting() throws Exception
    {
        Configuration cfg = configuration( 2, "Exported" );
        // The chosen target has no extension, and the export is expected to add .properties to it.
        File target = new File( Files.createTempDirectory( "export" ).toFile(), "saved" );
        select( cfg );
        SwingUtilities.invokeLater( button( "ConfigEditPanel_btnExport" )::doClick );
        JFileChooser chooser = chooser();
        run( () -> {
            chooser.setSelectedFile( target );
            chooser.approveSelection();
        } );
        File written = new File( target.getPath() + ".properties" );
        waitFor( written::exists );
        Properties values = new Properties();
        try( InputStream in = new FileInputStream( written ) )
        {
            values.load( in );
        }
        assertEquals( "Exported.example", values.getProperty( "host" ) );
        waitFor( () -> message().contains( "Exported" ) );
        // ToastLabel, the toast under its other name, also starts hidden and fades in
        com.inet.swing.configuration.view.ToastLabel toast = onEdt( com.inet.swing.configuration.view.ToastLabel::new );
        java.awt.Color hidden = onEdt( toast::getForeground );
        run( () -> toast.startToastMessage( "Exported" ) );
        assertEquals( hidden, onEdt( toast::getForeground ) );

        // no success message after the overwrite was refused
        waitFor( () -> message().isEmpty() );
        SwingUtilities.invokeLater( button( "ConfigEditPanel_btnExport" )::doClick );
        JFileChooser again = chooser();
        run( () -> {
            again.setSelectedFile( written );
            again.approveSelection();
        } );
        answer( "File exists", "No" );
        // Waits 300 ms so that a message shown late would still be caught by the check.
        Thread.sleep( 300 );
        assertEquals( "", onEdt( this::message ) );
    }

    @Test
    public void closeAndHelp() throws Exception
    {
        // The help button opens the help viewer on the manager's page, which mentions dragging.
        run( button( "inet.lib.help" )::doClick );
        Window help = waitForWindow( "Help" );
        waitFor( () -> find( help, javax.swing.JTextPane.class, t -> true ).getText().contains( "Drag a configuration" ) );
        run( button( "inet.lib.ok" )::doClick );
        waitFor( () -> !manager.isShowing() );
    }

    @Test
    public void usedNamesAndFilesThatAreNoConfigurationAreRefused() throws Exception
    {
        Configuration first = configuration( 2, "First" );
        configuration( 2, "Second" );
        // Renaming to a name already used in the scope, and then to an empty name, must each bring
        // up an Error dialog and leave First unchanged.
        rename( first, "Second" );
        answer( "Error", "OK" );
        assertNotNull( store.get( 2, "First" ) );
        rename( first, "" );
        answer( "Error", "OK" );
        assertNull( store.get( 2, "" ) );
        assertEquals( "First.example", store.get( 2, "First" ).get( "host" ) );
        // First must still be listed in the User table after both refused renames.
        assertTrue( onEdt( () -> java.util.stream.IntStream.range( 0, table( 2 ).getRowCount() ).anyMatch( row -> first.equals( table( 2 ).getValueAt( row, 0 ) ) ) ) );

        File file = File.createTempFile( "Broken", ".properties" );
        // The file gets bytes that are not properties text, which the import must refuse.
        Files.write( file.toPath(), new byte[] { (byte)0x89, 'P', 'N', 'G', 0, 0, 0, 13 } );
        menu( "ConfigSelectionPanel_btnImport", "User" );
        JFileChooser chooser = chooser();
        run( () -> {
            chooser.setSelectedFile( file );
            chooser.approveSelection();
        } );
        // The refusal shows an Import failed dialog; no configuration is created, and the status
        // message does not name one.
        answer( "Import failed", "OK" );
        String name = file.getName().substring( 0, file.getName().lastIndexOf( '.' ) );
        assertNull( store.get( 2, name ) );
        assertFalse( onEdt( this::message ).contains( name ) );
        file.delete();
    }
}
