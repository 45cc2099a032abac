package com.inet.swing.gradient;

import java.awt.Point;

/**
 * A position implementation using border positions name POS_WEST, POS_EAST, POS_NORTH and POS_SOUTH and corner
 * constants like POS_NORTHWEST.
 *
 */
public class BorderGradientPosition implements GradientPosition
{
    /**
     * Both values are ColorGradientPanel position flags; a corner is the sum of one horizontal and
     * one vertical flag.
     */
    private int start, end;

    /**
     * Creates new position using given positions of {@link ColorGradientPanel} constants
     *
     * @example new BorderGradientPosition(ColorGradientPanel.POS_WEST, ColorGradientPanel.POS_EAST);
     *
     * @param startPoint start point
     * @param endPoint end point
     */
    public BorderGradientPosition(int startPoint, int endPoint)
    {
        start = startPoint;
        end = endPoint;
    }

    public int getStart()
    {
        return start;
    }

    public int getEnd()
    {
        return end;
    }

    @Override
    public Point getStart(ColorGradientPanel panel)
    {
        return new Point(getXForAlignment(panel, start), getYForAlignment(panel, start));
    }

    @Override
    public Point getEnd(ColorGradientPanel panel)
    {
        return new Point(getXForAlignment(panel, end), getYForAlignment(panel, end));
    }

    /**
     * West is tested before east, so a value with both bits maps to x = 0. A value with neither
     * bit (POS_CENTER, POS_NORTH, POS_SOUTH) gives the middle, e.g. width 201 gives 100.
     */
    private int getXForAlignment(ColorGradientPanel panel, int align)
    {
        if ((align & ColorGradientPanel.POS_WEST) != 0)
        {
            return 0;
        }
        else if ((align & ColorGradientPanel.POS_EAST) != 0)
        {
            return panel.getWidth();
        }
        else
        {
            return panel.getWidth() / 2;
        }
    }

    /**
     * North wins over south in the same way. Example: POS_SOUTHEAST on a 200 x 100 panel gives the
     * point (200, 100).
     */
    private int getYForAlignment(ColorGradientPanel panel, int align)
    {
        if ((align & ColorGradientPanel.POS_NORTH) != 0)
        {
            return 0;
        }
        else if ((align & ColorGradientPanel.POS_SOUTH) != 0)
        {
            return panel.getHeight();
        }
        else
        {
            return panel.getHeight() / 2;
        }
    }

}
