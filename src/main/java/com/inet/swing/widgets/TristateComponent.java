package com.inet.swing.widgets;

import com.inet.annotations.InternalApi;

/**
 * Components that support a tristate functionality.
 */
@InternalApi
public interface TristateComponent
{

    /**
     * String constant for the tristate functionality.
     */
    String TRISTATE = "TRISTATE";

    /**
     * Returns whether the tristate function is activated.
     *
     * @return true if the tristate function is activated.
     */
    boolean isTristate();

    /**
     * Sets whether the tristate function is activated.
     *
     * @param tristate true to activate the tristate functionality.
     */
    void setTristate( boolean tristate );

}
