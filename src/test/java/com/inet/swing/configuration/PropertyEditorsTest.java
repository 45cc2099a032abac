/*
 * Tests each kind of property editor by placing a ConfigurationPropertiesPanel for one category in
 * a JFrame and acting on the input found under the component named after a property. A typed value
 * can be read back at once from the DataFactory's property, but it reaches the configuration only
 * after save() passes the changed values to DataFactory.save. Reopening the category then checks
 * that the editor reads the stored value. All tests share the configuration Editors, created once
 * per class, so values one test writes stay visible to later ones. Each open call disposes the
 * previous frame, and the last frame is disposed after the test.
 */
package com.inet.swing.configuration;

import static com.inet.swing.SwingTestUtil.find;
import static com.inet.swing.SwingTestUtil.findAll;
import static com.inet.swing.SwingTestUtil.named;
import static com.inet.swing.SwingTestUtil.onEdt;
import static com.inet.swing.SwingTestUtil.run;
import static com.inet.swing.SwingTestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.inet.config.Configuration;
import com.inet.config.ConfigurationManager;
import com.inet.swing.LaF;
import com.inet.swing.configuration.renderer.FixNumberRenderer;
import com.inet.swing.configuration.renderer.FloatNumberRenderer;
import com.inet.swing.configuration.renderer.PluginRenderer;
import com.inet.swing.configuration.renderer.Renderer;
import com.inet.swing.configuration.renderer.UnitInputBox;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.view.ConfigurationFilter;
import com.inet.swing.configuration.view.ConfigurationPropertiesPanel;
import com.inet.swing.factory.DefaultFileChooserFactory;
import com.inet.swing.factory.FileChooserDefintion;

/**
 * Every property editor as the category editor joins them: DataFactory, ConfigurationPropertiesPanel and the
 * renderers of RendererFactory.
 */
public class PropertyEditorsTest
{
    /**
     * Static and shared by every test, so a test that changes stored values must restore the ones
     * others depend on.
     */
    private static Configuration configuration;

    /**
     * Replaced on each open call; value(), save() and the getRenderer calls all act on the factory
     * of the most recently opened category.
     */
    private DataFactory          factory;

    private JFrame               frame;

    @BeforeClass
    public static void createConfiguration()
    {
        ConfigurationManager manager = ConfigurationManager.getInstance();
        configuration = manager.get( 2, "Editors" ) != null ? manager.get( 2, "Editors" ) : manager.create( 2, "Editors" );
    }

    @After
    public void close() throws Exception
    {
        if( frame != null )
        {
            run( frame::dispose );
        }
    }

    /** Opens the editor of a category in a frame, as the category dialog shows it. */
    private Component open( String category, ConfigurationFilter filter ) throws Exception
    {
        // Only one editor frame exists at a time.
        if( frame != null )
        {
            run( frame::dispose );
        }
        return onEdt( () -> {
            // The factory and panel are built together; checkConditions is called once the panel
            // exists and before the frame is packed and shown.
            factory = new DataFactory( configuration, category, e -> {} );
            ConfigurationPropertiesPanel panel = new ConfigurationPropertiesPanel( factory, filter );
            factory.checkConditions();
            frame = new JFrame( category );
            frame.setContentPane( panel );
            frame.pack();
            frame.setVisible( true );
            return panel;
        } );
    }

    private Component open( String category ) throws Exception
    {
        return open( category, new ConfigurationFilter() );
    }

    /** Saves the changed values into the configuration. */
    private void save() throws Exception
    {
        // Passes the factory's changed values to its own save, which writes them into the
        // configuration that the asserts read.
        run( () -> factory.save( factory.getChangedValues() ) );
    }

    private static <T> T in( Component editor, String property, Class<T> type )
    {
        // One property's editor can hold several inputs, such as the text field and combo box of
        // the unit editor, so the caller chooses one by type.
        return find( named( editor, Component.class, property ), type, c -> true );
    }

    private Object value( String property )
    {
        // The factory's current value, which the editors update as text is typed, before anything
        // is saved.
        return factory.getProperty( property ).getValue();
    }

