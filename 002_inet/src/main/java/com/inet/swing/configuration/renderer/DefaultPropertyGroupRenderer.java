package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.swing.configuration.util.DataFactory;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * This is the default implementation of a <code>PropertyGroupRenderer</code>.
 * 
 *
 */
public class DefaultPropertyGroupRenderer extends JLabel {

  /**
   * Bold form of the default JLabel font, derived once when the class loads.
   */
  private static final Font FONT = new JLabel().getFont().deriveFont( Font.BOLD );
  private boolean isEmpty;

  /**
   * Creates a new <code>DefaultPropertyGroupRenderer</code> based on a <code>ConfigPropertyGroup</code>.
   * 
   * @param configPropertyGroup
   *          the property group
   * @param dataFactory
   *          the data factory
   */
  public DefaultPropertyGroupRenderer( ConfigPropertyGroup configPropertyGroup, DataFactory dataFactory ) {
    // A null or empty display name collapses the header to zero size. A whitespace-only name still
    // counts as present.
    isEmpty = configPropertyGroup.getDisplayName() == null || configPropertyGroup.getDisplayName().isEmpty();
    setText( configPropertyGroup.getDisplayName() );
    setFont( FONT );
    setName( "defaultpropertygrouprenderer_label" );
    // Adds 10 pixels above and below plus a 1 pixel bottom line. The line takes the foreground
    // colour as it is at construction time.
    setBorder( BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder( 10, 0, 10, 0 ),
        BorderFactory.createMatteBorder( 0, 0, 1, 0, getForeground() ) ) );
  }

  @Override
  public Dimension getPreferredSize() {
    if( !isVisible() || isEmpty ) {
      return new Dimension( 0, 0 );
    }
    return super.getPreferredSize();
  }

}
