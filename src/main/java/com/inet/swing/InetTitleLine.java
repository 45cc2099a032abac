package com.inet.swing;

import com.inet.annotations.InternalApi;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class can be used to display a title with a fat line.
 * 
 */
@InternalApi
public class InetTitleLine extends JPanel
{
    // Title to display
    private JLabel textLabel;

    // Fat colored line
    private JPanel linePanel = new JPanel()
    {
        @Override
        public void paintComponent( Graphics g )
        {
            super.paintComponent( g );

            g.setColor( InetLookAndFeel.ILNF_BUTTON_COLOR );
            // A 4-pixel bar centred vertically: for height 20 it fills rows 8 to 11. It starts 5
            // pixels in and stops 2 pixels short of the right edge.
            g.fillRect( 5, getHeight() / 2 - 2, getWidth() - 7, 4 );

            g.setColor( Color.WHITE );
            // A white highlight on the bar's second row. The black outline is drawn last, so it
            // covers the edges of the fill.
            g.drawLine( 5, getHeight() / 2 - 1, getWidth() - 3, getHeight() / 2 - 1 );

            g.setColor( Color.BLACK );
            g.drawRect( 5, getHeight() / 2 - 2, getWidth() - 7, 4 );
        }
    };


    /**
     * Constructor
     * 
     * @param title The title of the element.
     */
    public InetTitleLine( String title )
    {
        setLayout( new BorderLayout() );

        textLabel = new JLabel( title )
        {
            /**
             * Adds a small gap behind the title text.
             */
            @Override
            public Dimension getPreferredSize()
            {
                Dimension superSize = super.getPreferredSize();
                // Adds 5 pixels so the line does not touch the title text.
                return new Dimension( superSize.width + 5, superSize.height );

            }
        };
        textLabel.setFont( textLabel.getFont().deriveFont( Font.BOLD ) );
        add( textLabel, BorderLayout.WEST );
        add( linePanel, BorderLayout.CENTER );
    }


    /**
     * Constructor
     * 
     * @param title The title of the element.
     * @param space The space on left hand of title text.
     */
    public InetTitleLine( String title, int space )
    {
        this( title );
        // Replaces the label's border; the text moves right by space pixels.
        textLabel.setBorder( BorderFactory.createEmptyBorder( 0, space, 0, 0 ) );
    }


    /**
     * Sets the title of the element.
     * 
     * @param text Title of the element.
     */
    public void setText( String text )
    {
        textLabel.setText( text );
    }


    /**
     * @return  the titleLabel
     */
    public JLabel getTextLabel()
    {
        return textLabel;
    }
}
