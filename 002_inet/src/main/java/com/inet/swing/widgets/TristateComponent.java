package com.inet.swing.widgets;

/**
 * Keyword for extended tristate component<br>
 *
 */
public interface TristateComponent
{
  /**
   * Interface fields are implicitly public, static and final, so the modifiers here change
   * nothing.
   */
  static final String TRISTATE="TRISTATE";

  void setTristate(boolean v);
  
  boolean isTristate();
}
