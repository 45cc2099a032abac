package com.inet.swing.search;

import com.inet.annotations.InternalApi;

import java.util.List;

/**
 * Implement this interface to allow components for being searchable.
 *
 * Searches operate on the {@link com.inet.swing.search.SearchCollector} in a component an it's child components.
 * If you want to include only parts of your components (or ignore them completely), you should implement
 * this interface.
 * <em>The class is <b>&#64;InternalApi</b>, so all methods it implements from super classes or interfaces are also
 * <b>&#64;InternalApi</b>.</em>
 */
@InternalApi
public interface Searchable {

    /**
     *
     * @param acts Objects that can be activated
     */
    void setActivateObjects(Object... acts);

    /**
     * Called to collect entries for the {@link com.inet.swing.search.SearchCollector}
     *
     * @param collector The collector
     * @return            The collected entries
     */
    List<SearchEntry> getSearchEntries(SearchCollector collector);

    /**
     * Called to collect entries for the {@link SearchUtils}, which is a {@link SearchCollector}.
     *
     * @param search The collector
     * @return            The collected entries
     */
    default List<SearchEntry> getSearchEntries(SearchUtils search) {
        return getSearchEntries((SearchCollector)search);
    }

    /**
     * Gives the implementing component the Searcher it is used with. Implementations decide
     * whether to keep that reference.
     */
    void setSearcher(Searcher searcher);

}
