package com.inet.swing;

import com.inet.annotations.InternalApi;
import com.inet.swing.factory.DefaultButtonFactory;
import com.inet.swing.factory.DefaultComponentWrapper;
import com.inet.swing.factory.DefaultDialogFactory;
import com.inet.swing.factory.DefaultFileChooserFactory;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

/**
 * Container class for requently used SWING values and attributes with
 * application specific meaning.
 * 
 */
@InternalApi
public final class LaF
{
    /**
     * Height and width of the area around elements and panels where space shall
     * be free if possible
     */
    public static final int MARGIN = 10;

    /**
     * Height and width of the GAP shall be between visible elements inside a
     * panel if possible
     */
    public static final int GAP = 10;

    /**
     * Height and width of the GAP shall be between visible elements and their
     * dependend elements inside a panel
     */
    public static final int GAP_DEPENDED = 20;

    /**
     * Height and width of the half GAP shall be between visible elements inside
     * a panel if possible
     */
    public static final int GAP_HALF = 5;

    /**
     * this is the width of a gray gadient bar between interface elements if
     * needed
     */
    public static final int DIVIDER_SIZE = 6;

    /**
     * border color that looks like a shadow around
     */
    public static final Color TITELD_BORDER_SHADOW = new Color( 148, 145, 140 );

    /**
     * a gradient color used in many panel backgrounds
     */
    public static final Color CLR_GRADIENT = new Color( 142, 180, 212 );

    /**
     * half bright variant of CLR_GRADIENT for using inside buttons
     */
    public static final Color CLR_GRADIENT_BRIGTHER = new Color( 198, 217, 233 );

    public static final Color jfcGreenBright = new Color( 85, 255, 85 );

    public static final Color jfcGreenDark = new Color( 59, 178, 59 );

    public static final Color jfcRedBright = new Color( 255, 85, 85 );

    public static final Color jfcRedDark = new Color( 178, 59, 59 );

    public static final Color jfcBlueBright = new Color( 85, 85, 255 );

    public static final Color jfcBlueDark = new Color( 59, 59, 178 );

    public static final Color iconOrange = new Color( 222, 125, 51 );

    /** Color for the border of flags and icons. */
    public static final Color iconGreyBorder = new Color( 92, 92, 92 );

    /**
     * Private with only a getter, so callers cannot replace it.
     */
    private static Color editorPageBGColor = new Color( 110, 130, 145 );

    /**
     * Constant for drawing a line on top a the border. Could be used with
     * {@link #getBorder(int, Insets)}
     */
    public static final int BORDER_TOP = 1;

    /**
     * Constant for drawing a line on the bottom of the border. Could be used
     * with {@link #getBorder(int, Insets)}
     */
    public static final int BORDER_BOTTOM = 2;

    /**
     * Constant for drawing a line on the left side of the border. Could be used
     * with {@link #getBorder(int, Insets)}
     */
    public static final int BORDER_LEFT = 4;

    /**
     * Constant for drawing a line on the right side of the border. Could be
     * used with {@link #getBorder(int, Insets)}
     */
    public static final int BORDER_RIGHT = 8;
    
    /**
     * Default Button Factory.
     */
    public static DefaultButtonFactory BUTTONFACTORY = new DefaultButtonFactory();
    
    /**
     * Default Dialog Factory.
     */
    public static DefaultDialogFactory DIALOGFACTORY = new DefaultDialogFactory();
    
    /**
     * Default File Chooser Factory.
     */
    public static DefaultFileChooserFactory FILECHOOSERFACTORY = new DefaultFileChooserFactory();
    
	/**
	 * Default Component Wrapper factory.
	 */
	public static DefaultComponentWrapper COMPONENTWRAPPER = new DefaultComponentWrapper();
    
