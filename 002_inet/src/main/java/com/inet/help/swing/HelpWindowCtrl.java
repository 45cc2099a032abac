package com.inet.help.swing;

import com.inet.classloader.I18nMessages;
import com.inet.html.InetHtmlDocument;
import com.inet.html.css.HTML;
import com.inet.lib.json.Json;
import com.inet.logging.LogManager;
import com.inet.logging.Logger;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.help.ConfigViewConfig;
import com.inet.plugin.help.HelpAdminBackdoor;
import com.inet.plugin.help.HelpPage;
import com.inet.plugin.help.HelpSearchRecord;
import com.inet.plugin.help.HelpSearchResult;
import com.inet.usersandgroups.UsersAndGroups;
import com.inet.usersandgroups.api.user.MutableUserData;
import com.inet.usersandgroups.api.user.UserManager;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Image;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

import javax.annotation.SuppressFBWarnings;
import javax.swing.Icon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;

/**
 * Main controller of the help.
 */
public class HelpWindowCtrl {
    /** Single logger for swing help files */
	public static final Logger LOGGER = LogManager.getLogger("Help");
	/** I18n messages */
	public static final I18nMessages MSG = new I18nMessages("com.inet.help.swing.i18n.SwingHelp",
                                                            HelpWindowCtrl.class );
    private static Image icon;

    private HelpWindow window;
    private HelpTree tree;
    private HelpPagePanel pagePanel;
    private HelpToolbar toolbar;
    private HelpAdminBackdoor helpAdmin;
	private HelpContentHtmlHighlightingTags htmlTags;

    /**
     * When in tree view, the key of the page that is currently shown by the help (if no page is shown currently, null).
     * When in search view, the key of the page that is currently selected.
     */
    private String selectedPageKey = null;
    /** When in search mode this is a list of word that must be highlighted, otherwise null */
    private List<String> searchableTokens = null;

    private List<HelpPage> rootHelpPages;
    private static Icon undoIcon;
    private static Icon redoIcon;
    private Locale language;


    /**
     * Create a new {@link HelpWindowCtrl} with the locale returned by {@link Locale#getDefault()}
     */
    public HelpWindowCtrl() {
        this(Locale.getDefault());
    }
    
    /**
     * Creates a new {@link HelpWindowCtrl} with the given {@link Locale}
     * 
     * @param language to use
     */
    public HelpWindowCtrl(Locale language) {
        this.language = language;
        setAdvancedConfigMode();
		htmlTags = new HelpContentHtmlHighlightingTags( "yellow", "helpPageSearchResult" );

        // Order matters: rootHelpPages must be loaded before the tree and the alternative-key
        // lookup use them. Tree, panel and toolbar must exist before the window is built from
        // them.
        helpAdmin = ServerPluginManager.getInstance().getSingleInstance( HelpAdminBackdoor.class );
        rootHelpPages = helpAdmin.getRootHelpPages( language );
        tree = new HelpTree( this, rootHelpPages );
        pagePanel = new HelpPagePanel( this );
        toolbar = new HelpToolbar( this );
        window = new HelpWindow( tree, pagePanel, toolbar, language );
    }

    /**
     * Set the config mode of the users config to advanced mode
     */
    private void setAdvancedConfigMode() {
        // Replaces the current account's stored view config with one that has only the advanced
        // flag set. Runs on every construction, before any help page is loaded.
        MutableUserData userData = new MutableUserData();
        ConfigViewConfig model = new ConfigViewConfig();
        model.setAdvanced( true );
        userData.put( UsersAndGroups.USERFIELD_CONFIG_VIEWCONFIG, new Json().toJson( model ) );
        UserManager.getInstance().updateUserData( UserManager.getInstance().getCurrentUserAccountID(), userData );
    }

    /**
	 * Shows the help window with a specific page shown.
	 * 
	 * @param helpPageKey the key of the page to be shown
	 * @param posRef Component that is used to place the help windows location relative to
	 */
	public void showHelp( String helpPageKey, Component posRef ) {
        toolbar.clearSearchFieldAndRunInstantSearch();

        // Only a hidden window is placed, so an open window stays where the user moved it.
        if( !window.isVisible() ) {
            window.setLocationRelativeTo( posRef );
        }
        // Frame.ICONIFIED is bit value 1 and is known to be set here, so subtracting 1 clears only
        // that bit and keeps the others, e.g. 7 (iconified plus MAXIMIZED_BOTH) becomes 6.
        if( isIconified( window.getExtendedState() ) ) {
            window.setExtendedState( window.getExtendedState() - 1 );
        }
        window.setVisible( true );

        // helpPageKey == null means nothing was requested
        if( helpPageKey != null ) {
            selectedPageInTree( helpPageKey );
        }
	}

