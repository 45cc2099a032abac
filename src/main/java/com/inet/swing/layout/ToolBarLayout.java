package com.inet.swing.layout;

import com.inet.annotations.InternalApi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JToolBar;

/**
 * This is a LayoutManager for ToolBars. It allows the ToolBars to be embedded in components.
 */
@InternalApi
public class ToolBarLayout implements LayoutManager2
{
    /**
     * The components and bounds lists are parallel, so index i of bounds holds the rectangle for
     * component i. Both lists must always be changed together.
     */
    private ArrayList<Component> components = new ArrayList<Component>();

    private ArrayList<Rectangle> bounds = new ArrayList<Rectangle>();

    /**
     * -1 means no valid cache. It is reset on every add, remove and invalidate.
     */
    private int cachedWidth = -1;


    /**
     * Adds the component to the layout, the name is ignored
     */
    @Override
    public void addLayoutComponent( String name, Component comp )
    {
        synchronized( comp.getTreeLock() )
        { // Make sure we are thread safe
            components.add( comp );
            // getBounds returns a new Rectangle, which minimumLayoutSize later overwrites with the
            // computed position and size.
            bounds.add( comp.getBounds() );
            cachedWidth = -1;
        }
    }


    /**
     * Layouts the components in the given container
     */
    @Override
    public void layoutContainer( Container parent )
    {
        synchronized( parent.getTreeLock() )
        { // Make sure we are thread safe
            // No positions are computed here. The bounds filled by minimumLayoutSize are applied,
            // so that method must have run for the current width.
            int parentWidth = parent.getWidth();

            Insets insets = parent.getInsets();

            int maxWidth = parentWidth - ( insets.left + insets.right );
            // Determine the height of all rows
            int[] rowHeights = new int[components.size()];
            for( int i = 0; i < rowHeights.length; i++ )
            {
                // -1 marks a component whose row height is not known yet.
                rowHeights[i] = -1;
            }

            int rowHeight = -1;
            int x = 0;
            for( int i = 0; i < components.size(); i++ )
            {
                Component comp = components.get( i );
                // Hidden components take no place, as in minimumLayoutSize, so the rows break at
                // the same components.
                if( !comp.isVisible() )
                {
                    continue;
                }
                int width = comp.getMinimumSize().width;
                int height = comp.getMinimumSize().height;

                if( rowHeight == -1 )
                {
                    rowHeight = height;
                }
                else if( height > rowHeight && x + width <= maxWidth )
                { // a component that starts a new row does not count for the finished one
                    rowHeight = height;
                }

                if( x + width > maxWidth )
                { // The current component does not fit in this row -> start a new row
                    // On a break, this walks back over the finished row and gives each entry the
                    // row height. It stops at the first entry already set by an earlier row.
                    for( int j = i - 1; j >= 0; j-- )
                    {
                        if( rowHeights[j] != -1 )
                        {
                            break;
                        }
                        rowHeights[j] = rowHeight;
                    }
                    x = width;
                    rowHeight = height;
                }
                else
                { // The current component fits into this row
                    x += width;
                }
            }
            // The last row has no break after it, so its entries are filled here.
            for( int j = components.size() - 1; j >= 0; j-- )
            {
                if( rowHeights[j] != -1 )
                {
                    break;
                }
                rowHeights[j] = rowHeight;
            }

            for( int i = 0; i < components.size(); i++ )
            {
                Component comp = components.get( i );
                // A copy, so that laying out again at the same width starts from the same place.
                Rectangle bounds = new Rectangle( this.bounds.get( i ) );
                bounds.x += insets.left;
                bounds.y += insets.top;
                // Put the component inside the row
                // Center vertically in the row
                int diff = ( rowHeights[i] - bounds.height ) / 2;
                // This centers the component vertically, for example a row of 24 and a component
                // of 20 give an offset of 2.
                bounds.y += diff;

                comp.setBounds( bounds );
            }
        }
    }


