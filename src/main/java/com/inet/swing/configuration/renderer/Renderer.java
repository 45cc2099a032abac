package com.inet.swing.configuration.renderer;

import com.inet.annotations.InternalApi;
import com.inet.classloader.I18nMessages;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The generic interface for all renderers.
 */
@InternalApi
public interface Renderer {
  
  /** {@link I18nMessages} for the renderers. */
  I18nMessages MSG_RENDERER = new I18nMessages("com.inet.swing.configuration.renderer.i18n.RendererMessages", Renderer.class);

  /**
   * @return the component to render
   */
  JComponent renderComponent();

  /**
   * @return a list of all labels this renderer produces.
   */
  List<JLabel> getLabelElements();

  /**
   * Set the Components enabled state. To display the changed state in the ui it is allowed to change the visual state
   * of the property and / or reset the value.
   * 
   * @param enable true if the component should be enabled, false otherwise
   */
  void setEnabled(boolean enable);

  /**
   * Set the visibility of the property-UI.
   */
  void setVisible(boolean visible);

  /**
   * @return if the component is visible
   */
  boolean isVisible();

  /**
   * Refresh the property, so it matches its property object.
   */
  void refreshValue();

  /**
   * Set the focus to the input component of the renderer. If there is more than one component this will select the most
   * prominent one.
   */
  void focusInput();

}
