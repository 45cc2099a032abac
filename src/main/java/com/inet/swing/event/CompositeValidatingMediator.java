/*
 * Combines the validation messages of several editors into one state, reported with the composite
 * editor as its source. Editors and their latest messages sit in two parallel vectors, with the
 * composite at index 0. An inner listener moves each editor that reports to the end of both
 * vectors, then re-fires the newest non-null message, so the latest reported problem wins. The
 * input counts as valid only when every stored message is null.
 */
package com.inet.swing.event;

import com.inet.swing.api.ValidatingEditor;
import com.inet.swing.log.LogMessage;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Dieser Listener  gibt w&auml;hrend der Benutzereingabe die 
 * Validierungsmeldungen noch nicht zusammenfasst weiter.
 */
public class CompositeValidatingMediator {

	private Vector listeners;
	private Vector validatingeditors;
	private Vector validationstates;

	private ValidatingEditor composite;

	private LocalBehaviour localbehaviour;
	/**
	 * False only while updateValidation fires its own event, so that event does not overwrite the
	 * composite's message in slot 0.
	 */
	private boolean external;
	private boolean isvalid;
	
    public CompositeValidatingMediator(ValidatingEditor control){
    	this(control, true);
    }

    public CompositeValidatingMediator(ValidatingEditor control, boolean initial) {
        listeners=new Vector();
        validatingeditors = new Vector();
        validationstates = new Vector();
    	composite = control;
    	external = true;
        isvalid = initial;

    	localbehaviour = this.new LocalBehaviour();

        validatingeditors.add(control);
        // Slot 0 belongs to the composite. No listener is registered on it, and only outside calls
        // to fireValidationEvent change its message.
        validationstates.add(null);
    }
    
    public void addValidatingEditor(ValidatingEditor control){
        validatingeditors.add(control);
        validationstates.add(null);
        control.addValidationListener(localbehaviour);
        updateValidation();
    }

    public void remValidatingEditor(ValidatingEditor control){
        control.remValidationListener(localbehaviour);
        // Removing at the same index from both vectors keeps each editor paired with its message.
        int idx = validatingeditors.indexOf(control);
        validatingeditors.remove(idx);
        validationstates.remove(idx);
        updateValidation();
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

    private void delegateEvent(ValidationEvent evt) {
        int idx = validatingeditors.indexOf(evt.getSource());
        // Moving the editor that reports to the end keeps the vectors ordered by time of last
        // report, which findLastIndex needs. For example, [C,A,B] with A reporting m becomes
        // [C,B,A] with states [null,null,m]; if B then reports null, the result is [C,A,B] with
        // [null,m,null], and m is still fired.
        ValidatingEditor lastchanged = (ValidatingEditor)validatingeditors.remove(idx);
        validationstates.remove(idx);
        validatingeditors.add(lastchanged);
        validationstates.add(evt.getMessage());
        updateValidation();
    }

    private int findLastIndex() {
    	int result = validationstates.size() - 1; 
	    // Scans back from the newest entry but stops at index 0, so the composite's own message is
	    // used when no added editor holds one.
	    while(result>0 && validationstates.get(result)==null){result--;}
		return result;
    }

    private void updateValidation() {
    	external = false;
		int idx = findLastIndex();
        LogMessage logmessage = (LogMessage)validationstates.get(idx);
        fireValidationEvent( ValidationEvent.create(composite, logmessage) );
    	external = true;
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
    	if(external){
        	validationstates.set(0, evt.getMessage());
        }
    	// Validity follows whichever message is fired, so after updateValidation it is true only
    	// if every slot is null.
    	isvalid = evt.getMessage()==null;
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

    private class LocalBehaviour implements ValidationListener{
		@Override
        public void validationChanged(ValidationEvent evt) {
			delegateEvent(evt);	
		}
    }
}