    /**
     * Sets the given windows new location to place in the middle of its parent.
     * 
     * @param window the window to reposition
     */
    public static void center( Window window )
    {
        // pack runs first, so getSize returns the preferred size before it is clamped. This method
        // can shrink the window as well as move it.
        window.pack();
        Dimension windowSize = window.getSize();
        Container parent = window.getParent();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // The safe area is the full screen size minus the screen insets for the window's graphics
        // configuration.
        Insets insets = toolkit.getScreenInsets( window.getGraphicsConfiguration() );
        Dimension dim = toolkit.getScreenSize();
        Rectangle safeArea = new Rectangle( insets.left, insets.top, dim.width - insets.left - insets.right, 
                dim.height - insets.top - insets.bottom );
        // limit window size to the safe area
        windowSize.width = Math.min( windowSize.width, safeArea.width );
        windowSize.height = Math.min( windowSize.height, safeArea.height );
        window.setSize( windowSize );
        
        Rectangle pr;
        // A window without a showing owner is centered on the screen.
        if( parent != null && parent.isShowing() ) // reposition to parent
        {
            pr = parent.getBounds();
        }
        else // or screen size
        {
            pr = safeArea;
        }
        // Example: parent at x 100 and width 800 with a 400-wide window gives x = 100 + 200 = 300.
        int x = pr.x + (pr.width - windowSize.width) / 2;
        int y = pr.y + (pr.height - windowSize.height) / 2;

        // prevent windows to excess the bounds at top and left
        x = Math.max( Math.min( x, safeArea.x + safeArea.width - windowSize.width ), 0 );
        y = Math.max( Math.min( y, safeArea.y + safeArea.height - windowSize.height ), 0 );
        window.setLocation( x, y );
    }

    /**
     * create a standard north panel with the given title, description text
     * and icon.
     * 
     * @param title the title to set
     * @param description the description text
     * @param icon the icon of the panel
     * @return the panel to add to the layout north part
     */
    public static final InetTitlePanel createNorthPanel( String title, String description, Icon icon )
    {
        InetTitlePanel northPanel = new InetTitlePanel();
        northPanel.setTitle( title );
        northPanel.setDescription( description );
        northPanel.setIcon( icon );
        return  northPanel;
    }
    
    /**
     * @return editor page background color
     */
    public static Color getEditorPageBGColor()
    {
        return editorPageBGColor;
    }

    /**
     * Returns a border object with lines in the default background colors on
     * the given sides to separate neighbored components.
     * 
     * @param border the sides to draw a line on, e.g.
     *            BORDER_TOP+BORDER_BOTTOM
     * @return the border
     */
    public static Border getBorder( int border )
    {
        return getBorder( border, null );
    }

    /**
     * Returns a border object with lines in the default background colors on
     * the given sides to separate neighbored components and an empty space
     * inside where a content can be drawn.
     * @param border the sides to draw a line on, e.g. BORDER_TOP+BORDER_BOTTOM
     * @param insets insets of the internal empty border
     * @return the border
     */
    public static Border getBorder( int border, Insets insets )
    {
        if( insets == null )
        {
            insets = new Insets( 0, 0, 0, 0 );
        }
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
        // Each flag adds one pixel on its side; bits other than these four are ignored. For
        // example, BORDER_TOP+BORDER_BOTTOM (3) gives lines at the top and bottom.
        if( (border & BORDER_TOP) != 0 )
        {
            top = 1;
        }
        if( (border & BORDER_BOTTOM) != 0 )
        {
            bottom = 1;
        }
        if( (border & BORDER_LEFT) != 0 )
        {
            left = 1;
        }
        if( (border & BORDER_RIGHT) != 0 )
        {
            right = 1;
        }
        // Relies on ILNF_DEFAULTBACKGROUND, which InetLookAndFeel's static initializer sets on
        // first use.
        Color darker = InetLookAndFeel.ILNF_DEFAULTBACKGROUND.darker();
        Color brighter = InetLookAndFeel.ILNF_DEFAULTBACKGROUND.brighter();
        MatteBorder edge1 = null;
        MatteBorder edge2 = null;
        // Two stacked 1-pixel lines make each flagged side 2 pixels thick, and the first border is
        // the outer one. Only a lone BORDER_TOP or a lone BORDER_LEFT puts the darker line
        // outside. Every other combination puts the brighter line outside, including
        // BORDER_TOP+BORDER_LEFT.
        if( border != BORDER_TOP && border != BORDER_LEFT )
        {
            edge1 = BorderFactory.createMatteBorder( top, left, bottom, right, brighter );
            edge2 = BorderFactory.createMatteBorder( top, left, bottom, right, darker );
        }
        else
        {
            edge1 = BorderFactory.createMatteBorder( top, left, bottom, right, darker );
            edge2 = BorderFactory.createMatteBorder( top, left, bottom, right, brighter );
        }
        Border emptyBorder =
            BorderFactory.createEmptyBorder( insets.top, insets.left, insets.bottom, insets.right );
        // The lines are outermost and the empty insets sit inside them, so the insets add to the
        // edges. For example, BORDER_BOTTOM with a bottom inset of 5 gives 7 pixels at the bottom.
        return BorderFactory.createCompoundBorder(
            BorderFactory.createCompoundBorder( edge1, edge2 ), emptyBorder );
    }    
}
