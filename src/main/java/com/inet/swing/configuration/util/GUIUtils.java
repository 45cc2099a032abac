package com.inet.swing.configuration.util;

import com.inet.annotations.InternalApi;
import com.inet.classloader.I18nMessages;
import com.inet.config.ConfigurationManager;
import com.inet.logging.Logger;
import com.inet.logging.StaticLogger;
import com.inet.shared.utils.Version;
import com.inet.swing.configuration.view.CategoryViewImpl;
import com.inet.swing.image.ImageUtils;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.RenderingHints;
import java.awt.image.BaseMultiResolutionImage;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Class with some util functions for GUI components
 *
 */
@InternalApi
public class GUIUtils
{
    /**
     * I18nMessage instance
     */
    public static final I18nMessages MSG = new I18nMessages( "com.inet.swing.configuration.i18n.ConfigMessages", CategoryViewImpl.class );

    private static final Hashtable<String, Icon> iconCache = new Hashtable<>();

    public static final Logger LOGGER = new StaticLogger( "Reporting" );

    /**
     * Different sizes of icons
     */
    public static final double[] SIZE = { 0.75, 1.25, 1.5, 1.75 };

    /**
     * Icon for table cell edit
     */
    public static final String TABLE_CELL_EDIT = "edit.png";

    /**
     * Icon for table cell delete
     */
    public static final String TABLE_CELL_DELETE = "trash_16.png";

    /**
     * Ok icon for table cell
     */
    public static final String TABLE_CELL_OK = "ok_16.png";

    /**
     * Not Ok icon for table cell
     */
    public static final String TABLE_CELL_NOTOK = "notok_16.png";

    /**
     * 
     * @param name the image name
     * @return imageIcon with resource at images folder on this class files location.
     */
    public static Icon getIcon( String name )
    {
        // The name must not be null. An empty name returns null rather than an empty icon.
        if( name.isEmpty() )
        {
            return null;
        }
        // Icons are cached by their plain name. The Hashtable is synchronized, but two threads may
        // both load the same icon, and the later put wins.
        Icon result = iconCache.get( name );
        if( result == null )
        {
            String path = "images/" + name;

            try
            {
                // A multi-resolution icon is tried first. An IOException falls through to the
                // plain ImageIcon load below.
                result = createMultiResolutionImage( ImageUtils.getImage( path, GUIUtils.class ) );
            }
            catch( IOException e )
            {
                result = null;
            }
            if( result == null )
            {
                result = ImageUtils.getImageIcon( path, GUIUtils.class );
                if( result == null )
                {
                    // When neither load finds the image, an empty ImageIcon is returned and not
                    // cached, so every later call tries the load again.
                    return new ImageIcon();
                }
            }

            // keep all loaded icons cached
            iconCache.put( name, result );
        }
        return result;
    }

    /**
     * 
     * @return layout with 2 columns
     */
    public static LayoutManager getDefaultTwoColumnLayout()
    {
        // TableLayout reads 0.33 as a fraction of the width, and the second column fills the rest.
        // There is one row at preferred height.
        TableLayout layout = new TableLayout( new double[][] { { 0.33D, TableLayout.FILL }, { TableLayout.PREFERRED } } );
        layout.setHGap( 10 );
        layout.setVGap( 10 );
        return layout;
    }

    /**
     * 
     * @return layout with 1 column
     */
    public static LayoutManager getDefaultSingleColumnLayout()
    {
        TableLayout layout = new TableLayout( new double[][] { { TableLayout.FILL }, { TableLayout.PREFERRED } } );
        layout.setHGap( 10 );
        layout.setVGap( 0 );
        return layout;
    }

    /**
     * 
     * @return layout with one column and hgap of 10 and vgap of 0
     */
    public static LayoutManager getInlineRendererLayout()
    {
        // Both the row and the column fill, so the single cell takes the whole container.
        TableLayout layout = new TableLayout( new double[][] { { TableLayout.FILL }, { TableLayout.FILL } } );
        layout.setHGap( 10 );
        layout.setVGap( 0 );
        return layout;
    }

