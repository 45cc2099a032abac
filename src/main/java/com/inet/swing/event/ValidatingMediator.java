/*
 * Remembers whether the last fired validation event carried no message, and forwards each event to
 * the registered validation listeners on the Swing event-dispatch thread. The listener list holds
 * no nulls or duplicates.
 */
package com.inet.swing.event;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Neuer Listener f&uumlr Datenvalidierung.
 * 
 */
public class ValidatingMediator{
    private Vector listeners;
    private boolean isvalid;

    public ValidatingMediator() {
    	this(true);
    }

    public ValidatingMediator(boolean initial) {
    	listeners=new Vector();
        isvalid = initial;
    }
    
    public void addValidationListener(ValidationListener l){
        if(l!=null && !listeners.contains(l)){
            listeners.add(l);
        }
    }
    
    public void remValidationListener(ValidationListener l){
        if(l!=null && listeners.contains(l)){
            listeners.remove(l);
        }
    }

    /**
     * Pr&uuml;ft, ob der letzte Benutzereingabe erfolgreich war.
     * @return boolean
     */
    public boolean isValidInput() {
    	return isvalid;
    }

    /**
     * Ereignis der Konsistenzpr&uuml;fung versenden.
     * @param evt
     */
    public void fireValidationEvent(ValidationEvent evt) {
        // The flag is set at once on the calling thread, so isValidInput reflects the newest event
        // before the listeners run; they are notified later from a copy of the list.
        this.isvalid = evt.getMessage()==null;
        final Object[] listenerarray=listeners.toArray();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<listenerarray.length;i++){
                    ((ValidationListener)listenerarray[i]).validationChanged(evt);
                }
            }
        });
    }
}
