/*
 * Drives the settings dialog built by SettingsExample.createDialog through its pages and category
 * editors, and checks the results against ConfigurationManager's current configuration. Each test
 * starts from a fresh dialog made in the @Before method, and every window is disposed afterwards,
 * so no editor or prompt carries over into the next test. A category editor opens when a
 * CategoryButton of the first page is clicked through invokeLater; the test then waits for a
 * window with the category title. Values are typed into the text component found under the
 * component named after a property. The last test uses DataFactory directly, without any UI.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.example.SettingsExample;
import com.inet.swing.configuration.renderer.CategoryButton;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.view.ConfigurationFilter;
import com.inet.swing.configuration.view.ConfigurationListPanel;
import com.inet.swing.configuration.view.ConfigurationPanel;
import com.inet.swing.control.ControlDialog;

/**
 * The configuration page and the category editor as the start joins them.
 */
public class ConfigurationPageTest
{
    /**
     * Rebuilt before each test; page(index) reads its pages from this field, so a test that
     * reassigns it also changes what page() returns.
     */
    private ControlDialog dialog;

    @Before
    public void createDialog() throws Exception
    {
        dialog = onEdt( SettingsExample::createDialog );
    }

    @After
    public void closeWindows() throws Exception
    {
        // Disposes every window the JVM still lists, including editors, confirm prompts and the
        // frame made in the first test, so none is left for the next test.
        run( () -> Arrays.stream( Window.getWindows() ).forEach( Window::dispose ) );
    }

    private Component page( int index )
    {
        // Index 0 is the page with the category buttons that openCategory uses; the cast assumes
        // the control at that index is a Component.
        return (Component)dialog.getControlManager().getControl( index );
    }

    private static List<String> categories( Component page )
    {
        List<String> names = new ArrayList<>();
        // The asserts compare these names with ordered lists of category keys, so the order in
        // which findAll yields the buttons matters.
        findAll( page, CategoryButton.class, b -> true ).forEach( b -> names.add( b.getName() ) );
        return names;
    }

    /** Opens a category of the first page and returns its editor dialog. */
    private Window openCategory( String key, String title ) throws Exception
    {
        // The click is queued with invokeLater, so this method does not wait for it; waitForWindow
        // then returns the window that carries the given title.
        CategoryButton button = onEdt( () -> named( page( 0 ), CategoryButton.class, key ) );
        SwingUtilities.invokeLater( button::doClick );
        return waitForWindow( title );
    }

    private static JTextComponent input( Component editor, String property )
    {
        // The property editor is a component named after the property that holds the text input,
        // so the search looks for a JTextComponent inside it.
        return find( named( editor, Component.class, property ), JTextComponent.class, t -> true );
    }

    private static void click( Component window, String buttonName )
    {
        // Queued like the category clicks, because OK, Cancel and Help open further windows that
        // the caller then waits for.
        JButton button = named( window, JButton.class, buttonName );
        SwingUtilities.invokeLater( button::doClick );
    }

