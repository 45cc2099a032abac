package com.inet.swing.search;

import com.inet.annotations.InternalApi;
import com.inet.swing.i18n.LibConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A Searcher manages the results of th SearchCollector ans queries them to update the Popup
 * with search results
 *
 */
@InternalApi
public class Searcher {

    private PropertyChangeSupport changeSupport;

    private List<SearchEntry> entries;

    /**
     * A sorted set, so null cannot be added. It is passed to the collector on each update, so
     * changes take effect only at the next update().
     */
    private TreeSet<String> ignoredMatches;

    private SearchCollector collector;

    private JComponent rootComponent;

    /**
     * Resolved once when the class loads and shared by all instances.
     */
    private static String noResultsMessage = LibConstants.MSG.getMsg("Search.no_results");

    private Comparator<SearchEntry> resultComparator = new Comparator<SearchEntry>() {

        /**
         * Compares entries using their relevance to the search
         * @param item1 the first entry
         * @param item2 the second entry
         * @return negative integer if the first matches better, 0 if they match
         * equally and a positive integer if the second matches better.
         */
        public int compareByMatches(SearchEntry item1, SearchEntry item2) {
            // higher scores first
            return item2.getMatchScore() - item1.getMatchScore();
        }

        @Override
        public int compare(SearchEntry o1, SearchEntry o2) {
            return compareByMatches(o1, o2);
        }
    };

    private Thread searchThread;

    /**
     * Create a new Searcher
     */
    public Searcher() {
        entries = new ArrayList<>();
        collector = new SearchCollector();

        init();
    }

    /**
     * Create a new Searcher with default index-source JComponent
     *
     * @param rootComponent The root component used to collect entries
     */
    public Searcher(JComponent rootComponent) {
        entries = new ArrayList<>();
        collector = new SearchCollector();

        this.rootComponent = rootComponent;

        init();
    }

    private void init() {
        changeSupport = new PropertyChangeSupport(this);
        ignoredMatches = new TreeSet<>();
    }

    /**
     * Update entries from index
     */
    public synchronized void update() {
        entries.clear();
        // A placeholder that counts 100 matches for any query sits in the list while collection
        // runs. It is removed once the collected entries are added.
        SearchEntry tempLoadingEntry = new SearchEntry("loading...", null) {

            /**
             * @return 100
             */
            public int countMatches(String[] tokens) {
                return 100;
            }
        };
        entries.add(tempLoadingEntry);

        try {
	        // Exclusions must be set before collecting so ignored matches are left out of this run.
	        collector.setExcluded( ignoredMatches );
	        this.entries.addAll(collector.collectEntries( this.rootComponent ));
        } finally {
            // An exception while collecting must not leave the placeholder behind.
            entries.remove(tempLoadingEntry);
        }

        // Fires "update" on the event thread. SearchToolBar responds by rerunning the current
        // query silently.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                changeSupport.firePropertyChange("update", false, true);
            }
        });
    }

    /**
     * Set the index source for this Searcher
     *
     * @param rootComponent The root component used to collect entries
     */
    public void setRootComponent(JComponent rootComponent) {
        this.rootComponent = rootComponent;
    }

    /**
     * Search using given String
     *
     * @param searchString Search using wildcards ("*" = wildcard)
     * @param silentSearch true if popup shouldn't be shown after search
     *
     * @throws IllegalStateException If rootComponent is null
     */
    public void search(final String searchString, final boolean silentSearch) {
	    // Checked before any thread starts, so the caller gets the exception directly.
	    if (rootComponent == null) {
            throw new IllegalStateException("No root component set");
	    }

        if (searchThread != null) {
            // The superseded thread still runs. It checks the interrupt flag only just before
            // publishing, so its result is dropped if the interrupt arrived first.
            searchThread.interrupt();
        }

        searchThread = new Thread() {

            @Override
            public void run() {
 
                final DefaultListModel model = new DefaultListModel();

                ArrayList<SearchEntry> matches = new ArrayList<>();
                if (entries != null) {
                    // A copy taken while no update runs, because update changes the entries.
                    List<SearchEntry> indexed;
                    synchronized (Searcher.this) {
                        indexed = new ArrayList<>(entries);
                    }

                    for (SearchEntry current : indexed) {
                        if (current.getText() != null) {
                            // The query is split on whitespace: "save as" becomes ["save", "as"].
                            // countMatches also stores each entry's score, which the sort below
                            // relies on.
                            int matchCount = current.countMatches(searchString.split("\\s+"));
                            if (matchCount > 0) {
                                matches.add(current);
                            }
                        }
                    }
                }

                SearchEntry[] sortedMatches = matches.toArray(new SearchEntry[matches.size()]);
                Arrays.sort(sortedMatches, resultComparator);

                for (int i = 0; i < sortedMatches.length; i++) {
                    model.addElement(sortedMatches[i]);
                }

                if (model.isEmpty())
                    model.addElement(noResultsMessage);

                if (isInterrupted()) {
                    return;
                }
                
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // The event source is the Boolean silent flag, not this Searcher.
                        // SearchToolBar reads it to decide whether to open the popup.
                        changeSupport.firePropertyChange(new PropertyChangeEvent(silentSearch, "match", searchString, model));
                    }
                });
            }
        };

        searchThread.start();
    }

    /**
     * Mark the given string as a match which should be excluded from further search.
     *
     * @param ignoreMatch The string representation of the SearchEntry
     * @return true if the element has successfully added
     *
     * @throws ClassCastException if the specified object cannot be compared with the elements currently in the set
     * @throws NullPointerException If ignoreMatch is null
     *
     */
    public boolean addIgnoreMatch(String ignoreMatch) throws ClassCastException {

        return ignoredMatches.add(ignoreMatch);
    }

    /**
     * The reverse method for {@link Searcher#addIgnoreMatch(String)}
     *
     * @param ignoreMatch The string representation of the SearchEntry
     * @return Returns true if this set did contain the specified element
     *
     * @throws ClassCastException if the specified object cannot be compared with the elements currently in the set
     * @throws NullPointerException If ignoreMatch is null
     */
    public boolean removeIgnoreMatch(String ignoreMatch) throws ClassCastException {
        return ignoredMatches.remove(ignoreMatch);
    }

    /**
     * Add a PropertyChangeListener to this Searcher
     *
     * @param listener The Listener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Remove a PropertyChangeListener
     *
     * @param listener The Listener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