    @Test
    public void textAndPasswordEditorsWriteTheirText() throws Exception
    {
        Component editor = open( "cat.connection" );
        run( () -> in( editor, "host", JTextComponent.class ).setText( "text.example" ) );
        run( () -> in( editor, "password", JTextComponent.class ).setText( "secret" ) );
        assertEquals( "text.example", value( "host" ) );
        assertEquals( "secret", value( "password" ) );
        save();
        // The password is checked in the configuration after save, and the host by reopening the
        // editor.
        assertEquals( "secret", configuration.get( "password" ) );
        Component reopened = open( "cat.connection" );
        assertEquals( "text.example", in( reopened, "host", JTextComponent.class ).getText() );
    }

    @Test
    public void numberEditorsKeepIntegerAndFraction() throws Exception
    {
        Component connection = open( "cat.connection" );
        run( () -> in( connection, "port", JTextComponent.class ).setText( "8081" ) );
        // The integer editor keeps 8081 as typed, and the float editor keeps 12.75 without
        // rounding.
        assertEquals( "8081", value( "port" ) );
        save();
        Component advanced = open( "cat.advanced" );
        run( () -> in( advanced, "timeout", JTextComponent.class ).setText( "12.75" ) );
        assertEquals( "12.75", value( "timeout" ) );
        save();
        assertEquals( "12.75", configuration.get( "timeout" ) );
        Component reopened = open( "cat.advanced" );
        assertEquals( "12.75", in( reopened, "timeout", JTextComponent.class ).getText() );

        // FloatNumberRenderer, the float editor under its other name, keeps the fraction too
        FloatNumberRenderer floats = onEdt( () -> new FloatNumberRenderer( "timeout", factory, false ) );
        // Built on its own, without a frame, the renderer must show the timeout that was just
        // saved.
        JTextComponent floatText = find( floats, JTextComponent.class, t -> true );
        assertEquals( "12.75", floatText.getText() );
        run( () -> floatText.setText( "2.5" ) );
        assertEquals( "2.5", value( "timeout" ) );

        // empty stored numbers show as empty fields
        configuration.put( "port", "" );
        configuration.put( "timeout", "" );
        assertEquals( "", in( open( "cat.connection" ), "port", JTextComponent.class ).getText() );
        assertEquals( "", in( open( "cat.advanced" ), "timeout", JTextComponent.class ).getText() );
        assertEquals( "", find( onEdt( () -> new FixNumberRenderer( "timeout", factory, false ) ), JTextComponent.class, t -> true ).getText() );
        assertEquals( "", find( onEdt( () -> new FloatNumberRenderer( "timeout", factory, false ) ), JTextComponent.class, t -> true ).getText() );
        // Restores the numbers because the configuration is shared with the other tests.
        configuration.put( "port", "8081" );
        configuration.put( "timeout", "12.75" );
    }

    @Test
    public void unitEditorShowsTheSelectedUnitAndStoresTheBaseValue() throws Exception
    {
        Component editor = open( "cat.logging" );
        JTextComponent number = in( editor, "maxLogSize", JTextComponent.class );
        JComboBox<?> unit = in( editor, "maxLogSize", JComboBox.class );
        run( () -> number.setText( "1536" ) );
        assertEquals( "1536", value( "maxLogSize" ) );
        run( () -> unit.setSelectedIndex( 1 ) );
        // With unit index 0 the field holds the base value; switching to index 1 shows 1536 as
        // 1.5, a factor of 1024 between the two units.
        assertEquals( "1.5", number.getText() );
        run( () -> number.setText( "2.5" ) );
        // 2.5 typed in the larger unit is stored as 2.5 × 1024 = 2560.
        assertEquals( "2560", value( "maxLogSize" ) );
        // an empty field stays empty in another unit
        run( () -> number.setText( "" ) );
        run( () -> unit.setSelectedIndex( 0 ) );
        assertEquals( "", number.getText() );
        run( () -> unit.setSelectedIndex( 1 ) );
        run( () -> number.setText( "2.5" ) );
        save();
        assertEquals( "2560", configuration.get( "maxLogSize" ) );
        Component reopened = open( "cat.logging" );
        run( () -> in( reopened, "maxLogSize", JComboBox.class ).setSelectedIndex( 1 ) );
        // Switching the reopened editor to index 1 shows the stored 2560 as 2.5 again.
        assertEquals( "2.5", in( reopened, "maxLogSize", JTextComponent.class ).getText() );

        // the unit box hands the focus on to its number field
        JTextComponent shown = in( reopened, "maxLogSize", JTextComponent.class );
        Renderer renderer = factory.getRenderer( "maxLogSize" );
        // focusInput is reached through the factory's Renderer, and the focus must land on the
        // number field while the UnitInputBox also reports itself as focus owner.
        run( renderer::focusInput );
        waitFor( shown::isFocusOwner );
        assertTrue( in( reopened, "maxLogSize", UnitInputBox.class ).isFocusOwner() );
    }

