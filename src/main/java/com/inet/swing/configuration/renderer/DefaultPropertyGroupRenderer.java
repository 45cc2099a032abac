package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.swing.configuration.util.DataFactory;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Default implementation for a property group renderer.
 * 
 * 
 */
public class DefaultPropertyGroupRenderer extends JLabel {

    /**
     * Static unitialized label to reuse the bold font for all non initialized labels
     */
    private static final Font boldFont = new JLabel().getFont().deriveFont( Font.BOLD );

    private boolean hasNoName;

    /**
     * Creates a simple label with the appropriate font and a border to mark this element as group.
     *
     * @param group the property group
     * @param configurationFactory the configuration factory, not used here
     */
    public DefaultPropertyGroupRenderer( ConfigPropertyGroup group, DataFactory configurationFactory )
    {
        // Decided once here; a later change of the group's display name does not update it.
        hasNoName = group.getDisplayName() == null || group.getDisplayName().isEmpty();
        setText( group.getDisplayName() );
        setFont( boldFont );
        setName( "defaultpropertygrouprenderer_label" );
        // 10 px of space above and below, plus a 1 px bottom line in the foreground color current
        // at construction.
        setBorder( BorderFactory.createCompoundBorder( //
            BorderFactory.createEmptyBorder( 10, 0, 10, 0 ), //
            BorderFactory.createMatteBorder( 0, 0, 1, 0, getForeground() ) ) );
    }

    @Override
    public Dimension getPreferredSize()
    {
        // A size of 0x0 collapses an unnamed or hidden group heading, border included.
        if( !isVisible() || hasNoName )
            return new Dimension( 0, 0 );
        else
            return super.getPreferredSize();
    }
}
