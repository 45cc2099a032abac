package com.inet.swing.search;

import com.inet.swing.widgets.ExpandableComponent;

/**
 * Step to open the expandable Panel before the component can be accessed.
 * 
 */
public class StepOpenExpandable implements ShowStep {

    private ExpandableComponent expandComp;

    /**
     * Initiates this class
     * 
     * @param expandComp
     */
    public StepOpenExpandable( ExpandableComponent expandComp ) {
        this.expandComp = expandComp;
    }

    @Override
    public void performShowStep() {
        // Acts only while the component is on screen, and it only expands; it never collapses.
        if( expandComp.isShowing() )
            expandComp.setExpanded( true );

    }

    @Override
    public String getPathName() {
        return null;
    }

}
