package com.inet.swing.gradient;

import java.awt.Point;

/**
 * This interface is used to implement a new method to position the gradient of the <tt>ColorGradientPanel</tt>. By the
 * use of a custom implementation it is possible to select the begin and endpoint of the gradient used to define the
 * ranges of the gradient.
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
