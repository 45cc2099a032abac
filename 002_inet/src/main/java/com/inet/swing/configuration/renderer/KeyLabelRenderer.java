package com.inet.swing.configuration.renderer;

import com.inet.lib.util.StringFunctions;
import com.inet.swing.LaF;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.GUIUtils;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Render the display name and the value of a property as labels.
 */
public class KeyLabelRenderer extends BaseRenderer<String>
{
    private static final long serialVersionUID = 1L;

    private final JLabel labelKey;

    private final JLabel labelValue;

    /**
     * @param key see {@link BaseRenderer#BaseRenderer(String, DataFactory)}
     * @param dataFactory see {@link BaseRenderer#BaseRenderer(String, DataFactory)}
     */
    public KeyLabelRenderer( String key,
                             DataFactory dataFactory )
    {
        super( key, dataFactory );

        // setup Layout and add content
        setLayout( GUIUtils.getDefaultTwoColumnLayout() );

        labelKey = new JLabel( getProperty().getDisplayName() );
        if( LaF.DIALOGFACTORY.getForegroundColor() != null )
            labelKey.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
        // Right-aligned so the key sits against the value column.
        labelKey.setHorizontalAlignment( JLabel.RIGHT );
        labelKey.setName( "KeyLabelRenderer_labelKey" );
        // Cell "0,0" holds the key and cell "1,0" the value.
        add( labelKey, "0,0" );

        labelValue = new JLabel();
        if( LaF.DIALOGFACTORY.getForegroundColor() != null )
            labelValue.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
        labelValue.setName( "KeyLabelRenderer_labelValue" );
        add( labelValue, "1,0" );
        refreshValue();
    }

    @Override
    public void refreshValue()
    {
        // The value is HTML-encoded so characters like "<" or "&" show literally under the
        // "<html>" prefix. The property value must not be null.
        labelValue.setText( "<html>" + StringFunctions.encodeHTML( getProperty().getValue().toString(), false ) );
    }

    @Override
    public void focusInput()
    {
        // no focus to this field
    }

    @Override
    protected JComponent renderComponent0()
    {
        return this;
    }

    @Override
    public void setEnabled( boolean enabled )
    {
        super.setEnabled( enabled );
        // Both labels follow the panel's state so they appear disabled together.
        labelKey.setEnabled( enabled );
        labelValue.setEnabled( enabled );
    }

}