    @Test
    public void selectEditorsOfferTheirOptions() throws Exception
    {
        Component connection = open( "cat.connection" );
        @SuppressWarnings( "unchecked" )
        JComboBox<Object> protocol = in( connection, "protocol", JComboBox.class );
        // Asks the combo box's cell renderer for item 1: the display text is HTTPS (encrypted),
        // while the stored value becomes https.
        String shown = onEdt( () -> ((JLabel)protocol.getRenderer().getListCellRendererComponent( new JList<>(), protocol.getItemAt( 1 ), 1, false, false )).getText() );
        assertEquals( "HTTPS (encrypted)", shown );
        run( () -> protocol.setSelectedIndex( 1 ) );
        assertEquals( "https", value( "protocol" ) );

        Component advanced = open( "cat.advanced" );
        JTextComponent timezone = in( advanced, "timezone", JTextComponent.class );
        // The time zone field must own the focus before key events are sent to it.
        run( timezone::requestFocusInWindow );
        waitFor( timezone::isFocusOwner );
        run( () -> timezone.setText( "ber" ) );
        // After ber is typed, Down and Enter must pick Europe/Berlin and write it into both the
        // field and the value.
        run( () -> timezone.dispatchEvent( new KeyEvent( timezone, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED ) ) );
        run( () -> timezone.dispatchEvent( new KeyEvent( timezone, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED ) ) );
        assertEquals( "Europe/Berlin", timezone.getText() );
        assertEquals( "Europe/Berlin", value( "timezone" ) );
    }

    @Test
    public void checkBoxWritesTrueAndFalse() throws Exception
    {
        Component editor = open( "cat.connection" );
        JCheckBox box = in( editor, "useProxy", JCheckBox.class );
        assertEquals( "Connect through a proxy server", box.getText() );
        // Clearing the box first makes the two clicks give true and then false, whatever state the
        // shared configuration left.
        run( () -> box.setSelected( false ) );
        run( box::doClick );
        assertEquals( "true", value( "useProxy" ) );
        run( box::doClick );
        assertEquals( "false", value( "useProxy" ) );
    }

