package com.inet.swing.configuration.renderer;

import com.inet.lib.util.StringFunctions;
import com.inet.swing.LaF;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.GUIUtils;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Renderer for label property. It will display the „displayName“ as text
 * 
 */
public class LabelRenderer extends BaseRenderer<String> {

    private final JLabel label;

    /**
     * Creates a simple label renderer for the specified property.
     *
     * @param key the key of the property
     * @param configurationFactory the configuration factory, not used here
     */
    public LabelRenderer( String key, DataFactory configurationFactory )
    {
        super( key, configurationFactory );

        setLayout( GUIUtils.getDefaultSingleColumnLayout() );
        // This plain text is replaced by the HTML-encoded form once refreshValue runs.
        label = new JLabel( getProperty().getDisplayName() );
        if( LaF.DIALOGFACTORY.getForegroundColor() != null )
            label.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
        label.setHorizontalAlignment( SwingConstants.RIGHT );
        label.setName( "LabelRenderer_label" );
        add( label, "0,0" );
        refreshValue();
    }

    @Override
    public void refreshValue()
    {
        // The name is HTML-encoded so markup in it shows as literal text, while "<html>" turns on
        // HTML rendering.
        label.setText( "<html>" + StringFunctions.encodeHTML( getProperty().getDisplayName(), false ) );
    }

    @Override
    public void focusInput()
    {
        // do nothing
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
        label.setEnabled( enabled );
    }

}
