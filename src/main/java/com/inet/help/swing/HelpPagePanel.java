/*
 * Shows one help page's HTML in an editor whose base URL uses the internal link protocol, so
 * relative resources resolve through HelpResourceStreamHandler, which fetches them by path from
 * the help plugin's HelpAdminBackdoor. Activated links are passed to
 * HelpWindowCtrl.selectedLinkOnPage. setCurrentPage replaces the text, shows a timed progress
 * monitor for long pages, and registers a load listener that scrolls to a PageLocator and closes
 * the monitor once loading finishes. Only the latest listener and monitor are kept.
 */
package com.inet.help.swing;

import com.inet.annotations.InternalApi;
import com.inet.editor.BaseEditor;
import com.inet.editor.handler.HyperlinkHandler;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.help.HelpAdminBackdoor;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.annotation.Nullable;
import javax.annotation.SuppressFBWarnings;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

/**
 * Shows a help page
 */
@InternalApi
public class HelpPagePanel extends JPanel implements HyperlinkListener {

    /**
     * Receives activated links and supplies the language for the loading message.
     */
    private HelpWindowCtrl windowCtrl;

    /** protocol for internal links */
    public static final String INTERNAL_LINK_PROTOCOL = "dhelp";

    /** base path for internal links */
    public static final String INTERNAL_LINK_BASE_PATH = "/internal";

    private BaseEditor editor;

    /**
     * Base for every page; stays null if constructing it throws.
     */
    private URL helpUrl;

    /**
     * Kept so the next setCurrentPage can remove it, otherwise an older listener would still
     * scroll the newly loaded page.
     */
    private BaseEditor.TextLoadListener textLoadListener;

    /**
     * Non-null only while a long page is loading; the close override resets it to null.
     */
    private ProgressMonitor progressMonitor;

    /**
     * Exists only when the system property runIDE is "true"; otherwise null, and the stream
     * handler then displays no path.
     */
    private JTextField statusField;

    /**
     * @param helpWindowCtrl the controller
     */
    public HelpPagePanel(HelpWindowCtrl helpWindowCtrl) {
        this.setLayout(new BorderLayout());
        if ("true".equalsIgnoreCase(System.getProperties().getProperty("runIDE"))) {
            statusField = new JTextField("");
            statusField.setEditable(false);
            add(statusField, BorderLayout.NORTH);
        }
        try {
            // The handler passed here, not a registered protocol handler, is what lets "dhelp"
            // URLs be opened.
            helpUrl = new URL(INTERNAL_LINK_PROTOCOL, "localhost", 564, INTERNAL_LINK_BASE_PATH, new HelpResourceStreamHandler(statusField));
        } catch (MalformedURLException e1) {
            HelpWindowCtrl.LOGGER.error(e1);
        }
        this.windowCtrl = helpWindowCtrl;
        editor = new BaseEditor(true, false, false, true);
        // The caret scrolls itself into view only while the editor has focus, so unfocused text
        // changes do not move the view.
        editor.getEditor().setCaret(new DefaultCaret() {
            @Override
            protected void adjustVisibility(Rectangle nloc) {
                if (editor.hasFocus()) {
                    super.adjustVisibility(nloc);
                }
            }
        });
        editor.setCustomHyperlinkHandler(new HyperlinkHandler() {

            @Override
            public boolean processExited(HyperlinkEvent e) {
                return false;
            }

            @Override
            public boolean processEntered(HyperlinkEvent e) {
                return false;
            }

            @Override
            public boolean processActivated(HyperlinkEvent e) {
                // Returns true only when the controller handled the link; an exception is logged
                // and false is returned.
                try {
                    windowCtrl.selectedLinkOnPage(e);
                    return true;
                } catch (Exception ex) {
                    HelpWindowCtrl.LOGGER.error(ex);
                }
                return false;
            }
        });
        add(editor, BorderLayout.CENTER);
    }

