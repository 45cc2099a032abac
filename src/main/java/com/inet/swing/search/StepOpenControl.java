package com.inet.swing.search;

import javax.swing.JList;
import javax.swing.JToggleButton;

/**
 * step to activate a control (list entry or toggle button)
 * 
 */
public class StepOpenControl implements ShowStep {
	private Object[] activateObjects;

	/**
	 * Initiates this class
	 * 
	 * @param activateObjects
	 *            objects to get the component visible (e.g. tab, buttons)
	 */
	public StepOpenControl( Object[] activateObjects ) {
		this.activateObjects = activateObjects;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void performShowStep() {
		try {
			// Two or more objects mean a JList plus the value to select. One object means a toggle
			// button to click. Wrong types are rethrown as IllegalStateException.
			if ( activateObjects.length > 1 ) { // JList search
				JList list = (JList)activateObjects[0];
				if ( list.isShowing() ) {
					list.setSelectedValue( activateObjects[1], true );
				}
			} else {
				JToggleButton toggleButton = (JToggleButton)activateObjects[0];
				if ( toggleButton.isShowing() ) {
					toggleButton.doClick();
				}
			}
			return;

		} catch ( ClassCastException cce ) {
			throw new IllegalStateException( "Unknown activateObjects in ControlPanel", cce );
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPathName() {
		try {
			if ( activateObjects.length > 1 ) {
				return activateObjects[1].toString();
			}
			String name = ( (JToggleButton)activateObjects[0] ).getText();
			// Falls back to the tooltip when the button has no text or empty text.
			return name != null && !name.isEmpty() ? name : ( (JToggleButton)activateObjects[0] ).getToolTipText();
		} catch ( ClassCastException cce ) {
			throw new IllegalStateException( "Unknown activateObjects in ControlPanel", cce );
		}
	}
}
