package com.inet.swing.configuration.renderer;

import com.inet.swing.configuration.util.DataFactory;

import javax.swing.JComponent;

/**
 * Renderer for hidden properties
 * 
 */
public class HiddenRenderer extends BaseRenderer<String> {

    /**
     * Creates a simple hidden renderer for the specified property.
     * 
     * @param key the key of the property
     * @param configurationFactory the configuration factory, not used here
     */
    public HiddenRenderer( String key, DataFactory configurationFactory )
    {
        super( key, configurationFactory );
    }

    /**
     * There is no component to update, so nothing is refreshed.
     */
    @Override
    public void refreshValue()
    {
        // do nothing
    }

    @Override
    public boolean isVisible()
    {
        // Always false, whatever setVisible was given.
        return false;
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

}
