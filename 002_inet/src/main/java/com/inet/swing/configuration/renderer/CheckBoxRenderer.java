package com.inet.swing.configuration.renderer;

import com.inet.config.structure.model.BooleanConfigProperty;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.swing.LaF;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.GUIUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Generic renderer for boolean values, including on the right side a JCheckBox with the actual value.
 * 
 */
public class CheckBoxRenderer extends BaseRenderer<Boolean> {

	private static final long serialVersionUID = 1L;

	private JCheckBox checkbox = new JCheckBox();

	/**
	 * Starts empty; refreshValue fills in the property's display name.
	 */
	private JLabel lblDummy = new JLabel( "" );

	/**
	 * Base constructor - adds this renderer to the DataPanel.
	 * 
	 * @param propertyKey
	 *            the key of the property
	 * @param dataFactory
	 *            the data factory
	 */
	public CheckBoxRenderer( String propertyKey, DataFactory dataFactory ) {
		super(propertyKey, dataFactory);
		setLayout( GUIUtils.getDefaultTwoColumnLayout() );
		// Loads the initial state before the components are added and before the action listener
		// is bound.
		refreshValue();
		add( lblDummy, "0,0" );
		add( checkbox, "1,0" );
		lblDummy.setName( "checkboxrenderer_label" );
		checkbox.setName( "checkboxrenderer_checkbox" );
		lblDummy.setHorizontalAlignment( SwingConstants.RIGHT );
		lblDummy.setLabelFor( checkbox );
		GUIUtils.applyBaseLine( lblDummy, checkbox );
		if( LaF.DIALOGFACTORY.getForegroundColor() != null ) {
		    lblDummy.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
		    checkbox.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
		}
		bind();
	}

	private void bind() {
		checkbox.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( ActionEvent e ) {
				// Stored as the string "true" or "false", not as a Boolean. refreshValue parses
				// toString(), so both forms read back correctly.
				getProperty().setValue(Boolean.valueOf( checkbox.isSelected() ).toString());
				valueChangedConfirmed();
			}
		} );
	}

	@Override
	public JComponent renderComponent0() {
		return this;
	}

	@Override
	public void setEnabled( boolean enabled ) {
		super.setEnabled( enabled );
		checkbox.setEnabled( enabled );
	}

	@Override
	public JLabel getLabelElement() {
		return lblDummy;
	}

	@Override
	public void setToolTipText( String text ) {
		super.setToolTipText( text );
		checkbox.setToolTipText( text );
	}

	@Override
	public void refreshValue() {
		ConfigProperty property = getProperty();
		// The property must be a BooleanConfigProperty, or this cast throws a ClassCastException.
		BooleanConfigProperty bProp = (BooleanConfigProperty) property;
		String label = bProp.getDisplayName();
		// A null value means unchecked. Any value whose text is not "true", ignoring case, also
		// reads as false.
		boolean booleanValue = property.getValue() != null ? Boolean.parseBoolean(property.getValue().toString()) : false;
		checkbox.setSelected( booleanValue );
		checkbox.setText( bProp.getPostText() );
		checkbox.setOpaque( false );
		lblDummy.setText( label );
	}

	@Override
	public void focusInput() {
		checkbox.requestFocus();
    }
}