    /**
     * Sets up a scroll panel with unitIncrement = 10 and blockIncrement = 100
     * 
     * @param component which ahould be in the scroll panel
     * @return the scrollpanel
     */
    public static JScrollPane createScollPanel( JComponent component )
    {
        JScrollPane scrollPane = new JScrollPane( component );
        scrollPane.setBorder( null );
        scrollPane.setViewportBorder( null );
        scrollPane.getVerticalScrollBar().setUnitIncrement( 10 );
        scrollPane.getHorizontalScrollBar().setUnitIncrement( 10 );
        scrollPane.getVerticalScrollBar().setBlockIncrement( 100 );
        scrollPane.getHorizontalScrollBar().setBlockIncrement( 100 );
        return scrollPane;
    }

    /**
     * Formats labels to have the same width
     * 
     * @param lblComponents
     */
    public static void formatLabels( List<JLabel> lblComponents )
    {
        // The first pass finds the widest preferred width and the second applies it, keeping each
        // label's own height. Right alignment makes all label texts end at the same edge. An empty
        // list does nothing.
        int maxWidth = 0;
        for( JLabel cmp : lblComponents )
        {
            maxWidth = Math.max( maxWidth, cmp.getPreferredSize().width );
        }
        for( JLabel cmp : lblComponents )
        {
            cmp.setPreferredSize( new Dimension( maxWidth, cmp.getPreferredSize().height ) );
            cmp.setHorizontalAlignment( JLabel.RIGHT );
        }
    }

    /**
     * Aligns the baseline of the label with the baseline of the given component.
     * 
     * @param lbl the label to align
     * @param comp
     */
    public static void applyBaseLine( JLabel lbl, Component comp )
    {
        // getBaseline returns -1 when a component has no baseline, and then the label is left
        // unchanged. Otherwise a top padding of compBase - base lines the baselines up. For
        // example, label baseline 12 and field baseline 15 give a 3 px top border. This replaces
        // any border the label already had.
        int base = lbl.getBaseline( lbl.getPreferredSize().width, lbl.getPreferredSize().height );
        if( base >= 0 )
        {
            int compBase = comp.getBaseline( comp.getPreferredSize().width, comp.getPreferredSize().height );
            if( compBase == -1 )
            {
                // For a component without a baseline, a text field's baseline is used instead.
                JTextField field = new JTextField( "testString" ); // fall back to the baseline of a text field
                compBase = field.getBaseline( field.getPreferredSize().width, field.getPreferredSize().height );
            }
            lbl.setBorder( new EmptyBorder( compBase - base, 0, 0, 0 ) );
            lbl.setVerticalAlignment( SwingConstants.TOP );
        }
    }

    /**
     * Get a slightly different background color for alternating pattern
     * 
     * @param i lineNumber for even - odd
     * @return color lighter / darker
     */
    public static Color getBackgroundColor( int i, Color bg )
    {
        // Hue and saturation are kept and only brightness moves. Brightness above 0.9 is darkened
        // and anything else is lightened. Even rows shift by 0.05 and other rows by 0.1. For
        // example, white (1.0) gives 0.95 and 0.9. The result is always opaque.
        float[] result = new float[3];
        Color.RGBtoHSB( bg.getRed(), bg.getGreen(), bg.getBlue(), result );
        float brightness = result[2];
        if( i % 2 == 0 )
        {
            brightness = ( brightness > 0.9f ) ? brightness - 0.05f : brightness + 0.05f;
        }
        else
        {
            brightness = ( brightness > 0.9f ) ? brightness - 0.1f : brightness + 0.1f;
        }
        result[2] = brightness;
        return new Color( Color.HSBtoRGB( result[0], result[1], result[2] ) );
    }

    /**
     * Get a background color with color difference in brightness to the given diff. The color will get brighter or darker depending on given background color.
     * 
     * @param diff brightness difference
     * @param bg
     * @return
     */
    public static Color getContrastColor( float diff, Color bg )
    {
        return getContrastColor( diff, bg, null );
    }