    /**
     * Returns the minimum size of the components in the given container.
     */
    @Override
    public Dimension minimumLayoutSize( Container parent )
    {
        synchronized( parent.getTreeLock() )
        { // Make sure we are thread safe
            int parentWidth = parent.getWidth();
            if( cachedWidth == parentWidth ) //the components have not moved if the width of the parent not changes
            {
                // The current size is returned without recomputing, because the stored bounds are
                // still valid for this width.
                return parent.getSize();
            }

            Insets insets = parent.getInsets();

            int maxWidth = parentWidth - ( insets.left + insets.right );
            int x = 0;
            int y = 0;
            int rowHeight = 0; // track the height of the current row
            for( int i = 0; i < components.size(); i++ )
            {
                Component comp = components.get( i );
                if( !comp.isVisible() )
                {
                    continue;
                }

                Rectangle bounds = this.bounds.get( i );
                int width = comp.getMinimumSize().width;
                int height = comp.getMinimumSize().height;
                if( comp instanceof JToolBar.Separator && width == 1 ) // fix bigger separator (Metal-plaf)
                {
                    width = 2;
                    // The separator spans the height of the row built so far.
                    height = rowHeight;
                }
                // A new row starts at x 0 and below the previous row's height. A component wider
                // than maxWidth still gets its own row.
                if( x + width > maxWidth )
                { // The current component does not fit in this row -> start a new row
                    y += rowHeight;
                    bounds.x = 0;
                    bounds.y = y;
                    rowHeight = height;
                    x = width;
                }
                else
                { // The current component fits into this row
                    bounds.x = x;
                    bounds.y = y;
                    x += width;
                    if( height > rowHeight )
                    {
                        rowHeight = height;
                    }
                }

                bounds.width = width;
                bounds.height = height;
            }

            y += rowHeight;
            // This equals the parent width and is stored so the next call with the same width
            // skips the computation.
            cachedWidth = maxWidth + ( insets.left + insets.right );
            return new Dimension( cachedWidth, y + insets.top + insets.bottom );
        }
    }


    /**
     * Returns the preferred size of the given container, which is the minimum layout size.
     */
    @Override
    public Dimension preferredLayoutSize( Container parent )
    {
        // Preferred, minimum and maximum sizes are all the same computed size.
        return minimumLayoutSize( parent );
    }


    /**
     * Removes a Component from the layout
     */
    @Override
    public void removeLayoutComponent( Component comp )
    {
        synchronized( comp.getTreeLock() )
        { // Make sure we are thread safe
            int index = components.indexOf( comp );
            // The index is taken before the component is removed, so both lists lose the same
            // position.
            bounds.remove( index );
            components.remove( comp );
            cachedWidth = -1;
        }
    }


    /**
     * This LayoutManager does not use Constraints -> ignored
     */
    @Override
    public void addLayoutComponent( Component comp, Object constraints )
    {
        synchronized( comp.getTreeLock() )
        { // Make sure we are thread safe
            components.add( comp );
            bounds.add( comp.getBounds() );
            cachedWidth = -1;
        }
    }


    /**
     * Not implemented Returns 0
     * 
     * @param target is the target container
     * @return 0
     */
    @Override
    public float getLayoutAlignmentX( Container target )
    {
        return 0;
    }


    @Override
    public float getLayoutAlignmentY( Container target )
    {
        // Components are centered vertically.
        return 0.5f;
    }


    /**
     * Invalidates the layout, indicating that if the layout manager has cached information it should be discarded.
     * 
     * @param target is the target container
     */
    @Override
    public void invalidateLayout( Container target )
    {
        cachedWidth = -1;
    }


    /**
     * Returns the minimum layout size
     * 
     * @param target is the target container
     * @return the minimum layout size
     */
    @Override
    public Dimension maximumLayoutSize( Container target )
    {
        return minimumLayoutSize( target );
    }
}
