package com.inet.swing.event;

import com.inet.swing.api.ValidatingEditor;
import com.inet.swing.log.LogMessage;

import java.util.EventObject;

public class ValidationEvent extends EventObject {

	private LogMessage message;

	/**
	 * The source is always a ValidatingEditor, so getValidatingEditor's cast holds.
	 */
	private ValidationEvent(ValidatingEditor editor) {
		super(editor);
	}

	/**
	 * Message der letzten &Auml;nderung zur&uuml;ckliefern
	 * @return LogMessage
	 */
	public LogMessage getMessage() {
		return message;
	}

	/**
	 * Pr&uuml;ft ob die &Auml;nderung in Ordnung ist
	 * @return boolean
	 */
	public boolean isValid(){
		return message==null;
	}

	public ValidatingEditor getValidatingEditor() {
		return (ValidatingEditor) getSource();
	}

	/**
	 * The only way to build an event. A null message means the change is valid.
	 */
	public static final ValidationEvent create(ValidatingEditor editor, LogMessage msg){
		ValidationEvent result = new ValidationEvent(editor);
		result.message = msg;
		return result;
	}
}
