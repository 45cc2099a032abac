package com.inet.swing;

import com.inet.swing.gradient.BorderGradientPosition;
import com.inet.swing.gradient.ColorGradientPanel;

import java.awt.Point;

/**
 * A {@link BorderGradientPosition} whose gradient is at most a given number of pixels long: the end point moves
 * towards the start point until it lies within that length.
 */
class ColorGradientDefinition extends BorderGradientPosition
{
    private final int length;

    /**
     * @param start the start position, ColorGradientPanel POS_ flags
     * @param end the end position, ColorGradientPanel POS_ flags
     * @param length the greatest length of the gradient in pixels
     */
    ColorGradientDefinition( int start, int end, int length )
    {
        super( start, end );
        this.length = length;
    }

    @Override
    public Point getEnd( ColorGradientPanel panel )
    {
        Point start = getStart( panel );
        Point end = super.getEnd( panel );
        double distance = start.distance( end );
        if( distance > length )
        {
            end.x = start.x + (int)((end.x - start.x) * length / distance);
            end.y = start.y + (int)((end.y - start.y) * length / distance);
        }
        return end;
    }
}
