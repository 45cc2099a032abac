package com.inet.swing.control;

import com.inet.annotations.InternalApi;

/**
 * A component which can be initialized later, for example to load the data which is used by the class.
 * 
 * @see com.inet.swing.control.InitializableControlPanel
 */
@InternalApi
public interface Initializable {

    /**
     * This method will be called when the class should initialize.
     */
    public void init();
}
