package com.inet.help.swing;

import com.inet.annotations.InternalApi;
import com.inet.classloader.I18nMessages;
import com.inet.guilib.AsyncCallback;
import com.inet.guilib.AsyncWorker;
import com.inet.guilib.LockPane;
import com.inet.html.InetHtmlDocument;
import com.inet.html.css.HTML;
import com.inet.id.GUID;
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.SuppressFBWarnings;
import javax.swing.Icon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;

/**
 * Controller for the Help Window
 */
@InternalApi
public class HelpWindowCtrl {

    /**
     * logger for the help
     */
    public static final Logger LOGGER = LogManager.getLogger("Help");

    /** a {@link I18nMessages} to resolve strings by given locale */
    public static final I18nMessages MSG = new I18nMessages("com.inet.help.swing.i18n.SwingHelp", HelpWindowCtrl.class);

    private static Image applicationIcon;

    private HelpFrame frame;

    private HelpTreePanel tree;

    private HelpPagePanel pagePanel;

    private NavigationToolBar navigator;

    private HelpAdminBackdoor backdoor;

    private HighlightSpan searchHighlight;

    private String currentKey = null;

    private List<String> searchTokens = null;

    private List<HelpPage> rootPages = new ArrayList<>();

    private static Icon undoIcon;

    private static Icon redoIcon;

    private Locale language;

    /**
     * Creates the controller with the default locale.
     */
    public HelpWindowCtrl() {
        this(Locale.getDefault());
    }

    /**
     * Creates the controller.
     *
     * @param language the locale
     */
    public HelpWindowCtrl(Locale language) {
        // The language must be set first, because the frame, the page panel's messages and the
        // search cache all read it.
        this.language = language;
        initUserViewConfig();

        searchHighlight = new HighlightSpan("yellow", "helpPageSearchResult");
        this.backdoor = ServerPluginManager.getInstance().getSingleInstance(HelpAdminBackdoor.class);
        // The tree receives the empty rootPages list. The real pages arrive later through setPages
        // once the search cache has loaded them.
        tree = new HelpTreePanel(this, rootPages);
        pagePanel = new HelpPagePanel(this);
        navigator = new NavigationToolBar(this);
        frame = new HelpFrame(tree, pagePanel, navigator, language);
        // This runs last, because it locks the fully built frame while the index loads.
        initSearchCache();
    }

    /**
     * Stores a view config with advanced set to true for the current user account. If no account
     * ID is available, nothing is written.
     */
    private void initUserViewConfig() {
        MutableUserData user = new MutableUserData();
        ConfigViewConfig config = new ConfigViewConfig();
        config.setAdvanced(true);
        user.put(UsersAndGroups.USERFIELD_CONFIG_VIEWCONFIG, new Json().toJson(config));
        GUID accountID = UserManager.getInstance().getCurrentUserAccountID();
        if (accountID != null) {
            UserManager.getInstance().updateUserData(accountID, user);
        }
    }

    /**
     * Call this to show the help window.
     *
     * @param helpKey the key
     * @param parent the frame used for the location
     */
    public void showHelp(String helpKey, Component parent) {
        // The search is cleared first, so the requested page is shown as a TOC page and not with
        // search highlights.
        navigator.clearSearch();
        if (!frame.isVisible()) {
            // The window is positioned only when it is not yet visible, so an open window keeps
            // its place.
            frame.setLocationRelativeTo(parent);
        }
        if (isIconified(frame.getExtendedState())) {
            // The subtraction clears only the ICONIFIED bit. This is safe because isIconified
            // confirmed the bit is set: ICONIFIED|MAXIMIZED_BOTH (7) becomes MAXIMIZED_BOTH (6).
            frame.setExtendedState(frame.getExtendedState() - Frame.ICONIFIED);
        }
        frame.setVisible(true);
        // A null key only brings the window up and leaves the current page as it is.
        if (helpKey != null) {
            selectedPageInTree(helpKey);
        }
    }

    /**
     * Checks if the help frame is {@link Frame#ICONIFIED}
     *
     * @param state , the state of the help frame
     * @return true if the help frame is minimized
     */
    private boolean isIconified(int state) {
        return (state & Frame.ICONIFIED) == Frame.ICONIFIED;
    }

    /**
     * Shows the page with the given key and adds it to the history.
     *
     * @param key the key to select.
     * @see #showPage(String, String) for details.
     */
    public void selectedPageInTree(String key) {
        showPage(key, null);
        // The requested key is pushed even if showPage fell back to an alternative key or a
        // missing-page message.
        navigator.pushHistory(key);
    }

