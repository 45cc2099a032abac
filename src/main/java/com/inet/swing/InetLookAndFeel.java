package com.inet.swing;

import com.inet.annotations.InternalApi;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Central place to accumulate a few static constants and utitlity functions
 * shared by the custom Swing elements
 * 
 */
@InternalApi
public final class InetLookAndFeel
{
    /**
     * These mirror LaF.MARGIN, LaF.GAP and LaF.GAP_DEPENDED (10, 10 and 20).
     */
    public static final int ILNF_MARGIN = 10;

    public static final int ILNF_GAP = 10;

    public static final int ILNF_GAPDEPENDENT = 20;

    /** The color, which shall be used by title lines
     */
    public static final Color ILNF_GRADIENTCOLOR = new Color( 155, 175, 220 );
    
    /** The standard background color 
     */
    public static Color ILNF_DEFAULTBACKGROUND;

    /** This color indicates that a button is not enabled
     */
    public static final Color ILNF_BUTTON_DISABLED_COLOR = new Color( 185, 185, 185 );

    /** This color indicates that a button is enabled
     */
    public static final Color ILNF_BUTTON_COLOR = new Color( 155, 175, 220 );

    /** This color indicates that a button is rolled over by mouse or the selection of a combo box is shown
     */
    public static final Color ILNF_BUTTON_ROLLOVER_COLOR = new Color( 247, 211, 146 );

    /** This color indicates that a button has the focus
     */
    public static final Color ILNF_BUTTON_FOCUSED_COLOR = new Color( 117, 140, 193 );

    /** This color indicates that a button is just clicked
     */
    public static final Color ILNF_BUTTON_PRESSED_COLOR = new Color( 230, 183, 94 );

