package com.inet.swing.search;

/**
 * Interface for the individual steps to get to and highlight the searched for
 * components.
 * 
 */
public interface ShowStep extends Activatable {

    /**
     * Brings the entry's target one step closer into view.
     */
    public void performShowStep();

    /**
     * Text this step adds to the entry's path, or null if it adds none.
     */
    public String getPathName();

    /**
     * Runs the step as an {@link Activatable}.
     */
    @Override
    default void activate() {
        performShowStep();
    }
}
