package com.inet.swing.border;

import com.inet.annotations.InternalApi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.border.AbstractBorder;

/**
 * Paints a button border.
 */
@InternalApi
public class GlassButtonBorder extends AbstractBorder {

  private final Insets insets;

  /**
   * Create a new border with the specified insets.
   *
   * @param insets insets for the border
   */
  public GlassButtonBorder(Insets insets) {
    this.insets = insets;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Insets getBorderInsets(Component c) {
    // Returns the same Insets instance each time, so a caller that changes it changes this border.
    return insets;
  }

  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    // Throws ClassCastException if this border is set on a component that is not an
    // AbstractButton.
    AbstractButton button = (AbstractButton)c;
    if (button.getModel().isEnabled()) {
      drawButtonBorder(g, x, y, width, height);
    } else {
      drawDisabledBorder(g, x, y, width, height);
    }
  }

  /**
   * Creates the border drawn for the field.
   *
   * @param g The Graphics context.
   * @param x The x position.
   * @param y The y position.
   * @param w The width of the border.
   * @param h The height of the border.
   */
  public static void drawButtonBorder(Graphics g, int x, int y, int w, int h) {
    g.setColor(withAlpha(Color.BLACK, 100));
    // drawRect covers width + 1 pixels, so w - 1 keeps the outer line inside the bounds. The inner
    // light line is inset by one pixel on each side: (w - 2) - 1 = w - 3.
    g.drawRect(x, y, w - 1, h - 1);
    g.setColor(withAlpha(Color.WHITE, 100));
    g.drawRect(x + 1, y + 1, w - 3, h - 3);
  }

  /**
   * Returns the given color with the given alpha.
   *
   * @param color the color
   * @param alpha the alpha 0..255
   * @return the resulting color
   */
  static Color withAlpha(Color color, int alpha) {
    // The color's own alpha is dropped. Alpha outside 0..255 makes the Color constructor throw
    // IllegalArgumentException.
    return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
  }

  /**
   * Creates the border drawn for the disabled field.
   *
   * @param g The Graphics context.
   * @param x The x position.
   * @param y The y position.
   * @param w The width of the border.
   * @param h The height of the border.
   */
  static void drawDisabledBorder(Graphics g, int x, int y, int w, int h) {
    drawButtonBorder(g, x, y, w, h);
  }

  /**
   * Creates the border drawn for the pressed field.
   *
   * @param g The Graphics context.
   * @param x The x position.
   * @param y The y position.
   * @param w The width of the border.
   * @param h The height of the border.
   */
  static void drawButtonBorderPressed(Graphics g, int x, int y, int w, int h) {
    drawButtonBorder(g, x, y, w, h);
  }
}
