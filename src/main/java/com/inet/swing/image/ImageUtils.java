package com.inet.swing.image;

import com.inet.annotations.InternalApi;
import com.inet.cache.MemoryStoreMap;
import com.inet.plugin.fs.ResourceFile;
import com.inet.swing.image.RetinaImageIcon.ImageSource;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.SuppressFBWarnings;

/**
 * The {@link ImageUtils} class contains method to create new {@link Icon} from resource and urls. Support for retina
 * images is included. <h1>Example for the Retina support</h1> The {@link #getImageIcon(String, Class)} and
 * {@link #getImageIcon(URL)} support automatic retina images in {@link RetinaImageIcon#isRetinaImage()} true case the
 * the images where found with a changed filename.<br>
 * e.g.
 * 
 * <pre>
 * <tt>
 * <li> com/inet/swing/image/<b>test</b>.png   ==> com/inet/swing/image/<b>test@2</b>.png </li>
 * <li> com/inet/swing/image/<b>test</b>.jpg   ==> com/inet/swing/image/<b>test@2</b>.jpg </li>
 * <li> com/inet/swing/image/<b>test</b>.png   ==> com/inet/swing/image/<b>test@2x</b>.png </li>
 * <li> com/inet/swing/image/<b>test</b>.jpg   ==> com/inet/swing/image/<b>test@2x</b>.jpg </li>
 * <li> com/inet/swing/image/<b>test_16</b>.jpg ==> com/inet/swing/image/<b>test_32</b>.jpg </li>
 * </tt>
 * </pre>
 * 
 */
@InternalApi
public class ImageUtils
{

    /**
     * Keys include the retina flag, so each resource is cached separately per display kind. A
     * lookup that found nothing is never stored and is retried on the next call.
     */
    private static MemoryStoreMap<String, RetinaImageIcon> cache = new MemoryStoreMap<>();
    static
    {
        cache.setTimeout( 300, true ); //Clear unused cache entries after the timeout.
    }

    /**
     * Returns the path to resource getImageIconFiles.
     * 
     * @param resource The resource (file).
     * @param clazz The care caller.
     * @return the normalized path of the resource relative to the package of the class
     */
    private static String resolvePath( String resource, Class<?> clazz )
    {
        // A plain name is looked up under "images" relative to the class path, and a name with a
        // slash relative to the class path itself.
        String subResource = resource.contains( "/" ) ? "../" : "../images"; //support subdirectories
        String path = clazz.getName().replace( '.', '/' );

        // The leading slash makes Class.getResource treat the result as a path from the classpath
        // root, not relative to the package of clazz.
        String basePackage = '/' + ResourceFile.createNormalizeChildPath( path, subResource );

        return ResourceFile.createNormalizeChildPath( basePackage, resource );
    }

    /**
     * Determine if the environment has a Mac Retina-Display supported screen.
     * 
     * @return true if Mac Retina-Display was found otherwise false.
     */
    public static boolean isMacRetinaDisplay()
    {
        AffineTransform t =
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
                        .getDefaultTransform();
        // Only an exact scale of 2.0 on both axes counts, so 1.5 or 3.0 give false. Only the
        // default screen is checked.
        return 2.0 == t.getScaleX() && 2.0 == t.getScaleY();
    }

