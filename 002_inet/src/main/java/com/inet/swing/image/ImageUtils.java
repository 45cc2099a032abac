package com.inet.swing.image;

import com.inet.cache.MemoryStoreMap;
import com.inet.plugin.fs.ResourceFile;
import com.inet.swing.image.RetinaImageIcon.RetinaURL;

import java.awt.GraphicsConfiguration;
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
 * Utility for image load
 *
 */
public class ImageUtils
{

    private static MemoryStoreMap<String, RetinaImageIcon> ICON_CACHE = new MemoryStoreMap<>();
    static
    {
        ICON_CACHE.setTimeout(300, true);
    }

    private static String getAbsoluteImagePath(String name, Class<?> base)
    {
        // Names with a slash resolve via "../" from base's class path, plain names via
        // "../images". The leading "/" makes Class.getResource treat the result as absolute
        // instead of relative to base's package.
        String path = "/" + ResourceFile.createNormalizeChildPath(base.getName().replace('.', '/'),
                                                                  name.contains("/") ? "../" : "../images");
        return ResourceFile.createNormalizeChildPath(path, name);
    }

    /**
     * Prüft, ob der Bildschirm mit 200% skaliert wird (Mac Retina).
     *
     * @return true, wenn der Bildschirm in beide Richtungen mit genau 200% betrieben wird
     */
    public static boolean isMacRetinaDisplay()
    {
        GraphicsConfiguration gfxConfig = GraphicsEnvironment.getLocalGraphicsEnvironment().
                                                             getDefaultScreenDevice().
                                                             getDefaultConfiguration();
        AffineTransform transform = gfxConfig.getDefaultTransform();
        // Only exactly 2.0 on both axes counts; 1.5 or 3.0 scaling returns false and standard
        // images are used.
        return 2.0 == transform.getScaleX() && 2.0 == transform.getScaleY();
    }

    /**
     * Example getImageURLForName("file.png", getClass())
     *
     * @param name the location of the resource
     * @param base base to resolve absolute path
     * @return the RetinaURL, its URL is null if nothing was found
     */
    @Nonnull
    private static RetinaURL getImageURLForName(String name, Class<?> base)
    {
        URL url = null;
        if (isMacRetinaDisplay())
        {
            int lastDot = name.lastIndexOf('.');
            String retinaName = name.substring(0, lastDot) + "@2" + name.substring(lastDot);
            url = base.getResource(getAbsoluteImagePath(retinaName, base));
            if (url == null)
            {
                retinaName = name.substring(0, lastDot) + "@2x" + name.substring(lastDot);
                url = base.getResource(getAbsoluteImagePath(retinaName, base));
            }

            if (url == null)
            {
                // a name like "icon_16.png" may have a variant with doubled size like "icon_32.png"
                int lastUnderline = name.lastIndexOf('_', lastDot);
                // Without an underscore, lastUnderline is -1 and the whole base name must be a
                // number. A non-numeric part throws NumberFormatException, which is ignored so the
                // plain name is used.
                try
                {
                    String substring = name.substring(lastUnderline + 1, lastDot);
                    int doubleSize = Integer.parseInt(substring) * 2;
                    retinaName = name.substring(0, lastUnderline + 1) + doubleSize + name.substring(lastDot);
                    url = base.getResource(getAbsoluteImagePath(retinaName, base));

                }
                catch (NumberFormatException | StringIndexOutOfBoundsException e)
                {
                    // ignore
                }
            }
        }

        // isRetina is true only when a variant resource was found. Otherwise the plain name is
        // looked up and url may still be null.
        boolean isRetina = false;
        if (url == null)
        {
            url = base.getResource(getAbsoluteImagePath(name, base));
        }
        else
        {
            isRetina = true;
        }

        return new RetinaURL(url, isRetina);
    }

    /**
     * Searches a retina variant of the given file URL.
     *
     * @param location the location of the resource
     * @return the RetinaURL with the retina variant or the given location
     */
    @Nonnull
    @SuppressFBWarnings(value = "PATH_TRAVERSAL_IN", justification = "Caller must check it")
    private static RetinaURL getImageURLForLocation(URL location)
    {
        URL url = null;
        if (isMacRetinaDisplay())
        {
            // Existence is checked through java.io.File, so only file URLs get variants; other
            // protocols return location unchanged. Variant names are built from the whole URL
            // string.
            if ("file".equals(location.getProtocol()))
            {
                String name = location.toString();
                int lastDot = name.lastIndexOf('.');
                try
                {
                    String retinaName = name.substring(0, lastDot) + "@2" + name.substring(lastDot);
                    url = urlForRessource(retinaName);
                    if (url == null || !new File(url.toURI()).exists())
                    {
                        retinaName = name.substring(0, lastDot) + "@2x" + name.substring(lastDot);
                        url = urlForRessource(retinaName);
                    }

                    // The doubled-size variant is dropped when its file is missing, which leads to
                    // the fallback to location.
                    if (url == null || !new File(url.toURI()).exists())
                    {
                        int lastUnderline = name.lastIndexOf('_', lastDot);
                        String substring = name.substring(lastUnderline + 1, lastDot);
                        int doubleSize = Integer.parseInt(substring) * 2;
                        retinaName = name.substring(0, lastUnderline + 1) + doubleSize + name.substring(lastDot);
                        url = new URL(retinaName);
                        if (!new File(url.toURI()).exists())
                        {
                            url = null;
                        }
                    }
                }
                catch (MalformedURLException | NumberFormatException | StringIndexOutOfBoundsException | URISyntaxException e)
                {
                    // ignore
                }
            }
        }

        // Any non-null url at this point is marked as the retina variant.
        boolean isRetina = false;
        if (url == null)
        {
            url = location;
        }
        else
        {
            isRetina = true;
        }

        return new RetinaURL(url, isRetina);
    }

