package com.inet.swing.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.border.AbstractBorder;

/**
 * This border is for paint the typical glass border of the button inside
 * the GlassButton.
 *
 */
public class GlassButtonBorder extends AbstractBorder {

		private final Insets insets;

		/**
		 * Create new GlassButtonBorder with specific insets for the border
		 *
		 * @param insets insets for border
		 */
		public GlassButtonBorder(Insets insets) {
				this.insets = insets;
		}

		/**
		 * Get these insets of the border
		 *
		 * @param c parent component
		 * @return the insets of the border
		 */
		@Override
		public Insets getBorderInsets(Component c) {
				return insets;
		}

		/**
		 * Paint the border for the GlassButton
		 *
		 * @param c parent component
		 * @param g graphics
		 * @param x x position to paint
		 * @param y y position to paint
		 * @param w width for border
		 * @param h height for border
		 */
		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
				// The cast fails with a ClassCastException if this border is set on a component
				// that is not an AbstractButton.
				AbstractButton b = (AbstractButton) c;
				ButtonModel model = b.getModel();

				if (model.isEnabled()) {
						drawButtonBorder(g, x, y, w, h);
				} else {
						drawButtonBorderDisabled(g, x, y, w, h);
				}
		}

		/**
		 * drawRect covers width + 1 pixels, so the outer dark frame uses w - 1; the light frame
		 * sits one pixel inside on every side. For w = 20 the outer frame spans x..x+19 and the
		 * inner one x+1..x+18.
		 */
		public static void drawButtonBorder(Graphics g, int x, int y, int w, int h) {
				g.setColor(getTransparentColor(Color.BLACK, 100));
				g.drawRect(x, y, w - 1, h - 1);

				g.setColor(getTransparentColor(Color.WHITE, 100));

				g.drawRect(x + 1, y + 1, w - 3, h - 3);
		}

		/**
		 * The alpha must lie in 0..255, or the Color constructor throws; 100 gives a partly
		 * transparent line.
		 */
		static Color getTransparentColor(Color color, int tranparency) {
				return new Color(color.getRed(), color.getGreen(), color.getBlue(), tranparency);
		}

		static void drawButtonBorderPressed(Graphics g, int x, int y, int w, int h) {
				drawButtonBorder(g, x, y, w, h);
		}

		/**
		 * Disabled and pressed borders currently draw exactly like the enabled one.
		 */
		static void drawButtonBorderDisabled(Graphics g, int x, int y, int w, int h) {
				drawButtonBorder(g, x, y, w, h);
		}
}
