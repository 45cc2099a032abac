package com.inet.swing.search;

import javax.swing.JTabbedPane;

/**
 * Select a tab in {@link JTabbedPane}.
 * 
 */
public class TabSelectAction implements Activatable {

    private JTabbedPane tabs;

    private int index;

    /**
     * Create action that selects a tab.
     * 
     * @param tabs the component that holds the tabs
     * @param index the tab to select
     */
    public TabSelectAction( JTabbedPane tabs, int index) {
        this.tabs = tabs;
        this.index = index;

    }

    /**
     * The index is fixed at collection time; tabs added or removed since shift which tab is
     * selected.
     */
    public void activate() {
        if (tabs.isShowing()) {
            tabs.setSelectedIndex( index );
        }
    }

    /**
     * The title is read at call time.
     */
    public String getTitle() {
        return tabs.getTitleAt( index );
    }

}