    /**
     * Comparing with 1 works because Frame.ICONIFIED is the lowest bit.
     */
    private boolean isIconified( int state ) {
        return ( state & Frame.ICONIFIED ) == 1;
    }

    /**
	 * User selected some page in the tree, display this page and all related GUI elements
	 * 
	 * @param pageKey the key of the help page to display
	 */
	public void selectedPageInTree( String pageKey ) {
		selectAndDisplayPage( pageKey, null );
        // The requested key goes into the history even when an alternative page was displayed
        // instead.
        toolbar.addHistoryStep( pageKey );
	}

    /**
     * Mark a page in the tree as selected and show the page on the page panel.
     * 
     * @param pageKey of the page
     * @param anchor position to show
     * @return true if the page was shown
     */
    private boolean selectAndDisplayPage( String pageKey, String anchor ) {
        // If the tree has no page with this key, the page that lists it among its alternative keys
        // is shown. True is returned once that page has been handled.
        if( !tree.setSelectedPage( pageKey ) ) {
            String pageKeyAlt = lookForAlternativeKey( pageKey );
            if( pageKeyAlt != null ) {
                selectAndDisplayPage( pageKeyAlt, anchor );
                return true;
            }
        }
		// With no alternative found, content is still loaded for the original key. Null content
		// leads to the error page or to a scroll.
		String pageContent = loadPageContent( pageKey );
		if( pageContent != null && isSearch() ) {
			pageContent = highlightMatchedContent( pageContent );
			// In search mode the anchor is ignored and htmlTags is passed as the scroll action.
			displayPage( pageKey, pageContent, htmlTags);
		} else if( pageContent != null ) {
			displayPage( pageKey, pageContent, ScrollToAnchorAction.of( anchor ) );
		} else {
			// No page for this key but an anchor: the link points into the current page. Only
			// scroll; selectedPageKey stays unchanged, and false keeps the key out of the history.
			if( anchor != null ) {
				pagePanel.scrollToElement( ScrollToAnchorAction.of( anchor ) );
				return false;
			}
			displayPage( pageKey, null, null );
		}
        // Set only after a page or an error page has been displayed.
        selectedPageKey = pageKey;
        return true;
    }

    /**
     * Try to find a page key in the hierarchie that is alternativ for the given page key
     * 
     * @param pageKey to serach a alternativ for
     * @return the original page key if found or null if not
     */
    private String lookForAlternativeKey( String pageKey ) {
        return findAltKey( pageKey, rootHelpPages );
    }

    /**
     * Find recursive a alternativ page key
     * 
     * @param key to find
     * @param pages to serach in
     * @return the key if a alternativ found or null if not
     */
    private String findAltKey( String key, List<HelpPage> pages ) {
        // Depth-first: a page's own alternative keys are checked before its children, and the
        // first match wins.
        for( HelpPage helpPage : pages ) {
            if( helpPage.getAlternativeKeys().contains( key ) ) {
                return helpPage.getKey();
            }
            String alternativeKey = findAltKey( key, helpPage.getChildPages() );
            if( alternativeKey != null ) {
                return alternativeKey;
            }
        }
        return null;
    }

    /**
     * Load the content of the page with the given key.
     * 
     * @param pageKey the key of the page to load
     * @return the page content as HTML
     */
    private String loadPageContent( String pageKey ) {
			return helpAdmin.getHelpPageContent( language, pageKey );
	}

	/**
	 * Highlight searched words in the page content.
	 * 
	 * @param pageContent the page content to be highlighted
	 * @return page content with highlighted words
	 */
	private String highlightMatchedContent( String pageContent ) {
        // Each token is applied to the output of the previous one. Only valid in search mode,
        // where searchableTokens is not null.
        for( String token : searchableTokens ) {
            pageContent = new HtmlContentHighlighter().highlightHtml( pageContent, token,
                                                                      htmlTags.getOpeningTag(),
                                                                      htmlTags.getClosingTag() );
        }
		return pageContent;
	}

    /**
     * Display the page or on fail an error page.
     * 
     * @param pageKey of the page
     * @param pageContent the HTML content of the page
     * @param toDo mark element to scroll to after page was loaded
     */
	private void displayPage( String pageKey, String pageContent, ScrollToAction toDo ) {
        if( pageContent == null ) {
            displayErrorKey( pageKey );
        } else {
            pagePanel.setCurrentPage( pageContent, toDo );
        }
    }

