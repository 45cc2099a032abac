package com.inet.swing.search;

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
 * Main Search class which generates all Search data and the general search
 * algorithm
 * 
 */
public class Searcher {
	private PropertyChangeSupport pcs;
	private List<SearchEntry> searchEntries = new ArrayList<SearchEntry>();
	private JComponent root;
	private TreeSet<String> ignoreMatches;
	private SearchUtils search = new SearchUtils();
	/**
	 * Static, so the message is looked up once when the class loads.
	 */
	private static String noResults = LibConstants.MSG.getMsg( "Search.no_results" );
	private Comparator<SearchEntry> comparator = new Comparator<SearchEntry>() {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public int compare( SearchEntry o1, SearchEntry o2 ) {
			// Sorts higher priority first.
			return o2.getPrio() - o1.getPrio();
		}
	};

	private Thread searchThread;

	/**
	 * Initiates this class
	 */
	public Searcher() {
		init();
	}

	/**
	 * Initiates this class
	 * 
	 * @param root
	 */
	public Searcher( JComponent root ) {
		this.root = root;
		init();
	}

	private void init() {
		pcs = new PropertyChangeSupport( this );
		ignoreMatches = new TreeSet<String>();
	}

	/**
	 * update SearchList, e.g. after setting new components
	 */
	public synchronized void update() {
		searchEntries.clear();
		// While the tree is scanned, this placeholder is the only entry, and it matches every
		// query with priority 100.
		SearchEntry load = new SearchEntry( "loading...", null ) {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public int isResultOf( String[] searchStrings ) {
				return 100;
			}
		};
		searchEntries.add( load );
		search.setIgnoreMatchesList( ignoreMatches );
		searchEntries.addAll( search.getSearchEntries( root ) );
		searchEntries.remove( load );
		// Old and new values differ so PropertyChangeSupport does not drop the event as unchanged.
		// The event is fired on the event dispatch thread.
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				pcs.firePropertyChange( "update", false, true );
			}
		} );
	}

	/**
	 * @param rootComponent
	 */
	public void setRootComponent( JComponent rootComponent ) {
		this.root = rootComponent;
	}

	/**
	 * seach method
	 * 
	 * @param searchString
	 *            the search string
	 * 
	 */
	public void search( final String searchString, final boolean silentSearch ) {
		if ( root == null ) {
			throw new IllegalStateException( "No root component set" );
		}

		// The previous search checks its interrupt flag only before publishing, so its result is
		// dropped but its loop still runs to the end.
		if ( searchThread != null ) {
			searchThread.interrupt();
		}
		searchThread = new Thread() {
			@Override
			public void run() {
				final DefaultListModel listModel = new DefaultListModel();
				ArrayList<SearchEntry> response = new ArrayList<SearchEntry>();

				if ( searchEntries != null ) {
					for ( SearchEntry searchEntry : searchEntries ) {
						if ( searchEntry.getDisplayName() != null ) {
							// The query is split on runs of whitespace, for example "foo  bar"
							// gives two terms. Only a positive result keeps the entry.
							int prio = searchEntry.isResultOf( searchString.split( "\\s+" ) );
							if ( prio > 0 ) {
								response.add( searchEntry );
							}
						}
					}

				}

				SearchEntry[] entries = response.toArray( new SearchEntry[response.size()] );
				Arrays.sort( entries, comparator );
				for ( int i = 0; i < entries.length; i++ ) {
					listModel.addElement( entries[i] );
				}
				if ( listModel.isEmpty() ) {
					// When nothing matches, the model holds a String instead of an entry, and
					// listeners must handle that.
					listModel.addElement( noResults );
				}
				if ( isInterrupted() ) {
					return;
				}
				SwingUtilities.invokeLater( new Runnable() {
					@Override
					public void run() {
						// The event source is the silentSearch flag, the old value the query and
						// the new value the list model.
						pcs.firePropertyChange(
								new PropertyChangeEvent( silentSearch, "match", searchString, listModel ) );
					}
				} );
			}
		};
		searchThread.start();
	}

	/**
	 * add objects or classnames to ignore list to ignore matches
	 * 
	 * @param name
	 *            name must be object or classname
	 * @return true if the name was not yet in the ignore list
	 * @throws ClassCastException
	 *             will thrown if name is not a String
	 */
	public boolean addIgnoreMatch( String name ) throws ClassCastException {
		// The set is shared with SearchUtils and takes effect on the next update().
		return ignoreMatches.add( name );
	}

	/**
	 * remove objects or classnames to ignore list to ignore matches
	 * 
	 * @param name
	 *            name must be object or classname
	 * @return true if the name was in the ignore list
	 * @throws ClassCastException
	 *             will thrown if name is not a String
	 */
	public boolean removeIgnoreMatch( String name ) throws ClassCastException {
		return ignoreMatches.remove( name );
	}

	/**
	 * @param pcl
	 */
	public void addPropertyChangeListener( PropertyChangeListener pcl ) {
		pcs.addPropertyChangeListener( pcl );
	}

	/**
	 * @param pcl
	 */
	public void removePropertyChangeListener( PropertyChangeListener pcl ) {
		pcs.removePropertyChangeListener( pcl );
	}
}
