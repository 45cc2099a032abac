package com.inet.swing.configuration.view;

/**
 * An interface to implement a dialog that shows errors.
 *
 */
public interface ShowErrorDialog
{

    /**
     * Show this error in the dialog.
     * 
     * @param error to show up
     */
    public void showError( Throwable error );
}