    /**
     * Sets the current help page
     *
     * @param helpPageContent the help page
     * @param scrollToOnFinish A {@link PageLocator} denoting the position the help page shall be scrolled to after
     * loading has finished. If null, no scroll is performed.
     */
    public void setCurrentPage(String helpPageContent, PageLocator scrollToOnFinish) {
        // Set before the text so relative links and images resolve against the internal URL.
        editor.setBase(helpUrl);
        // Closing also stops that monitor's timer through the close override.
        if (progressMonitor != null) {
            progressMonitor.close();
        }
        // Only pages over 60000 characters get a monitor; the tick delay grows with size, e.g.
        // 120000 characters gives 12 ms.
        if (helpPageContent.length() > 60000) {
            int delay = helpPageContent.length() / 10000;
            Timer timer = new Timer(delay, new ActionListener() {

                private float progress = 0f;

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Grows by 2 until 50, then by a 25th of the remainder, so it nears but never
                    // reaches 100: 50, 52, 53.92, and so on.
                    progress += (progress < 50) ? 2 : (100 - progress) / 25;
                    progressMonitor.setProgress((int)progress);
                }

            });
            progressMonitor = new ProgressMonitor(this, HelpWindowCtrl.MSG.getMsg(windowCtrl.getLanguage(), "HelpActions.Loading"), "", 0, 100) {

                @Override
                public void close() {
                    // Nulling the field makes the load listener skip an already closed monitor.
                    super.close();
                    timer.stop();
                    progressMonitor = null;
                }
            };
            // The dialog appears only if loading still runs after 250 ms.
            progressMonitor.setMillisToDecideToPopup(250);
            progressMonitor.setMillisToPopup(250);
            timer.start();
        }
        if (textLoadListener != null) {
            editor.removeTextLoadListener(textLoadListener);
        }
        textLoadListener = new BaseEditor.TextLoadListener() {

            @Override
            public void notifyTextLoaded(Document doc) {
                // Scrolling waits for this callback because the locator needs the loaded document.
                if (scrollToOnFinish != null) {
                    scrollToElement(scrollToOnFinish);
                }
                if (progressMonitor != null) {
                    // Jumps to 95 before closing, however far the timer got.
                    progressMonitor.setProgress(95);
                    progressMonitor.close();
                }
            }
        };
        editor.addTextLoadListener(textLoadListener);
        editor.setText(helpPageContent, true);
    }

    /**
     * Handler to use a local resource path as URL stream
     */
    @InternalApi
    public static class HelpResourceStreamHandler extends URLStreamHandler {

        private JTextField pathField;

        /**
         * create
         */
        public HelpResourceStreamHandler() {
        }

        /**
         * @param textField optional field to show the current path
         */
        public HelpResourceStreamHandler(@Nullable JTextField textField) {
            this();
            this.pathField = textField;
        }

        /*
         * (non-Javadoc)
         * @see java.net.URLStreamHandler#openConnection(java.net.URL)
         */
        @Override
        @SuppressFBWarnings(value = "URLCONNECTION_SSRF_FD", justification = "Caller must check this")
        protected URLConnection openConnection(URL u) throws IOException {
            // For the base URL this is "/internal"; for relative resources it is their resolved
            // path.
            String path = u.getPath();
            if (pathField != null) {
                pathField.setText(path);
            }
            HelpAdminBackdoor helpPages = ServerPluginManager.getInstance().getSingleInstance(HelpAdminBackdoor.class);
            // A path unknown to the help plugin ends in an IOException rather than an empty
            // stream.
            URL url = helpPages.getResource(path);
            if (url == null) {
                throw new IOException("Cannot find resource: " + path);
            }
            return url.openConnection();
        }

    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only activation is handled; entering and leaving a link are ignored, and failures are
        // logged, not rethrown.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                windowCtrl.selectedLinkOnPage(e);
            } catch (Exception ex) {
                HelpWindowCtrl.LOGGER.error(ex);
            }
        }
    }

    /**
     * Scrolls the given element to visible.
     *
     * @param scrollAction the {@link PageLocator} that determines the area to scroll to
     */
    public void scrollToElement(PageLocator scrollAction) {
        JTextPane pane = editor.getEditor();
        // A null rectangle means the locator found no target, so nothing scrolls.
        Rectangle rect = scrollAction.locate((HTMLDocument)pane.getDocument(), pane, this);
        if (rect != null) {
            // Deferred to the event thread so it runs after pending layout of the new text.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    pane.scrollRectToVisible(rect);
                }
            });
        }
    }
}
