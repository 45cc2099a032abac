package com.inet.swing.event;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * A simple dispatcher to dispatch events to all registered listeners.<br>
 * There is an {@link #idle} state. It is updated with every fired event and is true if the event carries no log entry.
 */
public class SwingEventDispatcher {

    private Vector<SwingEventListener> listeners = new Vector<SwingEventListener>();

    private boolean idle;

    /**
     * Same as {@link #SwingEventDispatcher(boolean)} with <code>idle = true;</code>.
     * @see #SwingEventDispatcher(boolean)
     */
    public SwingEventDispatcher() {
        this( true );
    }

    /**
     * @param idle the initial value of {@link #idle} value
     */
    public SwingEventDispatcher( boolean idle ) {
        this.idle = idle;
    }

    /**
     * register a listener
     * @param listener receives the events fired from now on
     */
    public void addListener( SwingEventListener listener ) {
        listeners.add( listener );
    }

    /**
     * @return true if the last fired event carried no log entry, or the initial value if none was fired
     */
    public boolean isIdle() {
        return idle;
    }

    /**
     * dispatch to all registered listeners
     * @param event is the event to dispatch
     */
    public void fire( final SwingLogEvent event ) {
        // idle is updated on the calling thread before delivery, so it reflects the latest fired
        // event even while earlier deliveries are still queued.
        idle = event.getLog() == null;
        // Listeners are copied now, so adding or removing one after fire does not change who
        // receives this event.
        final Object[] snapshot = listeners.toArray();
        // Delivery always happens later on the event dispatch thread, never inside fire, even when
        // fire runs on that thread.
        SwingUtilities.invokeLater( new Runnable() {

            @Override
            public void run() {
                for( int i = 0; i < snapshot.length; i++ ) {
                    ( (SwingEventListener)snapshot[i] ).handleEvent( event );
                }
            }
        } );
    }

}
