package com.inet.swing.control;

import com.inet.annotations.InternalApi;

/**
 * Represents an abstract superclass for all control classes with an common interface.
 * 
 * @see Control
 * @see ControlPanel
 * @see com.inet.swing.control.Initializable
 */
@InternalApi
public abstract class InitializableControlPanel extends ControlPanel implements Initializable {

    /**
     * Set only by setInit and never reset to false.
     */
    private boolean initialized = false;

    /**
     * Initialize the Control and set the name to the given value.
     *
     * @param name the name of the Control
     */
    protected InitializableControlPanel(String name) {
        super(name);
    }

    /**
     * When this method is called, all data and prequisite data for the Control must have
     * been set (see {@link #setInit()}, so that the Control instance has all the
     * features which are necesary to work.
     */
    @Override
    public abstract void init();

    /**
     * Delegates to the super class.
     *
     * @param state the new visible state
     */
    @Override
    public void setVisible(boolean state) {
        super.setVisible(state);
    }

    /**
     * If the Control was completly initialized, call this method to set the internal state
     * of the control to an initialized state.
     */
    public void setInit() {
        // Running init() does not set the flag, so isInit stays false until this is called after
        // initialization has completed.
        this.initialized = true;
    }

    /**
     * @return true if the Control was initialized
     * @see #setInit()
     */
    public boolean isInit() {
        return initialized;
    }
}
