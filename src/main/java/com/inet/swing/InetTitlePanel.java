package com.inet.swing;

import com.inet.annotations.InternalApi;
import com.inet.swing.gradient.ColorGradientPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class represents a panel with a title text, a description text and an icon.
 * The background of this component is filled with a gradient.
 * 
 */

@InternalApi
public class InetTitlePanel extends JPanel
{
    // holding component
    private ColorGradientPanel gradientPanel;

    // Components to display
    private JLabel titleLabel;

    private JLabel descriptionLabel;

    private JLabel iconLabel;

    private int descriptionWidth;

    /**
     * Creates a new title panel with a default icon and no text.
     */
    public InetTitlePanel()
    {
        // -1 selects the default description width of 500.
        this( -1 );
    }


    /**
     * Creates a new title panel with title, decription and icon.
     * 
     * @param title The title string.
     * @param description The description string.
     * @param icon The Icon.
     */
    public InetTitlePanel( String title, String description, Icon icon )
    {
        this( -1 );
        setTitle( title );
        setDescription( description );
        setIcon( icon );
    }


    /**
     * The internal constructor. A correct preferredSizes and layout is set.
     * 
     * @param descriptionWidth The maximum wrapping width for the description text.
     */
    public InetTitlePanel( int descriptionWidth )
    {

        super( new BorderLayout() );
        setDescriptionWidth( descriptionWidth );
        setupGUI();
    }


    /** Minimum height of panel. */
    private int minHeight = 65;


    /**
     * Sets the wrapping width of the description, 500 if the given value is less than 1.
     */
    private void setDescriptionWidth( int descriptionWidth )
    {
        // Any value below 1, including 0 and negative values, falls back to 500 pixels.
        this.descriptionWidth = (descriptionWidth < 1 ? 500 : descriptionWidth);
    }


    /**
     * Creates and lays out the child components.
     */
    private void setupGUI()
    {
        gradientPanel = new ColorGradientPanel( Color.white, LaF.CLR_GRADIENT,
                                                new ColorGradientDefinition( ColorGradientPanel.POS_WEST, ColorGradientPanel.POS_EAST, 170 ) );

        titleLabel = new JLabel();
        descriptionLabel = new JLabel();
        iconLabel = new JLabel();
        titleLabel.setName( "InetTitlePanel.Title" );
        descriptionLabel.setName( "InetTitlePanel.Description" );

        setBackground( Color.white );
        add( gradientPanel, BorderLayout.CENTER );
        gradientPanel.setLayout( new GridBagLayout() );
        titleLabel.setFont( titleLabel.getFont().deriveFont( Font.BOLD ) );
        descriptionLabel.setVerticalAlignment( SwingConstants.TOP );
        gradientPanel.add( titleLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets( 5, 10, 5, 2 ), 0, 0 ) );
        // Only the description cell has weight 1.0, so any extra height goes below the title.
        gradientPanel.add( descriptionLabel, new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets( 2, 20, 5, 5 ), 0, 0 ) );
        // The icon spans both rows in the second column.
        gradientPanel.add( iconLabel, new GridBagConstraints( 1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.BOTH, new Insets( 10, 37, 10, 10 ), 0, 0 ) );
        gradientPanel.setBorder( SwingFunctions.createSideBorder( SwingFunctions.BORDER_TOP ) );
    }


    /**
     * Sets the title of the panel.
     * 
     * @param title Title of the element.
     */
    public void setTitle( String title )
    {
        if( title == null )
        {
            title = "";
        }
        titleLabel.setText( title );
    }


    /**
     * Sets the icon for this panel.
     * 
     * @param icon The icon to use. If <code>null</code> an empty image is used, so
     *            the layout of the panel stays the same.
     */
    public void setIcon( Icon icon )
    {
        if( icon == null )
        {
            // A transparent 32x32 image keeps the icon column's width, so the text does not shift
            // when no icon is given.
            icon = new ImageIcon( new BufferedImage( 32, 32, BufferedImage.TYPE_INT_ARGB ) );
        }
        iconLabel.setIcon( icon );
    }


    /**
     * Sets the description of the panel.
     * 
     * @param descriptionText Description of the element.
     */
    public void setDescription( String descriptionText )
    {
        /*
         * The text is first set with a fixed wrapping width to measure the label. The
         * measured size is kept as preferred size and then the text is set again
         * without size parameters.
         */
        if( descriptionText == null )
        {
            descriptionText = "";
        }
        descriptionLabel.setText( "<html><div style='width=" + descriptionWidth + "' width='" + descriptionWidth + "'>"
            + descriptionText + "</div></html>" );
        Dimension size = descriptionLabel.getUI().getPreferredSize( descriptionLabel );
        // Pinning the measured size keeps the wrapped height. Without it, the label would size
        // itself to the text set next, which has no width limit. Each call measures again for the
        // new text.
        descriptionLabel.setPreferredSize( size );
        descriptionLabel.setText( "<html>" + descriptionText + "</html>" );
    }


    /* (non-Javadoc)
     * @see javax.swing.JComponent#getPreferredSize()
     */
    @Override
    public Dimension getPreferredSize()
    {
        Dimension size = super.getPreferredSize();
        // minHeight only grows. The panel never reports less than 65 pixels, or less than the
        // tallest height it has reported, so shorter text later keeps the taller panel.
        minHeight = Math.max( minHeight, size.height );
        size.height = minHeight;
        return size;
    }

}
