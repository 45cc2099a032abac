package com.inet.swing.api;

import com.inet.swing.log.LogEntry;
import com.inet.swing.widgets.ValidatedTextPane;

/**
 * Provides a widget logger.
 */
public interface LogProvider {

  /**
   * Return the widget logger for a specified validated text pane
   *
   * @param text The text validated text pane
   * @return the Widget logger
   */
  LogEntry getWidgetLogger(ValidatedTextPane text);

}