    @Test
    public void pageListsConfigurationsAndShowsTheGroupsOfTheSelectedOne() throws Exception
    {
        ConfigurationManager manager = ConfigurationManager.getInstance();
        // Reuses J1 if an earlier run left it, otherwise creates it; the dialog is then built
        // again so that its combo box includes J1.
        Configuration temp = manager.get( 4, "J1" ) != null ? manager.get( 4, "J1" ) : manager.create( 4, "J1" );
        dialog = onEdt( SettingsExample::createDialog );
        JComboBox<?> combo = onEdt( () -> named( page( 0 ), JComboBox.class, "MainViewImpl_cmbboxConfigs" ) );
        // Reads every combo box item in display order, scope headers and configurations alike.
        List<Object> items = onEdt( () -> {
            List<Object> list = new ArrayList<>();
            for( int i = 0; i < combo.getItemCount(); i++ )
            {
                list.add( combo.getItemAt( i ) );
            }
            return list;
        } );
        // Only Configuration items are counted, so the header entries in the combo box do not
        // affect the total across the three scopes queried.
        int configurations = manager.getAll( 1 ).length + manager.getAll( 2 ).length + manager.getAll( 4 ).length;
        assertEquals( configurations, items.stream().filter( item -> item instanceof Configuration ).count() );
        // The Temporary header is expected one place before temp when its scope holds only temp,
        // and two places before when the scope holds more; for example, with two configurations
        // there and temp at index 9, the header should be at index 7.
        assertEquals( "Temporary", items.get( items.indexOf( temp ) - (manager.getAll( 4 ).length > 1 ? 2 : 1) ) );
        assertEquals( manager.getCurrent(), combo.getSelectedItem() );

        // a scope header is never selected
        run( () -> combo.setSelectedIndex( items.indexOf( temp ) - 1 ) );
        // Index temp-1 holds either the header or another configuration, and in both cases the
        // selection must end on a Configuration.
        assertTrue( combo.getSelectedItem() instanceof Configuration );

        // The first page shows these five categories in this order, while the second page shows
        // only data sources and plugins.
        assertEquals( Arrays.asList( "cat.connection", "cat.logging", "cat.advanced", "cat.datasources", "cat.plugins" ), categories( page( 0 ) ) );
        run( () -> dialog.getControlManager().setSelected( dialog.getControlManager().getControl( 1 ) ) );
        assertEquals( Arrays.asList( "cat.datasources", "cat.plugins" ), categories( page( 1 ) ) );

        run( () -> combo.setSelectedItem( temp ) );
        // Choosing temp in the combo box must reach the ConfigurationListPanel, and the first page
        // still offers all five categories for it.
        assertEquals( temp, onEdt( () -> find( page( 0 ), ConfigurationListPanel.class, p -> true ).getSelectedConfiguration() ) );
        assertEquals( 5, categories( page( 0 ) ).size() );

        // without the configuration manager the groups scroll in a page that is too small for them
        ConfigurationFilter withoutManager = new ConfigurationFilter();
        withoutManager.setConfigurationManagerVisible( false );
        ConfigurationPanel small = new ConfigurationPanel( "Small", null, withoutManager );
        run( () -> {
            small.init();
            JFrame frame = new JFrame( "Small" );
            frame.setContentPane( small );
            // A 400 by 150 frame gives the groups too little height, which is the case the scroll
            // pane has to handle.
            frame.setSize( 400, 150 );
            frame.setVisible( true );
            frame.validate();
        } );
        ConfigurationListPanel list = onEdt( () -> find( small, ConfigurationListPanel.class, p -> true ) );
        // The scroll pane must fit within the list panel instead of growing with its content.
        assertTrue( onEdt( () -> named( list, JScrollPane.class, "MainViewImpl_scrollConfigView" ).getHeight() <= list.getHeight() ) );
    }

    @Test
    public void editorSavesIntoTheConfigurationAndShowsTheValueOnReopen() throws Exception
    {
        Window editor = openCategory( "cat.connection", "Connection" );
        // System.nanoTime makes the host differ from any value an earlier run stored, so the
        // equality check below proves this save.
        String host = "host" + System.nanoTime();
        run( () -> input( editor, "host" ).setText( host ) );
        click( editor, "inet.lib.ok" );
        // the host needs a restart
        Window restart = waitForWindow( "Restart needed" );
        // The restart prompt is disposed before the test waits for the editor to close.
        run( restart::dispose );
        waitFor( () -> !editor.isShowing() );
        assertEquals( host, ConfigurationManager.getInstance().getCurrent().get( "host" ) );

        Window reopened = openCategory( "cat.connection", "Connection" );
        // A fresh editor must read the saved host back from the configuration.
        assertEquals( host, input( reopened, "host" ).getText() );

        // Cancel asks when there are unsaved changes
        run( () -> input( reopened, "password" ).setText( "secret" ) );
        click( reopened, "inet.lib.cancel" );
        Window confirm = waitForWindow( "Discard changes" );
        // Yes in the Discard changes prompt drops the typed password, so the stored password stays
        // empty.
        run( () -> find( confirm, JButton.class, b -> "Yes".equals( b.getText() ) ).doClick() );
        waitFor( () -> !reopened.isShowing() );
        assertEquals( "", ConfigurationManager.getInstance().getCurrent().get( "password" ) );

        // the Help button opens the help page of the category
        Window again = openCategory( "cat.connection", "Connection" );
        click( again, "inet.lib.help" );
        Window help = waitForWindow( "Help" );
        // Waits until the help text pane contains text from the connection help page.
        waitFor( () -> find( help, javax.swing.JTextPane.class, t -> true ).getText().contains( "host name and the port" ) );
    }

