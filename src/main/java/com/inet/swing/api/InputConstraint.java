package com.inet.swing.api;

import com.inet.swing.log.LogMessage;
import com.inet.swing.widgets.ValidatingInputField;

/**
 *
 * General API to add constraints to custom input fields.
 *
 */
public interface InputConstraint {

  /**
   * Create a message log for a corresponding input field, if confirmation of input has failed, else
   * <code>null</code>.
   *
   * @param input The validating input field.
   * @return A message log if confirmation failed, else <code>null</code>.
   */
  public LogMessage confirmInput( ValidatingInputField input );
}
