package com.inet.swing.gradient;

import com.inet.annotations.InternalApi;
import com.inet.swing.InetLookAndFeel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * An hidden panel to paint a gardient.
 * 
 */
@InternalApi
public class ColorGradientPanel extends JPanel
{
    /**
     * gradient-product in west
     */
    public static final int POS_WEST = 1;

    /**
     * gradient-product in east
     */
    public static final int POS_EAST = 2;

    /**
     * gradient-product in north
     */
    public static final int POS_NORTH = 16;

    /**
     * gradient-product in south
     */
    public static final int POS_SOUTH = 32;

    /**
     * gradient product in center
     */
    public static final int POS_CENTER = 0;

    /**
     * gradient-product in north-west
     */
    public static final int POS_NORTHWEST = POS_NORTH | POS_WEST;

    /**
     * gradient-product in north-east
     */
    public static final int POS_NORTHEAST = POS_NORTH | POS_EAST;

    /**
     * gradient-product in south-west
     */
    public static final int POS_SOUTHWEST = POS_SOUTH | POS_WEST;

    /**
     * gradient-product in south-east
     */
    public static final int POS_SOUTHEAST = POS_SOUTH | POS_EAST;


    /**
     * West and east use the low bits and north and south use bits 4 and 5, so one horizontal and
     * one vertical flag combine by OR without overlapping. POS_CENTER sets no bit and resolves to
     * the middle on both axes. The shared default runs from the west edge to the east edge at half
     * height and keeps no panel state.
     */
    private static final GradientPosition DEFAULT_POSITION = new BorderGradientPosition( POS_WEST, POS_EAST );

    private GradientPosition position;

    private Color startColor;

    private Color endColor;

    private Insets insets;


    /**
     * Creates a new {@link ColorGradientPanel} with the default colors and position.
     */
    public ColorGradientPanel()
    {
        this( null, null, null );
    }


    /**
     * Creates a new {@link ColorGradientPanel}.
     * 
     * @param startColor the start color, Color.white by default
     * @param endColor the end color, Color.black by default
     */
    public ColorGradientPanel( Color startColor, Color endColor )
    {
        this( startColor, endColor, null );
    }


    /**
     * Creates a new {@link ColorGradientPanel}.
     * 
     * @param startColor the start color, Color.white by default
     * @param endColor the end color, Color.black by default
     * @param gradientDirection the position for the gradient, a border based position by default
     */
    public ColorGradientPanel( Color startColor, Color endColor, GradientPosition gradientDirection )
    {
        // Without a layout manager, children are never placed automatically and must be given
        // explicit bounds.
        super( null );
        // The panel paints no background of its own, so anything the gradient leaves uncovered
        // shows the parent.
        setOpaque( false );
        this.insets = new Insets( 0, 0, 0, 0 );
        this.startColor = startColor != null ? startColor : Color.white;
        this.endColor = endColor != null ? endColor : Color.black;
        this.position = gradientDirection != null ? gradientDirection : DEFAULT_POSITION;
    }


    /**
     * Sets the start color
     * 
     * @param newStartColor The first color to set
     */
    public void setStartColor( Color newStartColor )
    {
        // Null is accepted here. The white and black defaults apply only in the constructor, so
        // the getter can return null after this call.
        this.startColor = newStartColor;
    }


    /**
     * Returns the start color
     * 
     * @return the start color
     */
    public Color getStartColor()
    {
        return this.startColor;
    }


    /**
     * Sets the end color
     * 
     * @param newEndColor The end color to set
     */
    public void setEndColor( Color newEndColor )
    {
        this.endColor = newEndColor;
    }


    /**
     * Returns the end color
     * 
     * @return the end color
     */
    public Color getEndColor()
    {
        return this.endColor;
    }


    @Override
    public void paintComponent( Graphics g )
    {
        InetLookAndFeel.paintTitleGradient( g, 0, 0, getWidth(), getHeight() );
        // This runs after the gradient is painted. Because the panel is not opaque, it does not
        // fill the background over the gradient.
        super.paintComponent( g );
    }

}
