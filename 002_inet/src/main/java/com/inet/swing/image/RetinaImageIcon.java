package com.inet.swing.image;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.net.URL;
import java.util.function.BiConsumer;

import javax.swing.ImageIcon;

/**
 * This icon is based on the basic {@link ImageIcon} with small modification to detect a resource for the Mac-Retina
 * display.
 */
public class RetinaImageIcon extends ImageIcon
{

    /**
     * For icons built from an Image the URL is null; only isRetina is read here.
     */
    private final RetinaURL retinaURL;

    /**
     * Create
     *
     * @param retinaURL the url and information if it is a retina url
     */
    RetinaImageIcon(RetinaURL retinaURL)
    {
        // ImageIcon loads the image from the URL, so retinaURL.getUrl() must not be null here.
        super(retinaURL.getUrl());
        this.retinaURL = retinaURL;
    }

    /**
     * Create
     *
     * @param image the image
     * @param isRetina true to repaint in retina mode
     */
    public RetinaImageIcon(Image image, boolean isRetina)
    {
        super(image);
        retinaURL = new RetinaURL(null, isRetina);
    }

    /**
     * Paint the icon, a retina image is painted with half the scale.
     */
    @Override
    public synchronized void paintIcon(Component c, Graphics g, int x, int y)
    {
        if (!retinaURL.isRetina)
        {
            super.paintIcon(c, g, x, y);
            return;
        }
        // g must be a Graphics2D. Coordinates are doubled because they are drawn in half scale: x
        // = 10 becomes 20, which lands at 10 again. Scaling by 2 afterwards restores the transform
        // for later painting with the same g.
        Graphics2D g2d = (Graphics2D)g;
        g2d.scale(0.5, 0.5);
        super.paintIcon(c, g, x * 2, y * 2);
        g2d.scale(2, 2);
    }

    /**
     * Paint the icon with the given action, which receives the image and the scale factor of the image.
     */
    public synchronized void paintIcon(Graphics g, BiConsumer<Image, Integer> action)
    {
        if (!retinaURL.isRetina)
        {
            action.accept(getImage(), 1);
            return;
        }
        // The action receives factor 2 while g is at half scale, so it must double its own
        // coordinates.
        Graphics2D g2d = (Graphics2D)g;
        g2d.scale(0.5, 0.5);
        action.accept(getImage(), 2);
        g2d.scale(2, 2);
    }

    /**
     * Gets the height of the icon.
     *
     * @return the height in pixels of this icon
     */
    @Override
    public int getIconHeight()
    {
        int height = super.getIconHeight();
        // A 32 px retina image reports 16; odd sizes round down, 33 gives 16.
        return retinaURL.isRetina ? height / 2 : height;
    }

    /**
     * Gets the width of the icon.
     *
     * @return the width in pixels of this icon
     */
    @Override
    public int getIconWidth()
    {
        int width = super.getIconWidth();
        return retinaURL.isRetina ? width / 2 : width;
    }

    /**
     * @return true if this is a retina image
     */
    public boolean isRetinaImage()
    {
        return retinaURL.isRetina;
    }

    /**
     * The icon size of this image
     */
    public Dimension getPreferredSize()
    {
        // Uses the halved icon size for retina images.
        return new Dimension(getIconWidth(), getIconHeight());
    }

    public static final class RetinaURL
    {
        private URL url;

        private boolean isRetina;

        public RetinaURL(URL url, boolean isRetina)
        {
            this.url = url;
            this.isRetina = isRetina;
        }

        /**
         * @return the url
         */
        public URL getUrl()
        {
            return url;
        }

    }

}