    @Test
    public void fileAndDirectoryEditorsTakeTheChoiceOfTheFileChooser() throws Exception
    {
        // LaF.FILECHOOSERFACTORY is a static field, replaced by a stub that records the definition
        // and answers at once; finally restores the original for other tests.
        DefaultFileChooserFactory original = LaF.FILECHOOSERFACTORY;
        FileChooserDefintion[] asked = new FileChooserDefintion[1];
        File tmp = new File( System.getProperty( "java.io.tmpdir" ) );
        LaF.FILECHOOSERFACTORY = new DefaultFileChooserFactory()
        {
            @Override
            public void openFileChooser( FileChooserDefintion definition, Consumer<List<File>> callback )
            {
                asked[0] = definition;
                // Answers a directory request with the temp directory itself and any other request
                // with server.log inside it.
                callback.accept( Collections.singletonList( definition.isDirectoryAllowed() ? tmp : new File( tmp, "server.log" ) ) );
            }
        };
        try
        {
            Component editor = open( "cat.logging" );
            run( () -> in( editor, "logFile", JButton.class ).doClick() );
            assertTrue( asked[0].isSaveDialog() );
            // The log file editor asks for a save dialog with two filters, log under Typ and txt
            // under Typ1.
            assertEquals( Arrays.asList( "log" ), asked[0].getFileFilters().get( "Typ" ) );
            assertEquals( Arrays.asList( "txt" ), asked[0].getFileFilters().get( "Typ1" ) );
            assertEquals( new File( tmp, "server.log" ).getPath(), value( "logFile" ) );

            run( () -> in( editor, "logDir", JButton.class ).doClick() );
            assertTrue( asked[0].isDirectoryAllowed() );
            assertFalse( asked[0].isFileAllowed() );
            // A chosen directory is stored with a trailing separator, so /tmp becomes /tmp/ on
            // Unix.
            assertEquals( tmp.getPath() + File.separator, value( "logDir" ) );
        }
        finally
        {
            LaF.FILECHOOSERFACTORY = original;
        }
    }

    @Test
    public void labelsShowTheirTextAndHiddenStaysHidden() throws Exception
    {
        Component editor = open( "cat.advanced" );
        // The label text may begin with <html>, so that prefix is removed before comparing.
        assertEquals( "These settings change how the server works. Change them with care.",
                      in( editor, "advancedInfo", JLabel.class ).getText().replace( "<html>", "" ) );
        assertEquals( "1.0", named( editor, JLabel.class, "KeyLabelRenderer_labelValue" ).getText().replace( "<html>", "" ) );
        // installId has a component but stays hidden.
        assertFalse( named( editor, Component.class, "installId" ).isVisible() );
    }

    private static List<JLabel> cells( Component table )
    {
        // Visible labels with non-empty text whose parent is a JPanel stand for the table's cells.
        return findAll( table, JLabel.class, l -> l.getParent() instanceof JPanel && l.isVisible() && !l.getText().isEmpty() );
    }

