package com.inet.swing.search;

import javax.swing.JList;

public class ListSelectAction implements Activatable {

    private JList<?> list;

    private int index;

    /**
     * Create action how to select an item in the list.
     * 
     * @param list source
     * @param index to select
     */
    public ListSelectAction( JList<?> list, int index ) {
        this.list = list;
        this.index = index;

    }

    @Override
    public void activate() {
        // Selects only while the list is showing; the index is fixed when the entries are
        // collected.
        if (list.isShowing()) {
            list.setSelectedIndex( index );
        }
    }

}
