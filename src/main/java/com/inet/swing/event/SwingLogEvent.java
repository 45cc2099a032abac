package com.inet.swing.event;

import java.util.EventObject;

import com.inet.swing.api.SwingApiMarker;
import com.inet.swing.log.LogEntry;

/**
 * Simple event for Swing classes.
 */
public class SwingLogEvent extends EventObject {

    /**
     * The optional {@link LogEntry}. If this instance contains {@link LogEntry} null, then the enclosing API is
     * in idle state.
     */
    private LogEntry log;

    /**
     * Instances are created with {@link #create(SwingApiMarker, LogEntry)}.
     * @param api the source of the event
     */
    private SwingLogEvent( SwingApiMarker api ) {
        // EventObject rejects a null source, so api must not be null.
        super( api );
    }

    /**
     * @return the {@link LogEntry} or null if the api is in idle state
     */
    public LogEntry getLog() {
        return log;
    }

    /**
     * Creates an instance of this Log.
     * @param api the API of the event host
     * @param log the log entry, or null if the api is in idle state
     * @return an instance of {@link SwingLogEvent} never null
     */
    public static final SwingLogEvent create( SwingApiMarker api, LogEntry log ) {
        // The constructor is private, so create is the only way to build an event. A null log
        // marks the idle state.
        SwingLogEvent event = new SwingLogEvent( api );
        event.log = log;
        return event;
    }

}
