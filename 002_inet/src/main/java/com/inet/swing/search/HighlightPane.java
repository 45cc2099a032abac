package com.inet.swing.search;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A transparent animated red roundrectangle to highlight components.
 */
public class HighlightPane extends JComponent implements ActionListener
{

    private List<JComponent> components = new ArrayList<JComponent>();
    private Timer timer;
    private int currentStep;
    private int animationSteps = 15;
    private Color color = new Color( 255, 0, 0 );
    private float bgTranparency = 0.2f;
    private float totalTransparency = 0.6f;
    private JComponent clipComponent;

    /**
     * Creates a {@link HighlightPane} with 15 steps for the animation.
     */
    public HighlightPane()
    {
        setOpaque( false );
    }

    /**
     * Creates a {@link HighlightPane} with given number of animation steps.
     * 
     * @param steps
     *            number of paint steps for the transparency animation
     */
    public HighlightPane( int steps )
    {
        this.animationSteps = steps;
        setOpaque( false );
    }

    /**
     * Sets the color to the given color (default value is red).
     * 
     * @param color
     */
    public void setColor( Color color )
    {
        this.color = color;
    }

    /**
     * Sets the number of animation steps.
     * 
     * @param steps
     *            number of paint steps for the transparency animation
     */
    public void setSteps( int steps )
    {
        this.animationSteps = steps;
    }

    /**
     * Sets the transparency of the background. The transparency must be between 0.0f and
     * 1.0f. Default value is 0.2f.
     * 
     * @param bgTranparency
     *            a value between 0.0f and 1.0f
     */
    public void setBackgroundTransparentcy( float bgTranparency )
    {
        this.bgTranparency = bgTranparency;
    }

    /**
     * Adds a component which should be highlighted.
     * 
     * @param component
     *            the highlight area
     */
    public void setHightlightArea( JComponent component )
    {
        // Appends without checking, so a component added twice is painted twice; null entries are
        // skipped while painting.
        components.add( component );
    }

    /**
     * Mouse return false to make sure that this component is invisible for the
     * mouse.
     * 
     * @return false
     */
    public boolean contains( int x, int y )
    {
        // Always false, so mouse events fall through to the components underneath the highlight.
        return false;
    }

    /**
     * This component is painted outside normal area, we need to clip to the visible rect always.
     * 
     * @param component
     *            the component to clip to
     */
    public void setClipComponent( JComponent component )
    {
        clipComponent = component;
    }

    /**
     * Paints the highlighted component.
     * 
     * @param g
     *            the Graphics context
     */
    protected void paintComponent( Graphics g )
    {
        for( JComponent component : components )
        {
            if( component == null )
            {
                continue;
            }

            // Convert the component bounds into the coordinates of this pane
            Rectangle r = SwingUtilities.convertRectangle( component.getParent(), component.getBounds(), this );
            if( r == null )
            {
                continue;
            }

            // We need to clip, maybe the components location is not inside the
            // current view port,
            // it is possible that the component is somewhere on this component
            // but outside the current view port.
            if( clipComponent != null )
            {
                Rectangle clip = SwingUtilities.convertRectangle( clipComponent, clipComponent.getVisibleRect(), this );
                // clipRect intersects with the current clip, so applying the same visible rect
                // again on later loop passes changes nothing.
                g.clipRect( clip.x, clip.y, clip.width, clip.height );
            }

            // Alpha grows linearly from 0 at step 0 to 255 at the last step; with 15 steps, step 5
            // gives 255 * 5 / 15 = 85.
            int alpha = (int)( 255 * currentStep / (float)animationSteps );
            // Use alpha based on the current animation step
            g.setColor( new Color( color.getRed(), color.getGreen(), color.getBlue(),
                                   (int)( alpha * this.bgTranparency * this.totalTransparency ) ) );
            // The margin shrinks by 2 px per step; with 15 steps it starts at 34 px and ends at 4
            // px, so the rectangle contracts onto the component.
            int d = 2 * ( this.animationSteps - currentStep ) + 4;
            int a = 6;

            // Paint the round rect
            g.fillRoundRect( r.x - d, r.y - d, r.width - 1 + 2 * d, r.height - 1 + 2 * d, a, a );
            g.setColor( new Color( color.getRed(), color.getGreen(), color.getBlue(),
                                   (int)( alpha * this.totalTransparency ) ) );
            g.drawRoundRect( r.x - d, r.y - d, r.width - 1 + 2 * d, r.height - 1 + 2 * d, a, a );
        }

    }

    /**
     * Starts or stops the animated timer. If the timer has to be stopped the
     * pane itself is hidden and the highlight areas are removed.
     * 
     * @param b
     *            start the timer (true) or stop (false)
     */
    @Override
    public void setVisible( boolean b )
    {
        if( timer == null )
        {
            // Created once and reused on every show; 30 ms per tick means 15 steps take about 450
            // ms.
            timer = new Timer( 30, this );
        }
        if( b )
        {
            timer.start();
            timer.setDelay( 30 );
            // With coalescing off, queued ticks are not merged, so each tick still advances one
            // step when the event thread falls behind.
            timer.setCoalesce( false );
        }
        else
        {
            timer.stop();
            // Hiding drops all highlight areas; they must be added again before the next show.
            components.clear();
        }
        // Reset on both show and hide, so each show starts fully transparent and widest.
        currentStep = 0;

        super.setVisible( b );
    }

    /**
     * @param e the ActionEvent registered in the timer.
     */
    @Override
    public void actionPerformed( java.awt.event.ActionEvent e )
    {
        // The timer keeps firing after the last step, but later ticks neither advance nor repaint.
        if( currentStep < animationSteps )
        {
            currentStep++;
            repaint();
        }
    }

}
