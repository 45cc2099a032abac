/*
 * Drives the help viewer through the Swing event thread. open() asks the help manager for a key
 * and keeps the window titled Help and its first text pane. The tests then click buttons, follow
 * links and type searches, and use waitFor to poll the pane, the tree and the viewport until the
 * expected state appears. Components are looked up again by type or text each time because the
 * viewer fills its contents in the background. The last test calls the term highlighter directly,
 * with no window.
 */
package com.inet.help.swing;

import static com.inet.swing.SwingTestUtil.find;
import static com.inet.swing.SwingTestUtil.onEdt;
import static com.inet.swing.SwingTestUtil.run;
import static com.inet.swing.SwingTestUtil.waitFor;
import static com.inet.swing.SwingTestUtil.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.inet.plugin.help.HelpPage;
import com.inet.plugin.help.HelpSearchRecord;
import com.inet.swing.search.SearchTextField;

/**
 * The help viewer as HelpManager opens it for a help key.
 */
public class HelpViewerTest
{
    private Window    help;

    private JTextPane page;

    private void open( String key ) throws Exception
    {
        run( () -> HelpManager.showHelp( key, null ) );
        help = waitForWindow( "Help" );
        // The first JTextPane in a depth-first walk of the window is taken as the page, and every
        // later text check reads it.
        page = onEdt( () -> find( help, JTextPane.class, t -> true ) );
    }

    private void waitForPage( String text ) throws Exception
    {
        // Polls on the event thread every 50 ms for up to 10 seconds, so a page that loads late
        // still passes.
        waitFor( () -> page.getText().contains( text ) );
    }

    /** The contents tree, which is built again when the pages are loaded. */
    private JTree tree()
    {
        return find( help, JTree.class, t -> true );
    }

    private void click( String button ) throws Exception
    {
        run( () -> find( help, JButton.class, b -> button.equals( b.getText() ) ).doClick() );
    }

    private void follow( String href ) throws Exception
    {
        // The href is resolved against the shown document's base URL, as a link inside the page
        // would be, and is sent as an ACTIVATED event, the kind a click on a link fires.
        URL url = new URL( ((HTMLDocument)page.getDocument()).getBase(), href );
        run( () -> page.fireHyperlinkUpdate( new HyperlinkEvent( page, HyperlinkEvent.EventType.ACTIVATED, url ) ) );
    }

    private int scrolled()
    {
        // Vertical offset of the viewport around the page; 0 means the top of the page is shown.
        return ((JViewport)SwingUtilities.getAncestorOfClass( JViewport.class, page )).getViewPosition().y;
    }

    @Test
    public void helpKeyOpensItsPageAndTheViewerNavigates() throws Exception
    {
        open( "config-logging" );
        waitForPage( "log files are written" );

        // the contents tree lists the pages and a click shows one
        waitFor( () -> {
            // Expanding a row adds its children as rows, so the loop rereads getRowCount, and the
            // condition repeats until all 7 rows of the fully expanded tree show.
            for( int row = 0; row < tree().getRowCount(); row++ )
            {
                tree().expandRow( row );
            }
            return tree().getRowCount() == 7;
        } );
        JTree tree = onEdt( this::tree );
        run( () -> {
            for( int row = 0; row < tree.getRowCount(); row++ )
            {
                TreePath path = tree.getPathForRow( row );
                Object page = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
                if( page instanceof HelpPage && "searching".equals( ((HelpPage)page).getKey() ) )
                {
                    tree.setSelectionPath( path );
                }
            }
        } );
        waitForPage( "Type words in the search field" );

        // back and forward walk the history
        click( "Back" );
        waitForPage( "log files are written" );
        click( "Forward" );
        waitForPage( "Type words in the search field" );

        // a link opens another page, an anchor link scrolls to the anchor
        follow( "connection.html" );
        waitForPage( "host name and the port" );
        // A link to another page must show it from the top, while the anchor link next must move
        // the view without loading a different page.
        assertEquals( 0, (int)onEdt( this::scrolled ) );
        follow( "#proxy" );
        waitFor( () -> scrolled() > 0 );
        assertTrue( page.getText().contains( "host name and the port" ) );

        // images are served from the help pages
        follow( "configuration.html" );
        waitForPage( "holds the settings of the server" );
        // The image URL is built from the same base as the page, so the relative path resolves the
        // way an img tag in the page would.
        try( InputStream image = new URL( ((HTMLDocument)page.getDocument()).getBase(), "images/overview.png" ).openStream() )
        {
            assertEquals( 0x89, image.read() );
        }

        // a new viewer of the language, whose search index is built already, lists the contents too
        Window first = help;
        run( first::dispose );
        // The cloned Locale equals the default but is another object, so the viewer gets the same
        // language through a new instance.
        run( () -> HelpManager.showHelp( "searching", null, (Locale)Locale.getDefault().clone() ) );
        help = waitForWindow( "Help" );
        assertTrue( help != first );
        waitFor( () -> tree().getRowCount() >= 3 );
    }

