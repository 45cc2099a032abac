/*
 * Receives each validation event that the mediators pass on through the event-dispatch thread.
 */
package com.inet.swing.event;

import java.util.EventListener;

public interface ValidationListener extends EventListener {

	public void validationChanged(ValidationEvent evt);
}
