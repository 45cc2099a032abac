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
 * Renderer for boolean values as check boxes. The value for the check box is set
 * according to Boolean.toString()
 *
 */
public class CheckBoxRenderer extends BaseRenderer<Boolean> {

    /**
     * Shows the value and writes "true" or "false" back when the user toggles it.
     */
    private JCheckBox checkBox;

    private JLabel label;

    /**
     * Create a check box field for the property with the specified key.
     * 
     * @param key the key of the property
     * @param configurationFactory the data factory to convert the data to a Configuration object
     */
    public CheckBoxRenderer( String key, DataFactory configurationFactory )
    {
        // The property for the key must be a BooleanConfigProperty, since refreshValue casts to
        // it.
        super( key, configurationFactory );
        checkBox = new JCheckBox();
        label = new JLabel( "" );

        setLayout( GUIUtils.getDefaultTwoColumnLayout() );
        // Sets the label text and check state before the components are added to the layout.
        refreshValue();
        add( label, "0,0" );
        add( checkBox, "1,0" );

        label.setName( "checkboxrenderer_label" );
        checkBox.setName( "checkboxrenderer_checkbox" );
        label.setHorizontalAlignment( SwingConstants.RIGHT );
        label.setLabelFor( checkBox );
        GUIUtils.applyBaseLine( label, checkBox );
        if( LaF.DIALOGFACTORY.getForegroundColor() != null )
        {
            label.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
            checkBox.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
        }

        // Added last so that only user actions, not the initial refreshValue, store a value.
        addCheckBoxListener();
    }

    private void addCheckBoxListener()
    {
        checkBox.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                /*
                 * Convert the selected object from the checkbox to a Boolean, which can be transformed into a String with
                 * toString
                 */
                getProperty().setValue( Boolean.valueOf( checkBox.isSelected() ).toString() );
                valueChangedConfirmed();
            }
        } );
    }

    @Override
    public JComponent renderComponent0()
    {
        return this;
    }

    @Override
    public void setEnabled( boolean enabled )
    {
        super.setEnabled( enabled );
        // The child check box does not follow the panel's enabled state, so it is switched
        // explicitly.
        checkBox.setEnabled( enabled );
    }

    @Override
    public JLabel getLabelElement()
    {
        return label;
    }

    @Override
    public void setToolTipText( String text )
    {
        super.setToolTipText( text );
        checkBox.setToolTipText( text );
    }

    @Override
    public void refreshValue()
    {
        ConfigProperty prop = getProperty();
        BooleanConfigProperty propExtended = (BooleanConfigProperty)prop;
        String propName = propExtended.getDisplayName();
        boolean selected = false;
        Object value = prop.getValue();
        if( value != null )
            selected = Boolean.parseBoolean( value.toString() );

        checkBox.setSelected( selected );
        checkBox.setText( propExtended.getPostText() );
        // Not opaque, so the renderer panel's background shows through.
        checkBox.setOpaque( false );
        label.setText( propName );
    }

    @Override
    public void focusInput()
    {
        checkBox.requestFocus();
    }

}
