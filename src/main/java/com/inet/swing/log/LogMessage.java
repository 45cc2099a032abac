package com.inet.swing.log;

/**
 * Container for log messages
 */
public class LogMessage extends LogEntry
{

    /**
     * Information message type
     */
    public static final int MSG_INFO    = 0;

    /**
     * Warning message type
     */
    public static final int MSG_WARNING = 1;

    /**
     * Error message type
     */
    public static final int MSG_ERROR   = 2;

    /**
     * Debug message type
     */
    public static final int MSG_DEBUG   = 3;
    
    /**
     * The type is stored as given and never checked against MSG_INFO to MSG_DEBUG, so any int is
     * accepted and returned unchanged.
     */
    private int type;
    private String message;

    /**
     * Creates a new log message instance
     *
     * @param msgtype Type of the message. Any value of this class
     * @param msg The message text
     */
    public LogMessage(int msgtype, String msg)
    {
        super(msgtype, msg);
        this.type = msgtype;
        this.message = msg;
    }


    /**
     * Gets the type of the message
     * @return Message type
     */
    public int getMessageType()
    {
        return this.type;
    }
    
    /**
     * Gets the messagetext
     *
     * @return The messagetext
     */
    public String getMessage()
    {
        return message;
    }
    
    /**
     * Sets the messagetext
     *
     * @param msg String
     */
    public void setMessage(String msg)
    {
        // Only the text can change after construction; the type stays fixed.
        this.message = msg;
    }
}
