/*
 * Tests the search in the control dialog end to end: each test builds a dialog or a bare panel,
 * enters a query, picks a matching SearchEntry and then waits until the page, tab, list row, table
 * row, section or highlight that the hit points to is revealed. The choose helper types into the
 * SearchTextField, waits through shownHit until a showing list named SearchPopuplist holds a
 * matching entry, and then selects that entry and clicks it. Swing work goes through run and
 * onEdt, and later effects are awaited with waitFor instead of being read at once. The windows of
 * each test are disposed afterwards, so the window scan in shownHit only meets popups of the
 * current test.
 */
package com.inet.swing.search;

import static com.inet.swing.SwingTestUtil.find;
import static com.inet.swing.SwingTestUtil.findAll;
import static com.inet.swing.SwingTestUtil.named;
import static com.inet.swing.SwingTestUtil.onEdt;
import static com.inet.swing.SwingTestUtil.run;
import static com.inet.swing.SwingTestUtil.waitFor;
import static com.inet.swing.SwingTestUtil.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Test;

import com.inet.example.SettingsExample;
import com.inet.swing.JSortedTable;
import com.inet.swing.configuration.renderer.CategoryButton;
import com.inet.swing.control.Control;
import com.inet.swing.control.ControlDialog;
import com.inet.swing.control.ControlManager;
import com.inet.swing.control.ControlPanel;
import com.inet.swing.control.Message;
import com.inet.swing.widgets.ExpandableComponent;

/**
 * The search field of the control dialog: hits of every page, and what choosing a hit reveals.
 */
public class InDialogSearchTest
{
    @After
    public void close() throws Exception
    {
        // Disposes every window, including popups and editor windows opened by a hit, so that
        // shownHit and waitForWindow in the next test do not find them.
        run( () -> Arrays.stream( Window.getWindows() ).forEach( Window::dispose ) );
    }

    private static ControlManager manager( Control... controls )
    {
        // The commit, rollback and apply overrides all return true, verify returns no message and
        // help is null, so a dialog can be shown and searched without any saving logic behind it.
        return new ControlManager( controls )
        {
            @Override
            public boolean commit()
            {
                return true;
            }

            @Override
            public boolean rollback()
            {
                return true;
            }

            @Override
            public String help()
            {
                return null;
            }

            @Override
            public Message verify( boolean onCommit )
            {
                return null;
            }

            @Override
            public boolean apply()
            {
                return true;
            }
        };
    }

    private static ControlDialog show( ControlDialog dialog )
    {
        // The dialog must be non-modal, because a modal dialog would block the calling thread
        // inside setVisible and the test could never type into it.
        dialog.setModal( false );
        dialog.setVisible( true );
        return dialog;
    }

    /** Types into the search field and chooses the first hit whose text in the list contains the given text. */
    private static void choose( ControlDialog dialog, String search, String hit ) throws Exception
    {
        // The predicate accepts any SearchTextField, so the dialog is searched through the one
        // that find returns.
        SearchTextField field = onEdt( () -> find( dialog, SearchTextField.class, f -> true ) );
        // These one-element arrays let the condition passed to waitFor hand the found list and
        // index back, because a lambda can only capture effectively final locals.
        JList<?>[] list = new JList<?>[1];
        int[] index = new int[1];
        run( () -> field.setText( search ) );
        // The hit is awaited and not read right after setText, because the popup list only fills
        // after the text has changed.
        waitFor( () -> shownHit( hit, list, index ) );
        run( () -> {
            // The entry is selected before the click because the click carries no real position,
            // so the selection alone marks which entry is chosen.
            list[0].setSelectedIndex( index[0] );
            list[0].dispatchEvent( new MouseEvent( list[0], MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false ) );
        } );
    }

