/*
 * Lays out the visible children of a container left to right in rows, wrapping when the next
 * component plus a gap would overrun the width left after insets and one horizontal gap on each
 * side. layoutContainer measures each row and passes the finished row's index range and leftover
 * width to layoutRow. layoutRow sets the positions and aligns every component to the bottom of its
 * row. With unequal gaps, layoutRow spreads the leftover width between components. layoutContainer
 * stores the height it used in totalHeight, which getPreferredSize later reports, so that value is
 * only current after a layout pass.
 */
package com.inet.swing.configuration.util;

import com.inet.annotations.InternalApi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * LayoutManger to FlowLayout.
 *
 */
@InternalApi
public class PageLayout implements LayoutManager
{

    /**
     * hGap
     */
    private int horizontalGap;

    /**
     * vGap
     */
    private int verticalGap;

    /**
     * Total height of components.
     */
    private int totalHeight;

    /**
     * Whether to make each horizontal gap equal.
     */
    private boolean equalHorizontalGap = true;

    /**
     * you can specify the hGap and vGap in the constructor
     * 
     * @param hgap
     * @param vgap
     */
    public PageLayout( int hgap, int vgap )
    {
        // Defaults to equal gaps, which leaves rows packed to the left with no extra spacing.
        this( hgap, vgap, true );
    }

    /**
     * you can specify the hGap and vGap in the constructor
     * 
     * @param hgap
     * @param vgap
     * @param equalHGap
     */
    public PageLayout( int hgap, int vgap, boolean equalHGap )
    {
        this.horizontalGap = hgap;
        this.verticalGap = vgap;
        this.equalHorizontalGap = equalHGap;
    }

    /**
     * We don't care about this one
     */
    @Override
    public void addLayoutComponent( String name, Component comp )
    {
    }

    /**
     * Don't care either.
     */
    @Override
    public void removeLayoutComponent( Component comp )
    {
    }

    @Override
    public Dimension minimumLayoutSize( Container parent )
    {
        // Minimum and preferred sizes are the same, so the container never reports a smaller size.
        return preferredLayoutSize( parent );
    }

    /**
     * Find the maximum of the preferred size of of the components. The width is just the sum of widths of the components, because the components don't need to be
     * of the same height.
     * 
     * @param parent
     * @return
     */
    @Override
    public Dimension preferredLayoutSize( Container parent )
    {
        Dimension size;
        synchronized( parent.getTreeLock() )
        {
            size = new Dimension( 0, 0 );

            // The preferred size assumes a single row: widths are summed with gaps and the height
            // is the tallest child. Example: visible children of 50x20 and 30x40, hgap 5, vgap 3,
            // no insets give 50+5+30+10=95 by 40+6=46.
            int count = parent.getComponentCount();
            boolean newline = true;
            for( int i = 0; i < count; i++ )
            {
                Component comp = parent.getComponent( i );
                if( comp.isVisible() )
                {
                    Dimension compSize = comp.getPreferredSize();
                    size.height = Math.max( size.height, compSize.height );

                    if( newline )
                    {
                        newline = false;
                    }
                    else
                    {
                        size.width += horizontalGap;
                    }

                    size.width += compSize.width;
                }
            }

            Insets insets = parent.getInsets();
            size.width += insets.left + insets.right + horizontalGap * 2;
            size.height += insets.top + insets.bottom + verticalGap * 2;
        }
        return size;
    }

    @Override
    public void layoutContainer( Container parent )
    {
        synchronized( parent.getTreeLock() )
        {
            Insets insets = parent.getInsets();
            // The width available for a row excludes both insets and an outer gap on each side.
            int maxwidth = parent.getWidth() - ( insets.left + insets.right + horizontalGap * 2 );
            int nmembers = parent.getComponentCount();
            int x = 0, y = insets.top + verticalGap;
            int rowh = 0, start = 0;

            int extraGap = 0;
            for( int i = 0; i < nmembers; i++ )
            {
                Component m = parent.getComponent( i );
                if( m.isVisible() )
                {
                    Dimension d = m.getPreferredSize();

                    m.setSize( d.width, d.height );

                    // The first component of a row is always accepted even if it is wider than
                    // maxwidth, so no row is ever empty.
                    if( ( x == 0 ) || ( ( x + d.width + horizontalGap ) <= maxwidth ) )
                    {
                        // x holds the row's used width relative to its left edge, with a gap only
                        // between components.
                        x += ( x > 0 ? horizontalGap : 0 );
                        x += d.width;
                        rowh = Math.max( rowh, d.height );
                    }
                    else
                    {
                        // The finished row covers indices start to i-1, and maxwidth minus x is
                        // its unused width.
                        layoutRow( parent, insets.left + horizontalGap, y, maxwidth - x, rowh, start, i, extraGap );
                        x = d.width;
                        y += verticalGap + rowh;
                        rowh = d.height;
                        start = i;
                    }
                }
            }
            // Flushes the last row, which runs to the end of the component list.
            layoutRow( parent, insets.left + horizontalGap, y, maxwidth - x, rowh, start, nmembers, extraGap );
            // The stored height includes the top inset and a trailing gap, but not the bottom
            // inset.
            totalHeight = y + rowh + verticalGap;
        }
    }

    private void layoutRow( Container parent, int x, int y, int freeSpace, int rowh, int start, int end, int extraGap )
    {

        synchronized( parent.getTreeLock() )
        {
            if( equalHorizontalGap )
            {
                for( int i = start; i < end; i++ )
                {
                    Component m = parent.getComponent( i );
                    if( m.isVisible() )
                    {
                        int extraX = ( i > start ? extraGap : 0 );
                        // Offsetting by rowh minus the component height aligns every component to
                        // the bottom of the row.
                        m.setLocation( x + extraX, y + ( rowh - m.getHeight() ) );
                        x += m.getWidth() + horizontalGap + extraX;
                    }
                }
            }
            else
            {
                int nmembers = parent.getComponentCount();

                int widthGap = 0;
                // Only rows that are not last and hold more than one component are spread, so the
                // last row stays packed to the left. Example: 30 free pixels across 4 components
                // give a widthGap of 10.
                if( nmembers != end && ( end - start != 1 ) )
                {
                    widthGap = freeSpace / ( end - start - 1 );

                    // When the free space is smaller than the number of gaps, each gap gets one
                    // pixel until the space runs out.
                    if( freeSpace > 0 && widthGap == 0 )
                    {
                        widthGap = 1;
                    }
                }

                for( int i = start; i < end; i++ )
                {
                    Component m = parent.getComponent( i );
                    if( m.isVisible() )
                    {
                        int extraWidthGap = ( i > start ? widthGap : 0 );
                        if( widthGap != 0 && i == ( end - 1 ) )
                        {
                            // The last component takes whatever free space remains. In the
                            // 30-pixel example, that puts it 10 more pixels to the right, so the
                            // row ends at maxwidth.
                            m.setLocation( x + freeSpace, y + ( rowh - m.getHeight() ) );
                        }
                        else
                        {
                            m.setLocation( x + extraWidthGap, y + ( rowh - m.getHeight() ) );
                            freeSpace -= extraWidthGap;
                            if( freeSpace <= 0 )
                            {
                                // Once the free space is used up, the components that follow get
                                // no extra gap.
                                widthGap = 0;
                            }
                        }
                        x += m.getWidth() + horizontalGap + extraWidthGap;
                    }
                }
            }
        }
    }

    public Dimension getPreferredSize( Container homeContainer )
    {
        // The width is fixed, and the height is 0 until layoutContainer has run.
        return new Dimension( 100, totalHeight );
    }
}