    /**
     * Selects the page for the given key. If a page cannot be selected for the given key, we will check alternative keys
     * that might lead to the correct key. If such an alternative key can be found, we will recursively call
     * showPage() with that alternative key.
     *
     * @param key The key identifying the page to be selected.
     * @param ref A reference to a target position within the page identified by the given key. May be null if no such
     * position is requested.
     * @return False if no content exists for the given key and only a scroll to the given reference was performed,
     * otherwise true.
     */
    private boolean showPage(String key, String ref) {
        // When the tree cannot select the key, the first page listing it as an alternative key is
        // tried. That recursive call shows the page and sets currentKey to the alternative.
        if (!tree.selectPage(key)) {
            // either the entry does not exist, or it is not displayed in the tree:
            // try to find an alternative key which matches and retry
            String alternativeKey = findAlternativeKey(key);
            if (alternativeKey != null) {
                showPage(alternativeKey, ref);
                return true;
            }
        }

        String content = getPageContent(key);
        // During a search, the page is highlighted and scrolled to the first highlight, and ref is
        // ignored.
        if (content != null && isSearch()) {
            showPageContent(key, highlightSearchTerms(content), searchHighlight);
        } else if (content != null) {
            showPageContent(key, content, IdPageLocator.of(ref));
        } else {
            // With no content but a ref, only the current page is scrolled. False tells the caller
            // not to push history, and currentKey stays unchanged.
            if (ref != null) {
                pagePanel.scrollToElement(IdPageLocator.of(ref));
                return false;
            } else {
                showPageContent(key, null, null);
            }
        }
        currentKey = key;
        return true;
    }

    /**
     * Tries to find a key which may lead to the page referenced by the given key as defined in the given pages.
     *
     * @param key The key to be found.
     * @return The first matching key, or null if no matching key could be found.
     */
    private String findAlternativeKey(String key) {
        return findKeyInPages(key, rootPages);
    }

    /**
     * Tries to find a key within the given pages, or among their child pages, which may lead to the page referenced by
     * the given key.
     *
     * @param key The key to be found.
     * @param pages The pages to be searched in.
     * @return The first matching key, or null if no matching key could be found.
     */
    private String findKeyInPages(String key, List<HelpPage> pages) {
        // The search is depth first. A page's own alternative keys are checked before its
        // children, and the first match wins.
        for (HelpPage helpPage : pages) {
            if (helpPage.getAlternativeKeys().contains(key)) {
                return helpPage.getKey();
            } else {
                String matching = findKeyInPages(key, helpPage.getChildPages());
                if (matching != null) {
                    return matching;
                }
            }
        }
        return null;
    }

    private String getPageContent(String key) {
        return backdoor.getHelpPageContent(language, key);
    }

    /**
     * Takes the content of a page and tries to highlight all search key terms found within it.
     *
     * @param content the content to be highlighted
     * @return the highlighted content.
     */
    private String highlightSearchTerms(String content) {
        String result = content;
        // Each token is applied to the output of the previous one, so later tokens also run over
        // span markup inserted earlier.
        for (String token : searchTokens) {
            result = new TermHighlighter().highlight(result, token, searchHighlight.getOpeningTag(), searchHighlight.getClosingTag());
        }
        return result;
    }

    /**
     * Shows the page with the given content in the page panel.
     *
     * @param key the key that is used to show the page.
     * @param helpPageContent the content or null if the page was not found
     * @param scrollToOnFinish A {@link PageLocator} denoting the position the help page shall be scrolled to after
     * loading has finished. If null, no scroll is performed.
     */
    private void showPageContent(String key, String helpPageContent, PageLocator scrollToOnFinish) {
        if (helpPageContent == null) {
            showMissingKeyPage(key);
            return;
        }
        pagePanel.setCurrentPage(helpPageContent, scrollToOnFinish);
    }

