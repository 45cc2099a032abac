package com.inet.swing.search;

import com.inet.swing.widgets.ExpandableComponent;

public class ExpandAction implements Activatable {

    private ExpandableComponent expandable;

    /**
     * Create action how to expand a component.
     * 
     * @param expandable component to expand
     */
    public ExpandAction( ExpandableComponent expandable) {
        this.expandable = expandable;
    }

    /**
     * Expands only while showing, so hidden components stay collapsed.
     */
    public void activate() {
        if (expandable.isShowing()) {
            expandable.setExpanded( true );
        }
    }

}
