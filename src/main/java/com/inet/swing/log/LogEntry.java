package com.inet.swing.log;

/**
 * POJO representing a single log entry containing a severity level and message.
 * Used internally to hold log data.
 */
public class LogEntry {

    /**
     * The severity level of the log message.
     */
    private int severity;

    /**
     * The actual log message.
     */
    private String message;

    /**
     * Entry Point
     *
     * @param lvl Log Level
     * @param msg Log message
     */
    public LogEntry(int lvl, String msg) {
        // Both fields are set only here and the class has no setters, so an entry keeps its
        // severity and message.
        this.severity = lvl;
        this.message = msg;
    }

}
