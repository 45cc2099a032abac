package com.inet.help.swing;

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
import java.util.Properties;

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
 * A panel with a html engine to show help pages
 */
public class HelpPagePanel extends JPanel implements HyperlinkListener {

	private static final int PRGRESS_SHOW_DELAY = 250;
	private static final int LONG_LOADING_CONTENT_SIZE = 60000;
	private HelpWindowCtrl ctrl;
	/**
	 * This is the protocol for internal links like &lt;img src="dhelp:images/example.png" /&gt;
	 */
	public static final String INTERNAL_LINK_PROTOCOL = "dhelp";
	/**
	 * This is the base path for internal links starting with "dhelp:"
	 */
	public static final String INTERNAL_LINK_BASE_PATH = "/internal";
	
	private BaseEditor editor;
	private URL base;
	private BaseEditor.TextLoadListener listener;
	private ProgressMonitor monitor;
	private JTextField debugText;

	/**
	 * Creates a panel with a html engine to show help pages
	 * 
	 * @param helpWindowCtrl -
	 */
	public HelpPagePanel(HelpWindowCtrl helpWindowCtrl) {
		super(new BorderLayout());
		Properties props = System.getProperties();
        // in the IDE a text field shows the last loaded resource path
        if ("true".equalsIgnoreCase(props.getProperty("runIDE"))) {
          debugText = new JTextField(""); 
          debugText.setEditable(false);
          add(debugText, BorderLayout.NORTH);
        }
		try {
			// Resources in pages resolve against this "dhelp" base URL through
			// HelpResourceStreamHandler. If creating it fails, base stays null.
			base = new URL( INTERNAL_LINK_PROTOCOL, "localhost", 564, INTERNAL_LINK_BASE_PATH, new HelpResourceStreamHandler( debugText ) );
		} catch( MalformedURLException e ) {
			HelpWindowCtrl.LOGGER.error( e );
		}
		ctrl = helpWindowCtrl;
		
		editor = new BaseEditor( true, false, false, true );
		editor.getEditor().setCaret( new DefaultCaret() {
            @Override
            protected void adjustVisibility( Rectangle nloc ) {
                //do not scroll if the editor has no focus
                if( editor.hasFocus() ) {
                    super.adjustVisibility( nloc );
                }
            }
        } );
		// Enter and exit events return false. An activated link goes to the controller, and true
		// reports it as handled. A failure there is logged and returns false.
		editor.setCustomHyperlinkHandler( new HyperlinkHandler() {
		    
            @Override
            public boolean processExited( HyperlinkEvent e ) {
                return false;
            }
            
            @Override
            public boolean processEntered( HyperlinkEvent e ) {
                return false;
            }
            
            @Override
            public boolean processActivated( HyperlinkEvent e ) {
                try {
                    ctrl.selectedLinkOnPage( e );
                    return true;
                } catch( Exception ex ) {
                    HelpWindowCtrl.LOGGER.error( ex );
                    return false;
                }
            }
        } );
		add(editor, BorderLayout.CENTER);
	}

	/**
	 * updates the part of the window, on which the pages are displayed
	 * 
	 * @param helpPageContent - Page to be updated as HTML Content
	 * @param scrollToOnFinish scrolling action to do with a page after the page was loaded
	 */
	public void setCurrentPage(String helpPageContent, ScrollToAction scrollToOnFinish) {
		// The base must be set before setText so that relative resource links in the new page
		// resolve.
		editor.setBase(base);
		
		// Closes the progress monitor of a previous load. Its close() also stops that load's timer
		// and resets the field to null.
		if (monitor != null) {
			monitor.close();
		}
		
		// show current loading progress
		if (helpPageContent.length() > LONG_LOADING_CONTENT_SIZE) { 
			// The tick interval grows with page size. For example, 60001 chars give a 6 ms tick
			// and 200000 chars give 20 ms.
			final Timer timer = new Timer(helpPageContent.length() / 10000, new ActionListener() {
				/**
				 * the current "progress"
				 */
				private float value = 0;
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Adds 2 per tick up to 50, then 1/25 of what remains, so the value approaches
					// 100 without reaching it. For example, 50 goes to 52 and then to 53.92.
					value += value < 50 ? 2 : (100 - value) / 25 ;
					monitor.setProgress((int) value);
				}
			});
			// Closing this monitor also stops the timer and clears the field. After a close, code
			// that checks "monitor != null" treats the load as finished.
			monitor = new ProgressMonitor(HelpPagePanel.this, HelpWindowCtrl.MSG.getMsg(ctrl.getLanguage(), "HelpActions.Loading"), "", 0, 100) {
				@Override
				public void close() {
					super.close();
					timer.stop();
					monitor = null;
				};
			};
			// The dialog only appears if loading is still running after 250 ms.
			monitor.setMillisToDecideToPopup(PRGRESS_SHOW_DELAY);
			monitor.setMillisToPopup(PRGRESS_SHOW_DELAY);
			
			
			timer.start();
		}

