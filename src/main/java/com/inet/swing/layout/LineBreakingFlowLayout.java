package com.inet.swing.layout;

import com.inet.annotations.InternalApi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A FlowLayout that allows to break line (but loose the proper horizontal centering). Fix to handle:
 * 
 * <pre>
 * setLayout( new BoxLayout( panel, BoxLayout.PAGE_AXIS ) ); //no overflow handling
 * 
 * //-------------
 * panel.setPreferredSize( new Dimension( 100, 200 ) );
 * LineBreakingPanel subPanel = new LineBreakingPanel( FlowLayout.CENTER, 5, 5 );
 * subPanel.add( new JButton( "1234567" ) );
 * subPanel.add( new JButton( "test 1 breaking" ) );
 * panel.add( BorderLayout.NORTH, subPanel );
 * subPanel.setAlignmentX( Component.LEFT_ALIGNMENT ); //required!
 * 
 * //------------
 * panel.setPreferredSize( new Dimension( 100, 200 ) );
 * panel.add( new JButton( "1234567" ) );
 * panel.add( new JButton( "test 2 breaking" ) );
 * 
 * //BUG-FIX!!!
 * for( Component c : panel.getComponents() )
 * {
 *     if( c instanceof JButton )
 *     {
 *         ( (JButton)c ).setAlignmentX( Component.LEFT_ALIGNMENT );
 *     }
 * }
 * </pre>
 * 
 */
@InternalApi
public class LineBreakingFlowLayout extends FlowLayout
{

    /**
     * Create a line-breaking flow layout instance
     * 
     * @param align the alignment value
     * @param hgap the horizontal gap between components
     * @param vgap the vertical gap between components
     */
    public LineBreakingFlowLayout( int align, int hgap, int vgap )
    {
        super( align, hgap, vgap );
    }

    @Override
    public Dimension minimumLayoutSize( Container target )
    {
        synchronized( target.getTreeLock() )
        {
            // The size is the smallest preferred width and height among visible components. With
            // no visible component the result is 0 by 0.
            int minx = Integer.MAX_VALUE;
            int miny = Integer.MAX_VALUE;
            boolean found_one = false;
            int n = target.getComponentCount();

            for( int i = 0; i < n; i++ )
            {
                Component c = target.getComponent( i );
                if( c.isVisible() )
                {
                    found_one = true;
                    Dimension d = c.getPreferredSize();
                    minx = Math.min( minx, d.width );
                    miny = Math.min( miny, d.height );
                }
            }
            if( found_one )
            {
                return new Dimension( minx, miny );
            }
            return new Dimension( 0, 0 );
        }
    }

    /**
     * Returns the preferred dimensions for this layout given the <i>visible</i> components in the specified target
     * container.
     * 
     * @param target the container that needs to be laid out
     * @return the preferred dimensions to lay out the subcomponents of the specified container
     */
    @Override
    public Dimension preferredLayoutSize( Container target )
    {
        synchronized( target.getTreeLock() )
        {
            int hgap = getHgap();
            int vgap = getVgap();
            int w = target.getWidth();

            // Let this behave like a regular FlowLayout (single row)
            // if the container hasn't been assigned any size yet
            if( w == 0 )
            {
                w = Integer.MAX_VALUE;
            }

            Insets insets = target.getInsets();
            if( insets == null )
            {
                insets = new Insets( 0, 0, 0, 0 );
            }
            int reqdWidth = 0;

            // This is the room for components, for example a width of 300 with insets of 10 each
            // side and hgap 5 leaves 270.
            int maxwidth = w - ( insets.left + insets.right + hgap * 2 );
            int n = target.getComponentCount();
            int width = 0;
            int height = 0;
            int y = insets.top + vgap;

            for( int i = 0; i < n; i++ )
            {
                Component c = target.getComponent( i );
                if( c.isVisible() )
                {
                    Dimension d = c.getPreferredSize();
                    // A row breaks only after it holds at least one component, so a component
                    // wider than maxwidth gets a row of its own. The gap is not counted in the
                    // test: widths 60 and 40 with maxwidth 100 and hgap 5 share a row that is 105
                    // wide.
                    if( ( width > 0 ) && ( width + d.width > maxwidth ) )
                    {
                        width = d.width;
                        // Each finished row adds its tallest component plus vgap to y.
                        y += vgap + height;
                        height = d.height;
                    }
                    else
                    {
                        if( width > 0 )
                        {
                            width += hgap;
                        }

                        width += d.width;
                        height = Math.max( height, d.height );
                    }
                    // The reported width is that of the widest row.
                    reqdWidth = Math.max( reqdWidth, width );
                }
            }

            // height + 2 * vgap (instead of 1 *) in order to work even if complete layout has already been done
            return new Dimension( reqdWidth + insets.left + insets.right, y + height + insets.bottom + vgap );
        }
    }

}