    /**
     * On click in a tree node or link, this method is called.
     *
     * @param hyperlinkEvent the link
     * @throws IOException if the resource or a help url referenced by the anchor cannot be read for some reason.
     * @throws URISyntaxException if the target of the anchor is a malformed URI
     */
    public void selectedLinkOnPage(HyperlinkEvent hyperlinkEvent) throws IOException, URISyntaxException {
        URL url = hyperlinkEvent.getURL();
        // Without a resolved URL, the href is placed after the document base as the fragment of an
        // internal link. For href "designer", that gives <base>/internal#designer, which shows
        // page "designer". The href sits in the attributes of the link's A tag.
        if (url == null) {
            Element sourceElement = hyperlinkEvent.getSourceElement();
            InetHtmlDocument document = (InetHtmlDocument)sourceElement.getDocument();
            Object link = sourceElement.getAttributes().getAttribute(javax.swing.text.html.HTML.Tag.A);
            AttributeSet attributes = link instanceof AttributeSet ? (AttributeSet)link : sourceElement.getAttributes();
            url = new URL(document.getBase(), HelpPagePanel.INTERNAL_LINK_BASE_PATH + "#"
                    + attributes.getAttribute(HTML.Attribute.HREF));
        }
        String protocol = url.getProtocol();
        // Only http, https and mailto open outside the help window. Other protocols are logged and
        // ignored.
        switch (protocol) {
            case HelpPagePanel.INTERNAL_LINK_PROTOCOL:
                showPageForUrl(url);
                break;
            case "http":
            case "https":
            case "mailto":
                goToExternalPage(url.toURI());
                break;
            default:
                LOGGER.error(new UnsupportedOperationException(
                        String.format("Unhandled protocol: %s in %s", protocol, url.toString())));
        }
    }

