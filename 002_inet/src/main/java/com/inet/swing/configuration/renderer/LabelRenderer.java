package com.inet.swing.configuration.renderer;

import com.inet.lib.util.StringFunctions;
import com.inet.swing.LaF;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.GUIUtils;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Render a label.
 */
public class LabelRenderer extends BaseRenderer<String>
{
    private static final long serialVersionUID = 1L;

    private final JLabel labelKey;

    /**
     * @param key see {@link BaseRenderer#BaseRenderer(String, DataFactory)}
     * @param dataFactory see {@link BaseRenderer#BaseRenderer(String, DataFactory)}
     */
    public LabelRenderer( String key,
                          DataFactory dataFactory )
    {
        super( key, dataFactory );

        // setup Layout and add content
        setLayout( GUIUtils.getDefaultSingleColumnLayout() );

        // This plain display name is replaced at once by the HTML form set in refreshValue.
        labelKey = new JLabel( getProperty().getDisplayName() );
        if( LaF.DIALOGFACTORY.getForegroundColor() != null )
            labelKey.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
        labelKey.setHorizontalAlignment( JLabel.RIGHT );
        labelKey.setName( "LabelRenderer_label" );
        add( labelKey, "0,0" );
        refreshValue();
    }

    @Override
    public void refreshValue()
    {
        // Shows the display name, not the property value. Encoding keeps "<" and "&" literal under
        // the "<html>" prefix.
        labelKey.setText( "<html>" + StringFunctions.encodeHTML( getProperty().getDisplayName(), false ) );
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
        labelKey.setEnabled( enabled );
    }

}
