package com.inet.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * Just as a {@link GridLayout} with the difference, that each component gets at most its preferred size and is
 * positioned inside its grid cell according to its alignment.
 * 
 */
public class ScaledGridLayout extends GridLayout 
{

    /**
     * See {@link GridLayout#GridLayout()}
     */
    public ScaledGridLayout()
    {
        super();
    }

    /**
     * See {@link GridLayout#GridLayout(int, int, int, int)}
     */
    public ScaledGridLayout(int rows, int cols, int hgap, int vgap)
    {
        super( rows, cols, hgap, vgap);
    }

    @Override
    public void layoutContainer( Container parent )
    {
        synchronized( parent.getTreeLock() )
        {
            Insets insets = parent.getInsets();
            int ncomponents = parent.getComponentCount();
            int nrows = getRows();
            int ncols = getColumns();
            if( ncomponents == 0 )
            {
                return;
            }
            if( nrows > 0 )
            {
                // Rows take priority. The column count is rounded up, so 7 components in 3 rows
                // give 3 columns. GridLayout rejects zero rows together with zero columns, so the
                // divisor is never zero.
                ncols = ( ( ncomponents + nrows ) - 1 ) / nrows;
            }
            else
            {
                nrows = ( ( ncomponents + ncols ) - 1 ) / ncols;
            }
            int hgap = getHgap();
            int vgap = getVgap();

            int pWidth = parent.getWidth();
            int pHeight = parent.getHeight();
            int innerWidth = pWidth - ( insets.left + insets.right );
            int innerHeight = pHeight - ( insets.top + insets.bottom );

            // Cells have equal size and leftover pixels stay unused, for example a width of 310
            // with 3 columns and hgap 5 gives cells of 100.
            int w = ( innerWidth - ( ( ncols - 1 ) * getHgap() ) ) / ncols;
            int h = ( innerHeight - ( ( nrows - 1 ) * getVgap() ) ) / nrows;

            if( parent.getComponentOrientation().isLeftToRight() )
            {
                // expand horizontally
                for( int c = 0, x = insets.left; c < ncols; c++, x += w + hgap )
                {
                    // expand vertically
                    for( int r = 0, y = insets.top; r < nrows; r++, y += h + vgap )
                    {
                        // Components are numbered row by row, even though the loop walks column by
                        // column. The order of the setBounds calls does not change the result.
                        int i = ( r * ncols ) + c;
                        if( i < ncomponents )
                        {
                            placeComponent( parent.getComponent( i ), x, y, w, h );
                        }
                    }
                }
            }
            else
            {
                // Right to left, the first column starts at the right edge and each further column
                // moves left.
                for( int c = 0, x = pWidth - insets.right - w; c < ncols; c++, x -= w + hgap )
                {
                    for( int r = 0, y = insets.top; r < nrows; r++, y += h + vgap )
                    {
                        int i = ( r * ncols ) + c;
                        if( i < ncomponents )
                        {
                            placeComponent( parent.getComponent( i ), x, y, w, h );
                        }
                    }
                }
            }
        }
    }


    /**
     * Places the component inside the given grid cell, limited to its preferred size and aligned by its alignment.
     */
    public void placeComponent( Component c, int x, int y, int w, int h )
    {
        // Alignment 0 puts the component at the cell's start and 1 at its end. For example, a cell
        // 100 wide with a preferred width of 60 and alignmentX 0.5 gives an offset of 20.
        Dimension prefferedSize = c.getPreferredSize();
        prefferedSize.width = Math.min( w, prefferedSize.width ); // limit prefferedSize to grid-cell-size
        prefferedSize.height = Math.min( h, prefferedSize.height );
        c.setBounds( x + (int)( ( w - prefferedSize.width ) * c.getAlignmentX() ), //calculate the position with respect to AlignmentX
                y + (int)( ( h - prefferedSize.height ) * c.getAlignmentY() ), //calculate the position with respect to AlignmentY
                prefferedSize.width, prefferedSize.height );
    }
}
