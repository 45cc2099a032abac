package com.inet.swing.search;

/**
 * One step a search hit runs to reveal its target; an entry may carry several.
 */
public interface Activatable {

    /**
     * Activation that shows the selected item in GUI.
     */
    void activate();

}