    @Test
    public void searchListsTheHitsHighlightsTheWordsAndScrollsToTheFirst() throws Exception
    {
        open( "searching" );
        waitForPage( "Type words in the search field" );
        SearchTextField field = onEdt( () -> find( help, SearchTextField.class, f -> true ) );
        // the contents are loaded in the background
        waitFor( () -> tree().getRowCount() >= 3 );
        // Typing starts the search; the tree then holds exactly one row, a HelpSearchRecord for
        // the page with key connection.
        run( () -> field.setText( "through" ) );
        waitFor( () -> {
            Object hit = ((DefaultMutableTreeNode)tree().getPathForRow( 0 ).getLastPathComponent()).getUserObject();
            return tree().getRowCount() == 1 && hit instanceof HelpSearchRecord && "connection".equals( ((HelpSearchRecord)hit).getKey() );
        } );
        waitForPage( "helpPageSearchResult" );
        // Whitespace is collapsed first so a line break in the HTML cannot split the span; the
        // pattern asks for a span whose attributes name helpPageSearchResult around the word
        // through.
        assertTrue( page.getText().replaceAll( "\\s+", " " ).matches( ".*<span[^>]*helpPageSearchResult[^>]*>through</span>.*" ) );
        waitFor( () -> scrolled() > 0 );

        // an empty search text shows the contents again
        run( () -> field.setText( "" ) );
        waitFor( () -> tree().getRowCount() > 1 );
        waitFor( () -> !page.getText().contains( "helpPageSearchResult" ) );
    }

    @Test
    public void highlighterMatchesWordStartsContainedTextAndWholeWords()
    {
        TermHighlighter highlighter = new TermHighlighter();
        String text = "help helper the <b title=\"help\">Help</b> &help;";
        // A plain term matches at word starts in any case, as in help, helper and Help, but not
        // inside the title attribute or the &help; entity.
        assertEquals( "[help] [help]er the <b title=\"help\">[Help]</b> &help;", highlighter.highlight( text, "help", "[", "]" ) );
        // The = prefix asks for whole words, so helper no longer matches.
        assertEquals( "[help] helper the <b title=\"help\">[Help]</b> &help;", highlighter.highlight( text, "=help", "[", "]" ) );
        // The * prefix matches the term anywhere in a word, giving h[elp] in each word.
        assertEquals( "h[elp] h[elp]er the <b title=\"help\">H[elp]</b> &help;", highlighter.highlight( text, "*elp", "[", "]" ) );
        // hel is no whole word, so =hel marks nothing.
        assertEquals( "help helper the <b title=\"help\">Help</b> &help;", highlighter.highlight( text, "=hel", "[", "]" ) );
        // elp without * is no word start, so nothing matches.
        assertEquals( "help helper the <b title=\"help\">Help</b> &help;", highlighter.highlight( text, "elp", "[", "]" ) );
    }
}