    /**
     * Try to find the URL for an image resource.
     * 
     * @param name The simple name.
     * @param clazz The care class.
     * @return The retina-optimized or normal {@link ImageSource}, or {@link ImageSource#getUrl()} could be null if the
     *         resource wasn't found
     */
    private static @Nonnull ImageSource resolveResource( String name, Class<?> clazz )
    {
        URL url = null;
        boolean isRetina = false;
        if( isMacRetinaDisplay() )
        {
            int lastIndex = name.lastIndexOf( '.' );
            url =
                    clazz.getResource( resolvePath(
                            name.substring( 0, lastIndex ) + "@2" + name.substring( lastIndex ), clazz ) );
            if( url == null )
            {
                url =
                        clazz.getResource( resolvePath(
                                name.substring( 0, lastIndex ) + "@2x" + name.substring( lastIndex ), clazz ) );
            }
            // try the size convention in the name
            if( url == null )
            {
                // The underscore is searched only before the extension, so icon_16.png becomes
                // icon_32.png. Without an underscore the whole base name is parsed, so 64.png
                // becomes 128.png. Names with no number throw and are skipped.
                int lastUnderline = name.lastIndexOf( '_', lastIndex );
                try
                {
                    int oldIconSize =
                            Integer.parseInt( name.substring( lastUnderline + 1, lastIndex ) );//e.g. filename_64.png
                    int newIconSize = oldIconSize * 2;
                    url =
                            clazz.getResource( resolvePath(
                                    name.substring( 0, lastUnderline + 1 ) + newIconSize
                                        + name.substring( lastIndex ), clazz ) );//filename_128.png
                }
                catch( NumberFormatException | StringIndexOutOfBoundsException e )
                {
                    //ignore false style.
                }
            }
        }
        if( url == null )
        {
            // fall back to the original resource
            url = clazz.getResource( resolvePath( name, clazz ) );
        }
        else
        {
            // Only a doubled variant marks the source as retina. The plain fallback is never
            // marked, even when it is null.
            isRetina = true;
        }
        return new ImageSource( url, isRetina );
    }

    /**
     * Try to find the URL for an image resource.
     * 
     * @param url The original image source location.
     * @return The retina-optimized or normal {@link ImageSource}, or {@link ImageSource#getUrl()} could be null if the
     *         resource wasn't found.
     */
    @SuppressFBWarnings(value="PATH_TRAVERSAL_IN",justification="Caller must check it")
    private static @Nonnull ImageSource resolveRetinaUrl( URL url )
    {
        URL retinaUrl = null;
        boolean isRetina = false;
        if( isMacRetinaDisplay() )
        {
            // Only file URLs are probed, because existence is tested through File. Other protocols
            // come back unchanged and are never marked retina.
            if( "file".equals( url.getProtocol() ) )
            {
                String filename = url.toString();
                int lastIndex = filename.lastIndexOf( '.' );
                try
                {
                    retinaUrl = toUrl( filename.substring( 0, lastIndex ) + "@2" + filename.substring( lastIndex ) );
                    if( retinaUrl == null || !( new File( retinaUrl.toURI() ) ).exists() )
                    {
                        retinaUrl =
                                toUrl( filename.substring( 0, lastIndex ) + "@2x" + filename.substring( lastIndex ) );
                    }
                    // The catch also covers a NumberFormatException from parseInt, since it is an
                    // IllegalArgumentException, and the IllegalArgumentException File throws for a
                    // URI it cannot map.
                    if( retinaUrl == null || !( new File( retinaUrl.toURI() ) ).exists() )
                    {
                        int lastUnderline = filename.lastIndexOf( '_', lastIndex );
                        int oldIconSize =
                                Integer.parseInt( filename.substring( lastUnderline + 1, lastIndex ) );//e.g. filename_64.png
                        int newIconSize = oldIconSize * 2;
                        filename =
                                filename.substring( 0, lastUnderline + 1 ) + newIconSize + filename.substring( lastIndex );//filename_128.png
                        retinaUrl = new URL( filename );
                        // A missing size variant is reset to null, so the original URL is used
                        // below.
                        if( !( new File( retinaUrl.toURI() ) ).exists() )
                        {
                            retinaUrl = null;
                        }
                    }
                }
                catch( MalformedURLException | IllegalArgumentException | StringIndexOutOfBoundsException
                    | URISyntaxException e )
                {
                    // Any parse or URL failure falls back to the original URL without the retina
                    // flag.
                    retinaUrl = null;
                }
            }
        }

        if( retinaUrl == null )
        {
            retinaUrl = url;
        }
        else
        {
            isRetina = true;
        }
        return new ImageSource( retinaUrl, isRetina );
    }

    /**
     * Converts a {@link String} to a {@link URL}
     * 
     * @return the {@link URL} of {@code null} if the {@link String} had not the correct format for a {@link URL}
     */
    private static URL toUrl( String filename )
    {
        try
        {
            return new URL( filename );
        }
        catch( MalformedURLException e )
        {
            return null;
        }
    }

