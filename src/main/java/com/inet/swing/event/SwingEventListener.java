/*
 * Receives SwingLogEvent instances, which SwingEventDispatcher delivers on the Swing event thread.
 */
package com.inet.swing.event;

import java.util.EventListener;

public interface SwingEventListener extends EventListener {

    void handleEvent( SwingLogEvent event );
}
