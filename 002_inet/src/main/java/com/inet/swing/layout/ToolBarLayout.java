package com.inet.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JToolBar;

/**
 * Layout für die ToolBar, das die Komponenten bei Bedarf in mehrere Zeilen umbricht.
 */
public class ToolBarLayout implements LayoutManager2
{
    /**
     * components and bounds are parallel lists: bounds.get(i) belongs to components.get(i). Every
     * add and remove must change both.
     */
    private ArrayList<Component> components;

    private ArrayList<Rectangle> bounds;

    /**
     * -1 forces minimumLayoutSize to recompute; otherwise it stores the last parent width
     * including insets.
     */
    private int oldwidth;

    /**
     * Erzeugt ein leeres Layout für die ToolBar.
     */
    public ToolBarLayout()
    {
        components = new ArrayList<Component>();
        bounds = new ArrayList<Rectangle>();
        oldwidth = -1;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void addLayoutComponent(String name, Component comp)
    {
        synchronized (comp.getTreeLock())
        {
            components.add(comp);
            // This rectangle is filled by minimumLayoutSize and applied by layoutContainer.
            bounds.add(comp.getBounds());
            // ensure relayout again
            oldwidth = -1;
        }
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints)
    {
        synchronized (comp.getTreeLock())
        {
            components.add(comp);
            bounds.add(comp.getBounds());
            // ensure relayout again
            oldwidth = -1;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void layoutContainer(Container parent)
    {
        synchronized (parent.getTreeLock())
        {
            int width = parent.getWidth();
            Insets in = parent.getInsets();

            width -= in.left + in.right;

            // Each component gets the height of its row, wrapping on minimum widths. Example:
            // width 100, widths 40, 40, 40 with heights 20, 30, 25: the first two rows get 30, the
            // third starts a new row, and the loop after this one sets 25.
            int[] heights = new int[components.size()];
            for (int i = 0; i < heights.length; i++)
            {
                heights[i] = -1;
            }
            int h = -1;
            int w = 0;

            for (int i = 0; i < components.size(); i++)
            {
                Component c = components.get(i);
                int compWidth = c.getMinimumSize().width;
                int compHeight = c.getMinimumSize().height;

                if (h == -1)
                    h = compHeight;
                else if (compHeight > h)
                    h = compHeight;

                if (w + compWidth > width)
                {
                    for (int j = i - 1; j >= 0 && heights[j] == -1; j--)
                        heights[j] = h;
                    w = compWidth;
                    h = compHeight;
                }
                else
                {
                    w += compWidth;
                }
            }
            // The last row is not closed inside the loop, so its height is filled in here.
            for (int j = components.size() - 1; j >= 0 && heights[j] == -1; j--)
                heights[j] = h;

            for (int i = 0; i < components.size(); i++)
            {
                Component c = components.get(i);
                Rectangle rect = bounds.get(i);
                // This shifts the stored rectangle in place, so minimumLayoutSize must have
                // rewritten it before each layout pass.
                rect.x += in.left;
                rect.y += in.top;
                // Centers the component in its row: row height 30 and component height 20 give
                // diff = 5.
                int diff = (heights[i] - rect.height) / 2;
                rect.y += diff;
                c.setBounds(rect);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension minimumLayoutSize(Container parent)
    {
        synchronized (parent.getTreeLock())
        {
            int width = parent.getWidth();
            // With the width unchanged, the parent's current size is returned without recomputing
            // the stored rectangles.
            if (oldwidth == width)
                return parent.getSize();

            Insets in = parent.getInsets();
            width -= in.left + in.right;
            int x = 0;
            int y = 0;
            int h = 0;

            for (int i = 0; i < components.size(); i++)
            {
                Component c = components.get(i);

                // Invisible components take no space, and their rectangles keep their previous
                // values.
                if (c.isVisible())
                {
                    Rectangle rect = bounds.get(i);
                    int compWidth = c.getMinimumSize().width;
                    int compHeight = c.getMinimumSize().height;

                    // a separator with a width of 1 gets a fixed width and the current row height
                    if ((c instanceof JToolBar.Separator) && (compWidth == 1))
                    {
                        compWidth = 2;
                        compHeight = h;
                    }
                    // Wraps to a new row at x = 0, moving down by the height of the row just
                    // finished.
                    if (x + compWidth > width)
                    {
                        y += h;
                        rect.x = 0;
                        rect.y = y;
                        h = compHeight;
                        x = compWidth;
                    }
                    else
                    {
                        rect.x = x;
                        rect.y = y;
                        x += compWidth;
                        if (compHeight > h)
                            h = compHeight;
                    }
                    rect.width = compWidth;
                    rect.height = compHeight;
                }
            }
            y += h;

            width += in.left + in.right;
            oldwidth = width;
            y += in.top + in.bottom;
            // The width is always the parent's current width; only the height grows with the
            // number of rows.
            return new Dimension(width, y);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension preferredLayoutSize(Container parent)
    {
        // Preferred and maximum size are the same as the minimum size.
        return minimumLayoutSize(parent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeLayoutComponent(Component comp)
    {
        synchronized (comp.getTreeLock())
        {
            // The index is taken before removal so both lists lose the same position. comp must
            // have been added; otherwise index is -1 and bounds.remove throws
            // IndexOutOfBoundsException.
            int index = components.indexOf(comp);
            bounds.remove(index);
            components.remove(comp);
            // ensure relayout again
            oldwidth = -1;
        }
    }

    @Override
    public float getLayoutAlignmentX(Container target)
    {
        return 0;
    }

    @Override
    public float getLayoutAlignmentY(Container target)
    {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target)
    {
        oldwidth = -1;
    }

    @Override
    public Dimension maximumLayoutSize(Container target)
    {
        return minimumLayoutSize(target);
    }

}