    @Test
    public void readOnlyConfigurationShowsTheReadOnlyHeader() throws Exception
    {
        // The property holds the scope of the current configuration as a string; it is cleared in
        // finally so that later tests get writable editors.
        System.setProperty( "inet.config.readonly", String.valueOf( ConfigurationManager.getInstance().getCurrent().getScope() ) );
        try
        {
            Window editor = openCategory( "cat.connection", "Connection" );
            assertTrue( ((java.awt.Dialog)editor).getTitle().endsWith( "(read-only)" ) );
            // The read-only editor keeps OK disabled.
            assertFalse( named( editor, JButton.class, "inet.lib.ok" ).isEnabled() );
        }
        finally
        {
            System.clearProperty( "inet.config.readonly" );
        }
    }

    @Test
    public void invalidValueBlocksOkAndConditionsActWhileEditing() throws Exception
    {
        Window editor = openCategory( "cat.connection", "Connection" );
        JTextComponent port = input( editor, "port" );
        // An empty port fails validation on OK: the editor stays open and shows a message label
        // with the text Port:.
        run( () -> port.setText( "" ) );
        click( editor, "inet.lib.ok" );
        waitFor( () -> !findAll( editor, JLabel.class, l -> "Port:".equals( l.getText() ) ).isEmpty() );
        JLabel message = onEdt( () -> find( editor, JLabel.class, l -> "Port:".equals( l.getText() ) ) );
        assertTrue( editor.isShowing() );
        // A click on that message label must move the focus to the port field.
        run( () -> message.dispatchEvent( new MouseEvent( message, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false ) ) );
        waitFor( port::isFocusOwner );

        // Enable and SetValue: the proxy host follows the proxy check box
        AbstractButton proxy = onEdt( () -> find( named( editor, Component.class, "useProxy" ), JCheckBox.class, b -> true ) );
        JTextComponent proxyHost = input( editor, "proxyHost" );
        // The proxy host starts disabled; switching the box off again both disables it and clears
        // the text typed into it.
        assertFalse( proxyHost.isEnabled() );
        run( proxy::doClick );
        waitFor( proxyHost::isEnabled );
        run( () -> proxyHost.setText( "proxy.local" ) );
        run( proxy::doClick );
        waitFor( () -> !proxyHost.isEnabled() && proxyHost.getText().isEmpty() );

        // Visible: the timeout shows with the expert settings
        Window advanced = openCategory( "cat.advanced", "Advanced" );
        Component timeout = onEdt( () -> named( advanced, Component.class, "timeout" ) );
        assertFalse( timeout.isVisible() );
        // Clicking the expert check box must make the timeout field visible.
        run( () -> find( named( advanced, Component.class, "expert" ), JCheckBox.class, b -> true ).doClick() );
        waitFor( timeout::isVisible );
    }

    @Test
    public void trialLicenseRequestIsRefused() throws Exception
    {
        List<LogRecord> records = new ArrayList<>();
        // Collects every record of the License logger so that the refusal message can be checked.
        Handler handler = new Handler()
        {
            @Override
            public void publish( LogRecord record )
            {
                records.add( record );
            }

            @Override
            public void flush()
            {
            }

            @Override
            public void close()
            {
            }
        };
        Logger.getLogger( "License" ).addHandler( handler );
        // No dialog is needed; the error consumer does nothing.
        DataFactory factory = new DataFactory( ConfigurationManager.getInstance().getCurrent(), "cat.connection", e -> {} );
        // An empty Properties request yields null, and the first logged record must mention
        // refused.
        assertNull( factory.requestTrialLicense( new Properties() ) );
        assertTrue( records.get( 0 ).getMessage().contains( "refused" ) );
    }
}
