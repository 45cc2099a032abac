package com.inet.swing.search;

import javax.swing.JList;
import javax.swing.JToggleButton;

/**
 * Enables an object to be selected by index searcher.
 * 
 */
public class ObjectActivator implements Activatable {

    /**
     * Either {JList, value} when longer than one element, or {JToggleButton}; an empty array
     * throws.
     */
    private Object[] targets;

    /**
     * Create Activatable that selects the target in GUI.
     *
     * @param targets an array holding the list and the selectable object
     */
    public ObjectActivator( Object[] targets ) {
        this.targets = targets;
    }

    /**
     * Acts only while the target is showing; wrong element types surface as IllegalStateException.
     */
    public void activate() {
        try {
            if (targets.length > 1) {
                JList<?> target = (JList<?>) targets[0];
                if (target.isShowing()) {
                     // Selects by value and scrolls it into view.
                     target.setSelectedValue( targets[1], true );
                }
            } else {
                JToggleButton target = (JToggleButton) targets[0];
                if (target.isShowing()) {
                    // Toggles the button and fires its listeners as a user click would.
                    target.doClick();
                }
            }
        } catch (ClassCastException cce) {
            throw new IllegalStateException( "Unknown activateObjects in ControlPanel", cce );
        }
    }

    /**
     * Title of object
     * 
     * @return title
     */
    public String getTitle() {
        try {
            if (targets.length > 1) {
                return targets[1].toString();
            } else {
                String result = ((JToggleButton) targets[0]).getText();
                // A null or empty text falls back to the tooltip, which may itself be null.
                return result != null && !result.isEmpty() ? result : ((JToggleButton) targets[0]).getToolTipText();
            }
        } catch (ClassCastException cce) {
            throw new IllegalStateException( "Unknown activateObjects in ControlPanel", cce );
        }
    }

}
