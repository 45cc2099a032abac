package com.inet.swing.search;

import com.inet.annotations.InternalApi;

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
 * Glass pane for an areas highlighting
 * <em>The class is <b>&#64InternalApi</b>, so all methods it implements from super classes or interfaces are also
 * <b>&#64InternalApi</b>.</em>
 */
@InternalApi
public class HighlightPane extends JComponent implements ActionListener {

    /**
     * Components to outline. setHightlightArea fills this list and hiding the pane empties it, so
     * areas must be added again for each showing.
     */
    private List<JComponent> highlightAreas;

    private Timer timer;

    private int currentStep;

    /**
     * Number of 30 ms timer ticks until the highlight is fully shown; 15 steps take about 450 ms.
     */
    private int steps = 15;

    private Color color;

    private float fillOpacity;

    private float outlineOpacity;

    private JComponent clipComponent;

    public HighlightPane() {
        highlightAreas = new ArrayList<>();
        color = new Color(255, 0, 0);
        fillOpacity = 0.2f;
        outlineOpacity = 0.6f;
        setOpaque(false);
    }

    public HighlightPane(int steps) {
        highlightAreas = new ArrayList<>();
        this.steps = steps;
        fillOpacity = 0.2f;
        outlineOpacity = 0.6f;
        color = new Color(255, 0, 0);
        setOpaque(false);
    }

    /**
     * Sets the color used for the highlighting.
     *
     * @param c the color to use
     */
    public void setColor(Color c) {
        color = c;
    }

    /**
     * Sets the number of steps needed in the highlighting. The less steps, the faster the highlighting will be
     * fully shown.
     *
     * @param steps the number of steps
     */
    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setBackgroundTransparentcy(float t) {
        // Fill alpha is also multiplied by outlineOpacity, so the defaults give a fill of at most
        // 255 * 0.2 * 0.6 = 30.
        fillOpacity = t;
    }

    /**
     * Add a component which will be highlighted. Usually this component should reside on the HighlightPane. If this is
     * not the case, you can set a clip component, which will set the clip to be in the bounds of the given component
     *
     * @param c the component
     * @see #setClipComponent(JComponent)
     */
    public void setHightlightArea(JComponent c) {
        highlightAreas.add(c);
    }

    @Override
    public boolean contains(int x, int y) {
        // Reports no point as inside, so mouse events pass to the components beneath this pane.
        return false;
    }


    /**
     * This method sets the given component as a reference to clip the highlighting. If the component which needs to be
     * highlighted is not on this highlight pane, this method can be used to restrict the highlighting to a certain area.
     *
     * @param c the component which's visible area will be used to clip the highlighting
     */
    public void setClipComponent(JComponent c) {
        this.clipComponent = c;
    }

    @Override
    protected void paintComponent(Graphics g) {
        for (JComponent c : highlightAreas) {
            if (c == null) {
                continue;
            }
            Rectangle r = c.getBounds();
            // Bounds are in the parent's coordinates; convert them to this pane's space before
            // drawing.
            r = SwingUtilities.convertRectangle(c.getParent(), r, this);
            if (r == null) {
                continue;
            }
            if (clipComponent != null) {
                Rectangle cr = clipComponent.getVisibleRect();
                cr = SwingUtilities.convertRectangle(clipComponent, cr, this);
                // clipRect intersects with the current clip, so drawing stays inside the visible
                // part of the clip component.
                g.clipRect(cr.x, cr.y, cr.width, cr.height);
            }
            // Fades in with the step count: with 15 steps, step 5 gives 255 * 5 / 15 = 85.
            int alpha = (int)(255 * currentStep / (float)steps);
            g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), (int)(alpha * fillOpacity * outlineOpacity)));
            // The margin shrinks from 2 * steps + 4 down to 4 pixels, so the rectangle contracts
            // onto the area; with 15 steps it starts 34 px outside.
            int min = (2 * (steps - currentStep)) + 4;
            g.fillRoundRect(r.x - min, r.y - min, r.width - 1 + (2 * min), r.height - 1 + (2 * min), 6, 6);
            g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), (int)(alpha * outlineOpacity)));
            g.drawRoundRect(r.x - min, r.y - min, r.width - 1 + (2 * min), r.height - 1 + (2 * min), 6, 6);
        }
    }

    @Override
    public void setVisible(boolean vis) {
        // Created lazily on the first show and reused afterwards; ticks call actionPerformed.
        if (timer == null)
            timer = new Timer(30, this);
        if (vis) {
            timer.start();
            timer.setDelay(30);
            timer.setCoalesce(false);
        } else {
            timer.stop();
            highlightAreas.clear();
        }
        // Restart from step 0 so each showing fades in again.
        currentStep = 0;
        super.setVisible(vis);
    }

    public void actionPerformed(ActionEvent e) {
        // Once the last step is reached, further ticks do nothing until the pane is hidden.
        if (currentStep < steps) {
            currentStep++;
            repaint();
        }
    }
}
