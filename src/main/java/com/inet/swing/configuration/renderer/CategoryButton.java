/*
 * A large Swing button for a configuration category, showing the category's icon above its display
 * name, with a highlight painted as rounded rectangles. The button is its own mouse listener:
 * enter, exit, press and release set the hovered and pressed flags and repaint. paint reads those
 * flags together with the model's armed state. setBackground derives the outline and fill colors
 * from the background and foreground, so both colors follow the current background.
 */
package com.inet.swing.configuration.renderer;

import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.swing.LaF;
import com.inet.swing.configuration.util.GUIUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Displays a large button with an icon and a text. This button displays each edge rounded.
 */
public class CategoryButton extends JButton implements MouseListener {

  /**
   * True between mouseEntered and mouseExited; makes paint draw the rounded outline.
   */
  private boolean hovered = false;

  /**
   * True from mousePressed to mouseReleased, even if the pointer leaves the button; makes paint
   * draw the rounded fill.
   */
  private boolean pressed = false;

  private Color borderColor;

  private Color fillColor;

  /**
   * Creates a big button with an icon and a text.
   *
   * @param category the category this button represents.
   */
  public CategoryButton(ConfigCategory category) {
    super(category.getDisplayName());
    setName(category.getKey());
    setBorder(new EmptyBorder(5, 5, 5, 5));
    setOpaque(false);
    setVerticalTextPosition(JButton.BOTTOM);
    setHorizontalTextPosition(JButton.CENTER);
    loadIcon(category);
    // Calling the override with the current background computes borderColor and fillColor; until
    // then both stay null and paint draws no highlight.
    setBackground(getBackground());
    addMouseListener(this);
    if (LaF.DIALOGFACTORY.getForegroundColor() != null) {
      setForeground(LaF.DIALOGFACTORY.getForegroundColor());
    }
  }

  private void loadIcon(ConfigCategory category) {
    URL categoryIcon = ConfigStructure.getCategoryIcon(category.getKey());
    setIcon(GUIUtils.getIconForUrl(categoryIcon));
  }

  @Override
  public Dimension getPreferredSize() {
    // A fixed size, so every category button in a row matches no matter how long its text is.
    return new Dimension(110, 70);
  }

  @Override
  public void setBackground(Color bg) {
    super.setBackground(bg);
    // A null argument falls back to the inherited background; if that is null too, the earlier
    // colors are kept.
    if (bg == null) {
      bg = getBackground();
      if (bg == null) {
        return;
      }
    }
    borderColor = GUIUtils.getContrastColor(0.2f, bg, getForeground());
    fillColor = GUIUtils.getContrastColor(0.03f, bg, getForeground());
  }

  @Override
  public void paint(Graphics g) {
    // The model is armed only while the mouse is held down over the button, whereas the field
    // stays set after the pointer leaves.
    boolean pressed = getModel() == null ? false : getModel().isArmed();
    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // The fill is drawn before super.paint so the icon and text appear on top of it.
    if ((this.pressed || pressed) && fillColor != null) {
      g.setColor(fillColor);
      g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
    }
    super.paint(g);
    if (this.hovered || pressed) {
      if (borderColor != null) {
        g.setColor(borderColor);
        g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
      }
    }
    if (this.hasFocus() && borderColor != null) {
      g.setColor(borderColor);
      // A dashed stroke, 4 px on and 3 px off, drawn 2 px inside the edge as the focus ring.
      g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]{4f, 3f}, 0));
      g.drawRoundRect(2, 2, getWidth() - 5, getHeight() - 5, 10, 10);
    }
  }

  @Override
  public void setUI(ButtonUI ui) {
    // The given UI is ignored and BasicButtonUI is always installed, so look-and-feel changes keep
    // this flat custom painting.
    super.setUI(BasicButtonUI.createUI(this));
  }

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    hovered = true;
    repaint();
  }

  @Override
  public void mouseExited(MouseEvent e) {
    hovered = false;
    repaint();
  }

  @Override
  public void mousePressed(MouseEvent e) {
    pressed = true;
    repaint();
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    pressed = false;
    repaint();
  }
}