    /**
     * Get a background color with color difference in brightness to the given diff. The color will get brighter or darker depending on given background color.
     * 
     * @param diff brightness difference
     * @param bg background color
     * @param fg if not null, then the fg will determine the value to count up or down
     * @return
     */
    public static Color getContrastColor( float diff, Color bg, @Nullable Color fg )
    {
        float[] result = new float[3];
        Color.RGBtoHSB( bg.getRed(), bg.getGreen(), bg.getBlue(), result );
        float brightness = result[2];
        if( fg == null )
        {
            // Backgrounds darker than diff get lighter and all others get darker. For example,
            // with diff 0.1, brightness 0.05 becomes 0.15 and 0.8 becomes 0.7.
            brightness = ( brightness < diff ) ? brightness + diff : brightness - diff;
        }
        else
        {
            float[] fgResult = new float[3];
            Color.RGBtoHSB( fg.getRed(), fg.getGreen(), fg.getBlue(), fgResult );
            // With a foreground, brightness moves toward the foreground's brightness. The result
            // is always opaque.
            brightness = ( brightness < fgResult[2] ) ? brightness + diff : brightness - diff;
        }
        result[2] = brightness;
        return new Color( Color.HSBtoRGB( result[0], result[1], result[2] ) );
    }

    /**
     * Method to map Scope to the appropriate String
     * 
     * @param scope
     * @param userName optional user name
     * @return
     */
    public static String scopeToString( int scope, String userName )
    {
        // The user name is appended in parentheses only when it is not null. Any other scope uses
        // the name from ConfigurationManager.
        switch( scope )
        {
            case 4 :
                return MSG.getMsg( "scopeTemp" );
            case 2 :
                return MSG.getMsg( "scopeUser" ) + ( ( userName == null ) ? "" : " (" + userName + ")" );
            case 1 :
                return MSG.getMsg( "scopeSystem" );
            default :
                return ConfigurationManager.getScopeName( scope );
        }
    }

    /**
     * Copy the visual attributes to the target label
     * 
     * @param defaultLabel used as the reference values
     * @param lblSelect
     */
    public static void copyLabelAttributes( JLabel defaultLabel, JLabel lblSelect )
    {
        lblSelect.setBorder( defaultLabel.getBorder() );
        lblSelect.setForeground( defaultLabel.getForeground() );
        lblSelect.setBackground( defaultLabel.getBackground() );
        lblSelect.setOpaque( defaultLabel.isOpaque() );
        lblSelect.setFont( defaultLabel.getFont() );
    }

    /**
     * Loads an icon for an resource on the URL with transparent background, if not found. If found return the icon.
     * 
     * @param iconUrl
     * @return
     */
    public static ImageIcon getIconForUrl( URL iconUrl )
    {
        ImageIcon icon = ImageUtils.getImageIcon( iconUrl );
        if( icon == null )
        {
            // A new ARGB image is fully transparent, so a missing resource gives a blank 32x32
            // icon instead of null.
            BufferedImage img = new BufferedImage( 32, 32, BufferedImage.TYPE_INT_ARGB );
            icon = new ImageIcon( img.getScaledInstance( 32, 32, Image.SCALE_FAST ) );
        }
        return icon;
    }

    public static ImageIcon createMultiResolutionImage( String imageName, Class<?> cls )
    {
        try
        {
            // Null arguments and read errors both return null.
            if( imageName == null || cls == null )
            {
                return null;
            }
            BufferedImage image = ImageUtils.getImage( imageName, cls );
            return createMultiResolutionImage( image );
        }
        catch( IOException e )
        {
            return null;
        }
    }