    /**
     * Returns null instead of throwing, so callers test for null.
     */
    private static URL urlForRessource(String ressource)
    {
        try
        {
            return new URL(ressource);
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }

    /**
     * Gibt das Bild zur angegebenen URL zurück. Wenn keines der Bilder gefunden werden konnte, so wird
     * <code>null</code> zurückgegeben.<br>
     * Hierbei wird "Mac Retina"-Image unterstützt.
     *
     * @param location die URL zum Laden des Bildes.
     * @return <code>Image</code> oder <code>null</code>, wenn keines der Bilder gefunden werden konnte.
     */
    @Nullable
    public static RetinaImageIcon getImageIcon(URL location)
    {
        // The key holds the retina state, e.g. "file:/x/a.png.true", so a change of screen scaling
        // never reuses an icon resolved for the other state. Nothing is cached when no URL is
        // found.
        String key = location.toString() + "." + isMacRetinaDisplay();
        RetinaImageIcon icon = ICON_CACHE.get(key);
        if (icon == null)
        {
            RetinaURL retinaURL = getImageURLForLocation(location);
            if (retinaURL.getUrl() != null)
            {
                icon = new RetinaImageIcon(retinaURL);
                ICON_CACHE.put(key, icon);
            }
        }
        return icon;
    }

    /**
     * Gibt das Bild aus dem Verzeichnis {@code ../images/<name>} zurück. Wenn keines der Default-Bilder gefunden werden
     * konnte, so wird <code>null</code> zurückgegeben.<br>
     * Hierbei wird "Mac Retina"-Image unterstützt.
     *
     * @param name der Dateiname/relative Pfad zum Laden des Bildes.
     * @param base base to resolve absolute path
     * @return <code>Image</code> oder <code>null</code>, wenn keines der Bilder gefunden werden konnte.
     */
    @Nullable
    public static RetinaImageIcon getImageIcon(String name, Class<?> base)
    {
        // The key combines base.toString(), the name and the retina state. A name that resolves to
        // nothing is not cached, so it is looked up again on every call.
        String key = base.toString() + "." + name + "." + isMacRetinaDisplay();
        RetinaImageIcon icon = ICON_CACHE.get(key);
        if (icon == null)
        {
            RetinaURL retinaURL = getImageURLForName(name, base);
            if (retinaURL.getUrl() != null)
            {
                icon = new RetinaImageIcon(retinaURL);
                ICON_CACHE.put(key, icon);
            }
        }
        return icon;
    }

    /**
     * Gibt das Bild aus dem Verzeichnis {@code ../images/<name>} als BufferedImage zurück. Wenn keines der Default-Bilder
     * gefunden werden konnte, so wird <code>null</code> zurückgegeben.<br>
     * Hierbei wird "Mac Retina"-Image unterstützt.
     *
     * @param name der Dateiname/relative Pfad zum Laden des Bildes.
     * @param base base to resolve absolute path
     * @return <code>Image</code> oder <code>null</code>, wenn keines der Bilder gefunden werden konnte.
     * @throws IOException wenn das Image nicht geladen werden kann
     */
    @Nullable
    public static BufferedImage getImage(String name, Class<?> base) throws IOException
    {
        RetinaImageIcon imageIcon = getImageIcon(name, base);
        if (imageIcon == null)
        {
            return null;
        }
        return bufferedImageFrom(imageIcon);
    }

    /**
     * Gibt das Bild zur angegebenen URL als BufferedImage zurück. Wenn keines der Bilder gefunden werden konnte, so
     * wird <code>null</code> zurückgegeben.<br>
     * Hierbei wird "Mac Retina"-Image unterstützt.
     *
     * @param location die URL zum Laden des Bildes.
     * @return <code>Image</code> oder <code>null</code>, wenn keines der Bilder gefunden werden konnte.
     * @throws IOException wenn das Image nicht geladen werden kann
     */
    @Nullable
    public static BufferedImage getImage(URL location) throws IOException
    {
        RetinaImageIcon imageIcon = getImageIcon(location);
        if (imageIcon == null)
        {
            return null;
        }
        return bufferedImageFrom(imageIcon);
    }

    /**
     * @param imageIcon Image as RetinaIcon
     * @return the buffered images
     */
    private static BufferedImage bufferedImageFrom(RetinaImageIcon imageIcon)
    {
        Image img = imageIcon.getImage();
        // This uses the image's pixel size, not getIconWidth(). A retina icon therefore gives the
        // double-sized image, e.g. 64 x 64 for a 32 x 32 icon.
        BufferedImage image = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        image.getGraphics().drawImage(img, 0, 0, null);
        return image;
    }

}
