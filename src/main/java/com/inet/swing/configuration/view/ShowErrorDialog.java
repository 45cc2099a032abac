package com.inet.swing.configuration.view;

import com.inet.annotations.InternalApi;

/**
 * Show an Error
 */
@InternalApi
public interface ShowErrorDialog {

	/**
	 * show the error in a dialog
	 *
	 * @param error
	 *            the error to show
	 */
	public void showError( Throwable error );
}