    /**
     * Opens the given url in the default browser.
     *
     * @param url the url to open
     * @throws IOException when the url cannot be opened by any means for some reason
     */
    @SuppressFBWarnings(value = "COMMAND_INJECTION", justification = "use on client side only")
    public static void goToExternalPage(URI url) throws IOException {
        // The order is: the Desktop API, then each shell command in turn, then the Mac FileManager
        // via reflection. Any exception escaping these steps is rethrown as an IOException.
        try {
            boolean success = false;
            Exception cause = null;
            // Prefer the desktop integration of the platform
            try {
                if (Desktop.isDesktopSupported()) {
                    Desktop.getDesktop().browse(url);
                    success = true;
                }
            } catch (Exception e) {
                cause = e;
            }
            // Reached when the Desktop API is unsupported or browse threw. That exception is kept
            // only for the final log.
            if (!success) {
                // Build a list of all possible browsers in the order we will try them
                String[] browsers = {
                        "rundll32 url.dll,FileProtocolHandler " + url.toString(),
                        "open " + url.toString(),
                        "sensible-browser " + url.toString(),
                        "x-www-browser " + url.toString(),
                        "gnome-open " + url.toString(),
                        "kfmclient exec " + url.toString(),
                        "netscape -remote openURL(" + url.toString() + ")",
                        "netscape " + url.toString(),
                        "firefox " + url.toString(),
                        "opera " + url.toString(),
                        "konqueror " + url.toString(),
                        "epiphany " + url.toString(),
                        "mozilla " + url.toString(),
                        "seamonkey " + url.toString() };
                // mailto URLs try mail clients first.
                if (url.getScheme().equalsIgnoreCase("mailto")) {
                    browsers = new String[] {
                            "thunderbird " + url.toString(),
                            "evolution " + url.toString(),
                            "gnome-open " + url.toString(),
                            "kfmclient exec " + url.toString(),
                            "sensible-browser " + url.toString(),
                            "x-www-browser " + url.toString(),
                            "netscape -remote openURL(" + url.toString() + ")",
                            "netscape " + url.toString(),
                            "firefox " + url.toString(),
                            "opera " + url.toString(),
                            "konqueror " + url.toString(),
                            "epiphany " + url.toString(),
                            "mozilla " + url.toString(),
                            "seamonkey " + url.toString() };
                }

                for (String browser : browsers) {
                    try {
                        // waitFor blocks the calling thread until the command exits. Only exit
                        // code 0 counts as success, and anything else moves on to the next
                        // command.
                        if (Runtime.getRuntime().exec(browser).waitFor() == 0) {
                            return;
                        }
                    } catch (Exception e) {
                        // try next
                    }
                }

                // Call the MacOS openURL method via reflection if possible
                try {
                    Class<?> fileMgr = Class.forName("com.apple.eio.FileManager");

                    @SuppressWarnings("rawtypes")
                    Class[] classes = new Class[1];
                    classes[0] = String.class;
                    Method openURL = fileMgr.getDeclaredMethod("openURL", classes);

                    // openURL is invoked with a null receiver, so this reflective call only works
                    // for a static method.
                    openURL.invoke(null, url.toString());
                    return;
                } catch (Throwable reflectionException) {
                    // When every way fails, the failures are only logged, and the method returns
                    // normally.
                    LOGGER.error("Cannot open URL " + url);
                    if (cause != null) {
                        LOGGER.error(cause);
                    }
                    LOGGER.error(reflectionException);
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void showPageForUrl(URL url) {
        String htmlKey = null;
        String anchor = null;
        String path = url.getPath();
        // For the internal path, the fragment is the page key. Otherwise the backdoor maps the
        // path. Failing that, the first segment is used: "/designer/page.html" and "/designer"
        // both give "designer".
        if (path != null && path.equals(HelpPagePanel.INTERNAL_LINK_BASE_PATH)) {
            htmlKey = url.getRef();
        } else {
            if (path == null) {
                path = "/";
            }
            htmlKey = backdoor.getPageKeyForUrl(path, language);
            if (htmlKey == null && path.startsWith("/")) {
                // when no page key is known for the url => use the first path segment
                htmlKey = path.indexOf("/", 1) > 0 ? path.substring(1, path.indexOf("/", 1)) : path.substring(1);
            }
        }
        // For internal links the fragment serves as both page key and anchor.
        anchor = url.getRef();
        if (htmlKey == null) {
            showMissingUrlPage(path);
        } else {
            try {
                // keep plus chars, which the url decoder would otherwise turn into space chars
                htmlKey = URLDecoder.decode(htmlKey.replace("+", "%2B"), "UTF-8").replace("%2B", "+");
            } catch (UnsupportedEncodingException e1) {
                // UTF-8 is always supported
            }
            // History grows only when a page was shown, not for a scroll within the current page.
            if (showPage(htmlKey, anchor)) {
                navigator.pushHistory(htmlKey);
            }
        }
    }

    /**
     * Shows a message that no page exists for the key.
     *
     * @param key the requested key
     */
    private void showMissingKeyPage(String key) {
        pagePanel.setCurrentPage(String.format("Page with Key %s does not exist.", key), null);
    }

    /**
     * Shows a message that no page exists for the url.
     *
     * @param url the requested url
     */
    private void showMissingUrlPage(String url) {
        pagePanel.setCurrentPage(String.format("Page with URL %s does not exist.", url), null);
    }

    /**
     * On every history done this method is called.
     *
     * @param key the key to select
     */
    public void historyNavigated(String key) {
        showPage(key, null);
    }

    /**
     * Is called when the search bar content was changed to initiate a new search.
     *
     * @param searchText the new search text
     */
    public void searchTextChanged(String searchText) {
        // A blank search text ends search mode. The TOC returns and the current page is shown
        // again without highlights.
        if (searchText == null || searchText.trim().isEmpty()) {
            searchTokens = null;
            tree.showTocAndSelect(currentKey);
            showPage(currentKey, null);
        } else {
            HelpSearchResult helpSearchResult = backdoor.search(language, searchText);
            List<HelpSearchRecord> records = helpSearchResult.getHelpPageRecords();
            searchTokens = helpSearchResult.getSearchableTokens();
            tree.showSearchResults(records);
            // With no hits the page goes blank. Otherwise the first hit is shown and added to
            // history.
            if (records.isEmpty()) {
                pagePanel.setCurrentPage("", null);
            } else {
                String key = records.get(0).getKey();
                showPage(key, null);
                navigator.pushHistory(key);
            }
        }
    }

    /**
     * @return true if a search is currently active
     */
    public boolean isSearch() {
        return searchTokens != null;
    }

    /**
     * @return the icon of the frame
     */
    public static Image getIcon() {
        return applicationIcon;
    }

    /**
     * @return the undo icon of the undo button
     */
    public static Icon getUndoIcon() {
        return undoIcon;
    }

    /**
     * @return the redo icon of the redo button
     */
    public static Icon getRedoIcon() {
        return redoIcon;
    }

    /**
     * Sets the icons used by the help window.
     *
     * @param applicationIcon the {@link #getIcon() icon} to be displayed by the application
     * @param undoIcon the {@link #getUndoIcon() undo icon} to be used
     * @param redoIcon the {@link #getRedoIcon() redo icon} to be used
     */
    public static void setIcons(Image applicationIcon, Icon undoIcon, Icon redoIcon) {
        HelpWindowCtrl.applicationIcon = applicationIcon;
        HelpWindowCtrl.undoIcon = undoIcon;
        HelpWindowCtrl.redoIcon = redoIcon;
    }

    /**
     * @return the language of the help
     */
    public Locale getLanguage() {
        return language;
    }

    private List<HelpPage> buildToc(List<HelpPage> rootHelpPages) {
        // Pages matching these keys, by their own key or an alternative key, come first in this
        // order. The other root pages follow in their given order, and pages with showInToc false
        // are left out.
        String[] keysToExposeOrdered = new String[] {
                "reporting",
                "designer",
                "adhoc_overview",
                "configuration",
                "programming",
                "global.searchbar" };

        Map<String, HelpPage> matchingPages = new LinkedHashMap<>();
        mapKeysToPages(rootHelpPages, keysToExposeOrdered, matchingPages);

        List<HelpPage> toc = new ArrayList<>();
        for (String key : keysToExposeOrdered) {
            HelpPage p = matchingPages.get(key);
            if (p != null && p.showInToc()) {
                toc.add(p);
            }
        }

        for (HelpPage helpPage : rootHelpPages) {
            if (!matchingPages.containsValue(helpPage) && helpPage.showInToc()) {
                toc.add(helpPage);
            }
        }
        return toc;
    }

    private void mapKeysToPages(List<HelpPage> rootHelpPages, String[] keysToExposeOrdered,
            Map<String, HelpPage> mappedKeysToPages) {
        for (HelpPage helpPage : rootHelpPages) {
            if (helpPage == null) {
                continue;
            }
            String key = helpPage.getKey();
            List<String> alternativeKeys = new ArrayList<>(helpPage.getAlternativeKeys());
            alternativeKeys.add(key);
            for (String keyToExpose : keysToExposeOrdered) {
                if (mappedKeysToPages.containsKey(keyToExpose)) {
                    continue;
                }
                if (alternativeKeys.contains(keyToExpose)) {
                    mappedKeysToPages.put(keyToExpose, helpPage);
                    break;
                }
            }
        }
    }

    private void initSearchCache() {
        // If the index for this language already exists, only the root pages are loaded.
        if (backdoor.isSearchCacheInitialized(language)) {
            rootPages = buildToc(backdoor.getRootHelpPages(language));
            tree.setPages(rootPages);
            return;
        }

        AsyncCallback<Void, Void> run = new AsyncCallback<Void, Void>() {

            /**
             * Initializes the search index and loads the root help pages.
             *
             * @return always null
             * @throws Exception if the initialization fails or is interrupted
             */
            public Void loadSearchIndex() throws Exception {
                setMessage(MSG.getMsg(language, "HelpActions.InitializingSearch"));
                setType(AsyncWorker.Type.DETERMINATE);
                backdoor.initSearch(language);
                // The reindex is polled up to 300 times at 100 ms each, about 30 s, with progress
                // capped at 90. After 150 polls, the bar shows 45%.
                int totalTime = 300;
                int currentTime = 0;
                while (currentTime < totalTime && backdoor.isSearchReindexRunning(language) && !isCancelled()) {
                    Thread.sleep(100);
                    currentTime++;
                    int percent = Math.min(90, currentTime * 90 / totalTime);
                    getProgressModel().setValue(percent);
                    setMessage(MSG.getMsg(language, "HelpActions.InitializingSearch") + "...");
                }
                if (!isCancelled()) {
                    Thread.sleep(500);
                    getProgressModel().setValue(100);
                    setMessage(MSG.getMsg(language, "HelpActions.InitializingSearch") + " - " + MSG.getMsg(language, "HelpActions.Done"));
                }

                // Root pages are loaded even after a cancel or timeout.
                List<HelpPage> rootHelpPages = backdoor.getRootHelpPages(language);
                // rootPages is replaced by a new list, and the tree still holds the old one.
                // refreshPagesView must therefore hand the new list to the tree.
                rootPages = buildToc(rootHelpPages);

                return null;
            }

            /**
             * Updates the tree with the loaded pages and shows the current page again.
             *
             * @param t ignored
             */
            public void refreshPagesView(Void t) {
                tree.setPages(rootPages);
                tree.repaint();
                showPage(currentKey, null);
            }

            /*
             * (non-Javadoc)
             * @see com.inet.guilib.AsyncCallback#onFailure(java.lang.Throwable)
             */
            @Override
            public void onFailure(Throwable caught) {
                LOGGER.error("Error initializing search cache", caught);
            }

            /*
             * (non-Javadoc)
             * @see com.inet.guilib.AsyncCallback#onSuccess(java.lang.Object)
             */
            @Override
            public void onSuccess(Void t) {
                refreshPagesView(t);
            }

            /*
             * (non-Javadoc)
             * @see com.inet.guilib.AsyncCallback#call()
             */
            @Override
            public Void call() throws Exception {
                return loadSearchIndex();
            }
        };
        LockPane.call(frame, run);
    }
}