    /** Finds the hit in a showing search popup and stores its list and index. */
    private static boolean shownHit( String hit, JList<?>[] list, int[] index )
    {
        // Every window is scanned, not only the dialog, because the search popup may be shown in a
        // window of its own.
        for( Window window : Window.getWindows() )
        {
            // Only a showing list with the popup's name counts, so a hidden popup left over from
            // an earlier query is skipped.
            for( JList<?> l : findAll( window, JList.class, l -> "SearchPopuplist".equals( l.getName() ) && l.isShowing() ) )
            {
                for( int i = 0; i < l.getModel().getSize(); i++ )
                {
                    Object entry = l.getModel().getElementAt( i );
                    // The hit is matched with contains on toString, so callers can pass a fragment
                    // of the rendered text, including markup such as Plugins</b> &lt; Data and
                    // plugins, and the first match in model order wins.
                    if( entry instanceof SearchEntry && entry.toString().contains( hit ) )
                    {
                        list[0] = l;
                        index[0] = i;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean highlighted( Component component )
    {
        JRootPane root = SwingUtilities.getRootPane( component );
        // This gives false for a component that is not yet inside a root pane, so waitFor keeps
        // waiting until the editor window holds it and its glass pane is a visible HighlightPane.
        return root != null && root.getGlassPane() instanceof HighlightPane && root.getGlassPane().isVisible();
    }

    /** Whether the glass pane of the component's window highlights the given area of the component. */
    @SuppressWarnings( "unchecked" )
    private static boolean highlights( JComponent component, Rectangle area ) throws Exception
    {
        // highlightAreas is a private field of HighlightPane and is read through reflection; the
        // check below treats each entry as a marker whose parent is the highlighted component and
        // whose bounds are the highlighted area.
        Field areas = HighlightPane.class.getDeclaredField( "highlightAreas" );
        areas.setAccessible( true );
        Component pane = SwingUtilities.getRootPane( component ).getGlassPane();
        return pane instanceof HighlightPane && ((List<JComponent>)areas.get( pane )).stream()
                        .anyMatch( c -> c.getParent() == component && area.equals( c.getBounds() ) );
    }

    /** A table sorted by its row sorter on the first column, with that column moved behind the second. */
    private static JTable sortedWithMovedColumn()
    {
        // In the model, row 0 is kilo/one and row 1 is alpha/two, with Code as column 0 and Word
        // as column 1.
        JTable table = new JTable( new DefaultTableModel( new Object[][] { { "kilo", "one" }, { "alpha", "two" } }, new Object[] { "Code", "Word" } ) );
        table.setAutoCreateRowSorter( true );
        // The first toggle sorts Code ascending, so alpha comes first and model row 1 becomes view
        // row 0.
        table.getRowSorter().toggleSortOrder( 0 );
        // After the move, Word is view column 0, so the cell holding two is at view (0,0) while it
        // sits at model (1,1).
        table.moveColumn( 0, 1 );
        return table;
    }

    @Test
    public void aPropertyHitOpensItsCategoryAndHighlightsTheProperty() throws Exception
    {
        ControlDialog dialog = onEdt( () -> show( SettingsExample.createDialog() ) );
        List<Boolean> clickedOnEventThread = new CopyOnWriteArrayList<>();
        // The listener records whether the cat.connection category button fired on the event
        // dispatch thread; the assertion below expects exactly one press, and that press on that
        // thread.
        run( () -> named( (Component)dialog.getControlManager().getControl( 0 ), CategoryButton.class, "cat.connection" )
                        .addActionListener( e -> clickedOnEventThread.add( SwingUtilities.isEventDispatchThread() ) ) );
        choose( dialog, "proxy host", "Proxy host" );
        // The property hit has to open the editor window titled Connection, and the proxyHost
        // component in it has to end up highlighted.
        Window editor = waitForWindow( "Connection" );
        Component proxyHost = onEdt( () -> named( editor, Component.class, "proxyHost" ) );
        waitFor( () -> highlighted( proxyHost ) );
        assertEquals( Arrays.asList( true ), clickedOnEventThread );

        // a hit on the second page, once it was shown, switches to it
        run( editor::dispose );
        ControlManager manager = dialog.getControlManager();
        // Page 1 is shown once and page 0 is then selected again, so the hit on the second page
        // has to switch away from the current page.
        run( () -> manager.setSelected( manager.getControl( 1 ) ) );
        run( () -> manager.setSelected( manager.getControl( 0 ) ) );
        choose( dialog, "plugins", "Plugins</b> &lt; Data and plugins" );
        waitFor( () -> dialog.getControlManager().getSelected() == dialog.getControlManager().getControl( 1 ) );
    }

    /** A page with a tab, a list, sorted tables, a collapsed and an empty section. */
    private static class Page extends ControlPanel
    {
        private final JTabbedPane         tabs     = new JTabbedPane();

        private final JList<String>       list     = new JList<>( new String[] { "alpha", "bravo", "charlie" } );

        /**
         * JSortedTable reports selected rows as model rows: once the table is sorted, yankee is
         * model row 2 but view row 1, so the test waits for row 2 and checks that view row 1 is
         * visible.
         */
        private final JSortedTable        table    = new JSortedTable( new DefaultTableModel( new Object[][] { { "zulu" }, { "xray" }, { "yankee" } }, new Object[] { "Name" } ) );

        /**
         * The section starts collapsed, so its content label Hidden setting stays hidden until a
         * hit expands it.
         */
        private final ExpandableComponent section  = new ExpandableComponent( false );

        private final JTable              plain    = sortedWithMovedColumn();

        Page()
        {
            super( "Widgets" );
            tabs.addTab( "General", new JLabel( "general" ) );
            tabs.addTab( "Network", new JLabel( "Gateway address" ) );
            section.addTitle( new JLabel( "More" ) );
            section.addContent( new JLabel( "Hidden setting" ) );
            add( tabs );
            add( list );
            add( new JScrollPane( table ) );
            add( section );
            add( new JScrollPane( plain ) );
            // This ExpandableComponent has neither a title nor any content, and the page still has
            // to be searchable with it present.
            add( new ExpandableComponent( false ) );
        }
    }

    @Test
    public void choosingAHitRevealsIt() throws Exception
    {
        Page page = new Page();
        // The anonymous second page holds nothing and gives the dialog a page to switch away from.
        ControlManager manager = manager( page, new ControlPanel( "Other" ) {} );
        Searcher searcher = new Searcher();
        ControlDialog dialog = onEdt( () -> {
            ControlDialog created = ControlDialog.create( manager, null, "Widgets", "North" );
            created.setSearcher( searcher );
            return show( created );
        } );
        // Page 1 is selected first, so every hit on Page also has to select the Widgets page.
        run( () -> manager.setSelected( manager.getControl( 1 ) ) );

        // Gateway address is on the Network tab, which is index 1, so the hit has to select both
        // the page and that tab.
        choose( dialog, "gateway", "Gateway address" );
        waitFor( () -> manager.getSelected() == page && page.tabs.getSelectedIndex() == 1 );

        choose( dialog, "bravo", "bravo" );
        waitFor( () -> "bravo".equals( page.list.getSelectedValue() ) );

        // a hit in a sorted table selects and shows its row of the view
        run( () -> page.table.getTableHeader().dispatchEvent( new MouseEvent( page.table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false ) ) );
        // The searcher is updated after the header click has sorted the table, so that the search
        // runs on the sorted view.
        run( searcher::update );
        // The loop runs twice and clears the selection each time, so the second pass shows that
        // choosing the same hit again selects the row again.
        for( int i = 0; i < 2; i++ )
        {
            run( () -> page.table.clearSelection() );
            choose( dialog, "yankee", "yankee" );
            waitFor( () -> page.table.getSelectedRow() == 2 );
        }
        JTable table = page.table;
        assertTrue( onEdt( table::getVisibleRect ).intersects( onEdt( () -> table.getCellRect( 1, 0, true ) ) ) );

        choose( dialog, "hidden", "Hidden setting" );
        waitFor( page.section::isExpanded );

        // a hit in a table with a row sorter and a moved column selects and highlights the cell of the view
        choose( dialog, "two", "two" );
        // two sits in model row 1 and model column 1, but in view row 0 and view column 0, so both
        // the selection and the highlighted cell rect (0,0) are in view coordinates.
        waitFor( () -> page.plain.getSelectedRow() == 0 );
        waitFor( () -> highlights( page.plain, page.plain.getCellRect( 0, 0, true ) ) );
    }

    @Test
    public void searchUtilsRevealsHitsAlike() throws Exception
    {
        // These are the same reveal checks, made here through SearchUtils entries on a plain frame
        // that has no dialog and no Searcher.
        JSortedTable sorted = new JSortedTable( new DefaultTableModel( new Object[][] { { "zulu" }, { "xray" }, { "yankee" } }, new Object[] { "Name" } ) );
        JTable plain = sortedWithMovedColumn();
        JButton far = new JButton( "far" );
        JPanel tall = new JPanel( null );
        tall.setPreferredSize( new Dimension( 100, 1000 ) );
        // The button sits at y 400 inside a panel 1000 high, while the scroll pane is only 100
        // high, so it starts out of view.
        far.setBounds( 0, 400, 100, 20 );
        tall.add( far );
        JScrollPane scroll = new JScrollPane( tall );
        scroll.setPreferredSize( new Dimension( 150, 100 ) );
        JPanel content = new JPanel();
        content.add( new JScrollPane( sorted ) );
        content.add( new JScrollPane( plain ) );
        // The list holds a null element next to delta, and an empty ExpandableComponent is added
        // as well; getSearchEntries runs over both.
        content.add( new JList<>( new String[] { "delta", null } ) );
        content.add( new ExpandableComponent( false ) );
        content.add( scroll );
        run( () -> {
            JFrame frame = new JFrame( "SearchUtils" );
            frame.setContentPane( content );
            frame.pack();
            frame.setVisible( true );
            sorted.getTableHeader().dispatchEvent( new MouseEvent( sorted.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false ) );
        } );
        List<SearchEntry> entries = onEdt( () -> new SearchUtils().getSearchEntries( content ) );
        SearchEntry yankee = entries.stream().filter( e -> "yankee".equals( e.getText() ) ).findFirst().get();
        for( int i = 0; i < 2; i++ )
        {
            run( sorted::clearSelection );
            run( yankee::show );
            waitFor( () -> sorted.getSelectedRow() == 2 );
        }
        SearchEntry two = entries.stream().filter( e -> "two".equals( e.getText() ) ).findFirst().get();
        run( two::show );
        waitFor( () -> plain.getSelectedRow() == 0 );
        waitFor( () -> highlights( plain, plain.getCellRect( 0, 0, true ) ) );
        run( entries.stream().filter( e -> "far".equals( e.getText() ) ).findFirst().get()::show );
        // An empty visible rect means the button was clipped away, so a non-empty one shows that
        // the scroll pane scrolled it into view.
        waitFor( () -> !far.getVisibleRect().isEmpty() );
    }

    @Test
    public void aDialogWithOneConfigurationPageIsSearchable() throws Exception
    {
        // The manager has a single ConfigurationPanel page, which covers a dialog with only one
        // configuration page.
        ControlManager manager = manager( new com.inet.swing.configuration.view.ConfigurationPanel( "Only", null ) );
        Searcher searcher = new Searcher();
        // The dialog is created but never shown; the searcher is expected to report hits all the
        // same.
        run( () -> ControlDialog.create( manager, null, "Only", "West" ).setSearcher( searcher ) );
        java.util.List<Object> hits = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Hits arrive as the new value of a match property change, which is a ListModel whose
        // elements are copied into a copy-on-write list because the listener fills it while
        // waitFor reads it.
        searcher.addPropertyChangeListener( e -> {
            if( "match".equals( e.getPropertyName() ) )
            {
                javax.swing.ListModel<?> model = (javax.swing.ListModel<?>)e.getNewValue();
                for( int i = 0; i < model.getSize(); i++ )
                {
                    hits.add( model.getElementAt( i ) );
                }
            }
        } );
        searcher.search( "proxy host", false );
        waitFor( () -> hits.stream().anyMatch( hit -> hit instanceof SearchEntry && "Proxy host".equals( ((SearchEntry)hit).getText() ) ) );
    }
}