    /**
	 * User selected a link in the page content, display the corresponding page.
     * 
	 * @param hyperlinkEvent the event of the link got selected
     * @throws IOException on IO error
     * @throws URISyntaxException on malfored URL
	 */
	public void selectedLinkOnPage( HyperlinkEvent hyperlinkEvent ) throws IOException, URISyntaxException {
        URL url = hyperlinkEvent.getURL();
        // No resolvable URL: rebuild it as "/internal#href" against the document base. With a
        // dhelp base, switchToPage then uses the href as page key and anchor.
        if( url == null ) {
            Element element = hyperlinkEvent.getSourceElement();
            URL base = ((InetHtmlDocument)element.getDocument()).getBase();
            url = new URL( base, "/internal#" + element.getAttributes().getAttribute( HTML.Attribute.HREF ) );
        }
		String protocol = url.getProtocol();
		switch( protocol ) {
			case "http":
			case "https":
			case "mailto":
				goToExternalPage( url.toURI() );
				break;
			case "dhelp":
                switchToPage( url );
				break;
			default:
				// Other protocols are only logged, never opened.
				LOGGER.error( new UnsupportedOperationException( String.format( "Unhandled protocol: %s in %s", protocol, url.toString() ) ) );
		}
	}

    /**
     * Open the desktop browser or email program
     * 
     * @param url the url to open
     * @throws IOException on failure
     */
    @SuppressFBWarnings(value = "COMMAND_INJECTION", justification="use on client side only")
	public static void goToExternalPage( URI url ) throws IOException {

        // Fallback chain: AWT Desktop, then each command line in order until one exits with 0,
        // then the com.apple.eio.FileManager class by reflection. Any escaping exception is
        // rethrown as IOException.
        try {
            boolean awtDesktopUsed = false;
            // Attempt 1: Use AWT Desktop
            Exception desktopException = null;
            try {
                if( Desktop.isDesktopSupported() ) {
                    Desktop.getDesktop().browse( url );
                    awtDesktopUsed = true;
                }
        } catch( Exception exc ) {
                desktopException = exc;
            }

            // Reached only when Desktop is unsupported or browse threw.
            if( !awtDesktopUsed ) {
                // Attempt 2: Try to use execute program
                // Define a list of browser processes to try
                String[] browserprocesses = { 
                        "rundll32 url.dll,FileProtocolHandler " + url.toString(),
                        "open " + url.toString(), "sensible-browser " + url.toString(), "x-www-browser " + url.toString(), 
                        "gnome-open " + url.toString(), "kfmclient exec " + url.toString(), "netscape -remote openURL(" + url.toString() + ")", 
                        "netscape " + url.toString(), "firefox " + url.toString(), "opera " + url.toString(), "konqueror " + url.toString(), 
                        "epiphany " + url.toString(), "mozilla " + url.toString(), "seamonkey " + url.toString() };
                
                // Define special mailer
                if( url.getScheme().equalsIgnoreCase( "mailto" ) ) {
                    // For mailto this list replaces the browser list entirely, trying mail clients
                    // first.
                    browserprocesses = new String[] { 
                            "thunderbird " + url.toString(), "evolution " + url.toString(),
                            "gnome-open " + url.toString(), "kfmclient exec " + url.toString(),
                            "sensible-browser " + url.toString(), "x-www-browser " + url.toString(),
                            "netscape -remote openURL(" + url.toString() + ")", "netscape " + url.toString(),
                            "firefox " + url.toString(), "opera " + url.toString(), "konqueror " + url.toString(),
                            "epiphany " + url.toString(), "mozilla " + url.toString(), "seamonkey " + url.toString() };
                }

    		    for( int p = 0; p < browserprocesses.length; p++ ) {
                    try {
                        Process process = Runtime.getRuntime().exec( browserprocesses[p] );
                        // waitFor blocks until the command ends. A nonzero exit or a failure to
                        // start moves on to the next entry.
                        int exitCode = process.waitFor();
                        if( exitCode == 0 ) {
                            return;
                        }
                    } catch( Exception e ) {
                        // ignore here
                    }
                }
    
                // Last resort. If it fails the errors are only logged and the method returns
                // normally.
                try {
                    Class<?> fileMgr = Class.forName( "com.apple.eio.FileManager" );
                    Method openURL = fileMgr.getDeclaredMethod( "openURL", new Class[] { String.class } );
                    openURL.invoke( null, new Object[] { url.toString() } );
    		        return;
            } catch( Throwable e ) {
                    LOGGER.error( "Cannot open URL " + url );
                    if( desktopException != null ) {
                        LOGGER.error( desktopException );
                    }
                    LOGGER.error( e );
                }
            }
    	} catch( Exception ex ) {
            throw new IOException( ex );
        }
	}
    
