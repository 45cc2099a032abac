/*
 * Tests the widgets and helpers of the library through their own API: the suggestion popup,
 * JSortedTable, ExpandableComponent, the title panel, the button, dialog and file chooser
 * factories, the custom layouts, image and icon caching, and SwingFunctions. Components are built
 * and driven on the event thread through onEdt and run. Dialogs that block are opened with
 * invokeLater and then found by their title through waitForWindow. Every window is disposed after
 * each test, and the global file chooser factory is restored after it was replaced.
 */
package com.inet.swing.widgets;

import static com.inet.swing.SwingTestUtil.find;
import static com.inet.swing.SwingTestUtil.onEdt;
import static com.inet.swing.SwingTestUtil.run;
import static com.inet.swing.SwingTestUtil.waitFor;
import static com.inet.swing.SwingTestUtil.waitForWindow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Test;

import com.inet.swing.ButtonFactory;
import com.inet.swing.IconCache;
import com.inet.swing.InetTitlePanel;
import com.inet.swing.JSortedTable;
import com.inet.swing.LaF;
import com.inet.swing.SuggestionPopup;
import com.inet.swing.SwingFunctions;
import com.inet.swing.factory.DefaultFileChooserFactory;
import com.inet.swing.factory.FileChooserDefintion;
import com.inet.swing.image.ImageUtils;
import com.inet.swing.image.RetinaImageIcon;
import com.inet.swing.layout.LineBreakingFlowLayout;
import com.inet.swing.layout.NonStretchingGridLayout;
import com.inet.swing.layout.ScaledGridLayout;
import com.inet.swing.layout.ToolBarLayout;

/**
 * The widgets and helpers through their own API.
 */
public class WidgetsTest
{
    @After
    public void close() throws Exception
    {
        // Disposes every window, including dialogs opened with invokeLater, so that a later test
        // does not find them by title.
        run( () -> Arrays.stream( Window.getWindows() ).forEach( Window::dispose ) );
    }

    private static void key( Component target, int code ) throws Exception
    {
        // The key press is dispatched straight to the target with no modifiers and no key char, so
        // only the key code reaches the handler.
        run( () -> target.dispatchEvent( new KeyEvent( target, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED ) ) );
    }

    @Test
    public void suggestionPopupMovesWithTheKeysAndApplies() throws Exception
    {
        String[] applied = new String[1];
        JTextField field = onEdt( JTextField::new );
        SuggestionPopup popup = onEdt( () -> {
            JDialog dialog = new JDialog();
            dialog.add( field );
            dialog.setSize( 300, 80 );
            dialog.setVisible( true );
            // applySuggestion is overridden to record the selected value instead of changing the
            // field.
            SuggestionPopup created = new SuggestionPopup( dialog, field )
            {
                @Override
                public void applySuggestion()
                {
                    applied[0] = (String)getList().getSelectedValue();
                }
            };
            DefaultListModel<String> model = new DefaultListModel<>();
            model.addElement( "one" );
            model.addElement( "two" );
            created.getList().setModel( model );
            return created;
        } );
        // The first Down shows the popup.
        key( field, KeyEvent.VK_DOWN );
        waitFor( popup::isVisible );
        key( field, KeyEvent.VK_DOWN );
        key( field, KeyEvent.VK_DOWN );
        key( field, KeyEvent.VK_DOWN );
        // After three more Downs over the two entries the selection is index 1, and the Up below
        // moves it to one.
        assertEquals( 1, popup.getList().getSelectedIndex() );
        key( field, KeyEvent.VK_UP );
        // Enter applies the selected entry and hides the popup.
        key( field, KeyEvent.VK_ENTER );
        assertEquals( "one", applied[0] );
        assertFalse( popup.isVisible() );
        key( field, KeyEvent.VK_DOWN );
        // Escape hides the popup that Down has opened again.
        key( field, KeyEvent.VK_ESCAPE );
        assertFalse( popup.isVisible() );
    }

