package com.inet.swing.api;

import com.inet.swing.event.ValidationListener;

/**
 *
 * The API for a validating editor.
 *
 */
public interface ValidatingEditor {

    /**
     * Registers a listener that is notified of the validating status of this input field.
     *
     * @param listener a new validation listener
     */
    public void addValidationListener(ValidationListener listener);

    /**
     * Removes a previously registered validation listener.
     *
     * @param listener the old validation listener
     */
    public void remValidationListener(ValidationListener listener);

    /**
     * Returns the current validation state of this text field.
     *
     * @return <code>true</code>, if the internal text value is accepted as input value.
     */
    public boolean isValidInput();

}
