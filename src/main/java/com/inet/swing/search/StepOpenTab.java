package com.inet.swing.search;

import javax.swing.JTabbedPane;

/**
 * step to open the tab before the tab component can be accessed.
 * 
 */
public class StepOpenTab implements ShowStep {

    private JTabbedPane tabbedPane;
    private int index;

    /**
     * Initiates this class
     * 
     * @param tabbedPane
     * @param index
     */
    public StepOpenTab( JTabbedPane tabbedPane, int index ) {
        this.tabbedPane = tabbedPane;
        this.index = index;
    }

    @Override
    public void performShowStep() {
        // Acts only while the tabbed pane is on screen. The index must still be valid when this
        // runs.
        if( tabbedPane.isShowing() )
            tabbedPane.setSelectedIndex( index );
    }

    @Override
    public String getPathName() {
        // The tab title is the path name attached to every entry inside the tab.
        return tabbedPane.getTitleAt( index );
    }

}
