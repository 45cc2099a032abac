package com.inet.swing.gradient;

import com.inet.swing.InetLookAndFeel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * This class is used to create a panel that is filled with a gradient of two given <tt>Color</tt>s. It can be chosen by
 * the use of the predefined constants or a custom implementation of the <tt>GradientPosition</tt>-interface where the
 * begin and end position of the gradient can be set.
 *
 * @see GradientPosition
 *
 */
public class ColorGradientPanel extends JPanel
{
    /**
     * Position at the west border.
     */
    public static final int POS_WEST = 1;

    /**
     * Position at the east border.
     */
    public static final int POS_EAST = 2;

    /**
     * Position at the north border.
     */
    public static final int POS_NORTH = 16;

    /**
     * Position at the south border.
     */
    public static final int POS_SOUTH = 32;

    /**
     * Position in the center.
     */
    public static final int POS_CENTER = 0;

    /**
     * Position at the north west corner.
     */
    public static final int POS_NORTHWEST = POS_NORTH + POS_WEST;

    /**
     * Position at the north east corner.
     */
    public static final int POS_NORTHEAST = POS_NORTH + POS_EAST;

    /**
     * Position at the south west corner.
     */
    public static final int POS_SOUTHWEST = POS_SOUTH + POS_WEST;

    /**
     * Position at the south east corner.
     */
    public static final int POS_SOUTHEAST = POS_SOUTH + POS_EAST;

    /**
     * Every flag uses its own bit, so the corner sums equal a bitwise or, e.g. POS_NORTHWEST = 16
     * + 1 = 17. This one instance is shared by all panels, which works because it holds only the
     * two ints and reads the size from the panel passed in.
     */
    private final static GradientPosition GRADIENTPOS_DEFAULT = new BorderGradientPosition(POS_WEST, POS_EAST);

    private GradientPosition position;

    private Color startcolor, endcolor;

    private Insets insets;

    /**
     * Creates a panel with the default colors and the default position.
     *
     * @example new ColorGradientPanel();
     */
    public ColorGradientPanel()
    {
        this(null, null);
    }

    /**
     * Creates a panel with the given colors and the default position.
     *
     * @param start the color at the first gradient position
     * @param end the color at the last gradient position
     */
    public ColorGradientPanel(Color start, Color end)
    {
        this(start, end, null);
    }

    /**
     * Creates a panel with the given colors and position.
     *
     * @param start the color at the first gradient position
     * @param end the color at the last gradient position
     * @param pos the GradientPosition-implementation
     * @see GradientPosition
     * @see BorderGradientPosition
     */
    public ColorGradientPanel(Color start, Color end, GradientPosition pos)
    {
        // The null layout means children are not positioned by this panel; callers must set their
        // bounds.
        super(null);
        setOpaque(false);
        insets = new Insets(0, 0, 0, 0);
        // Only the constructor replaces null with white, black and the default position; the
        // setters store null as given.
        startcolor = start != null ? start : Color.white;
        endcolor = end != null ? end : Color.black;
        position = pos != null ? pos : GRADIENTPOS_DEFAULT;
    }

    /**
     * Set the start color of the gradient.
     *
     * @param newStartColor <tt>Color</tt> start of the gradient
     */
    public void setStartColor(Color newStartColor)
    {
        startcolor = newStartColor;
    }

    /**
     * Get the start color for the gradient.
     *
     * @return <tt>Color</tt> start of the gradient
     */
    public Color getStartColor()
    {
        return startcolor;
    }

    /**
     * Set the end color of the gradient.
     *
     * @param newEndColor <tt>Color</tt> end of the gradient
     */
    public void setEndColor(Color newEndColor)
    {
        endcolor = newEndColor;
    }

    /**
     * Get the end color of the gradient.
     *
     * @return <tt>Color</tt> end of the gradient
     */
    public Color getEndColor()
    {
        return endcolor;
    }

    /**
     * Paints the title gradient of the look and feel as background.
     */
    @Override
    public void paintComponent(Graphics g)
    {
        // The look and feel gradient is painted over the full size first. Because the panel is not
        // opaque, super.paintComponent does not fill the background over it.
        InetLookAndFeel.paintTitleGradient(g, 0, 0, getWidth(), getHeight());
        super.paintComponent(g);
    }
}
