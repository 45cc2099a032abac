package com.inet.swing.control;

import com.inet.annotations.InternalApi;

import java.util.Hashtable;

/**
 * This class represents a message for an ControlBar.
 */
@InternalApi
public class Message extends Hashtable<String, Object> {

    /** A message without a type */
    public static final int TYPE_NONE = -1;
    /** A message for a additional information */
    public static final int TYPE_INFO = 0;
    /** A message for an error */
    public static final int TYPE_ERROR = 1;
    /** A warning for the user */
    public static final int TYPE_WARNING = 2;

    /**
     * These fields are kept apart from the Hashtable entries, so they take no part in equals or
     * hashCode.
     */
    private int type;
    private String text;
    private Control control;

    /**
     * Create a message for a ControlBar. The method {@link #setControl(Control)} may be used to distinct between all started
     * Controls
     * 
     * @param type type of the message: {@link #TYPE_ERROR}, {@link #TYPE_WARNING}, {@link #TYPE_INFO} or
     *            {@link #TYPE_NONE}
     * @param text the text representation of the message
     */
    public Message(int type, String text) {
        // The type is not checked, so any int is accepted, not only the TYPE_ constants.
        this.type = type;
        this.text = text;
    }

    /**
     * Get message type.
     *
     * @return type of message
     * @see #Message(int, String)
     */
    public int getType() {
        return type;
    }

    /**
     * Get text representation of message.
     *
     * @return message
     * @see #Message(int, String)
     */
    public String getMessage() {
        return text;
    }

    /**
     * Set the control for the message to distingues between different {@link Control} instances
     *
     * @param c control
     */
    public void setControl(Control c) {
        // May be null; getControl then returns null.
        control = c;
    }

    /**
     * Get the control for the message, or null if none was set.
     *
     * @return return the associated Control
     */
    public Control getControl() {
        return control;
    }

    /**
     * Predefined empty message for ControlBars to NOT display a message
     */
    public static final Message NONE = new Message(TYPE_NONE, " ");
}
