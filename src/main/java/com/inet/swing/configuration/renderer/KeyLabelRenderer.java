/*
 * Shows one property read-only as a pair: its display name right-aligned in the left column and
 * its current value in the right column of the two-column layout. The constructor builds both
 * labels and fills in the value last, and refreshValue redisplays only the value.
 */
package com.inet.swing.configuration.renderer;

import com.inet.lib.util.StringFunctions;
import com.inet.swing.LaF;
import com.inet.swing.configuration.util.DataFactory;
import com.inet.swing.configuration.util.GUIUtils;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Renderer for label with key property. It will display the property value
 * 
 */
public class KeyLabelRenderer extends BaseRenderer<String> {

    private final JLabel keyLabel;

    private final JLabel valueLabel;

    /**
     * Creates a simple label renderer for the specified property.
     *
     * @param key the key of the property
     * @param configurationFactory the configuration factory, not used here
     */
    public KeyLabelRenderer( String key, DataFactory configurationFactory )
    {
        super( key, configurationFactory );

        setLayout( GUIUtils.getDefaultTwoColumnLayout() );
        keyLabel = new JLabel( getProperty().getDisplayName() );
        if( LaF.DIALOGFACTORY.getForegroundColor() != null )
            keyLabel.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
        keyLabel.setHorizontalAlignment( SwingConstants.RIGHT );
        keyLabel.setName( "KeyLabelRenderer_labelKey" );
        add( keyLabel, "0,0" );

        valueLabel = new JLabel();
        if( LaF.DIALOGFACTORY.getForegroundColor() != null )
            valueLabel.setForeground( LaF.DIALOGFACTORY.getForegroundColor() );
        valueLabel.setName( "KeyLabelRenderer_labelValue" );
        add( valueLabel, "1,0" );
        // Runs last because refreshValue writes to valueLabel, which must already exist.
        refreshValue();
    }

    @Override
    public void refreshValue()
    {
        // Needs a non-null property value. The "<html>" prefix makes the JLabel render HTML, so
        // the value text goes through encodeHTML first; the key label is never refreshed here.
        valueLabel.setText( "<html>" + StringFunctions.encodeHTML( getProperty().getValue().toString(), false ) );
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
        // Forwards the state so both labels grey out together with the panel.
        super.setEnabled( enabled );
        keyLabel.setEnabled( enabled );
        valueLabel.setEnabled( enabled );
    }

}
