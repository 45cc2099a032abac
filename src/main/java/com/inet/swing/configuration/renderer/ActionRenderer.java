package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.ConfigAction;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.swing.LaF;
import com.inet.swing.configuration.util.DataFactory;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The renderer displaying a {@link ConfigAction}.
 */
public class ActionRenderer extends JPanel implements Renderer {

  private ConfigAction configAction;

  private DataFactory dataFactory;

  /**
   * Holds the result label of the last click. Each click replaces the earlier result.
   */
  private JPanel buttonPanel = new JPanel(new TableLayout(new double[]{TableLayout.FILL}, new double[]{TableLayout.FILL}));

  private JButton button = LaF.BUTTONFACTORY.createPlainButton();

  private AbstractAction buttonAction = new AbstractAction() {

    @Override
    public boolean isEnabled() {
      // The button follows this panel's enabled state.
      return ActionRenderer.this.isEnabled();
    }

    @Override
    public Object getValue(String key) {
      if (Action.NAME.equals(key)) {
        // The name is read live, so the button text follows the action's display name.
        return configAction.getDisplayName();
      }
      return super.getValue(key);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      List<ConfigValidationMsg> result = dataFactory.action(configAction.getKey());
      StringBuilder msgString = null;
      // Messages are joined with ", " in one bold span. Each message has its own color; for
      // example, a Valid message followed by an error shows the first in green, the second in red.
      for (ConfigValidationMsg msg : result) {
        String color = msg.getType() == ConfigValidationMsg.Type.Valid ? "green" : "red";
        if (msgString == null) {
          msgString = new StringBuilder("<html><b>");
        } else {
          msgString.append(", ");
        }
        msgString.append("<span style=\"color:" + color + "\">").append(msg.getMsg()).append("</span>");
      }
      // An empty result keeps the earlier label.
      if (msgString != null) {
        JLabel labelMsg = new JLabel(msgString.toString(), SwingConstants.RIGHT);
        labelMsg.setSize(labelMsg.getWidth(), button.getHeight());
        labelMsg.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        labelMsg.setOpaque(true);
        buttonPanel.removeAll();
        buttonPanel.add(labelMsg, "0,0");
        buttonPanel.revalidate();
        buttonPanel.repaint();
      }
    }
  };

  /**
   * Construct a renderer for a ConfigAction.
   *
   * @param configAction to be executed
   * @param dataFactory needed for the renderer
   */
  public ActionRenderer(ConfigAction configAction, DataFactory dataFactory) {
    this.configAction = configAction;
    this.dataFactory = dataFactory;
    // The renderer registers itself under the action key as soon as it is constructed.
    this.dataFactory.registerRenderer(this, configAction.getKey());
  }

  @Override
  public Dimension getPreferredSize() {
    if (!isVisible()) {
      return new Dimension(0, 0);
    }
    return super.getPreferredSize();
  }

  @Override
  public final JComponent renderComponent() {
    button.setAction(buttonAction);
    button.setOpaque(false);
    JComponent component = layoutButton(button);
    component.setOpaque(false);
    return component;
  }

  /**
   * Creates the renderer component for a Renderer.
   *
   * @param button The action button that is used to create the renderer.
   * @return the created renderer.
   */
  protected JComponent layoutButton(JButton button) {
    setOpaque(false);
    setLayout(new BorderLayout());
    add(buttonPanel, BorderLayout.CENTER);
    JPanel buttonWrapper = new JPanel();
    buttonWrapper.add(button);
    add(buttonWrapper, BorderLayout.EAST);
    return this;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The button reads the action's state only when the action is set, so later changes are passed on.
    button.setEnabled(enabled);
  }

  @Override
  public void setVisible(boolean aFlag) {
    boolean wasVisible = super.isVisible();
    super.setVisible(aFlag);
    // The button's visibility is set explicitly together with the panel's.
    button.setVisible(aFlag);
    if (wasVisible != aFlag) {
      dataFactory.propertyVisibilityChanged();
    }
  }

  @Override
  public List<JLabel> getLabelElements() {
    // Returns null, not an empty list; callers must handle null.
    return null;
  }

  @Override
  public void refreshValue() {
  }

  @Override
  public void focusInput() {
  }
}
