package com.inet.swing.gradient;

import java.awt.Point;

/**
 * Describes the position of a gradient in a {@link ColorGradientPanel}.
 * 
 */
public interface GradientPosition
{

    /**
     * Returns the begin of the gradient.
     *
     * @param pane ColorGradientPanel needed to calculate the position
     * @return <tt>Point</tt> the begin of the gradient
     */
    public Point getStart(ColorGradientPanel pane);

    /**
     * Returns the end of the gradient.
     *
     * @param pane ColorGradientPanel needed to calculate the position
     * @return <tt>Point</tt> the end of the gradient
     */
    public Point getEnd(ColorGradientPanel pane);
}