    private static void doubleClick( Component cell )
    {
        // The click goes to the cell's parent with a click count of 2.
        cell.getParent().dispatchEvent( new MouseEvent( cell.getParent(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false ) );
    }

    @SuppressWarnings( "unchecked" )
    private List<String[]> rows()
    {
        // The table value is a list of rows, one String array per row in column order.
        return (List<String[]>)value( "dataSources" );
    }

    @Test
    public void tableAddsEditsAndDeletesRows() throws Exception
    {
        Component editor = open( "cat.datasources" );
        Component table = named( editor, Component.class, "dataSources" );
        // Rows left by earlier runs are counted so that the new row can be found at index before.
        int before = rows().size();
        String name = "Orders" + System.nanoTime();

        // a new row gets the column defaults and opens for editing
        run( () -> named( table, JButton.class, "TableRenderer_addNewRowButton" ).doClick() );
        // A shown apply button means the new row is open for editing.
        waitFor( () -> !findAll( table, JButton.class, b -> "TableRenderer_apply_btn".equals( b.getName() ) && b.isShowing() ).isEmpty() );
        assertArrayEquals( new String[] { "New data source", "jdbc:", "30" }, rows().get( before ) );
        run( () -> in( table, "dataSources.column0", JTextComponent.class ).setText( name ) );
        // Only shown apply buttons are considered, and the first of them is clicked.
        run( () -> findAll( table, JButton.class, b -> "TableRenderer_apply_btn".equals( b.getName() ) && b.isShowing() ).get( 0 ).doClick() );
        assertEquals( name, rows().get( before )[0] );

        // edit and cancel keeps the row, edit and apply changes it
        JLabel cell = onEdt( () -> find( table, JLabel.class, l -> name.equals( l.getText() ) ) );
        run( () -> doubleClick( cell ) );
        run( () -> in( table, "dataSources.column2", JTextComponent.class ).setText( "99" ) );
        run( () -> findAll( table, JButton.class, b -> "TableRenderer_cancel_btn".equals( b.getName() ) && b.isShowing() ).get( 0 ).doClick() );
        assertEquals( "30", rows().get( before )[2] );
        JLabel again = onEdt( () -> find( table, JLabel.class, l -> name.equals( l.getText() ) ) );
        run( () -> doubleClick( again ) );
        run( () -> in( table, "dataSources.column2", JTextComponent.class ).setText( "99" ) );
        run( () -> findAll( table, JButton.class, b -> "TableRenderer_apply_btn".equals( b.getName() ) && b.isShowing() ).get( 0 ).doClick() );
        assertEquals( "99", rows().get( before )[2] );
        // Applying also updates the shown cell to 99.
        assertTrue( onEdt( () -> cells( table ).stream().anyMatch( l -> "99".equals( l.getText() ) ) ) );
        save();
        // The stored text must contain the row as a bracketed list of the three quoted strings.
        assertTrue( configuration.get( "dataSources" ).contains( "[\"" + name + "\",\"jdbc:\",\"99\"]" ) );

        // delete the row
        Component reopened = open( "cat.datasources" );
        Component table2 = named( reopened, Component.class, "dataSources" );
        // Delete buttons are found by their action name; the test relies on their order so that
        // index before hits the added row.
        List<AbstractButton> deletes = onEdt( () -> findAll( table2, AbstractButton.class, b -> "delete".equals( b.getAction() == null ? null : b.getAction().getValue( javax.swing.Action.NAME ) ) ) );
        run( deletes.get( before )::doClick );
        // Deleting brings the row count back to what it was before the add.
        assertEquals( before, rows().size() );
        save();
        assertFalse( configuration.get( "dataSources" ).contains( name ) );
    }

    private static List<String> categoryHeaders( Component tree ) throws Exception
    {
        // Only labels with these three category captions count, so plugin and group labels are
        // ignored.
        List<String> captions = Arrays.asList( "Reporting", "Databases", "Security" );
        return onEdt( () -> findAll( tree, JLabel.class, l -> captions.contains( l.getText() ) ).stream().map( JLabel::getText ).collect( java.util.stream.Collectors.toList() ) );
    }

    @Test
    public void pluginTreeSwitchesPluginsOnAndOff() throws Exception
    {
        // a filter without allowed plugin categories shows them all, one with some shows only those
        Component all = open( "cat.plugins" );
        // Without allowed categories the tree shows all three headers.
        assertEquals( 3, categoryHeaders( named( all, Component.class, "plugins.activated" ) ).size() );
        ConfigurationFilter filter = new ConfigurationFilter();
        filter.addAllowedPluginCategory( "reporting" );
        Component editor = open( "cat.plugins", filter );
        Component tree = named( editor, Component.class, "plugins.activated" );
        assertEquals( Arrays.asList( "Reporting" ), categoryHeaders( tree ) );
        JLabel reporting = onEdt( () -> find( tree, JLabel.class, l -> "Reporting".equals( l.getText() ) ) );
        run( () -> {
            Component header = reporting;
            // The label itself has no mouse listener, so the loop climbs to the first ancestor
            // that has one and sends the click there.
            while( header.getMouseListeners().length == 0 )
            {
                header = header.getParent();
            }
            header.dispatchEvent( new MouseEvent( header, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false ) );
        } );
        // Waits until the category is expanded and Excel export is listed.
        waitFor( () -> !findAll( tree, JLabel.class, l -> "Excel export".equals( l.getText() ) ).isEmpty() );
        List<JCheckBox> boxes = onEdt( () -> findAll( tree, JCheckBox.class, b -> true ) );
        // Box 1 is taken as the Excel export switch, and its current state is read so the check
        // works whatever the shared configuration holds.
        JCheckBox excel = boxes.get( 1 );
        boolean before = excel.isSelected();
        run( excel::doClick );
        // The value is the plugin tree as JSON, and the excel node must carry the flipped value,
        // for example "false" when the box was selected before.
        assertTrue( ((String)value( "plugins.activated" )).contains( "\"key\":\"excel\",\"displayName\":\"Excel export\",\"details\":{\"description\":\"Exports reports as spreadsheets.\",\"value\":\"" + !before + "\"}" ) );
        save();
        assertTrue( configuration.get( "plugins.activated" ).contains( "spreadsheets.\",\"value\":\"" + !before ) );

        // after Apply the editor is built again and still switches the plugins
        run( () -> {
            // reset and rebuild are done together as after Apply; the clicks below must work on
            // the rebuilt tree and switch excel back.
            factory.reset();
            ((ConfigurationPropertiesPanel)editor).rebuild();
        } );
        JLabel again = onEdt( () -> find( editor, JLabel.class, l -> "Reporting".equals( l.getText() ) ) );
        run( () -> {
            Component header = again;
            while( header.getMouseListeners().length == 0 )
            {
                header = header.getParent();
            }
            header.dispatchEvent( new MouseEvent( header, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false ) );
        } );
        // Waits for three or more check boxes before clicking box 1 again.
        waitFor( () -> findAll( editor, JCheckBox.class, b -> true ).size() >= 3 );
        run( () -> findAll( editor, JCheckBox.class, b -> true ).get( 1 ).doClick() );
        save();
        assertTrue( configuration.get( "plugins.activated" ).contains( "spreadsheets.\",\"value\":\"" + before ) );

        // the shown plugins follow when the tree is disabled
        run( () -> factory.getRenderer( "plugins.activated" ).setEnabled( false ) );
        // Disabling the renderer must disable every check box in the editor.
        assertTrue( onEdt( () -> findAll( editor, JCheckBox.class, b -> b.isEnabled() ).isEmpty() ) );

        // a group without name inside a category, in the tree renderers of both parts
        run( () -> {
            // A category holding a group without displayName is refreshed in the factory's
            // renderer and in a new PluginRenderer with an empty filter; nothing is asserted, so
            // the step passes when neither throws.
            factory.getProperty( "plugins.activated" ).setValue( "{\"key\":\"plugins\",\"nodes\":[{\"key\":\"reporting\",\"displayName\":\"Reporting\",\"nodes\":"
                + "[{\"key\":\"charts\",\"nodes\":[{\"key\":\"pdf\",\"displayName\":\"PDF export\",\"details\":{\"description\":\"PDF\",\"value\":\"true\"}}]}]}]}" );
            factory.getRenderer( "plugins.activated" ).refreshValue();
            new PluginRenderer( new ConfigurationFilter(), "plugins.activated", factory ).refreshValue();
        } );
    }

    @Test
    public void actionButtonShowsEachResultAndFollowsTheEnabledState() throws Exception
    {
        Component editor = open( "cat.logging" );
        JButton check = onEdt( () -> find( editor, JButton.class, b -> "Check directory".equals( b.getText() ) ) );
        // With an empty directory, the action reports No directory is set.
        run( () -> in( editor, "logDir", JTextComponent.class ).setText( "" ) );
        run( check::doClick );
        waitFor( () -> !findAll( editor, JLabel.class, l -> l.getText() != null && l.getText().contains( "No directory is set." ) && l.isShowing() ).isEmpty() );
        run( () -> in( editor, "logDir", JTextComponent.class ).setText( System.getProperty( "java.io.tmpdir" ) ) );
        run( check::doClick );
        // With the temp directory there must be exactly one laid-out label saying the directory
        // exists, and the earlier message must be gone.
        waitFor( () -> findAll( editor, JLabel.class, l -> l.getText() != null && l.getText().contains( "exists." ) && l.getWidth() > 0 ).size() == 1 );
        assertTrue( findAll( editor, JLabel.class, l -> l.getText() != null && l.getText().contains( "No directory" ) ).isEmpty() );

        // Disabling the action's renderer disables its button.
        run( () -> factory.getRenderer( "checkLogDir" ).setEnabled( false ) );
        assertFalse( check.isEnabled() );
    }
}