    @Test
    public void sortedTableSelectsModelRowIntervals() throws Exception
    {
        JSortedTable table = onEdt( () -> new JSortedTable( new DefaultTableModel( new Object[][] { { "c" }, { "a" }, { "b" } }, new Object[] { "Name" } ) ) );
        // A click on the header sorts by Name ascending, so the view order becomes a, b, c.
        run( () -> table.getTableHeader().dispatchEvent( new MouseEvent( table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false ) ) );
        // model rows 1 ("a") and 2 ("b") are the view rows 0 and 1
        run( () -> table.setRowSelectionInterval( 1, 2 ) );
        // getSelectedRows returns the model rows that were given, not view rows.
        assertArrayEquals( new int[] { 1, 2 }, table.getSelectedRows() );
        // Adding model row 0, which is c and now view row 2, makes three selected rows.
        run( () -> table.addRowSelectionInterval( 0, 0 ) );
        assertEquals( 3, table.getSelectedRowCount() );
    }

    @Test
    public void expandableComponentRemembersItsStatePerKey() throws Exception
    {
        // The key is unique to each run, so a state stored by an earlier run cannot make the
        // section start expanded.
        String key = "section" + System.nanoTime();
        ExpandableComponent section = onEdt( () -> new ExpandableComponent( key, false ) );
        JLabel content = new JLabel( "content" );
        run( () -> {
            section.addTitle( new JLabel( "Title" ) );
            section.addContent( content );
        } );
        assertFalse( content.isVisible() );
        // A mouse press on the expand label opens the section and shows its content.
        run( () -> section.getExpandLabel().dispatchEvent( new MouseEvent( section.getExpandLabel(), MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false ) ) );
        assertTrue( section.isExpanded() );
        assertTrue( content.isVisible() );
        // A new component with the same key starts expanded even though false is passed, while a
        // component with another key does not.
        assertTrue( onEdt( () -> new ExpandableComponent( key, false ) ).isExpanded() );
        assertFalse( onEdt( () -> new ExpandableComponent( "other" + key, false ) ).isExpanded() );
    }

    @Test
    public void titlePanelShowsTitleDescriptionIconAndPaintsItsGradient() throws Exception
    {
        InetTitlePanel panel = onEdt( () -> new InetTitlePanel( "Title", "Description", IconCache.getIcon( IconCache.ICON_INFO ) ) );
        JLabel title = find( panel, JLabel.class, l -> "InetTitlePanel.Title".equals( l.getName() ) );
        assertEquals( "Title", title.getText() );
        assertTrue( find( panel, JLabel.class, l -> "InetTitlePanel.Description".equals( l.getName() ) ).getText().contains( "Description" ) );
        // The panel asks for a height of at least 65 pixels.
        assertTrue( panel.getPreferredSize().height >= 65 );
        BufferedImage image = new BufferedImage( 400, 80, BufferedImage.TYPE_INT_ARGB );
        run( () -> {
            panel.setSize( 400, 80 );
            panel.doLayout();
            panel.paint( image.createGraphics() );
        } );
        // The pixel at x 2 in the middle row is not transparent, so painting fills the panel from
        // its left edge.
        assertTrue( new Color( image.getRGB( 2, 40 ), true ).getAlpha() > 0 );
        // the edge of the title panel is at its top
        Insets insets = ((javax.swing.JComponent)panel.getComponent( 0 )).getBorder().getBorderInsets( panel.getComponent( 0 ) );
        // The border of the first child has inset only at the top and none at the bottom.
        assertTrue( insets.top > 0 );
        assertEquals( 0, insets.bottom );
    }

