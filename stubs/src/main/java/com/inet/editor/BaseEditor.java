// Stand-in for the host's HTML editor: a read-only HTML view on Swing's HTML kit.
package com.inet.editor;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import com.inet.editor.handler.HyperlinkHandler;
import com.inet.html.InetHtmlDocument;

/**
 * A panel showing HTML in a scrolled text pane. Each text gets a new {@link InetHtmlDocument} on the base URL.
 */
public class BaseEditor extends JPanel
{
    /**
     * Told when a text is loaded and laid out.
     */
    public interface TextLoadListener
    {
        /**
         * @param doc the loaded document
         */
        void notifyTextLoaded( Document doc );
    }

    private final JTextPane              editor = new JTextPane();

    private final HTMLEditorKit          kit    = new HTMLEditorKit()
                                                {
                                                    @Override
                                                    public Document createDefaultDocument()
                                                    {
                                                        StyleSheet styles = new StyleSheet();
                                                        styles.addStyleSheet( getStyleSheet() );
                                                        InetHtmlDocument doc = new InetHtmlDocument( styles );
                                                        doc.setParser( getParser() );
                                                        doc.setAsynchronousLoadPriority( -1 );
                                                        return doc;
                                                    }
                                                };

    private final List<TextLoadListener> listeners = new CopyOnWriteArrayList<>();

    private HyperlinkHandler             hyperlinkHandler;

    private URL                          base;

    /**
     * @param readOnly true to view only
     * @param toolbar true for a format tool bar, which this stand-in does not offer
     * @param statusbar true for a status bar, which this stand-in does not offer
     * @param scrollable true to scroll the text
     */
    public BaseEditor( boolean readOnly, boolean toolbar, boolean statusbar, boolean scrollable )
    {
        super( new BorderLayout() );
        editor.setEditorKit( kit );
        editor.setEditable( !readOnly );
        editor.addHyperlinkListener( e -> {
            if( hyperlinkHandler != null )
            {
                if( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED )
                {
                    hyperlinkHandler.processActivated( e );
                }
                else if( e.getEventType() == HyperlinkEvent.EventType.ENTERED )
                {
                    hyperlinkHandler.processEntered( e );
                }
                else
                {
                    hyperlinkHandler.processExited( e );
                }
            }
        } );
        add( scrollable ? new JScrollPane( editor ) : editor, BorderLayout.CENTER );
    }

    /**
     * @return the text pane
     */
    public JTextPane getEditor()
    {
        return editor;
    }

    /**
     * @param handler the handler of the link events
     */
    public void setCustomHyperlinkHandler( HyperlinkHandler handler )
    {
        this.hyperlinkHandler = handler;
    }

    /**
     * @param base the URL relative links and images resolve against
     */
    public void setBase( URL base )
    {
        this.base = base;
    }

    /**
     * @param listener told when a text is loaded
     */
    public void addTextLoadListener( TextLoadListener listener )
    {
        listeners.add( listener );
    }

    /**
     * @param listener no longer told
     */
    public void removeTextLoadListener( TextLoadListener listener )
    {
        listeners.remove( listener );
    }

    /**
     * Shows an HTML text; the load listeners are told once it is laid out.
     * @param html the HTML
     * @param scrollToTop true to show the start of the text
     */
    public void setText( String html, boolean scrollToTop )
    {
        InetHtmlDocument doc = (InetHtmlDocument)kit.createDefaultDocument();
        doc.setBase( base );
        try
        {
            kit.read( new StringReader( html ), doc, 0 );
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }
        catch( BadLocationException e )
        {
            throw new IllegalStateException( e );
        }
        editor.setDocument( doc );
        if( scrollToTop )
        {
            editor.setCaretPosition( 0 );
        }
        SwingUtilities.invokeLater( () -> {
            for( TextLoadListener listener : listeners )
            {
                listener.notifyTextLoaded( doc );
            }
        } );
    }
}
