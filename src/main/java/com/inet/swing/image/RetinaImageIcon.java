package com.inet.swing.image;

import com.inet.annotations.InternalApi;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.net.URL;
import java.util.function.BiConsumer;

import javax.swing.ImageIcon;

/**
 * An icon that paints retina images at half their size.<br>
 * For retina images {@link #getIconHeight()} and {@link #getIconWidth()} are both divided by two, e.g. from 64x64 to
 * 32x32. Other images keep their size.
 * 
 */
@InternalApi
public class RetinaImageIcon extends ImageIcon
{

    /**
     * The retina flag of this source decides whether painting and the reported size are halved.
     */
    private final ImageSource retinaSource;

    RetinaImageIcon( ImageSource retinaSource )
    {
        super( retinaSource.getUrl() );
        this.retinaSource = retinaSource;
    }

    /**
     * Creates a {@link RetinaImageIcon} from the specified {@link Image}. The image may have already been scaled.
     * 
     * @param image is the image
     * @param scaled flag to indicate if the image was upscaled to high resolution
     */
    public RetinaImageIcon( Image image, boolean scaled )
    {
        super( image );
        // An icon created from an image has no URL. The scaled flag alone marks it as double
        // resolution.
        this.retinaSource = new ImageSource( null, scaled );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void paintIcon( Component c, Graphics g, int x, int y )
    {
        if( !retinaSource.retina )
        {
            super.paintIcon( c, g, x, y );
            return;
        }
        // Scaling by 0.5 and painting at x*2, y*2 puts the half-size image at x, y in the caller's
        // coordinates. Scaling by 2.0 afterwards restores the transform for later painting on g.
        Graphics2D g2 = (Graphics2D)g;
        g2.scale( 0.5, 0.5 );
        super.paintIcon( c, g, x * 2, y * 2 );
        g2.scale( 2.0, 2.0 );
    }

    /**
     * Draws the original image or a scaled down image.
     * 
     * @param g the graphics
     * @param drawIcon Callback with the image and scaling value to paint.
     */
    public synchronized void paintIcon( Graphics g, BiConsumer<Image, Integer> drawIcon )
    {
        if( !retinaSource.retina )
        {
            // Factor 1 means unscaled. With factor 2 the graphics are already halved, so the
            // callback must double its coordinates.
            drawIcon.accept( getImage(), 1 );
            return;
        }
        Graphics2D g2 = (Graphics2D)g;
        g2.scale( 0.5, 0.5 );
        drawIcon.accept( getImage(), 2 );
        g2.scale( 2.0, 2.0 );
    }

    @Override
    public int getIconHeight()
    {
        int h = super.getIconHeight();
        if( retinaSource.retina )
        {
            // Integer halving means 64 gives 32, and an odd 65 also gives 32.
            h /= 2;
        }
        return h;
    }

    @Override
    public int getIconWidth()
    {
        int h = super.getIconWidth();
        if( retinaSource.retina )
        {
            h /= 2;
        }
        return h;
    }

    /**
     * Determine if this icon represents a retina-image.
     * 
     * @return true if retina image.
     */
    public boolean isRetinaImage()
    {
        return retinaSource.retina;
    }

    /**
     * Returns the size of the icon.
     * 
     * @return the icon width and height
     */
    public Dimension getPreferredSize()
    {
        // For retina images this reports the halved size, not the pixel size of the image.
        return new Dimension( getIconWidth(), getIconHeight() );
    }

    /**
     * Contains the resolving result of original image source.
     */
    public final static class ImageSource
    {
        private URL url;

        private boolean retina;

        /**
         * @param url The original image source location.
         * @param scaled Flag if the image was scaled to retina.
         */
        public ImageSource( URL url, boolean scaled )
        {
            this.url = url;
            // The scaled flag is stored as the retina flag that the outer class reads directly.
            this.retina = scaled;
        }

        /**
         * Getter for the resource.
         * 
         * @return The original (retina)image source location.
         */
        public URL getUrl()
        {
            return this.url;
        }

    }
}
