package com.inet.swing.search;

import java.util.List;

/**
 * Interface to provide the search functionality to a component
 * 
 */
public interface Searchable {
	/**
	 * @param activateObjects
	 *            objects which are used to get the component visible (e.g. tab,
	 *            buttons)
	 */
	public void setActivateObjects( Object... activateObjects );

	/**
	 * must call the methods in {@link SearchUtils} to return theirs
	 * 
	 * @param search
	 *            a {@link SearchUtils} instance to call
	 * @return a list with all components to search
	 */
	public List<SearchEntry> getSearchEntries( SearchUtils search );


	/**
	 * Sets the controlling Searcher class
	 * 
	 * @param search Main Searcher class managing this component
	 */
	public void setSearcher( Searcher search );

}
