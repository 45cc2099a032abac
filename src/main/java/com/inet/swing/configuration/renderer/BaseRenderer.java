package com.inet.swing.configuration.renderer;

import com.inet.annotations.InternalApi;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.swing.configuration.util.DataFactory;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base renderer of this package. This class provide tooltip creation, error-panel and factory access.
 * 
 * @param <X> Object type of the property
 */
@InternalApi
public abstract class BaseRenderer<X extends Serializable> extends JPanel implements Renderer {

  /**
   * The name of the client property that marks the renderers type.
   */
  public static final String RENDERER_TYPE = "RendererPanel";

  private String propertyKey;

  /**
   * TableLayout with one filling column and one preferred-height row.
   */
  private JPanel messagePanel = new JPanel(new TableLayout(new double[]{TableLayout.FILL}, new double[]{TableLayout.PREFERRED}));

  private DataFactory factory;

  /**
   * Creates a new renderer.
   * 
   * @param propertyKey the key of the property
   * @param dataFactory the data-factory holding the property
   */
  public BaseRenderer(String propertyKey, DataFactory dataFactory) {
    this.propertyKey = propertyKey;
    setName(propertyKey);

    // The value is the simple name of the concrete subclass, not of BaseRenderer.
    putClientProperty(RENDERER_TYPE, getClass().getSimpleName());
    factory = dataFactory;
    setOpaque(false);
    messagePanel.setOpaque(false);
    messagePanel.setVisible(false);
    // Registration runs inside the super constructor. The factory receives this renderer before
    // any subclass field is initialized.
    dataFactory.registerRenderer(this, propertyKey);
  }

  /**
   * Return the key of the property.
   * 
   * @return property-key
   */
  public String getPropertyKey() {
    return propertyKey;
  }

  @Override
  public Dimension getPreferredSize() {
    // Hidden renderers report zero size, so layouts reserve no space for them.
    if (!isVisible()) {
      return new Dimension(0, 0);
    }
    return super.getPreferredSize();
  }

  @Override
  public final JComponent renderComponent() {
    // The tooltip is computed only after the component is built and wrapped.
    JComponent component = renderComponent0();
    component.setOpaque(false);
    component = renderErrorContainer(component);
    component.setOpaque(false);
    setToolTipText(createToolTipText());
    return component;
  }

  /**
   * Creates the current tooltip for the configuration property.
   * 
   * @return the current tooltip.
   */
  public String createToolTipText() {
    String t = getProperty().getTooltip();
    // A null, empty or whitespace-only tooltip returns null, which removes any tooltip.
    boolean hasTooltip = t != null && t.trim().length() > 0;
    if (!hasTooltip) {
      return null;
    }

    StringBuilder builder = new StringBuilder();
    builder.append("<html>");
    if (hasTooltip) {
      builder.append(t);
    }
    builder.append("</html>");
    return builder.toString();
  }

  /**
   * Assemble a little container with a message panel in the north, to create a nice view for error messages.
   * 
   * @param comp to put in the center of the layout
   * @return a little container with a message panel.
   */
  protected JComponent renderErrorContainer(final JComponent comp) {
    // messagePanel is a single shared instance. Adding it to a new panel removes it from any
    // earlier container.
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new BorderLayout());
    panel.add(messagePanel, BorderLayout.NORTH);
    panel.add(comp, BorderLayout.CENTER);
    return panel;
  }

  /**
   * Notifies the factory that the value of the component has changed and is confirmed, so the conditions are
   * checked again.
   */
  protected void valueChangedConfirmed() {
    factory.checkConditions();
  }

  /**
   * @return The component representing the property.
   */
  protected abstract JComponent renderComponent0();

  @Override
  public List<JLabel> getLabelElements() {
    // Returns a new list on each call; it is empty when there is no label.
    List<JLabel> list = new ArrayList<JLabel>();
    if (getLabelElement() != null) {
      list.add(getLabelElement());
    }
    return list;
  }

  /**
   * @return the internal {@link JLabel}, can be null.
   */
  public JLabel getLabelElement() {
    return null;
  }

  /**
   * Return the configuration property this renderer displays.
   *
   * @return the property
   */
  protected final ConfigProperty getProperty() {
    // The property is looked up in the factory on every call, not cached.
    return factory.getProperty(propertyKey);
  }

  /**
   * Returns the data factory of this renderer.
   *
   * @return the data factory
   */
  protected final DataFactory getDataFactory() {
    return factory;
  }

  /**
   * Set the current value.
   * 
   * @param value new value
   */
  public void setValue(X value) {
    getProperty().setValue(value);
  }

  /**
   * Set the visibility of the renderer, it will notify the factory if the state was changed.
   */
  @Override
  public void setVisible(boolean aFlag) {
    // The old state is read first, so the factory is notified only on a real change.
    boolean oldState = super.isVisible();
    super.setVisible(aFlag);
    if (oldState != aFlag) {
      factory.propertyVisibilityChanged();
    }
  }
}