    public static ImageIcon createMultiResolutionImage( BufferedImage image )
    {
        try
        {
            if( image == null )
            {
                return null;
            }
            // The original image must stay at index 0, because BaseMultiResolutionImage uses the
            // first variant as its base image. Scaled copies follow for each SIZE rate, rounded
            // up. For example, 16x16 gives 12, 20, 24 and 28 pixels.
            List<BufferedImage> resolutionVariants = new ArrayList<>();
            resolutionVariants.add( image );

            for( double rate : SIZE )
            {
                BufferedImage imageBuffer = new BufferedImage( (int)Math.ceil( image.getWidth() * rate ), (int)Math.ceil( image.getHeight() * rate ), BufferedImage.TYPE_INT_ARGB );
                // paint the image in the image buffer
                Graphics2D bGr = imageBuffer.createGraphics();
                bGr.addRenderingHints( new RenderingHints( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY ) );
                bGr.drawImage( image, 0, 0, (int)Math.ceil( image.getWidth() * rate ), (int)Math.ceil( image.getHeight() * rate ), null );
                // The Graphics object is released once the scaled copy is painted.
                bGr.dispose();
                resolutionVariants.add( imageBuffer );
            }

            final Image[] resolution = new Image[resolutionVariants.size()];
            for( int i = 0; i < resolutionVariants.size(); i++ )
            {
                resolution[i] = resolutionVariants.get( i );
            }
            BaseMultiResolutionImage outputImage = new BaseMultiResolutionImage( resolution );
            return new ImageIcon( outputImage );
        }
        catch( Exception ex )
        {
            // Any failure returns null. The error is logged only on Java 9 or later.
            if( Version.getJavaVersion().getMajor() >= 9 )
            {
                LOGGER.error( ex );
            }
        }
        return null;
    }

    /**
     * Creates a wrapping JPanel with Margins of 5-10-10-10
     * 
     * @param cmp
     * @return
     */
    public static JPanel createWrapper( JComponent cmp )
    {
        // Margins are top 5 and left, bottom and right 10.
        return createWrapper( cmp, 5, 10, 10, 10 );
    }

    /**
     * Creates a wrapping JPanel with Margins of margin
     * 
     * @param cmp
     * @param margin
     * @return
     */
    public static JPanel createWrapper( JComponent cmp, int margin )
    {
        return createWrapper( cmp, margin, margin, margin, margin );
    }

    /**
     * Create a wrapping JPanel with given margins
     * 
     * @param cmp
     * @param marginTop top
     * @param marginLeft left
     * @param marginBottom bottom
     * @param marginRight right
     * @return
     */
    public static JPanel createWrapper( JComponent cmp, int marginTop, int marginLeft, int marginBottom, int marginRight )
    {
        JPanel grpPanelWrap = new JPanel( new BorderLayout() );
        // The wrapper is transparent so the parent's background shows through, and the component
        // fills the center.
        grpPanelWrap.setOpaque( false );
        grpPanelWrap.setBorder( BorderFactory.createEmptyBorder( marginTop, marginLeft, marginBottom, marginRight ) );
        grpPanelWrap.add( cmp, BorderLayout.CENTER );
        return grpPanelWrap;
    }

    /**
     * Calculates the difference color between two colors with the given percent
     * 
     * @param c1
     * @param c2
     * @param valuedif
     * @return
     */
    public static Color calcColorDiff( Color c1, Color c2, float valuedif )
    {
        int red = 0;
        int blue = 0;
        int green = 0;

        // Each channel is interpolated linearly and truncated toward zero. valuedif 0 gives c1 and
        // 1 gives c2. For example, red 100 to 200 at 0.25 gives 125. Values outside 0..1
        // extrapolate, which is why the channels are clamped before building the Color. Alpha is
        // dropped, so the result is opaque.
        red = c1.getRed() + (int)( ( c2.getRed() - c1.getRed() ) * valuedif );
        blue = c1.getBlue() + (int)( ( c2.getBlue() - c1.getBlue() ) * valuedif );
        green = c1.getGreen() + (int)( ( c2.getGreen() - c1.getGreen() ) * valuedif );

        red = Math.max( Math.min( red, 255 ), 0 );// normiere damit keine neg Farben verwendet werden
        blue = Math.max( Math.min( blue, 255 ), 0 );
        green = Math.max( Math.min( green, 255 ), 0 );

        return new Color( red, green, blue );
    }
}
