package com.inet.swing.gradient;

import com.inet.annotations.InternalApi;

import java.awt.Point;

/**
 * {@link GradientPosition} representing the default position based on borders.
 *
 */
@InternalApi
public class BorderGradientPosition implements GradientPosition
{
    /**
     * Both offsets are bit masks built from the POS_ constants of ColorGradientPanel. They become
     * points only when getStart or getEnd receives a panel, so the same position follows the
     * panel's current size.
     */
    private int start;

    private int end;

    /**
     * Constructor
     * 
     * @param start offset
     * @param end offset
     */
    public BorderGradientPosition( int start, int end )
    {
        this.start = start;
        this.end = end;
    }

    
    /**
     * @return the start offset
     */
    public int getStart()
    {
        return start;
    }

    
    /**
     * @return the end offset
     */
    public int getEnd()
    {
        return end;
    }

    
    /**
     * Returns the start point of the gradient in the given panel.
     * 
     * @param panel the panel
     * @return the start point
     */
    public Point getStart( ColorGradientPanel panel )
    {
        return new Point( horizontalOffset( panel, start ), verticalOffset( panel, start ) );
    }

    
    /**
     * Returns the end point of the gradient in the given panel.
     * 
     * @param panel the panel
     * @return the end point
     */
    public Point getEnd( ColorGradientPanel panel )
    {
        return new Point( horizontalOffset( panel, end ), verticalOffset( panel, end ) );
    }
    
    private int horizontalOffset( ColorGradientPanel panel, int position )
    {
        // West is tested before east, so a mask with both bits resolves to 0. With neither bit the
        // point sits in the middle, for example a width of 201 gives 100.
        if( ( position & ColorGradientPanel.POS_WEST ) != 0 )
        {
            return 0;
        }
        if( ( position & ColorGradientPanel.POS_EAST ) != 0 )
        {
            return panel.getWidth();
        }
        return panel.getWidth() / 2;
    }
    
    private int verticalOffset( ColorGradientPanel panel, int position )
    {
        // North is tested before south, so a mask with both bits resolves to 0. With neither bit
        // the point sits at half the height.
        if( ( position & ColorGradientPanel.POS_NORTH ) != 0 )
        {
            return 0;
        }
        if( ( position & ColorGradientPanel.POS_SOUTH ) != 0 )
        {
            return panel.getHeight();
        }
        return panel.getHeight() / 2;
    }
}
