package com.inet.swing.search;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * set focus to the result component
 * 
 */
public class StepSetFocus implements ShowStep {
	private JComponent compLabel;

	/**
	 * Initiates this class
	 * 
	 * @param compLabel
	 */
	public StepSetFocus( JComponent compLabel ) {
		this.compLabel = compLabel;
	}

	@Override
	public void performShowStep() {
		// Deferred to the event dispatch thread and skipped if the component is no longer on
		// screen.
		SwingUtilities.invokeLater( new Runnable() {

			@Override
			public void run() {
				if ( compLabel.isShowing() ) {
					compLabel.requestFocusInWindow();
					// Scrolls so the component becomes visible after the focus request; the
					// rectangle is in the component's own coordinates.
					compLabel.scrollRectToVisible( new Rectangle( compLabel.getSize() ) );
				}
			}
		} );

	}

	@Override
	public String getPathName() {
		return null;
	}
}