    @Test
    public void buttonFactoryMakesToolBarToggleSmallAndDropDownButtons() throws Exception
    {
        AbstractAction action = new AbstractAction( "Run" )
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
            }
        };
        JToolBar bar = onEdt( () -> ButtonFactory.createFixedToolBar( JToolBar.HORIZONTAL ) );
        run( () -> bar.add( action ) );
        // Actions added to this tool bar come back as toggle buttons.
        assertTrue( bar.getComponent( 0 ) instanceof JToggleButton );
        JButton tool = onEdt( () -> ButtonFactory.createToolBarButton( action, "tip" ) );
        // A tool bar button has a preferred size of 26 by 26 and keeps the given tooltip.
        assertEquals( new Dimension( 26, 26 ), tool.getPreferredSize() );
        assertEquals( "tip", tool.getToolTipText() );
        JToggleButton toggle = onEdt( () -> ButtonFactory.createToggleButton( action, "tip" ) );
        run( toggle::doClick );
        assertTrue( toggle.isSelected() );
        JButton small = onEdt( () -> ButtonFactory.createSmallButton( action, "tip" ) );
        // A small button has a preferred size of 16 by 16.
        assertEquals( new Dimension( 16, 16 ), small.getPreferredSize() );
        JButton invoke = onEdt( () -> LaF.BUTTONFACTORY.createPlainButton( "Run" ) );
        JButton arrow = onEdt( () -> LaF.BUTTONFACTORY.createPlainButton( "v" ) );
        // Once the two buttons are combined, the invoke button takes the 26 by 26 tool bar size,
        // and hovering over the arrow makes the invoke button paint its border as well.
        run( () -> ButtonFactory.createDropDownButton( invoke, arrow ) );
        assertEquals( new Dimension( 26, 26 ), invoke.getPreferredSize() );
        run( () -> arrow.dispatchEvent( new MouseEvent( arrow, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false ) ) );
        assertTrue( invoke.isBorderPainted() );
    }

    @Test
    public void dialogFactoryAsksAndShowsErrors() throws Exception
    {
        int[] answer = new int[1];
        // The confirm dialog blocks until it is answered, so it is opened with invokeLater while
        // the test finds it and clicks No.
        SwingUtilities.invokeLater( () -> answer[0] = LaF.DIALOGFACTORY.showConfirmDialog( null, "Sure?", "Question", JOptionPane.YES_NO_OPTION ) );
        Window question = waitForWindow( "Question" );
        run( () -> find( question, JButton.class, b -> "No".equals( b.getText() ) ).doClick() );
        waitFor( () -> answer[0] == JOptionPane.NO_OPTION );
        // The error dialog is opened the same way, and the message has to appear in a label of the
        // window titled Failure.
        SwingUtilities.invokeLater( () -> LaF.DIALOGFACTORY.showErrorMessageDialog( null, "It failed", "Failure", JOptionPane.ERROR_MESSAGE, new IllegalStateException() ) );
        Window error = waitForWindow( "Failure" );
        assertNotNull( find( error, JLabel.class, l -> "It failed".equals( l.getText() ) ) );
    }

    @Test
    public void fileChooserFactoryUsesTheDefinitionAndRefusesDeniedFiles() throws Exception
    {
        // The global factory is replaced by one whose chooser returns the preset file without
        // showing anything; the finally block puts the original back.
        DefaultFileChooserFactory original = LaF.FILECHOOSERFACTORY;
        File[] choice = new File[1];
        JFileChooser[] chooser = new JFileChooser[1];
        LaF.FILECHOOSERFACTORY = new DefaultFileChooserFactory()
        {
            @Override
            public JFileChooser createFileChooser()
            {
                chooser[0] = new JFileChooser()
                {
                    @Override
                    public int showDialog( Component parent, String approveButtonText )
                    {
                        // Returns the file preset in choice[0] as the user's pick, with approve as
                        // the result.
                        setSelectedFile( choice[0] );
                        return APPROVE_OPTION;
                    }
                };
                return chooser[0];
            }
        };
        try
        {
            FileChooserDefintion definition = new FileChooserDefintion( "Open", null );
            definition.addFileFilter( "Logs", "*.log" );
            definition.setSelectedFilterName( "Logs" );
            definition.setFileAllowed( true );
            File readable = File.createTempFile( "readable", ".log" );
            choice[0] = readable;
            List<List<File>> results = new java.util.ArrayList<>();
            // Because showDialog returns at once, the callback runs inside this run call, so
            // results already holds one list right after it.
            run( () -> LaF.FILECHOOSERFACTORY.openFileChooser( definition, results::add ) );
            assertEquals( Collections.singletonList( readable ), results.get( 0 ) );
            // The filter description joins the name with its pattern in parentheses.
            assertEquals( "Logs (*.log)", chooser[0].getFileFilter().getDescription() );
            assertTrue( chooser[0].getFileFilter().accept( readable ) );
            assertFalse( chooser[0].getFileFilter().accept( new File( "x.txt" ) ) );
            // The extension lookup ignores case, so LOG finds Logs.
            assertEquals( "Logs", definition.getNameForExtension( "LOG" ) );

            // a save dialog needs a folder that can be written
            definition.setSaveDialog( true );
            // The folder does not exist, so saving is refused with an Access denied window, and
            // once it is closed the callback gets an empty list.
            choice[0] = new File( new File( "/no/such/folder" ), "denied.log" );
            SwingUtilities.invokeLater( () -> LaF.FILECHOOSERFACTORY.openFileChooser( definition, results::add ) );
            Window denied = waitForWindow( "Access denied" );
            run( denied::dispose );
            waitFor( () -> results.size() == 2 && results.get( 1 ).isEmpty() );
            readable.delete();
        }
        finally
        {
            LaF.FILECHOOSERFACTORY = original;
        }
    }

    @Test
    public void layoutsPlaceTheirComponents() throws Exception
    {
        run( () -> {
            // the tool bar layout breaks into rows and keeps its places when laid out again
            JPanel bar = new JPanel( new ToolBarLayout() );
            bar.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
            for( int i = 0; i < 4; i++ )
            {
                JButton button = new JButton( "B" );
                button.setPreferredSize( new Dimension( 40, 20 ) );
                button.setMinimumSize( new Dimension( 40, 20 ) );
                bar.add( button );
            }
            // The width of 100 minus the borders of 5 on each side leaves 90, enough for two 40
            // wide buttons per row, so button 2 starts the second row at x 5 and at y of at least
            // 5 + 20 = 25.
            bar.setSize( 100, bar.getLayout().minimumLayoutSize( bar ).height );
            bar.getLayout().minimumLayoutSize( bar );
            bar.doLayout();
            Rectangle first = bar.getComponent( 2 ).getBounds();
            // Laying out a second time has to give button 2 the same bounds.
            bar.doLayout();
            assertEquals( first, bar.getComponent( 2 ).getBounds() );
            assertEquals( 5, first.x );
            assertTrue( first.toString(), first.y >= 25 );

            // a hidden component takes no place and a taller one that wraps does not count for
            // the row it leaves, so the first row keeps the height of its own components
            JPanel rows = new JPanel( new ToolBarLayout() );
            rows.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
            for( int height : new int[] { 20, 40, 20, 40 } )
            {
                JButton button = new JButton( "B" );
                button.setMinimumSize( new Dimension( 40, height ) );
                rows.add( button );
            }
            // With button 1 hidden, button 2 moves up beside button 0 (40 + 40 fits into 90), and
            // the 40 high button 3 wraps, so both buttons in the first row stay at y 5.
            rows.getComponent( 1 ).setVisible( false );
            rows.setSize( 100, 100 );
            rows.getLayout().minimumLayoutSize( rows );
            rows.doLayout();
            assertEquals( 5, rows.getComponent( 0 ).getY() );
            assertEquals( 5, rows.getComponent( 2 ).getY() );

            // the line breaking flow layout reports the smallest component as its minimum
            JPanel flow = new JPanel( new LineBreakingFlowLayout( FlowLayout.LEFT, 10, 10 ) );
            JLabel small = new JLabel( "x" );
            small.setPreferredSize( new Dimension( 30, 10 ) );
            JLabel big = new JLabel( "y" );
            big.setPreferredSize( new Dimension( 50, 40 ) );
            flow.add( small );
            flow.add( big );
            // The minimum is the 30 by 10 label alone, not the two labels put together.
            assertEquals( new Dimension( 30, 10 ), flow.getLayout().minimumLayoutSize( flow ) );
            // With gaps of 10, the labels need 10 + 30 + 10 + 50 + 10 = 110, more than 70, so big
            // wraps to a lower row.
            flow.setSize( 70, 200 );
            flow.doLayout();
            assertTrue( big.getY() > small.getY() );

            // the grid layouts keep the preferred sizes in their cells
            for( java.awt.LayoutManager grid : new java.awt.LayoutManager[] { new ScaledGridLayout( 1, 2, 0, 0 ), new NonStretchingGridLayout( 1, 2 ) } )
            {
                JPanel panel = new JPanel( grid );
                JLabel a = new JLabel( "a" );
                a.setPreferredSize( new Dimension( 20, 10 ) );
                panel.add( a );
                panel.add( new JLabel( "b" ) );
                panel.setSize( 200, 100 );
                panel.doLayout();
                // In a 200 by 100 panel split into two cells, label a keeps its preferred 20 by 10
                // instead of filling its cell.
                assertEquals( new Dimension( 20, 10 ), a.getSize() );
            }
        } );
    }

    @Test
    public void imagesAndIconsAreLoadedAndCached() throws Exception
    {
        RetinaImageIcon icon = ImageUtils.getImageIcon( IconCache.ICON_WARNING, IconCache.class );
        assertNotNull( icon );
        // The warning icon is 14 pixels wide and is not a retina image.
        assertEquals( 14, icon.getIconWidth() );
        assertFalse( icon.isRetinaImage() );
        // A second lookup returns the very same instance, which shows that icons are cached.
        assertTrue( icon == ImageUtils.getImageIcon( IconCache.ICON_WARNING, IconCache.class ) );
        assertNotNull( IconCache.getIcon( "searchdelete.png" ) );
        // ICON_EMPTY yields no icon, and a missing file yields null instead of an error.
        assertNull( IconCache.getIcon( IconCache.ICON_EMPTY ) );
        assertNull( ImageUtils.getImageIcon( "missing.png", IconCache.class ) );
        assertEquals( 16, ImageUtils.getImage( "images/edit.png", com.inet.swing.configuration.util.GUIUtils.class ).getWidth() );
    }

    @Test
    public void swingFunctionsOrderButtonsAndMakeBordersSizesAndColors() throws Exception
    {
        run( () -> {
            JButton ok = new JButton( "OK" ), cancel = new JButton( "Cancel" ), help = new JButton( "Help" );
            ok.setName( "inet.lib.ok" );
            cancel.setName( "inet.lib.cancel" );
            help.setName( "inet.lib.help" );
            JButton[] buttons = { help, cancel, ok };
            // sortButtons orders the buttons by name to ok, cancel, help, whatever order they were
            // given in.
            SwingFunctions.sortButtons( buttons );
            assertEquals( Arrays.asList( ok, cancel, help ), Arrays.asList( buttons ) );

            JLabel label = new JLabel();
            label.setBorder( SwingFunctions.createSideBorder( SwingFunctions.BORDER_LEFT ) );
            Insets insets = label.getInsets();
            // A left side border gives an inset on the left only.
            assertTrue( insets.left > 0 && insets.top == 0 && insets.right == 0 && insets.bottom == 0 );

            SwingFunctions.setFixedSize( label, 30, 12 );
            assertEquals( new Dimension( 30, 12 ), label.getPreferredSize() );
            // setFixedSize sets both the preferred size and the maximum size.
            assertEquals( new Dimension( 30, 12 ), label.getMaximumSize() );

            // Even when both colours are white, the contrasted colour differs from white.
            Color contrast = SwingFunctions.createContrastedColor( Color.WHITE, Color.WHITE );
            assertTrue( SwingFunctions.distance( contrast, Color.WHITE ) > 0 );
        } );

        // attribute sets, also an empty one, come back from their bytes
        SimpleAttributeSet bold = new SimpleAttributeSet();
        StyleConstants.setBold( bold, true );
        // Encoding and then decoding keeps the bold attribute, and an empty set comes back with no
        // attributes.
        assertTrue( bold.isEqual( SwingFunctions.decodeAttributeSet( SwingFunctions.encodeAttributeSet( bold ) ) ) );
        assertEquals( 0, SwingFunctions.decodeAttributeSet( SwingFunctions.encodeAttributeSet( SimpleAttributeSet.EMPTY ) ).getAttributeCount() );

        // a window without owner is centered on the screen
        run( () -> {
            JFrame frame = new JFrame( "Centered" );
            frame.add( new JLabel( "Centered" ) );
            LaF.center( frame );
            // After centering, the frame has its preferred size, so center also sizes a window
            // that was never packed.
            assertEquals( frame.getPreferredSize(), frame.getSize() );
        } );
    }
}