		// Only the newest page's listener stays registered, so a finished earlier load cannot
		// apply an old scroll action.
		if (listener != null) {
			editor.removeTextLoadListener(listener);
		}
		
		final ScrollToAction scrollToAction = scrollToOnFinish;
		listener = new BaseEditor.TextLoadListener() {
			@Override
			public void notifyTextLoaded(Document doc) {
				if (scrollToAction != null) {
					scrollToElement(scrollToAction);
				}
				
				// The bar is set to 95 just before closing. Closing it also stops the timer.
				if (monitor != null) {
					monitor.setProgress(95);
					monitor.close();
				}
			}
		};
		editor.addTextLoadListener(listener);
		editor.setText(helpPageContent, true);
	}

	/**
	 * Handles access to the help html resources (the image links for example).
	 */
	public static class HelpResourceStreamHandler extends URLStreamHandler {

		private JTextField textField;

		/**
		 * Creates a handler without debug text field.
		 */
		public HelpResourceStreamHandler() {
			
		}
		
		/**
		 * @param textField {@link HelpPagePanel#debugText} or null
		 */
		public HelpResourceStreamHandler(@Nullable JTextField textField) {
			this();
			this.textField = textField;
		}
		
		@Override
		@SuppressFBWarnings(value="URLCONNECTION_SSRF_FD", justification="Caller must check this")
		protected URLConnection openConnection( URL u ) throws IOException {
			// The URL path is looked up through HelpAdminBackdoor. An unknown path raises an
			// IOException rather than returning null.
			String path = u.getPath();
			if(textField != null) {
				textField.setText(path);
			}
			HelpAdminBackdoor helpAdmin = ServerPluginManager.getInstance().getSingleInstance( HelpAdminBackdoor.class );
			URL url = helpAdmin.getResource( path );
			if(url == null) {
				throw new IOException("Cannot find resource: " + path);
			}
			return url.openConnection();
		}
		
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent evt) {
		// Only ACTIVATED events are handled. Entered and exited events are ignored.
		if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try {
				ctrl.selectedLinkOnPage(evt);
			} catch (Exception ex) {
				HelpWindowCtrl.LOGGER.error(ex);
			}
		}

	}

	/**
	 * Tries to find the html code to scroll to and uses its location to scroll this component. The rectangle to sroll to
	 * will be determined by the given {@link ScrollToAction}
	 * 
	 * @param scrollAction action to determine the screen location to scroll to
	 */
	public void scrollToElement(ScrollToAction scrollAction) {
		final JTextPane jEditor = editor.getEditor();
		HTMLDocument document = (HTMLDocument)jEditor.getDocument();
		// A null rectangle means nothing to scroll to, and the view keeps its position.
		final Rectangle rect = scrollAction.getRectToScrollTo(document, jEditor, this);
		if( rect != null ) {
			// The scroll is deferred to a later event dispatch pass instead of running inside the
			// load notification.
			SwingUtilities.invokeLater( new Runnable() {
				
				@Override
				public void run() {
					jEditor.scrollRectToVisible( rect );
					
				}
			} );
			
		}
	}

}