    /**
     * Constucts and caches a {@link RetinaImageIcon} instance by the given image source location.
     * 
     * @param imageSource The original image source location.
     * @return The retina-optimized or normal {@link ImageIcon}, or <code>null</code> if the resource wasn't found
     */
    public static @Nullable RetinaImageIcon getImageIcon( URL imageSource )
    {
        String key = imageSource.toString() + "." + isMacRetinaDisplay();
        RetinaImageIcon value = cache.get( key );
        if( value == null )
        {
            ImageSource source = resolveRetinaUrl( imageSource );
            // When no resource is found, null is returned and nothing is cached.
            if( source.getUrl() != null )
            {
                value = new RetinaImageIcon( source );
                cache.put( key, value );
            }
        }
        return value;
    }

    /**
     * Constucts and caches a {@link RetinaImageIcon} instance by name.<br>
     * <ul>
     * <li>The default path is resolved with the help of the <code>clazz</code> and @resourceName</li>
     * <li>On a MacRetinaDisplay device, the method try to find improved file or an icon with double size e.g.
     * filename@2.png</li>
     * <li>On a MacRetinaDisplay device, the method tries to find the style convection from <code>iconmonstr.com</code>,
     * the icon styles are color and size. e.g. filename_64.png</li>
     * <li>If nothing was found, then choice original file or null if not found.</li>
     * </ul>
     * 
     * @param resourceName The name of a resource, e.g. <code>file.jpg</code> Do not use absolute path or path-parts
     *            like <code>/myimageFolder/file.jpg</code>, only relative path is supported!
     * @param clazz The class is used to resolve the resource path.
     * @return The retina-optimized or normal {@link ImageIcon}, or <code>null</code> if the resource wasn't found
     */
    public static @Nullable RetinaImageIcon getImageIcon( String resourceName, Class<?> clazz )
    {
        String key = clazz.toString() + "." + resourceName + "." + isMacRetinaDisplay();
        RetinaImageIcon value = cache.get( key );
        if( value == null )
        {
            ImageSource source = resolveResource( resourceName, clazz );
            if( source.getUrl() != null )
            {
                value = new RetinaImageIcon( source );
                cache.put( key, value );
            }
        }
        return value;
    }

    /**
     * Same as {@link #getImageIcon(String, Class)}, just with another return type.
     * 
     * @param resourceName The name of a resource, e.g. <code>file.jpg</code> Do not use absolute path or path-parts
     *            like <code>/myimageFolder/file.jpg</code>, only relative path is supported!
     * @param clazz The class is used to resolve the resource path.
     * @return The retina-optimized or normal {@link BufferedImage}, or <code>null</code> if the resource wasn't found
     * @throws IOException if an I/O error occur
     */
    public static @Nullable BufferedImage getImage( String resourceName, Class<?> clazz ) throws IOException
    {
        RetinaImageIcon imageIcon = getImageIcon( resourceName, clazz );
        if( imageIcon == null )
        {
            return null;
        }
        return toBufferedImage( imageIcon );
    }

    /**
     * Same as {@link #getImageIcon(URL)}, just with another return type.
     * 
     * @param imageSource The original image source location.
     * @return The retina-optimized or normal {@link BufferedImage}, or <code>null</code> if the resource wasn't found
     * @throws IOException if an I/O error occur
     */
    public static @Nullable BufferedImage getImage( URL imageSource ) throws IOException
    {
        RetinaImageIcon imageIcon = getImageIcon( imageSource );
        if( imageIcon == null )
        {
            return null;
        }
        return toBufferedImage( imageIcon );
    }

    /**
     * Helper to create the image out of {@link ImageIcon}.
     * 
     * @param imageIcon Contains the {@link Icon}
     * @return The gives icon as {@link BufferedImage}.
     */
    private static BufferedImage toBufferedImage( RetinaImageIcon imageIcon )
    {
        Image image = imageIcon.getImage();
        // The copy keeps the full pixel size, so for a retina icon it is twice the width and
        // height that getIconWidth reports. ARGB keeps transparency.
        BufferedImage bufferedImage =
                new BufferedImage( image.getWidth( null ), image.getHeight( null ), BufferedImage.TYPE_INT_ARGB );
        bufferedImage.getGraphics().drawImage( image, 0, 0, null );
        return bufferedImage;
    }

}