    static {
        // No Frame can be created without a display, so headless runs use light gray instead.
        if (!GraphicsEnvironment.isHeadless()) {
            final Frame frame = new Frame();
            // addNotify creates the native peer, so the frame takes on the platform's background
            // color before it is read.
            frame.addNotify();
            ILNF_DEFAULTBACKGROUND = frame.getBackground();
            // The frame is only needed for the color. dispose runs on the event dispatch thread,
            // deferred when class initialization happens on another thread.
            if (!EventQueue.isDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        frame.dispose();
                    }
                });
            } else {
                frame.dispose();
            }
        } else {
            ILNF_DEFAULTBACKGROUND = Color.LIGHT_GRAY;
        }
    }

    /**
     * Paints the color gradient background on the given graphics instance. The
     * gradient is specified via the constant variables defined in this class.
     * 
     * @param g Graphics object to paint the gradient on.
     * @param x upper left x coodinate of the gradient rectangle.
     * @param y upper left y coodinate of the gradient rectangle.
     * @param width Width of the gradient.
     * @param height Height of the gradient.
     */
    public static void paintTitleGradient( Graphics g, int x, int y, int width, int height )
    {
        Graphics2D g2d = (Graphics2D)g;

        // paint gradient background
        paintGradient( g, ILNF_GRADIENTCOLOR, x, y, width, height );

        // paint see thru image from center to right background
        g2d.setPaint( new GradientPaint( (int)(x - 0.2 * width), y, Color.WHITE, (int)(x + 1.1 * width), y,
                                         new Color( 255, 255, 255, 0 ) ) );
        // The white-to-transparent overlay runs from 20% left of x to 10% past the right edge. For
        // x 0 and width 200 it fades from -40 to 220, so inside the rectangle it is never fully
        // white or fully clear.
        g2d.fillRect( x, y, width, height );
        ImageIcon imageIcon = IconCache.getIcon( "title_image.png" );
        // The title image is drawn at the top, with its right edge on x + width.
        g2d.drawImage( imageIcon.getImage(), x + width - imageIcon.getIconWidth(), y, null );
    }


    /**
     * Fills the specified rectangular with a gradient on the given graphics
     * instance using the specified color.
     * 
     * @param g Graphics object to paint the gradient on.
     * @param color The color of the gradient.
     * @param x upper left x coodinate of the gradient rectangle.
     * @param y upper left y coodinate of the gradient rectangle.
     * @param width Width of the gradient.
     * @param height Height of the gradient.
     */
    public static void paintGradient( Graphics g, Color color, int x, int y, int width, int height )
    {
        Graphics2D g2d = (Graphics2D)g;
        // This paints in two passes. The first fills the whole rectangle from white to color, over
        // a span from 10% above it to 20% below it. The second repaints the lower 35%, fading from
        // color back toward white. For y 0 and height 100, the first pass runs from -10 to 120 and
        // the second band covers rows 65 to 99, fading from 65 to 130.
        g2d.setPaint( new GradientPaint( x, (int)(y - 0.1 * height), Color.WHITE, x, (int)(y + 1.2 * height), color ) );
        g2d.fillRect( x, y, width, height );
        g2d.setPaint( new GradientPaint( x, (int)(y + 0.65 * height), color, x, (int)(y + 1.3 * height), Color.WHITE ) );
        // The start truncates and the band reaches the bottom row. For y 0 and height 10 the band
        // starts at 6 (from 6.5) with height 4.
        g2d.fillRect( x, (int)(y + 0.65 * height), width, y + height - (int)(y + 0.65 * height) );
    }


    /**
     * Fills the specified rectangular with a gradient on the given graphics
     * instance using the specified colors.
     * 
     * @param g Graphics object to paint the gradient on.
     * @param bottom Bottom color of the gradient.
     * @param top Top color of the gradient.
     * @param x upper left x coodinate of the gradient rectangle.
     * @param y upper left y coodinate of the gradient rectangle.
     * @param width Width of the gradient.
     * @param height Height of the gradient.
     */
    public static void paintGradient( Graphics g, Color bottom, Color top, int x, int y, int width, int height )
    {
        // Same layout as the single-color version, with top in place of white and bottom in place
        // of color.
        Graphics2D g2d = (Graphics2D)g;
        g2d.setPaint( new GradientPaint( x, (int)(y - 0.1 * height), top, x, (int)(y + 1.2 * height), bottom ) );
        g2d.fillRect( x, y, width, height );
        g2d.setPaint( new GradientPaint( x, (int)(y + 0.65 * height), bottom, x, (int)(y + 1.3 * height), top ) );
        g2d.fillRect( x, (int)(y + 0.65 * height), width, (int)(height - 0.65 * height) );
    }


    /**
     * Returns the image with the specified resource name, as it is stored in
     * the library's images folder.
     * 
     * @param name The name of the resource to return.
     * @return Image The image with the specified resoucre name.
     */
    public static Image getImage( String name )
    {
        // Null and empty names return null. Other names are looked up under /com/inet/lib/images/
        // on the class path.
        if( name == null || name.length() == 0 )
        {
            return null;
        }
        URL source = InetLookAndFeel.class.getResource( "/com/inet/lib/images/" + name );
        // Toolkit.getImage loads lazily, so the returned image may not be fully loaded yet.
        return Toolkit.getDefaultToolkit().getImage( source );
    }

    /**
     * Create a transparent JButton with a rollover effect
     * 
     * @param action the Action off the button
     * @return the JButton
     */
    public static JButton createRolloverButton( Action action )
    {
        JButton rolloverButton = new JButton( action );
        rolloverButton.setRolloverEnabled( true );
        rolloverButton.setBorder( SwingFunctions.createRolloverBorder() );
        rolloverButton.setFocusPainted( false );
        return rolloverButton;
    }


    /**
     * Create a transparent JButton with a rollover effect that repeats its
     * action while it is pressed.
     * 
     * @param action the Action off the button
     * @return the JButton
     */
    public static JButton createScrollButton( final Action action )
    {
        // The button's Action still fires once per normal click, in addition to the timer's
        // repeats while it is held.
        JButton result = createRolloverButton( action );
        result.addMouseListener( new MouseAdapter()
        {
            private boolean pressed = false;
            private Timer timer = null;


            @Override
            public void mousePressed( MouseEvent e )
            {
                // Ignores a second press while the timer runs, which would otherwise start another
                // timer and lose the reference to the first.
                if( pressed )
                {
                    return;
                }
                pressed = true;
                // Fires the action every 100 ms while the button is held; the first repeat comes
                // after 100 ms. The events come from the Timer, not from the button.
                timer = new Timer( 100, action );
                timer.start();
            }


            @Override
            public void mouseReleased( MouseEvent e )
            {
                if( timer != null )
                {
                    timer.stop();
                }
                pressed = false;
            }

        } );
        return result;
    }
}
