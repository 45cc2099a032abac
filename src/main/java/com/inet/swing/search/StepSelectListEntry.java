package com.inet.swing.search;

import javax.swing.JList;

/**
 * step to access a particular entry in a jList.
 * 
 */
public class StepSelectListEntry implements ShowStep {

    private JList jList;
    private int index;

    /**
     * Initiates this class
     * 
     * @param jList
     * @param index
     */
    public StepSelectListEntry( JList jList, int index ) {
        this.jList = jList;
        this.index = index;
    }

    @Override
    public void performShowStep() {
        // Uses the index recorded during the scan, and only while the list is on screen.
        if( jList.isShowing() )
            jList.setSelectedIndex( index );
    }

    @Override
    public String getPathName() {
        return null;
    }
}
