/*
 * Keeps a list of action listeners with no nulls or duplicates, and passes each fired event to
 * them later on the Swing event-dispatch thread.
 */
package com.inet.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Neuer Listener f&uumlr Action-Events.
 *
 */
public class ActionMediator{
    private Vector listeners;
    public ActionMediator() {
        listeners=new Vector();
    }
    
    public void addActionListener(ActionListener l){
        if(l!=null && !listeners.contains(l)){
            listeners.add(l);
        }
    }
    
    public void remActionListener(ActionListener l){
        if(l!=null && listeners.contains(l)){
            listeners.remove(l);
        }
    }

    /**
     * Action-Event ausl&ouml;sen: Die Events werden gepuffert und am Swing
     * Event-Dispatch Thread weitergereicht.
     */
    public void fireActionEvent(final ActionEvent evt) {
        // The listeners are copied when the event is fired, so listeners added or removed before
        // the queued task runs do not change who gets this event.
        final Object[] listenerarray=listeners.toArray();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<listenerarray.length;i++){
                    ((ActionListener)listenerarray[i]).actionPerformed(evt);
                }
            }
        });
    }
}