    /**
     * Switch/display the help page requested by the given url.
     * 
     * <p>Note: this is only the case for intern protocol "dhelp".</p>
     * 
     * @param url the destination url
     */
	private void switchToPage( URL url ) {
        String path = url.getPath();
        String key = null;
        String anchor = null;
        // "/internal" is the form built in selectedLinkOnPage, with the key in the fragment. Other
        // paths are resolved by the help admin, falling back to the first path segment:
        // "/a/b.html" gives "a", "/a" gives "a".
        if( path != null && path.equals("/internal") ) {
            key = url.getRef();
        } else {
            key = helpAdmin.getPageKeyForUrl( path, language );
            if( key == null && path.startsWith( "/" ) ) {
                key = path.indexOf( "/", 1 ) > 0 ? path.substring( 1, path.indexOf( "/", 1) ) : path.substring(1);
            }
        }
        // For "/internal" links key and anchor are the same fragment.
        anchor = url.getRef();
        if( key == null ) {
            displayError( path );
        } else {
            try {
                // "+" is protected so URLDecoder does not turn it into a space: "a+b%20c" gives
                // "a+b c".
                key = URLDecoder.decode( key.replace( "+", "%2B" ), "UTF-8" ).replace( "%2B", "+" );
            } catch( UnsupportedEncodingException e ) {
                // not expected
            }
            // History grows only when a page was actually shown, not for in-page scrolls.
            if( selectAndDisplayPage( key, anchor ) ) {
                toolbar.addHistoryStep( key );
            }
		}
	}
	
    /**
     * Display an error page indicating the page with the given key does not exists.
     * 
     * @param pageKey the key of the page that did not exists.
     */
	private void displayErrorKey( String pageKey ) {
		pagePanel.setCurrentPage( String.format( "Page with Key %s does not exist.", pageKey ), null );
	}

    /**
     * Display an error page indicating the page with the given url does not exists.
     * 
     * @param path the url of the page that did not exists.
     */
    private void displayError( String path ) {
        pagePanel.setCurrentPage( String.format( "Page with URL %s does not exist.", path ), null );
    }

	/**
	 * User selected/navigated to another page via the help history, display this new page.
	 * 
	 * @param newPageKey the key of the new page
	 */
    public void historyNavigated( String newPageKey ) {
        // No history step here, so moving through the history does not add to it.
        selectAndDisplayPage( newPageKey, null );
	}
    
	/**
	 * Search text in the toolbar search field got changed
	 * 
	 * @param searchString the new search string entered by the user
	 */
    public void searchTextChanged( String searchString ) {
        // A null or blank search string leaves search mode.
        if( searchString != null && !searchString.trim().isEmpty() ) {
            HelpSearchResult searchResult = helpAdmin.search( language, searchString );
            List<HelpSearchRecord> helpPageRecrods = searchResult.getHelpPageRecords();
            searchableTokens = searchResult.getSearchableTokens();
            tree.useSearchTree( helpPageRecrods );
            if( helpPageRecrods.isEmpty() ) {
				// No results: blank page, and selectedPageKey keeps its value.
				pagePanel.setCurrentPage( "", null );
            } else {
                String firstPageKey = helpPageRecrods.get( 0 ).getKey();
				selectAndDisplayPage( firstPageKey, null );
				toolbar.addHistoryStep( firstPageKey );
            }
        } else {
            searchableTokens = null;
            // Returns to the last selected key, which may be a page picked from the search
            // results.
            tree.useNormalTree( selectedPageKey );
			selectAndDisplayPage( selectedPageKey, null );
        }
    }

    /**
     * Is the help in search mode?
     * 
     * @return true if in search mode, otherwise false
     */
	public boolean isSearch() {
		// Search mode is defined only by searchableTokens being non-null.
		return searchableTokens != null;
	}

    /**
     * Icon of the application
     * 
     * @return the application icon
     */
    public static Image getIcon() {
        return icon;
    }

    /**
     * Get the undo icon.
     *
     * @return the icon
     */
    public static Icon getUndoIcon() {
        return undoIcon;
    }

    /**
     * Get the redo icon.
     *
     * @return the icon
     */
    public static Icon getRedoIcon() {
        return redoIcon;
    }

    /**
     * Set different icons
     *
     * @param applicationIcon the icon for the whole application
     * @param undoIcon the icon for the undo action button
     * @param redoIcon the icon for the redo action button
     */
    public static void setIcons( Image applicationIcon, Icon undoIcon, Icon redoIcon ) {
        // Static, so the icons are shared by every controller instance.
        icon = applicationIcon;
        HelpWindowCtrl.undoIcon = undoIcon;
        HelpWindowCtrl.redoIcon = redoIcon;
    }

    /**
     * Returns the value of {@link #language language}
     * 
     * @return the language
     */
    public Locale getLanguage() {
        return language;
    }

}
